/*
 * Wraps the inflated loading row; it keeps no listeners or state of its own.
 */
package com.sysaza.ui.recyclerview.item;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LoadingFooterViewHolder extends RecyclerView.ViewHolder {
    public LoadingFooterViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
