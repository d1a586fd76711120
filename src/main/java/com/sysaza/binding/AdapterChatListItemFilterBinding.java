/*
 * Wraps an inflated list-item view so callers can reach its filter text view without repeating the
 * lookup. bind checks that the view exists under the root, then the private constructor stores the
 * root and that view for getRoot and direct field access.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class AdapterChatListItemFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView adapterChatListItemFilterFilterTextView;

  private AdapterChatListItemFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView filterTextView) {
    this.rootView = rootView;
    this.adapterChatListItemFilterFilterTextView = filterTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatListItemFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that, if the search fails, the exception names the view
      // that was absent.
      id = R.id.adapterChatListItemFilter_filterTextView;
      TextView filterTextView = rootView.findViewById(R.id.adapterChatListItemFilter_filterTextView);
      if (filterTextView == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout, and any other root type throws
      // ClassCastException here.
      return new AdapterChatListItemFilterBinding((ConstraintLayout) rootView, filterTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
