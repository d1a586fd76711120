/*
 * Passes the context and column count straight to GridLayoutManager, which lays items out
 * vertically in that many spans; the subclass adds no behavior of its own.
 */
package com.sysaza.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid for CustomRecyclerView lists, which page through
 * CustomRecyclerView.ScrollListener.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
