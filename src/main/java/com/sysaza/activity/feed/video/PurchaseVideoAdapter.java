/*
 * Supplies a RecyclerView row type, via ItemTypeAdapter.ItemType, that lists
 * PurchaseFeedUserItemEntity users with a circular photo, a nickname and a colored status line.
 * createViewHolder wires a PurchaseViewHolder whose whole row reports taps to
 * PurchaseClickListener by layout position. bindViewHolder fills that holder from the caller's
 * list at the given position. The list reference is kept as passed, so the caller's later changes
 * show up in getCount and binding.
 */
package com.sysaza.activity.feed.video;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.task.feed.entity.PurchaseFeedUserItemEntity;

import java.util.List;

public class PurchaseVideoAdapter implements ItemTypeAdapter.ItemType {

    private final PurchaseClickListener listener;
    private final List<PurchaseFeedUserItemEntity> entities;

    public PurchaseVideoAdapter(PurchaseClickListener listener, List<PurchaseFeedUserItemEntity> entities) {
        this.listener = listener;
        this.entities = entities;
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_purchase_video_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new PurchaseViewHolder(view);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    /**
     * Status text and color both come from the entity type. Type 1 uses one fixed string in
     * blue_1. Every other type uses a template in which each "##" is replaced by the unlock count,
     * shown in black_3. For example, an entity of type 0 with an unlock count of 3 gets the
     * template with "##" turned into "3". Text and color are set on every bind, so a recycled row
     * carries no earlier status.
     */
    private void bindItem(PurchaseViewHolder itemViewHolder, int position) {
        Context context = itemViewHolder.itemView.getContext();
        PurchaseFeedUserItemEntity entity = entities.get(position);

        FrescoImageView photoImageView = itemViewHolder.photoView;
        photoImageView.setRoundAsCircle(true);
        photoImageView.setImageUrl(entity.getSPic());
        photoImageView.loadImage();

        itemViewHolder.nicknameView.setText(entity.getNickname());

        String typeText;
        Resources resources;
        int colorResId;
        if (entity.getType() == 1) {
            typeText = context.getString(R.string.peach_string00000287);
            resources = context.getResources();
            colorResId = R.color.blue_1;
        } else {
            typeText = context.getString(R.string.peach_string00000288).replace("##", String.valueOf(entity.getUnlockFeedCnt()));
            resources = context.getResources();
            colorResId = R.color.black_3;
        }
        int typeColor = resources.getColor(colorResId);

        itemViewHolder.statusView.setText(typeText);
        itemViewHolder.statusView.setTextColor(typeColor);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((PurchaseViewHolder) viewHolder, position);
    }

    private class PurchaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FrescoImageView photoView;
        TextView nicknameView;
        TextView statusView;

        private PurchaseViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            // The click listener sits on the root item view, so a tap anywhere in the row counts,
            // unlike the photo-only click in the detail adapter.
            view.setOnClickListener(this);
            photoView = view.findViewById(R.id.adapterPurchaseVideoListItem_photoFrescoImageView);
            nicknameView = view.findViewById(R.id.adapterPurchaseVideoListItem_nicknameTextView);
            statusView = view.findViewById(R.id.adapterPurchaseVideoListItem_statusTextView);
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's layout position from the last layout pass, not an entity or id.
            listener.onItemClick(getLayoutPosition());
        }
    }

    public interface PurchaseClickListener {
        void onItemClick(int index);
    }
}
