/*
 * Supplies one row type for an ItemTypeAdapter-driven RecyclerView. Each row shows a
 * ProfileFeedEntity from the caller's list as a rounded photo, two optional icons and a line of
 * text. createViewHolder builds a DetailViewHolder that looks up its child views once, and
 * bindViewHolder fills them from the entity at the given position. Taps on the photo go back to
 * the caller through DetailClickListener. The list reference is stored as passed, so getCount and
 * binding follow whatever the caller's list holds when they run.
 */
package com.sysaza.activity.feed.video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.DisplayUtils;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.util.List;

public class DetailVideoAdapter implements ItemTypeAdapter.ItemType {

    /**
     * Receives the layout position of each tapped photo; it is called from the holder's onClick,
     * so it must be non-null once rows can be clicked.
     */
    private final DetailClickListener listener;
    private final List<ProfileFeedEntity> entities;

    public DetailVideoAdapter(DetailClickListener listener, List<ProfileFeedEntity> entities) {
        this.listener = listener;
        this.entities = entities;
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as this item type's view type value.
        return R.layout.adapter_detail_video_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new DetailViewHolder(view);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so each view's state is set
     * outright. Both icons are explicitly shown or hidden, never only shown, so a recycled row
     * keeps no icon from an earlier entity. The play icon shows only for feed type 2 and the
     * limited-time icon only for a private-feed value of 2; any other value hides them.
     */
    private void bindItem(DetailViewHolder itemViewHolder, int position) {
        Context context = itemViewHolder.itemView.getContext();
        ProfileFeedEntity entity = entities.get(position);

        FrescoImageView photoImageView = itemViewHolder.photoView;
        photoImageView.setCornerRadius(DisplayUtils.dpToPx(context, 6));
        photoImageView.setImageUrl(entity.getPic());
        photoImageView.loadImage();

        itemViewHolder.playIconView.setVisibility(entity.getFeedType() == 2 ? View.VISIBLE : View.GONE);
        itemViewHolder.limitedTimeIconView.setVisibility(entity.getPrivateFeed() == 2 ? View.VISIBLE : View.GONE);
        itemViewHolder.contentTextView.setText(entity.getFeedContents());
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DetailViewHolder) viewHolder, position);
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FrescoImageView photoView;
        View playIconView;
        View limitedTimeIconView;
        TextView contentTextView;

        private DetailViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            FrescoImageView photoFrescoImageView = view.findViewById(R.id.adapterDetailVideoListItem_photoFrescoImageView);
            photoView = photoFrescoImageView;
            photoFrescoImageView.setPressedOverlayResId(R.drawable.button_transparent_black_round6);
            photoFrescoImageView.setOnClickListener(this);

            playIconView = view.findViewById(R.id.adapterDetailVideoListItem_videoPlayIconImageView);
            limitedTimeIconView = view.findViewById(R.id.adapterDetailVideoListItem_limitedTimeIconImageView);

            TextView contentTextView = view.findViewById(R.id.adapterDetailVideoListItem_contentTextView);
            this.contentTextView = contentTextView;
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is the holder's position as of the last layout pass, and it is
            // handed to the listener unchanged.
            listener.onItemClick(getLayoutPosition());
        }
    }

    public interface DetailClickListener {
        void onItemClick(int index);
    }
}
