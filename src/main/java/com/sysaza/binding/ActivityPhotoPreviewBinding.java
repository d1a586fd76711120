/*
 * Binds the three views of the activity_photo_preview layout, which has a ConstraintLayout root.
 * inflate inflates the layout without attaching, adds it to the parent only when attachToParent is
 * true, and hands the root to bind. bind looks up the button, the image and the toolbar in that
 * order and throws a NullPointerException naming the first id it cannot find.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.hni.peach.R;

/**
 * 预览照片
 */
public final class ActivityPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  /**
   * 确认照片
   */
  @NonNull
  public final MaterialButton okButton;
  /**
   * Image view looked up by id; like every field, it is never null once bind returns.
   */
  @NonNull
  public final ImageView photoImageView;
  /**
   * 工具栏
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityPhotoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton okButton, @NonNull ImageView photoImageView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.photoImageView = photoImageView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the layout's own root. A null parent
    // combined with attachToParent true makes the addView call below throw.
    View root = inflater.inflate(R.layout.activity_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoPreviewBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.activityPhotoPreview_okButton;
      MaterialButton okButton = (MaterialButton) rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.activityPhotoPreview_photoImageView;
      ImageView photoImageView = (ImageView) rootView.findViewById(id);
      if (photoImageView == null) {
        break missingId;
      }

      id = R.id.activityPhotoPreview_toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups succeed. A layout with
      // another root type throws a ClassCastException here rather than the missing-view error.
      return new ActivityPhotoPreviewBinding((ConstraintLayout) rootView, okButton, photoImageView,
          toolbar);
    }
    // If only the toolbar is missing, id was last set to the toolbar id, so the message names the
    // toolbar's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
