/*
 * Supplies the loading row to the adapter, with a count that follows one flag. All three setters
 * write that same flag. Binding does nothing, since the row shows no per-position data.
 */
package com.sysaza.ui.recyclerview.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.ItemTypeAdapter.ItemType;

/**
 * Takes one row while loading is set and none otherwise. The adapter needs a change notification
 * after setVisible.
 */
public class LoadingFooterItem implements
    ItemType {
    private boolean loading;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int Position) {

    }

    @Override
    public int getCount() {
        return isLoading() ? 1 : 0;
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_vertical_loading;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new LoadingFooterViewHolder(view);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setVisible(boolean loading) {
        this.loading = loading;
    }

    public void setShowLoading(boolean loading) {
        setVisible(loading);
    }

    /**
     * setHasMore(true) shows the row and setHasMore(false) removes it, just as setShowLoading
     * does.
     */
    public void setHasMore(boolean loading) {
        setVisible(loading);
    }
}
