/*
 * Supplies one item type to an ItemTypeAdapter: a grid of feed photo cells. createViewHolder binds
 * the inflated view and sets the photo height from the screen size and column count, once per
 * holder. bindViewHolder then fills the holder from the entity at the given position: it shows a
 * mask when status is 0, a free badge for private feeds whose unlock points are "0", a video icon
 * for feed type 2, and the like count when it is above zero. Photo taps go to the listener with
 * "ACTION_CLICK_PHOTO".
 */
package com.sysaza.activity.chat.album.grid;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hni.peach.R;
import com.sysaza.binding.AdapterFeedGridItemBinding;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.task.feed.FeedListTask;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.util.List;

import kotlin.jvm.functions.Function2;

public class FeedGridAdapter implements ItemTypeAdapter.ItemType {

    public interface PhotoClickListener extends Function2<ProfileFeedEntity, String, Void> {

    }

    /**
     * Held by reference, so later changes to the owner's list show up in the next getCount and
     * bind.
     */
    private List<ProfileFeedEntity> items;
    private PhotoClickListener clickListener;
    /**
     * Must be above zero, because createViewHolder divides by it.
     */
    private int columnCount;

    public FeedGridAdapter(List<ProfileFeedEntity> items, FeedListTask.From from, int api, int columnCount, PhotoClickListener clickListener) {
        this.items = items;
        this.columnCount = columnCount;

        this.clickListener = clickListener;
    }

    /**
     * The view argument goes no further; the listener receives only the entity and the action
     * string.
     */
    private void notifyPhotoClick(ProfileFeedEntity entity, View v) {
        clickListener.invoke(entity, "ACTION_CLICK_PHOTO");
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        ProfileFeedEntity entity = items.get(position);
        Glide.with(viewHolder.binding.photoImageView).load(entity.getPic()).into(viewHolder.binding.photoImageView);
        // Status 0 covers the photo with the mask and its message and hides the free badge,
        // whatever the private flag or unlock points are.
        if (entity.getStatus() == 0) {
            viewHolder.binding.maskView.setVisibility(View.VISIBLE);
            viewHolder.binding.maskMsgTextView.setVisibility(View.VISIBLE);
            viewHolder.binding.freeImageView.setVisibility(View.GONE);
        } else {
            viewHolder.binding.maskView.setVisibility(View.GONE);
            viewHolder.binding.maskMsgTextView.setVisibility(View.GONE);

            // The badge needs both a private feed and unlock points equal to the string "0"; a
            // null points value fails the equals check and leaves the badge hidden.
            if (entity.getPrivateFeed() == 1 && "0".equals(entity.getUnlockPoints())) {
                viewHolder.binding.freeImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.binding.freeImageView.setVisibility(View.GONE);
            }
        }

        // The click listener is set again on every bind, so a recycled holder reports its current
        // entity.
        viewHolder.binding.photoImageView.setOnClickListener(v -> notifyPhotoClick(entity, v));
        viewHolder.binding.iconVideoImageView.setVisibility(entity.getFeedType() == 2 ? View.VISIBLE : View.GONE);

        // Zero or negative counts hide the text instead of showing "0".
        if (entity.getLikeCnt() > 0) {
            viewHolder.binding.likeCountTextView.setText(String.valueOf(entity.getLikeCnt()));
            viewHolder.binding.likeCountTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.likeCountTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_feed_grid_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {

        AdapterFeedGridItemBinding binding = AdapterFeedGridItemBinding.bind(view);

        // Cell height: the shorter screen side split evenly across the columns.
        ViewGroup.LayoutParams layoutParams = binding.photoImageView.getLayoutParams();
        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        // Example: a 1080 by 2340 pixel screen with 3 columns gives 1080 / 3 = 360 pixels; integer
        // division drops any remainder.
        int size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)/columnCount;
        layoutParams.height = size;
        binding.photoImageView.setLayoutParams(layoutParams);

        return new PhotoViewHolder(binding);
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private AdapterFeedGridItemBinding binding;

        public PhotoViewHolder(AdapterFeedGridItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
