/*
 * Supplies the sticker item type to an ItemTypeAdapter. Each cell is made square from the screen
 * width when its holder is created. Binding then loads the sticker image and reports taps as
 * "ACTION_CLICK_STICKER_ITEM" together with the entity.
 */
package com.sysaza.activity.chat.room.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.hni.peach.R;
import com.sysaza.binding.AdapterChatStickerBinding;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.DisplayUtils;
import com.sysaza.webservice.task.chat.entity.StickerEntity;

import java.util.List;

import kotlin.jvm.functions.Function2;

public class StickerAdapter implements ItemTypeAdapter.ItemType {

    private final List<StickerEntity> items;
    private final Function2<String, StickerEntity, Void> clickListener;

    public StickerAdapter(List<StickerEntity> items, Function2<String, StickerEntity, Void> clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StickerViewHolder) holder).bindSticker(items.get(position), clickListener);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_chat_sticker;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        AdapterChatStickerBinding binding = AdapterChatStickerBinding.bind(view);
        return new StickerViewHolder(binding);
    }

    private static class StickerViewHolder extends RecyclerView.ViewHolder {

        private final AdapterChatStickerBinding binding;

        public StickerViewHolder(@NonNull AdapterChatStickerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Square cells: three per row after subtracting the spacing.
            ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
            int w = DisplayUtils.getScreenWidth(binding.getRoot().getContext());
            // Width and height use the same formula, which keeps the cell square. Example: on a
            // 1080 pixel screen where dpToPx gives 48 pixels for 16 dp, (1080 - 48 * 8) / 3 = 696
            // / 3 = 232 pixels.
            layoutParams.width = (w - DisplayUtils.dpToPx(binding.getRoot().getContext(), 16) * 8) / 3;
            layoutParams.height = (w - DisplayUtils.dpToPx(binding.getRoot().getContext(), 16) * 8) / 3;
            binding.getRoot().setLayoutParams(layoutParams);
        }

        private void bindSticker(StickerEntity entity, Function2<String, StickerEntity, Void> clickListener) {
            // CenterInside shrinks a larger image to fit the cell without cropping and leaves a
            // smaller image at its own size.
            Glide.with(binding.stickerImageView).asBitmap().load(entity.getUri()).transform(new CenterInside()).into(binding.stickerImageView);
            // The listener is set again on each bind, so a recycled cell reports the sticker it
            // currently shows.
            itemView.setOnClickListener(v -> clickListener.invoke("ACTION_CLICK_STICKER_ITEM", entity));
        }
    }
}
