/*
 * Holds the retry row and passes clicks on its retry button to the RetryListener given at
 * construction.
 */
package com.sysaza.ui.recyclerview.item;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;

public class ErrorFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RetryListener retryListener;

    public ErrorFooterViewHolder(@NonNull View itemView, RetryListener retryListener) {
        super(itemView);

        this.retryListener = retryListener;

        // The inflated layout must contain this id; otherwise findViewById returns null and this
        // call throws.
        itemView.findViewById(R.id.adapterRetry_retryButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        retryListener.onRetry();
    }

    public interface RetryListener {
        void onRetry();
    }
}
