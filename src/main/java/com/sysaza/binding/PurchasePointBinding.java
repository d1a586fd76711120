/*
 * Inflates the activity_purchase_point layout and exposes its FrameLayout root, a close image, a
 * text view, a content frame and a custom recycler view as final fields. bind checks five ids in
 * order and fails on the first missing one before it builds the binding. contentFrame does not
 * come from a child lookup. It is the root view itself, so contentFrame and getRoot() return the
 * same object.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.CustomRecyclerView;

public final class PurchasePointBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeImageView;

  /**
   * Holds the view found under activityPurchasePoint_freePointTextView. The field name differs
   * from the id, so search for that id when changing the layout.
   */
  @NonNull
  public final TextView linkTextView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final CustomRecyclerView pointRecyclerView;

  /**
   * Of the seven views received, linkTextView takes freePointTextView, and contentFrame arrives as
   * the same object as rootView.
   */
  private PurchasePointBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeImageView,
      @NonNull LinearLayout contentContainer, @NonNull NestedScrollView contentView,
      @NonNull TextView freePointTextView, @NonNull FrameLayout contentFrame,
      @NonNull CustomRecyclerView pointRecyclerView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.linkTextView = freePointTextView;
    this.contentFrame = contentFrame;
    this.pointRecyclerView = pointRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchasePointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchasePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is activity_purchase_point. attach is false so that addView below
    // attaches explicitly; a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_purchase_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchasePointBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.activityPurchasePoint_closeImageView;
      ImageView closeImageView = (ImageView) rootView.findViewById(id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.activityPurchasePoint_contentContainer;
      LinearLayout contentContainer = (LinearLayout) rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.activityPurchasePoint_contentView;
      NestedScrollView contentView = (NestedScrollView) rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.activityPurchasePoint_freePointTextView;
      TextView freePointTextView = (TextView) rootView.findViewById(id);
      if (freePointTextView == null) {
        break missingId;
      }

      // No lookup happens here. The root is reused as contentFrame, so this step needs no id and
      // cannot trigger the missing-view error. The cast still throws ClassCastException if the
      // root is not a FrameLayout.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.activityPurchasePoint_pointCustomRecyclerView;
      CustomRecyclerView pointRecyclerView = (CustomRecyclerView) rootView.findViewById(id);
      if (pointRecyclerView == null) {
        break missingId;
      }

      return new PurchasePointBinding((FrameLayout) rootView, closeImageView, contentContainer,
          contentView, freePointTextView, contentFrame, pointRecyclerView);
    }
    // id holds the first absent view's id. For example, it is activityPurchasePoint_contentView if
    // the scroll view is missing, because the close image and the container were found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
