/*
 * Holds typed references to the views of the activity_user_profile layout, so callers reach them
 * without their own findViewById calls. A caller gets an instance from inflate, which builds the
 * layout and hands its root to bind, or calls bind directly on a view tree that is already
 * inflated. bind looks up fifteen required ids in a fixed order, stops at the first one it cannot
 * find and throws with that id's resource name; it builds the object only when every lookup
 * succeeds. The included user profile section gets its own nested binding from
 * ViewUserProfileBinding.bind, exposed through viewUserProfileInclude.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.PageStateProgressView;
import com.sysaza.ui.viewpager.CustomViewPager;

public final class ActivityUserProfileBinding implements ViewBinding {
  /**
   * The inflated root, cast to CoordinatorLayout in bind; it is private and reached only through
   * getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView bottomCallChatImageView;

  @NonNull
  public final ImageView bottomCallVideoImageView;

  @NonNull
  public final ImageView bottomCallVoiceImageView;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView onlineStatusTextView;

  @NonNull
  public final PageStateProgressView pageStateProgressView;

  @NonNull
  public final CustomViewPager pictureViewPager;

  @NonNull
  public final ImageView realIconImageView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrescoImageView transitionPhotoFrescoImageView;

  /**
   * A nested binding for the included sub-layout, created in bind from the view with id
   * activityUserProfile_viewUserProfileInclude, so the include's own children are reached through
   * it rather than through a raw View.
   */
  @NonNull
  public final ViewUserProfileBinding viewUserProfileInclude;

  /**
   * Only bind calls this constructor, and only after every view was found, so each field holds a
   * view from the same tree; the parameter names follow the layout ids while the fields drop the
   * activityUserProfile prefix.
   */
  private ActivityUserProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView activityUserProfileActionTextView,
      @NonNull AppBarLayout activityUserProfileAppBarLayout,
      @NonNull ImageView activityUserProfileBottomCallChatImageView,
      @NonNull ImageView activityUserProfileBottomCallVideoImageView,
      @NonNull ImageView activityUserProfileBottomCallVoiceImageView,
      @NonNull LinearLayout activityUserProfileBottomLinearLayout,
      @NonNull CollapsingToolbarLayout activityUserProfileCollapsingToolbarLayout,
      @NonNull NestedScrollView activityUserProfileNestedScrollView,
      @NonNull TextView activityUserProfileOnlineStatusTextView,
      @NonNull PageStateProgressView activityUserProfilePageStateProgressView,
      @NonNull CustomViewPager activityUserProfilePictureViewPager,
      @NonNull ImageView activityUserProfileRealIconImageView, @NonNull Toolbar activityUserProfileToolbar,
      @NonNull FrescoImageView activityUserProfileTransitionPhotoFrescoImageView,
      @NonNull ViewUserProfileBinding activityUserProfileViewUserProfileInclude) {
    this.rootView = rootView;
    this.actionTextView = activityUserProfileActionTextView;
    this.appBarLayout = activityUserProfileAppBarLayout;
    this.bottomCallChatImageView = activityUserProfileBottomCallChatImageView;
    this.bottomCallVideoImageView = activityUserProfileBottomCallVideoImageView;
    this.bottomCallVoiceImageView = activityUserProfileBottomCallVoiceImageView;
    this.bottomLinearLayout = activityUserProfileBottomLinearLayout;
    this.collapsingToolbarLayout = activityUserProfileCollapsingToolbarLayout;
    this.nestedScrollView = activityUserProfileNestedScrollView;
    this.onlineStatusTextView = activityUserProfileOnlineStatusTextView;
    this.pageStateProgressView = activityUserProfilePageStateProgressView;
    this.pictureViewPager = activityUserProfilePictureViewPager;
    this.realIconImageView = activityUserProfileRealIconImageView;
    this.toolbar = activityUserProfileToolbar;
    this.transitionPhotoFrescoImageView = activityUserProfileTransitionPhotoFrescoImageView;
    this.viewUserProfileInclude = activityUserProfileViewUserProfileInclude;
  }

  /**
   * Returns the same root that was passed to bind, typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container and the caller decides where the returned root goes.
   */
  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a given parent is only used by the inflater to build
    // layout params for the root, and attaching is done as a separate step below.
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout root of this layout, since it is cast at the end, and a
   * root of another type fails with ClassCastException after all lookups pass; findViewById
   * searches rootView and all its descendants.
   */
  @NonNull
  public static ActivityUserProfileBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming exactly the
    // view that was absent. For example, if only the toolbar is missing, the first twelve lookups
    // succeed, id becomes R.id.activityUserProfile_toolbar, and the break skips the constructor.
    missingId: {
      id = R.id.activityUserProfile_actionTextView;
      TextView activityUserProfileActionTextView = rootView.findViewById(id);
      if (activityUserProfileActionTextView == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_appBarLayout;
      AppBarLayout activityUserProfileAppBarLayout = rootView.findViewById(id);
      if (activityUserProfileAppBarLayout == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_bottomCallChatImageView;
      ImageView activityUserProfileBottomCallChatImageView = rootView.findViewById(id);
      if (activityUserProfileBottomCallChatImageView == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_bottomCallVideoImageView;
      ImageView activityUserProfileBottomCallVideoImageView = rootView.findViewById(id);
      if (activityUserProfileBottomCallVideoImageView == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_bottomCallVoiceImageView;
      ImageView activityUserProfileBottomCallVoiceImageView = rootView.findViewById(id);
      if (activityUserProfileBottomCallVoiceImageView == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_bottomLinearLayout;
      LinearLayout activityUserProfileBottomLinearLayout = rootView.findViewById(id);
      if (activityUserProfileBottomLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_collapsingToolbarLayout;
      CollapsingToolbarLayout activityUserProfileCollapsingToolbarLayout = rootView.findViewById(id);
      if (activityUserProfileCollapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_nestedScrollView;
      NestedScrollView activityUserProfileNestedScrollView = rootView.findViewById(id);
      if (activityUserProfileNestedScrollView == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_onlineStatusTextView;
      TextView activityUserProfileOnlineStatusTextView = rootView.findViewById(id);
      if (activityUserProfileOnlineStatusTextView == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_pageStateProgressView;
      PageStateProgressView activityUserProfilePageStateProgressView = rootView.findViewById(id);
      if (activityUserProfilePageStateProgressView == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_pictureViewPager;
      CustomViewPager activityUserProfilePictureViewPager = rootView.findViewById(id);
      if (activityUserProfilePictureViewPager == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_realIconImageView;
      ImageView activityUserProfileRealIconImageView = rootView.findViewById(id);
      if (activityUserProfileRealIconImageView == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_toolbar;
      Toolbar activityUserProfileToolbar = rootView.findViewById(id);
      if (activityUserProfileToolbar == null) {
        break missingId;
      }

      id = R.id.activityUserProfile_transitionPhotoFrescoImageView;
      FrescoImageView activityUserProfileTransitionPhotoFrescoImageView = rootView.findViewById(id);
      if (activityUserProfileTransitionPhotoFrescoImageView == null) {
        break missingId;
      }

      // The include is fetched as a plain View because it is only handed to the nested binding's
      // bind, not stored directly.
      id = R.id.activityUserProfile_viewUserProfileInclude;
      View activityUserProfileViewUserProfileInclude = rootView.findViewById(id);
      if (activityUserProfileViewUserProfileInclude == null) {
        break missingId;
      }
      // This runs after the null check, so ViewUserProfileBinding.bind only receives a view that
      // was found here.
      ViewUserProfileBinding binding_activityUserProfileViewUserProfileInclude = ViewUserProfileBinding.bind(activityUserProfileViewUserProfileInclude);

      // Reached only when all fifteen lookups returned non-null; the cast to CoordinatorLayout
      // assumes the layout's root type.
      return new ActivityUserProfileBinding((CoordinatorLayout) rootView,
          activityUserProfileActionTextView, activityUserProfileAppBarLayout,
          activityUserProfileBottomCallChatImageView, activityUserProfileBottomCallVideoImageView,
          activityUserProfileBottomCallVoiceImageView, activityUserProfileBottomLinearLayout,
          activityUserProfileCollapsingToolbarLayout, activityUserProfileNestedScrollView,
          activityUserProfileOnlineStatusTextView, activityUserProfilePageStateProgressView,
          activityUserProfilePictureViewPager, activityUserProfileRealIconImageView,
          activityUserProfileToolbar, activityUserProfileTransitionPhotoFrescoImageView,
          binding_activityUserProfileViewUserProfileInclude);
    }
    // Reached only through a break, so id always holds the value set just before a failed lookup;
    // getResourceName turns it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so callers never receive a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
