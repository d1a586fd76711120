/*
 * Wraps the featured-user layout and exposes its close icon, content area and two
 * CustomRecyclerView lists as fields. Both inflate overloads end in bind, which checks each child
 * in a fixed order and hands the results to a private constructor that only stores them. The
 * container field and the private root are the same FrameLayout instance, so either one reaches
 * the top-level view.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.CustomRecyclerView;

public final class ActivityFeaturedUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is non-null whenever
   * construction succeeds.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CustomRecyclerView tagRecyclerView;

  @NonNull
  public final CustomRecyclerView userRecyclerView;

  private ActivityFeaturedUserBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeImageView, @NonNull LinearLayout contentView,
      @NonNull FrameLayout container, @NonNull CustomRecyclerView tagRecyclerView,
      @NonNull CustomRecyclerView userRecyclerView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.contentView = contentView;
    this.container = container;
    this.tagRecyclerView = tagRecyclerView;
    this.userRecyclerView = userRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeaturedUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup from which to build layout params for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeaturedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_featured_user, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeaturedUserBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // The close icon is checked first, so if it is absent it is the id reported, even when other
      // views are also missing.
      id = R.id.activityFeaturedUser_closeImageView;
      ImageView closeImageView = rootView.findViewById(id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.activityFeaturedUser_contentView;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // This cast runs before the two recycler lookups. A root that is not a FrameLayout therefore
      // throws ClassCastException even when those lists are also missing.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.activityFeaturedUser_tagCustomRecyclerView;
      CustomRecyclerView tagRecyclerView = rootView.findViewById(id);
      if (tagRecyclerView == null) {
        break missingId;
      }

      id = R.id.activityFeaturedUser_userCustomRecyclerView;
      CustomRecyclerView userRecyclerView = rootView.findViewById(id);
      if (userRecyclerView == null) {
        break missingId;
      }

      return new ActivityFeaturedUserBinding((FrameLayout) rootView, closeImageView, contentView,
          container, tagRecyclerView, userRecyclerView);
    }
    // Reached only through a break. At that point id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
