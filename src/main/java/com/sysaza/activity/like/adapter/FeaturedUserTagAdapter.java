/*
 * Supplies a tag item type to an ItemTypeAdapter, showing each FeaturedUserTagEntity as a text
 * view whose selected state follows the entity. Taps reach TagListener as the holder's layout
 * position. The adapter never changes a tag's selection itself, so the listener must update the
 * entity and have the list rebound before the highlight changes.
 */
package com.sysaza.activity.like.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.task.like.entity.FeaturedUserTagEntity;

import java.util.List;

public class FeaturedUserTagAdapter implements ItemTypeAdapter.ItemType {

    private final List<FeaturedUserTagEntity> tags;

    private final TagListener listener;

    public interface TagListener {
        void onTagClick(int position);
    }

    public FeaturedUserTagAdapter(TagListener listener, List<FeaturedUserTagEntity> tags) {
        this.listener = listener;
        this.tags = tags;
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_featured_user_tag;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new TagViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTag((TagViewHolder) viewHolder, position);
    }

    @Override
    public int getCount() {
        // There is no null check here: the list given to the constructor must be non-null, or the
        // count throws.
        return tags.size();
    }

    private class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tagText;

        private TagViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {
            tagText = v.findViewById(R.id.adapterFeaturedUserTag_tagTextView);
            tagText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onTagClick(getLayoutPosition());
        }
    }

    private void bindTag(TagViewHolder viewHolder, int position) {
        // The position is used as given and must lie within 0 to tags.size() - 1.
        FeaturedUserTagEntity tag = tags.get(position);
        viewHolder.tagText.setText(tag.getTag());
        // Drives the view's selected state, so state-dependent drawables and colors follow
        // tag.isSelect() on every rebind.
        viewHolder.tagText.setSelected(tag.isSelect());
    }
}
