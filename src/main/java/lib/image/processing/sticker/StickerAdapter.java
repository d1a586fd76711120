/*
 * Supplies the sticker picker list. It builds one entry per value of Defaults.emptyInts, inflates
 * a row layout for each item and shows that entry's image resource. A tap on a row's click area
 * reports that row's entry to the listener.
 */
package lib.image.processing.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.image.IdResources;
import lib.image.LayoutIds;
import lib.image.defaults.Defaults;

public class StickerAdapter
        extends RecyclerView.Adapter<lib.image.processing.sticker.StickerAdapter.StickerViewHolder>
{
    private OnStickerClickListener listener;
    private List<StickerEntry> stickers;

    static class StickerViewHolder
            extends RecyclerView.ViewHolder
    {
        View clickTarget;
        ImageView imageView;

        public StickerViewHolder(View itemView)
        {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(IdResources.stickerImage);
            clickTarget = itemView.findViewById(IdResources.stickerClickArea);
        }
    }

    public static interface OnStickerClickListener
    {
        void onStickerClick(StickerEntry item);
    }

    /**
     * Entries are built once, here. Each gets an empty string, the NORMAL type and its array index
     * as the last argument, so list order matches the array order.
     */
    public StickerAdapter(OnStickerClickListener listener)
    {
        this.listener = listener;
        stickers = new ArrayList<>();
        for (int idx = 0; idx < Defaults.emptyInts.length; idx++)
        {
            stickers.add(new StickerEntry(Defaults.emptyInts[idx], "",
                    StickerManager.StickerType.NORMAL, idx));
        }
    }

    /**
     * The position is captured as a final value in a new handler each time onBindViewHolder runs,
     * so a recycled holder reports its current entry. With a null listener, taps do nothing.
     */
    private void bindClickListener(@NonNull StickerAdapter.StickerViewHolder holder,
            final int position)
    {
        holder.clickTarget.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener == null)
                {
                    return;
                }
                listener.onStickerClick(stickers.get(position));
            }
        });
    }

    /**
     * The entry's resource id goes straight to setImageResource, so the image is loaded on the
     * main thread while binding.
     */
    private void bindImage(@NonNull StickerAdapter.StickerViewHolder holder, int position)
    {
        holder.imageView.setImageResource(stickers.get(position).getResId());
    }

    @Override
    public void onBindViewHolder(@NonNull lib.image.processing.sticker.StickerAdapter.StickerViewHolder holder,
            int position)
    {
        bindClickListener(holder, position);
        bindImage(holder, position);
    }

    @NonNull
    @Override
    public lib.image.processing.sticker.StickerAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.stickerItem, parent, false);
        return new lib.image.processing.sticker.StickerAdapter.StickerViewHolder(inflate);
    }

    @Override
    public int getItemCount()
    {
        return stickers.size();
    }
}
