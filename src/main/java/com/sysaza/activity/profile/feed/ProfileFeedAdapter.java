/*
 * Supplies one item type to an ItemTypeAdapter-based RecyclerView, showing profile feed entries as
 * rounded, center-cropped photos. The host adapter asks it for the count, the view type, new
 * FeedViewHolders and the binding of a position into the shared list. An entry marked as having a
 * next page shows the "more" icon and text in place of the video icon. Photo taps report the
 * holder's layout position to FeedItemListener.
 */
package com.sysaza.activity.profile.feed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.DisplayUtils;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.util.List;

public class ProfileFeedAdapter implements ItemTypeAdapter.ItemType {

    private final FeedItemListener itemListener;
    /**
     * The list is stored as given, so changes the caller makes to it show up on the next bind or
     * count.
     */
    private final List<ProfileFeedEntity> feedList;

    public ProfileFeedAdapter(FeedItemListener itemListener, List<ProfileFeedEntity> feedList) {
        this.itemListener = itemListener;
        this.feedList = feedList;
    }

    private void bindFeedItem(FeedViewHolder feedViewHolder, int position) {
        // The position indexes feedList directly, so it must be in 0 to size-1, otherwise get
        // throws IndexOutOfBoundsException.
        ProfileFeedEntity feedEntity = feedList.get(position);
        FrescoImageView imageView = feedViewHolder.photoView;

        // The scale type, URL and load are applied on every bind because holders are recycled
        // between entries.
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageView.setImageUrl(feedEntity.getPic());
        imageView.loadImage();

        // Feed type 2 is a video
        feedViewHolder.videoIcon.setVisibility(feedEntity.getFeedType() == 2
                && !feedEntity.isFeedListHasNextPage()
                ? View.VISIBLE
                : View.GONE);

        // The more icon and the more text share the same condition, so they always appear and hide
        // together.
        feedViewHolder.moreIcon.setVisibility(feedEntity.isFeedListHasNextPage()
                ? View.VISIBLE
                : View.GONE);

        feedViewHolder.moreText.setVisibility(feedEntity.isFeedListHasNextPage()
                ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this type's holders come from createViewHolder below.
        bindFeedItem((FeedViewHolder) holder, position);
    }

    @Override
    public int getCount() {

        return feedList.size();
    }

    @Override
    public int getViewType() {

        // The layout resource id doubles as the view type, which keeps it distinct from item types
        // that use other layouts.
        return R.layout.adapter_profile_feed_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {

        return new FeedViewHolder(view);
    }

    public interface FeedItemListener {
        void onItemClick(int position);
    }

    private class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FrescoImageView photoView;
        View videoIcon;
        ImageView moreIcon;
        TextView moreText;

        /**
         * The child views are looked up once per holder and reused across every bind.
         */
        private FeedViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            photoView = view.findViewById(R.id.adapterProfileFeedListItem_photoFrescoImageView);
            photoView.setPressedOverlayResId(R.drawable.button_transparent_black_round16);
            // The 16 dp corner radius is converted to pixels for the current display.
            photoView.setCornerRadius(DisplayUtils.dpToPx(view.getContext(), 16));
            photoView.setOnClickListener(this);

            videoIcon = view.findViewById(R.id.adapterProfileFeedListItem_videoImageView);
            moreIcon = view.findViewById(R.id.adapterProfileFeedListItem_moreImageView);
            moreText = view.findViewById(R.id.adapterProfileFeedListItem_moreTextView);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.adapterProfileFeedListItem_photoFrescoImageView:
                    // getLayoutPosition gives the holder's position in the RecyclerView's latest
                    // layout, and that value is passed to the listener as is.
                    itemListener.onItemClick(getLayoutPosition());
                    break;
                default:
                    break;
            }
        }
    }
}
