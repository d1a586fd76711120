/*
 * Binds the view_menu_home layout, whose root is a RelativeLayout: inflate builds it and passes
 * the root to bind, which looks up seven ids in order and throws with the first one missing. The
 * fields use short names that differ from the ids; for example, dotImageView holds the view with
 * id viewMenuHome_actionUnreadImageView and photosLayout holds
 * viewMenuHome_actionPhotoFrameLayout.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;

public final class ViewMenuHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  /**
   * The three photo views come from separate ids, numbered 1 to 3 in lookup order.
   */
  @NonNull
  public final FrescoImageView photo1ImageView;

  @NonNull
  public final FrescoImageView photo2ImageView;

  @NonNull
  public final FrescoImageView photo3ImageView;

  @NonNull
  public final FrameLayout photosLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ImageView dotImageView;

  /**
   * Maps each view that was looked up to its short field name; every parameter is stored.
   */
  private ViewMenuHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout viewMenuHomeActionLinearLayout,
      @NonNull FrescoImageView viewMenuHomeActionPhoto1FrescoImageView,
      @NonNull FrescoImageView viewMenuHomeActionPhoto2FrescoImageView,
      @NonNull FrescoImageView viewMenuHomeActionPhoto3FrescoImageView,
      @NonNull FrameLayout viewMenuHomeActionPhotoFrameLayout,
      @NonNull TextView viewMenuHomeActionTextView,
      @NonNull ImageView viewMenuHomeActionUnreadImageView) {
    this.rootView = rootView;
    this.actionLayout = viewMenuHomeActionLinearLayout;
    this.photo1ImageView = viewMenuHomeActionPhoto1FrescoImageView;
    this.photo2ImageView = viewMenuHomeActionPhoto2FrescoImageView;
    this.photo3ImageView = viewMenuHomeActionPhoto3FrescoImageView;
    this.photosLayout = viewMenuHomeActionPhotoFrameLayout;
    this.titleTextView = viewMenuHomeActionTextView;
    this.dotImageView = viewMenuHomeActionUnreadImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMenuHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMenuHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root; attachToRoot stays false,
    // and attaching happens through addView when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_menu_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMenuHomeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id.
    int id;
    // Each id is stored before its lookup, so a break names the first missing view; for example,
    // if only the third photo is missing, the first three lookups pass and id ends as
    // R.id.viewMenuHome_actionPhoto3FrescoImageView.
    missingId: {
      id = R.id.viewMenuHome_actionLinearLayout;
      LinearLayout viewMenuHomeActionLinearLayout = rootView.findViewById(id);
      if (viewMenuHomeActionLinearLayout == null) {
        break missingId;
      }

      id = R.id.viewMenuHome_actionPhoto1FrescoImageView;
      FrescoImageView viewMenuHomeActionPhoto1FrescoImageView = rootView.findViewById(id);
      if (viewMenuHomeActionPhoto1FrescoImageView == null) {
        break missingId;
      }

      id = R.id.viewMenuHome_actionPhoto2FrescoImageView;
      FrescoImageView viewMenuHomeActionPhoto2FrescoImageView = rootView.findViewById(id);
      if (viewMenuHomeActionPhoto2FrescoImageView == null) {
        break missingId;
      }

      id = R.id.viewMenuHome_actionPhoto3FrescoImageView;
      FrescoImageView viewMenuHomeActionPhoto3FrescoImageView = rootView.findViewById(id);
      if (viewMenuHomeActionPhoto3FrescoImageView == null) {
        break missingId;
      }

      id = R.id.viewMenuHome_actionPhotoFrameLayout;
      FrameLayout viewMenuHomeActionPhotoFrameLayout = rootView.findViewById(id);
      if (viewMenuHomeActionPhotoFrameLayout == null) {
        break missingId;
      }

      id = R.id.viewMenuHome_actionTextView;
      TextView viewMenuHomeActionTextView = rootView.findViewById(id);
      if (viewMenuHomeActionTextView == null) {
        break missingId;
      }

      id = R.id.viewMenuHome_actionUnreadImageView;
      ImageView viewMenuHomeActionUnreadImageView = rootView.findViewById(id);
      if (viewMenuHomeActionUnreadImageView == null) {
        break missingId;
      }

      // The RelativeLayout cast assumes the layout's root type; any other root throws
      // ClassCastException after all lookups pass.
      return new ViewMenuHomeBinding((RelativeLayout) rootView, viewMenuHomeActionLinearLayout,
          viewMenuHomeActionPhoto1FrescoImageView, viewMenuHomeActionPhoto2FrescoImageView,
          viewMenuHomeActionPhoto3FrescoImageView, viewMenuHomeActionPhotoFrameLayout,
          viewMenuHomeActionTextView, viewMenuHomeActionUnreadImageView);
    }
    // Only a break reaches this line, so id is the last one assigned and getResourceName names
    // that view in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
