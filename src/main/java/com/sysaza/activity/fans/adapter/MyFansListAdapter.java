/*
 * Supplies one item type for the shared ItemTypeAdapter, rendering a list of fan profiles. The
 * caller owns the profile list, and getCount and bindViewHolder read it directly. createViewHolder
 * looks up the row's views once, and bindViewHolder fills them from the profile at the given
 * position. A tap anywhere on the row goes back to the OnFanItemClickListener.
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

public class MyFansListAdapter implements ItemTypeAdapter.ItemType {
    private OnFanItemClickListener listener;
    private List<SimpleProfileEntity> profiles;

    public interface OnFanItemClickListener {
        void onFanItemClick(View view, int position);
    }

    public MyFansListAdapter(OnFanItemClickListener listener, List<SimpleProfileEntity> profiles) {
        this.listener = listener;
        this.profiles = profiles;
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as this item's view type.
        return R.layout.adapter_my_fans_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new FansViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FansViewHolder) holder, position);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    private void bindViewHolder(FansViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        SimpleProfileEntity entity = profiles.get(position);
        FrescoImageView photoView = holder.photoView;
        // Circle cropping and the image URI are set on every bind because holders are reused for
        // other profiles.
        photoView.setCircle(true);
        photoView.setImageUri(entity.getPic());
        photoView.load();

        TextView nicknameView = holder.nicknameView;
        nicknameView.setText(entity.getNickname());
        // Only a diamond status of exactly 1 puts the diamond icon at the end of the nickname; any
        // other value passes 0, which clears an icon left over from a recycled row.
        nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                entity.getDiamondStatus() == 1 ? R.drawable.icon_diamond_s : 0,
                0);

        TextView ageCityView = holder.ageCityView;
        // Age and city are joined by a full-width dot, so age 25 and city Taipei give "25．Taipei".
        ageCityView.setText(
                String.format("%s．%s", entity.getAge(), entity.getCityName())
        );

        TextView fansCountView = holder.fansCountView;
        // Every "##" in the string resource is replaced with the profile's fan count text.
        fansCountView.setText(
                context.getString(R.string.peach_string00000039)
                        .replaceAll("##", entity.getFansCnt())
        );
    }

    private class FansViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nicknameView;
        TextView ageCityView;
        TextView fansCountView;
        FrescoImageView photoView;

        private FansViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            // The whole row is the click target; the listener is set once here, not on each bind.
            view.setOnClickListener(this);

            photoView = (FrescoImageView) view.findViewById(R.id.adapterMyFansListItem_photoFrescoImageView);
            photoView.setLegacyVisibilityHandlingEnabled(true);
            nicknameView = (TextView) view.findViewById(R.id.adapterMyFansListItem_nicknameTextView);
            ageCityView = (TextView) view.findViewById(R.id.adapterMyFansListItem_ageAndCityTextView);
            fansCountView = (TextView) view.findViewById(R.id.adapterMyFansListItem_fansCountTextView);
        }

        @Override
        public void onClick(View v) {
            // Reports the photo view rather than the tapped row, along with the holder's current
            // layout position.
            MyFansListAdapter.this.listener.onFanItemClick(photoView, getLayoutPosition());
        }
    }
}
