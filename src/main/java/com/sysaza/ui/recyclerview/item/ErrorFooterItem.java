package com.sysaza.ui.recyclerview.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.ItemTypeAdapter.ItemType;

/**
 * Takes one row only while hasError is set, and its retry delegates to the LoadMoreListener.
 * Because getCount follows the flag, the adapter needs a change notification after setVisible.
 */
public class ErrorFooterItem implements
    ItemType,
    ErrorFooterViewHolder.RetryListener {
    private LoadMoreListener loadMoreListener;
    private boolean hasError;

    public ErrorFooterItem(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The retry layout is static, so there is nothing to bind.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int Position) {

    }

    @Override
    public int getCount() {
        return hasError() ? 1 : 0;
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_retry;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ErrorFooterViewHolder(view, this);
    }

    @Override
    public void onRetry() {
        loadMoreListener.loadNextPage();
    }

    public boolean hasError() {
        return hasError;
    }

    public void setVisible(boolean hasError) {
        this.hasError = hasError;
    }

    public void setShowError(boolean hasError) {
        setVisible(hasError);
    }

    public interface LoadMoreListener {
        void loadNextPage();
    }
}
