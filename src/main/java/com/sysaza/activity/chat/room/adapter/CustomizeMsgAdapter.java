/*
 * A RecyclerView adapter that lists saved custom messages, plus a trailing add slot while fewer
 * than maxCount exist. Each tap reports an action string and an entity to one listener:
 * "ACTION_USE_CUSTOMIZE_MSG" for a message, "ACTION_SET_CUSTOMIZE_MSG" with null for the add slot
 * or an empty message, and "ACTION_DELETE_CUSTOMIZE_MSG" from the delete icon when deletion is on.
 * One view type serves both kinds of slot, so each bind resets the text, the click handler and the
 * delete icon.
 */
package com.sysaza.activity.chat.room.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysaza.binding.AdapterCustomizeMsgItemBinding;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.customize.entity.CustomizeMsgEntity;

import java.util.List;

import kotlin.jvm.functions.Function2;

public class CustomizeMsgAdapter extends RecyclerView.Adapter<CustomizeMsgAdapter.CustomizeMsgViewHolder> {

    private List<CustomizeMsgEntity> items;
    private int maxCount;
    private Function2<String, CustomizeMsgEntity, Void> clickListener;

    private boolean showDelete;

    /**
     * With this constructor the delete icons stay hidden.
     */
    public CustomizeMsgAdapter(List<CustomizeMsgEntity> items, int maxCount, Function2<String, CustomizeMsgEntity, Void> clickListener) {
        this.items = items;
        this.maxCount = maxCount;
        this.clickListener = clickListener;
        showDelete = false;
    }

    public CustomizeMsgAdapter(List<CustomizeMsgEntity> items, int maxCount, boolean canDelete, Function2<String, CustomizeMsgEntity, Void> clickListener) {
        this.items = items;
        this.maxCount = maxCount;
        this.clickListener = clickListener;
        this.showDelete = canDelete;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomizeMsgViewHolder holder, int position) {
        // A position equal to the list size occurs only when getItemCount has added the extra
        // slot.
        if (position == items.size()) {
            holder.bindAddButton(clickListener);
        } else {
            holder.bindMessage(items.get(position), clickListener, showDelete);
        }
    }

    @NonNull
    @Override
    public CustomizeMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterCustomizeMsgItemBinding binding = AdapterCustomizeMsgItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CustomizeMsgViewHolder(binding);
    }


    // One extra slot for the "add" item until the limit is reached.
    @Override
    public int getItemCount() {
        // Example: maxCount 5 with 3 items gives 4 rows, the row at index 3 being the add slot; 5
        // items give 5 rows and no add slot; 7 items also give 5 rows, so only the first five
        // show.
        return items.size() < maxCount ? items.size() + 1 : maxCount;
    }

    static class CustomizeMsgViewHolder extends RecyclerView.ViewHolder {
        private AdapterCustomizeMsgItemBinding binding;

        private CustomizeMsgViewHolder(@NonNull AdapterCustomizeMsgItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bindMessage(CustomizeMsgEntity entity, Function2<String, CustomizeMsgEntity, Void> clickListener, boolean showDelete) {

            // An entity with an empty message gets no delete icon even when deletion is on, and a
            // tap on it is reported the same way as a tap on the add slot.
            if (showDelete && entity != null && !StringUtils.isEmpty(entity.getMsg())) {
                binding.deleteImageView.setVisibility(View.VISIBLE);
                binding.deleteImageView.setOnClickListener(v -> {
                    clickListener.invoke("ACTION_DELETE_CUSTOMIZE_MSG", entity);
                });
            } else {
                binding.deleteImageView.setVisibility(View.GONE);
            }

            binding.msgTextView.setText(entity.getMsg());
            binding.itemLayout.setOnClickListener(v -> {
                CustomizeMsgEntity selected = entity;
                String action = "ACTION_USE_CUSTOMIZE_MSG";
                if (StringUtils.isEmpty(selected.getMsg())) {
                    action = "ACTION_SET_CUSTOMIZE_MSG";
                    selected = null;
                }
                clickListener.invoke(action, selected);
            });


        }

        private void bindAddButton(Function2<String, CustomizeMsgEntity, Void> clickListener) {
            // Clears any text left behind when the holder last showed a message.
            binding.msgTextView.setText("");
            binding.itemLayout.setOnClickListener(v -> clickListener.invoke("ACTION_SET_CUSTOMIZE_MSG", null));
            binding.deleteImageView.setVisibility(View.GONE);
        }
    }
}
