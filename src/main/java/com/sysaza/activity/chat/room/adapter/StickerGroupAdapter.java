/*
 * Supplies the sticker group item type to an ItemTypeAdapter. Each cell shows a group's icon, with
 * a rounded white background when the entity is marked selected, and reports taps as
 * "ACTION_CLICK_STICKER_GROUP_ITEM" together with the entity. Selection is read from the entity
 * and not kept here, so the highlight moves only when the entities change and the cells are bound
 * again.
 */
package com.sysaza.activity.chat.room.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.hni.peach.R;
import com.sysaza.binding.AdapterChatStickerGroupBinding;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.task.chat.entity.ChatStickerEntity;

import java.util.List;

import kotlin.jvm.functions.Function2;

public class StickerGroupAdapter implements ItemTypeAdapter.ItemType {

    private final List<ChatStickerEntity> items;

    private final Function2<String, ChatStickerEntity, Void> clickListener;

    public StickerGroupAdapter(List<ChatStickerEntity> items, Function2<String, ChatStickerEntity, Void> clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StickerGroupViewHolder) holder).bindGroup(items.get(position), clickListener);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_chat_sticker_group;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        AdapterChatStickerGroupBinding binding = AdapterChatStickerGroupBinding.bind(view);
        return new StickerGroupViewHolder(binding);
    }

    private static class StickerGroupViewHolder extends RecyclerView.ViewHolder {

        private final AdapterChatStickerGroupBinding binding;

        public StickerGroupViewHolder(@NonNull AdapterChatStickerGroupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bindGroup(ChatStickerEntity entity, Function2<String, ChatStickerEntity, Void> clickListener) {
            // Resource 0 clears the background, so a recycled cell that was highlighted before
            // loses the highlight.
            binding.stickerImageView.setBackgroundResource(entity.isSelected() ? R.drawable.bg_white_0_round6 : 0);
            Glide.with(binding.stickerImageView).asBitmap().load(entity.getIconUrl()).transform(new CenterInside()).into(binding.stickerImageView);
            // The click is set on the image rather than the whole row, so only taps on the icon
            // are reported.
            binding.stickerImageView.setOnClickListener(v -> clickListener.invoke("ACTION_CLICK_STICKER_GROUP_ITEM", entity));
        }
    }
}
