/*
 * Inflates the activity_purchase_promotion_point layout and exposes its LinearLayout root, one
 * text view and a custom recycler view as final fields. The one-argument inflate forwards with a
 * null parent and no attachment. The three-argument form inflates, optionally attaches, and calls
 * bind, which resolves both ids before building the binding.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.CustomRecyclerView;

public final class PurchasePromotionPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView passTextView;

  @NonNull
  public final CustomRecyclerView pointRecyclerView;

  private PurchasePromotionPointBinding(@NonNull LinearLayout rootView,
      @NonNull TextView passTextView, @NonNull CustomRecyclerView pointRecyclerView) {
    this.rootView = rootView;
    this.passTextView = passTextView;
    this.pointRecyclerView = pointRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchasePromotionPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchasePromotionPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that addView below is the one place the view joins a parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_purchase_promotion_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchasePromotionPointBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // passTextView is checked first, so if both views are missing the message names
    // activityPurchasePromotionPoint_passTextView.
    missingId: {
      id = R.id.activityPurchasePromotionPoint_passTextView;
      TextView passTextView = (TextView) rootView.findViewById(id);
      if (passTextView == null) {
        break missingId;
      }

      id = R.id.activityPurchasePromotionPoint_pointCustomRecyclerView;
      CustomRecyclerView pointRecyclerView = (CustomRecyclerView) rootView.findViewById(id);
      if (pointRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException.
      return new PurchasePromotionPointBinding((LinearLayout) rootView, passTextView,
          pointRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
