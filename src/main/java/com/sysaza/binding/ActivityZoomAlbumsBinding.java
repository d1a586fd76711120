/*
 * Binds the activity_zoom_albums layout: inflate builds the layout and passes its root to bind,
 * which looks up the page text view, the toolbar and the photo view pager in that order and throws
 * with the first missing id. bind requires the toolbar but no field keeps it, so callers reach
 * only the other two views and the RelativeLayout root.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.viewpager.PhotoViewPager;

public final class ActivityZoomAlbumsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityZoomAlbumsPageTextView;

  @NonNull
  public final PhotoViewPager activityZoomAlbumsViewPager;

  /**
   * Receives the toolbar only so that bind can pass every view it looked up; the toolbar is not
   * assigned to any field.
   */
  private ActivityZoomAlbumsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityZoomAlbumsPageTextView,
      @NonNull Toolbar activityZoomAlbumsToolbar,
      @NonNull PhotoViewPager activityZoomAlbumsViewPager) {
    this.rootView = rootView;
    this.activityZoomAlbumsPageTextView = activityZoomAlbumsPageTextView;
    this.activityZoomAlbumsViewPager = activityZoomAlbumsViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoomAlbumsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoomAlbumsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent is used only for the root's layout params; attaching is a separate step below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_zoom_albums, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoomAlbumsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id.
    int id;
    // Each id is set before its lookup, so a break leaves id on the first view that was absent.
    missingId: {
      id = R.id.activityZoomAlbums_pageTextView;
      TextView activityZoomAlbumsPageTextView = rootView.findViewById(id);
      if (activityZoomAlbumsPageTextView == null) {
        break missingId;
      }

      id = R.id.activityZoomAlbums_toolbar;
      Toolbar activityZoomAlbumsToolbar = rootView.findViewById(id);
      if (activityZoomAlbumsToolbar == null) {
        break missingId;
      }

      id = R.id.activityZoomAlbums_viewPager;
      PhotoViewPager activityZoomAlbumsViewPager = rootView.findViewById(id);
      if (activityZoomAlbumsViewPager == null) {
        break missingId;
      }

      // The RelativeLayout cast assumes the root type of this layout; any other root throws
      // ClassCastException.
      return new ActivityZoomAlbumsBinding((RelativeLayout) rootView,
          activityZoomAlbumsPageTextView, activityZoomAlbumsToolbar, activityZoomAlbumsViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
