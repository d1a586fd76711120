/*
 * Binds a bottom sheet layout whose root is a CoordinatorLayout. bind casts the root, then looks
 * up five ids in order and throws with the resource name of the first missing one. The root
 * appears twice, as rootView and as bottomSheetFastUnlockAll, and the ConstraintLayout found by
 * the bottomUnlockAllFeedLayout id is exposed as bottomSheetLayout; the next image view is
 * required but not stored.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class ViewBottomSheetFastUnlockAllBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as the root, set from the cast in bind rather than from a lookup.
   */
  @NonNull
  public final CoordinatorLayout bottomSheetFastUnlockAll;

  /**
   * Holds the view with id viewBottomSheetFastUnlockAll_bottomUnlockAllFeedLayout under a shorter
   * name.
   */
  @NonNull
  public final ConstraintLayout bottomSheetLayout;

  @NonNull
  public final ImageView viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView;

  @NonNull
  public final TextView viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView;

  @NonNull
  public final TextView viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView;

  /**
   * The next image view parameter is not assigned, so callers cannot reach that view through this
   * binding.
   */
  private ViewBottomSheetFastUnlockAllBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout bottomSheetFastUnlockAll,
      @NonNull ConstraintLayout viewBottomSheetFastUnlockAllBottomUnlockAllFeedLayout,
      @NonNull ImageView viewBottomSheetFastUnlockAllBottomUnlockAllFeedNextImageView,
      @NonNull ImageView viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView,
      @NonNull TextView viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView,
      @NonNull TextView viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView) {
    this.rootView = rootView;
    this.bottomSheetFastUnlockAll = bottomSheetFastUnlockAll;
    this.bottomSheetLayout = viewBottomSheetFastUnlockAllBottomUnlockAllFeedLayout;
    this.viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView = viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView;
    this.viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView = viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView;
    this.viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView = viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBottomSheetFastUnlockAllBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type throws ClassCastException here
      // instead of the missing-view NullPointerException; id is not yet assigned, which is fine
      // because no break comes before its first assignment.
      CoordinatorLayout bottomSheetFastUnlockAll = (CoordinatorLayout) rootView;

      id = R.id.viewBottomSheetFastUnlockAll_bottomUnlockAllFeedLayout;
      ConstraintLayout viewBottomSheetFastUnlockAllBottomUnlockAllFeedLayout = rootView.findViewById(id);
      if (viewBottomSheetFastUnlockAllBottomUnlockAllFeedLayout == null) {
        break missingId;
      }

      id = R.id.viewBottomSheetFastUnlockAll_bottomUnlockAllFeedNextImageView;
      ImageView viewBottomSheetFastUnlockAllBottomUnlockAllFeedNextImageView = rootView.findViewById(id);
      if (viewBottomSheetFastUnlockAllBottomUnlockAllFeedNextImageView == null) {
        break missingId;
      }

      id = R.id.viewBottomSheetFastUnlockAll_bottomUnlockAllFeedPhotoImageView;
      ImageView viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView = rootView.findViewById(id);
      if (viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView == null) {
        break missingId;
      }

      id = R.id.viewBottomSheetFastUnlockAll_bottomUnlockAllFeedSubtitleTextView;
      TextView viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView = rootView.findViewById(id);
      if (viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.viewBottomSheetFastUnlockAll_bottomUnlockAllFeedTitleTextView;
      TextView viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView = rootView.findViewById(id);
      if (viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the same cast root fills both the private root
      // and the public bottomSheetFastUnlockAll field.
      return new ViewBottomSheetFastUnlockAllBinding((CoordinatorLayout) rootView,
          bottomSheetFastUnlockAll, viewBottomSheetFastUnlockAllBottomUnlockAllFeedLayout,
          viewBottomSheetFastUnlockAllBottomUnlockAllFeedNextImageView,
          viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView,
          viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView,
          viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView);
    }
    // Every break follows an assignment to id, so the name always matches the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
