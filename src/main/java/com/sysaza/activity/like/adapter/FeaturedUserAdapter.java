/*
 * Supplies one item type to an ItemTypeAdapter. Each SimpleProfileEntity in the list becomes a
 * card with a rounded photo, an online icon, a nickname with an optional verified icon, and a
 * nested vertical list of tags. The host adapter asks for the view type and count, creates holders
 * through createViewHolder and binds them by position. bindUser then reads the profile at that
 * position and passes its tags to bindTags, which builds a fresh inner ItemTypeAdapter around a
 * non-compact LikeTagAdapter. Only taps on the photo are reported, through FeaturedUserListener
 * with the holder's layout position.
 */
package com.sysaza.activity.like.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.DisplayUtils;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.util.ArrayList;
import java.util.List;

public class FeaturedUserAdapter implements ItemTypeAdapter.ItemType {

    /**
     * Kept as the same reference the caller passed in, so getCount and bindUser see any later
     * changes the owner makes to it on the next bind.
     */
    private final List<SimpleProfileEntity> users;

    private final FeaturedUserListener listener;

    public interface FeaturedUserListener {
        void onItemClick(View v, int position);
    }

    public FeaturedUserAdapter(FeaturedUserListener listener, List<SimpleProfileEntity> users) {
        this.listener = listener;
        this.users = users;
    }

    @Override
    public int getViewType() {
        // The layout resource id serves as the view type, so it stays distinct from item types
        // that return other layouts.
        return R.layout.adapter_featured_user_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new FeaturedUserViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindUser((FeaturedUserViewHolder) viewHolder, position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    private class FeaturedUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FrescoImageView photo;

        CustomRecyclerView tagList;

        ImageView onlineIcon;

        TextView nickname;

        private FeaturedUserViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {
            photo = v.findViewById(R.id.adapterFeaturedUserItem_photoFrescoImageView);
            photo.setLegacyVisibilityHandlingEnabled(true);
            photo.setOnClickListener(this);
            tagList = v.findViewById(R.id.adapterFeaturedUserItem_tagCustomRecyclerView);
            tagList.setLayoutManager(new LinearLayoutManager(v.getContext()));

            onlineIcon = v.findViewById(R.id.adapterFeaturedUserItem_onlineImageView);
            nickname = v.findViewById(R.id.adapterFeaturedUserItem_nicknameTextView);
        }

        @Override
        public void onClick(View v) {
            // Reports the position from the latest layout pass, not the position the holder was
            // bound with.
            listener.onItemClick(v, getLayoutPosition());
        }
    }

    private void bindUser(FeaturedUserViewHolder viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        SimpleProfileEntity user = users.get(position);
        // photo
        FrescoImageView photo = viewHolder.photo;
        photo.setCornerRadius(DisplayUtils.dpToPx(context, 16.0F));
        photo.setImageUrl(user.getPic());
        photo.loadImage();
        // tag list
        bindTags(viewHolder, user);
        // An onlineType of 1 shows the icon; any other value hides it with GONE, so it takes no
        // space.
        viewHolder.onlineIcon.setVisibility(user.getOnlineType() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.nickname.setText(user.getNickname());
        // The verified icon goes in the end (right) slot only when realVerify is 1; passing 0
        // removes a drawable left by a recycled holder.
        viewHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getRealVerify() == 1 ? R.drawable.icon_real : 0, 0);
    }

    private void bindTags(FeaturedUserViewHolder viewHolder, SimpleProfileEntity user) {
        if (user.getTagsEntityList() == null || user.getTagsEntityList().isEmpty()) {
            // Setting a null adapter stops a recycled row from showing the tags of the profile it
            // was last bound to.
            viewHolder.tagList.setAdapter(null);
            return;
        }
        Context context = viewHolder.itemView.getContext();
        List<ItemTypeAdapter.ItemType> types = new ArrayList<>();
        types.add(new LikeTagAdapter(user.getTagsEntityList(), false));
        ItemTypeAdapter innerAdapter = new ItemTypeAdapter(context, types);
        viewHolder.tagList.setAdapter(innerAdapter);
    }
}
