/*
 * Supplies a tag item type to an ItemTypeAdapter, drawing each TagEntity as a padded pill with
 * text, an optional gradient background and an optional icon loaded from a URL. The compact flag,
 * fixed at construction, picks one of two size sets for padding, text, icon and icon margin. True
 * gives the larger set (12/6dp padding, 14sp text, 24dp icon, 6dp margin), and false the smaller
 * (8/4dp, 12sp, 12dp, 4dp). Items are display-only, and no click handling is set.
 */
package com.sysaza.activity.like.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.like.entity.TagEntity;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class LikeTagAdapter implements ItemTypeAdapter.ItemType {

    /**
     * May be null; getCount then reports 0, so bindTag is never called.
     */
    private final List<TagEntity> tags;

    private boolean compact = false;

    public LikeTagAdapter(List<TagEntity> tags, boolean compact) {
        this.tags = tags;
        this.compact = compact;
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_like_card_tag;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new TagViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTag((TagViewHolder) viewHolder, position);
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {

        View container;

        TextView textView;

        FrescoImageView iconView;

        private TagViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {
            container = v.findViewById(R.id.adapterLikeCardTag_tagLinearLayout);
            textView = v.findViewById(R.id.adapterLikeCardTag_tagTextView);
            iconView = v.findViewById(R.id.adapterLikeCardTag_iconFrescoImageView);
        }
    }

    private void bindTag(TagViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        TagEntity tag = tags.get(position);
        // Padding is set on every bind, so a recycled view always gets this adapter's size set.
        int horizonPadding = DisplayUtils.dpToPxInt(context, compact ? 12 : 8);
        int verticalPadding = DisplayUtils.dpToPxInt(context, compact ? 6 : 4);
        holder.container.setPadding(
                horizonPadding,
                verticalPadding,
                horizonPadding,
                verticalPadding
        );
        if (tag.getColors() != null && !tag.getColors().isEmpty()) {
            GradientDrawable bg = new GradientDrawable();
            // Each color string goes through Color.parseColor, which throws
            // IllegalArgumentException on a string it cannot parse. Two colors, for example, give
            // a two-stop gradient drawn from left to right.
            int[] colors = CollectionsKt.toIntArray(CollectionsKt.map(tag.getColors(), Color::parseColor));
            bg.setColors(colors);
            bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            bg.setCornerRadius(DisplayUtils.dpToPxInt(context, 16));
            holder.container.setBackground(bg);
        }
        holder.textView.setText(tag.getText());
        // setTextSize(float) takes sp units, so this gives 14sp or 12sp.
        holder.textView.setTextSize(compact ? 14 : 12);
        if (StringUtils.isEmpty(tag.getIconUrl())) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            int size = DisplayUtils.dpToPxInt(context, compact ? 24 : 12);
            LinearLayout.LayoutParams paramMap =
                    (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
            paramMap.width = size;
            paramMap.height = size;
            paramMap.leftMargin = DisplayUtils.dpToPxInt(context, compact ? 6 : 4);
            holder.iconView.setLayoutParams(paramMap);
            FrescoImageView iconView = holder.iconView;
            // A transparent placeholder leaves the icon slot empty while the image loads, rather
            // than showing a visible box.
            iconView.setPlaceholderImage(context.getResources().getDrawable(R.color.transparent));
            iconView.setImageUrl(tag.getIconUrl());
            iconView.loadImage();
        }
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }
}
