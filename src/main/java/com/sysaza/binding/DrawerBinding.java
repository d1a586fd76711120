/*
 * Inflates or wraps a layout with a FrameLayout root and finds eighteen descendant views in it by
 * id, exposing most of them as final fields. The one-argument inflate passes a null parent to the
 * three-argument inflate, which inflates the layout, optionally adds it to a parent, and hands the
 * root to bind. bind checks each id in a fixed order and either builds the binding through the
 * private constructor or throws, naming the first id it could not find. All fields are set once,
 * so a binding always points to the same views.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;

public final class DrawerBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as the FrameLayout it was cast to, so getRoot needs no cast.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final ImageView activityDrawerCloseImageView;

  @NonNull public final TextView activityDrawerContactUsTextView;

  @NonNull public final LinearLayout activityDrawerFansLinearLayout;

  @NonNull public final TextView activityDrawerFollowTextView;

  @NonNull public final LinearLayout activityDrawerFreePointsLinearLayout;

  @NonNull public final TextView activityDrawerFreePointsTextView;

  @NonNull public final TextView activityDrawerFreeSignPointsTextView;

  @NonNull public final TextView activityDrawerMemberIdTextView;

  @NonNull public final ImageView activityDrawerNewFansImageView;

  @NonNull public final TextView activityDrawerNicknameTextView;

  /**
   * Declared as FrescoImageView, so the view found under activityDrawer_photoFrescoImageView must
   * be of that class or a subclass.
   */
  @NonNull public final FrescoImageView activityDrawerPhotoFrescoImageView;

  @NonNull public final LinearLayout activityDrawerPointLinearLayout;

  @NonNull public final TextView activityDrawerPointTextView;

  @NonNull public final LinearLayout activityDrawerProfileEditLinearLayout;

  /**
   * A FrameLayout, unlike the other clickable rows here, which are LinearLayouts, so code that
   * treats these rows alike must allow for both types.
   */
  @NonNull public final FrameLayout activityDrawerPurchasePointFrameLayout;

  @NonNull public final LinearLayout activityDrawerSettingsLinearLayout;

  @NonNull public final TextView activityDrawerVideoTextView;

  /**
   * Private so that only bind, which has already null-checked every argument, can build an
   * instance. Parameters are positional and follow bind's lookup order. Many neighbours are
   * TextViews or LinearLayouts, so swapping two of them compiles and binds the wrong views.
   */
  private DrawerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView activityDrawerCloseImageView,
      @NonNull TextView activityDrawerContactUsTextView,
      @NonNull ScrollView activityDrawerContentView,
      @NonNull LinearLayout activityDrawerFansLinearLayout,
      @NonNull TextView activityDrawerFollowTextView,
      @NonNull LinearLayout activityDrawerFreePointsLinearLayout,
      @NonNull TextView activityDrawerFreePointsTextView,
      @NonNull TextView activityDrawerFreeSignPointsTextView,
      @NonNull TextView activityDrawerMemberIdTextView,
      @NonNull ImageView activityDrawerNewFansImageView,
      @NonNull TextView activityDrawerNicknameTextView,
      @NonNull FrescoImageView activityDrawerPhotoFrescoImageView,
      @NonNull LinearLayout activityDrawerPointLinearLayout,
      @NonNull TextView activityDrawerPointTextView,
      @NonNull LinearLayout activityDrawerProfileEditLinearLayout,
      @NonNull FrameLayout activityDrawerPurchasePointFrameLayout,
      @NonNull LinearLayout activityDrawerSettingsLinearLayout,
      @NonNull TextView activityDrawerVideoTextView) {
    this.rootView = rootView;
    this.activityDrawerCloseImageView = activityDrawerCloseImageView;
    this.activityDrawerContactUsTextView = activityDrawerContactUsTextView;
    this.activityDrawerFansLinearLayout = activityDrawerFansLinearLayout;
    this.activityDrawerFollowTextView = activityDrawerFollowTextView;
    this.activityDrawerFreePointsLinearLayout = activityDrawerFreePointsLinearLayout;
    this.activityDrawerFreePointsTextView = activityDrawerFreePointsTextView;
    this.activityDrawerFreeSignPointsTextView = activityDrawerFreeSignPointsTextView;
    this.activityDrawerMemberIdTextView = activityDrawerMemberIdTextView;
    this.activityDrawerNewFansImageView = activityDrawerNewFansImageView;
    this.activityDrawerNicknameTextView = activityDrawerNicknameTextView;
    this.activityDrawerPhotoFrescoImageView = activityDrawerPhotoFrescoImageView;
    this.activityDrawerPointLinearLayout = activityDrawerPointLinearLayout;
    this.activityDrawerPointTextView = activityDrawerPointTextView;
    this.activityDrawerProfileEditLinearLayout = activityDrawerProfileEditLinearLayout;
    this.activityDrawerPurchasePointFrameLayout = activityDrawerPurchasePointFrameLayout;
    this.activityDrawerSettingsLinearLayout = activityDrawerSettingsLinearLayout;
    this.activityDrawerVideoTextView = activityDrawerVideoTextView;
  }

  /**
   * Returns the same object that was given to bind or produced by inflate.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_drawer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the drawer layout's root: findViewById searches only that view and its
   * descendants. If the root is not a FrameLayout, the cast at the return throws
   * ClassCastException after all eighteen lookups succeed.
   */
  @NonNull
  public static DrawerBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so it still holds the failing id after break has left the
    // block.
    int id;
    // Any break skips the return, so the lines after this block run only when some lookup returned
    // null.
    missingId: {
      id = R.id.activityDrawer_closeImageView;
      ImageView activityDrawerCloseImageView = rootView.findViewById(id);
      if (activityDrawerCloseImageView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_contactUsTextView;
      TextView activityDrawerContactUsTextView = rootView.findViewById(id);
      if (activityDrawerContactUsTextView == null) {
        break missingId;
      }

      // The ScrollView must exist for bind to succeed, like every other id here, and a failure
      // here is reported before any later id is tried.
      id = R.id.activityDrawer_contentView;
      ScrollView activityDrawerContentView = rootView.findViewById(id);
      if (activityDrawerContentView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_fansLinearLayout;
      LinearLayout activityDrawerFansLinearLayout = rootView.findViewById(id);
      if (activityDrawerFansLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityDrawer_followTextView;
      TextView activityDrawerFollowTextView = rootView.findViewById(id);
      if (activityDrawerFollowTextView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_freePointsLinearLayout;
      LinearLayout activityDrawerFreePointsLinearLayout = rootView.findViewById(id);
      if (activityDrawerFreePointsLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityDrawer_freePointsTextView;
      TextView activityDrawerFreePointsTextView = rootView.findViewById(id);
      if (activityDrawerFreePointsTextView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_freeSignPointsTextView;
      TextView activityDrawerFreeSignPointsTextView = rootView.findViewById(id);
      if (activityDrawerFreeSignPointsTextView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_memberIdTextView;
      TextView activityDrawerMemberIdTextView = rootView.findViewById(id);
      if (activityDrawerMemberIdTextView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_newFansImageView;
      ImageView activityDrawerNewFansImageView = rootView.findViewById(id);
      if (activityDrawerNewFansImageView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_nicknameTextView;
      TextView activityDrawerNicknameTextView = rootView.findViewById(id);
      if (activityDrawerNicknameTextView == null) {
        break missingId;
      }

      // findViewById is generic, so if the view under this id is of another class, the assignment
      // throws ClassCastException here instead of returning null.
      id = R.id.activityDrawer_photoFrescoImageView;
      FrescoImageView activityDrawerPhotoFrescoImageView = rootView.findViewById(id);
      if (activityDrawerPhotoFrescoImageView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_pointLinearLayout;
      LinearLayout activityDrawerPointLinearLayout = rootView.findViewById(id);
      if (activityDrawerPointLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityDrawer_pointTextView;
      TextView activityDrawerPointTextView = rootView.findViewById(id);
      if (activityDrawerPointTextView == null) {
        break missingId;
      }

      id = R.id.activityDrawer_profileEditLinearLayout;
      LinearLayout activityDrawerProfileEditLinearLayout = rootView.findViewById(id);
      if (activityDrawerProfileEditLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityDrawer_purchasePointFrameLayout;
      FrameLayout activityDrawerPurchasePointFrameLayout = rootView.findViewById(id);
      if (activityDrawerPurchasePointFrameLayout == null) {
        break missingId;
      }

      id = R.id.activityDrawer_settingsLinearLayout;
      LinearLayout activityDrawerSettingsLinearLayout = rootView.findViewById(id);
      if (activityDrawerSettingsLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityDrawer_videoTextView;
      TextView activityDrawerVideoTextView = rootView.findViewById(id);
      if (activityDrawerVideoTextView == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order exactly, including the content
      // ScrollView in third place.
      return new DrawerBinding((FrameLayout) rootView, activityDrawerCloseImageView,
          activityDrawerContactUsTextView, activityDrawerContentView, activityDrawerFansLinearLayout,
          activityDrawerFollowTextView, activityDrawerFreePointsLinearLayout,
          activityDrawerFreePointsTextView, activityDrawerFreeSignPointsTextView,
          activityDrawerMemberIdTextView, activityDrawerNewFansImageView,
          activityDrawerNicknameTextView, activityDrawerPhotoFrescoImageView,
          activityDrawerPointLinearLayout, activityDrawerPointTextView,
          activityDrawerProfileEditLinearLayout, activityDrawerPurchasePointFrameLayout,
          activityDrawerSettingsLinearLayout, activityDrawerVideoTextView);
    }
    // Turns the failed numeric id into its full resource name. For example, a missing nickname
    // view gives a name ending in ":id/activityDrawer_nicknameTextView".
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets this exception and no binding; a partly filled drawer binding is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
