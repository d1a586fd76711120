/*
 * Supplies one item type for ItemTypeAdapter, rendering followed profiles. Each row shows a photo,
 * nickname, age and city, a fan count and a send-message button. The list passed in is read
 * directly by getCount and bindViewHolder. The holder routes both the row tap and the send-message
 * tap through a single onClick, which picks the listener method by the clicked view's id.
 */
package com.sysaza.activity.fans.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.util.List;

public class MyFollowListAdapter implements ItemTypeAdapter.ItemType {
    private OnFollowItemClickListener listener;
    private List<SimpleProfileEntity> profiles;

    /**
     * Row taps and send-message taps are reported separately; both receive the holder's layout
     * position.
     */
    public interface OnFollowItemClickListener {
        void onFollowItemClick(View view, int position);

        void onSendMessageClick(int position);
    }

    public MyFollowListAdapter(OnFollowItemClickListener listener, List<SimpleProfileEntity> profiles) {
        this.listener = listener;
        this.profiles = profiles;
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_my_follow_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new FollowViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FollowViewHolder) holder, position);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    private void bindViewHolder(FollowViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        SimpleProfileEntity entity = profiles.get(position);
        FrescoImageView photoView = holder.photoView;
        // Image settings are reapplied on each bind because holders are recycled between profiles.
        photoView.setCircle(true);
        photoView.setImageUri(entity.getPic());
        photoView.load();

        TextView nicknameView = holder.nicknameView;
        // Unlike the fans list, no diamond icon is set on the nickname here.
        nicknameView.setText(entity.getNickname());

        TextView ageCityView = holder.ageCityView;
        // Age and city are joined by a full-width dot, so 30 and Osaka give "30．Osaka".
        ageCityView.setText(
                String.format("%s．%s", entity.getAge(), entity.getCityName())
        );

        TextView fansCountView = holder.fansCountView;
        // Every "##" in the string resource becomes the profile's fan count text.
        fansCountView.setText(
                context.getString(R.string.peach_string00000039)
                        .replaceAll("##", entity.getFansCnt())
        );
    }

    private class FollowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nicknameView;
        TextView ageCityView;
        TextView fansCountView;
        TextView sendMessageView;
        FrescoImageView photoView;

        private FollowViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            // The row and the send-message view share this holder as their click listener, so
            // onClick must tell them apart.
            view.setOnClickListener(this);

            photoView = (FrescoImageView) view.findViewById(R.id.adapterMyFollowListItem_photoFrescoImageView);
            photoView.setLegacyVisibilityHandlingEnabled(true);
            nicknameView = (TextView) view.findViewById(R.id.adapterMyFollowListItem_nicknameTextView);
            ageCityView = (TextView) view.findViewById(R.id.adapterMyFollowListItem_ageAndCityTextView);
            fansCountView = (TextView) view.findViewById(R.id.adapterMyFollowListItem_fansCountTextView);

            sendMessageView = (TextView) view.findViewById(R.id.adapterMyFollowListItem_sendMessageTextView);
            sendMessageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any click not from the send-message view, which here means the row itself, opens the
            // item and passes the photo view; the send-message view passes only the position.
            if (v.getId() != R.id.adapterMyFollowListItem_sendMessageTextView) {
                MyFollowListAdapter.this.listener.onFollowItemClick(photoView, getLayoutPosition());
            } else {
                MyFollowListAdapter.this.listener.onSendMessageClick(getLayoutPosition());
            }
        }
    }
}
