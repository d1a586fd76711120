/*
 * Wraps a layout whose root is a lone LinearLayout with no id-bound children, so bind only checks
 * and casts the root.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleLinearLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private SingleLinearLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleLinearLayoutBinding bind(@NonNull View rootView) {
        // Explicit null check, because there are no child lookups that could fail first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SingleLinearLayoutBinding((LinearLayout) rootView);
    }
}
