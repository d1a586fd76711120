/*
 * Shows each blocked profile as a row with a circular photo and a nickname, and passes taps on the
 * row's unblock button to a listener. ItemTypeAdapter drives it through the ItemType methods.
 * createViewHolder looks up the row views once, bindViewHolder fills them from the profile at that
 * position, and getCount reads the size of the list.
 */
package com.sysaza.activity.setting.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.util.List;

public class BlockedUserAdapter implements ItemTypeAdapter.ItemType {

    /**
     * Receives the row's layout position at tap time, which the caller can use as an index into
     * the same profiles list.
     */
    public interface OnUnblockListener {
        void onUnblock(int position);
    }

    private OnUnblockListener listener;
    /**
     * Held by reference, so additions or removals the caller makes to this list change getCount
     * and binding. The RecyclerView must be notified after such changes.
     */
    private List<SimpleProfileEntity> profiles;

    public BlockedUserAdapter(OnUnblockListener listener, List<SimpleProfileEntity> profiles) {
        this.listener = listener;
        this.profiles = profiles;
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_block_user_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new BlockedUserViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BlockedUserViewHolder)holder, position);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    private void bindItem(BlockedUserViewHolder holder, int position) {
        SimpleProfileEntity profile = profiles.get(position);
        FrescoImageView photoImageView = holder.photo;
        // Rounding, URL and load are applied on every bind because a recycled holder may still
        // show a previous profile's image.
        photoImageView.setRoundAsCircle(true);
        photoImageView.setImageUrl(profile.getPic());
        photoImageView.loadImage();
        holder.nickname.setText(profile.getNickname());
    }

    private class BlockedUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrescoImageView photo;
        TextView nickname;

        private BlockedUserViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            photo = rootView.findViewById(R.id.adapterBlockUserListItem_photoFrescoImageView);
            nickname = rootView.findViewById(R.id.adapterBlockUserListItem_nicknameTextView);
            // Only the unblock view gets a click listener, so taps elsewhere in the row do nothing
            // here.
            rootView.findViewById(R.id.adapterBlockUserListItem_unblockTextView).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.adapterBlockUserListItem_unblockTextView:
                    listener.onUnblock(getLayoutPosition());
                    break;
            }
        }
    }
}
