/*
 * Holds typed references to the child views of the feed camera capture layout, so callers reach
 * them without repeated lookups. A caller either uses one of the two inflate overloads, which both
 * end in bind, or passes an already inflated root straight to bind. bind finds each required child
 * by id in a fixed order and either builds the instance or throws on the first id it cannot find.
 * Every exposed reference is final, so one instance stays tied to the single view tree it was
 * bound from.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

public final class ActivityFeedCameraCaptureBinding implements ViewBinding {
  /**
   * Root of the bound tree, so bind must be given a ConstraintLayout: another root type fails with
   * ClassCastException, but only after every child lookup has passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView albumImageView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final LinearLayout realVerifyLayout;

  @NonNull
  public final TextView activityFeedCameraCaptureRealVerifyTextView;

  @NonNull
  public final ColorfulRingProgressView ringProgressView;

  @NonNull
  public final Button shotRecordButton;

  @NonNull
  public final ImageView switchCameraImageView;

  @NonNull
  public final TextView tipTextView;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed a
   * null check there.
   */
  private ActivityFeedCameraCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView activityFeedCameraCaptureAlbumImageView,
      @NonNull RelativeLayout activityFeedCameraCaptureControlView,
      @NonNull RelativeLayout activityFeedCameraCaptureController,
      @NonNull PreviewView activityFeedCameraCapturePreviewView,
      @NonNull LinearLayout activityFeedCameraCaptureRealVerifyLayout,
      @NonNull TextView activityFeedCameraCaptureRealVerifyTextView,
      @NonNull ColorfulRingProgressView activityFeedCameraCaptureRingProgressView,
      @NonNull Button activityFeedCameraCaptureShotRecodeButton,
      @NonNull ImageView activityFeedCameraCaptureSwitchCameraImageView,
      @NonNull TextView activityFeedCameraCaptureTipTextView) {
    this.rootView = rootView;
    this.albumImageView = activityFeedCameraCaptureAlbumImageView;
    this.previewView = activityFeedCameraCapturePreviewView;
    this.realVerifyLayout = activityFeedCameraCaptureRealVerifyLayout;
    this.activityFeedCameraCaptureRealVerifyTextView = activityFeedCameraCaptureRealVerifyTextView;
    this.ringProgressView = activityFeedCameraCaptureRingProgressView;
    this.shotRecordButton = activityFeedCameraCaptureShotRecodeButton;
    this.switchCameraImageView = activityFeedCameraCaptureSwitchCameraImageView;
    this.tipTextView = activityFeedCameraCaptureTipTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root on every call, which is the view a caller adds to a window or parent
    // when inflate did not attach it.
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the caller decides later where the returned root
   * goes.
   */
  @NonNull
  public static ActivityFeedCameraCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedCameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is requested, because with true the inflater returns the
    // parent rather than the inflated root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.activity_feed_camera_capture, parent, false);
    // When attachToParent is true, parent must be non-null, and the root is appended as its last
    // child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so the lookups see the same tree in both cases.
    return bind(root);
  }

  /**
   * Searches rootView for each required child in declaration order. The first null result leaves
   * the labelled block with id still holding that child's id, and the code after the block turns
   * it into an error; if all lookups succeed, the block returns and the throw is never reached.
   */
  @NonNull
  public static ActivityFeedCameraCaptureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by resource name.
    int id;
    // The labelled block gives every failed lookup one shared exit, so the error report is written
    // once rather than after each check.
    missingId: {
      id = R.id.activityFeedCameraCapture_albumImageView;
      ImageView activityFeedCameraCaptureAlbumImageView = rootView.findViewById(id);
      if (activityFeedCameraCaptureAlbumImageView == null) {
        break missingId;
      }

      // The control view and controller are required like every other child: a missing one aborts
      // the bind.
      id = R.id.activityFeedCameraCapture_controlView;
      RelativeLayout activityFeedCameraCaptureControlView = rootView.findViewById(id);
      if (activityFeedCameraCaptureControlView == null) {
        break missingId;
      }

      id = R.id.activityFeedCameraCapture_controller;
      RelativeLayout activityFeedCameraCaptureController = rootView.findViewById(id);
      if (activityFeedCameraCaptureController == null) {
        break missingId;
      }

      id = R.id.activityFeedCameraCapture_previewView;
      PreviewView activityFeedCameraCapturePreviewView = rootView.findViewById(id);
      if (activityFeedCameraCapturePreviewView == null) {
        break missingId;
      }

      id = R.id.activityFeedCameraCapture_realVerifyLayout;
      LinearLayout activityFeedCameraCaptureRealVerifyLayout = rootView.findViewById(id);
      if (activityFeedCameraCaptureRealVerifyLayout == null) {
        break missingId;
      }

      id = R.id.activityFeedCameraCapture_realVerifyTextView;
      TextView activityFeedCameraCaptureRealVerifyTextView = rootView.findViewById(id);
      if (activityFeedCameraCaptureRealVerifyTextView == null) {
        break missingId;
      }

      id = R.id.activityFeedCameraCapture_ringProgressView;
      ColorfulRingProgressView activityFeedCameraCaptureRingProgressView = rootView.findViewById(id);
      if (activityFeedCameraCaptureRingProgressView == null) {
        break missingId;
      }

      id = R.id.activityFeedCameraCapture_shotRecodeButton;
      Button activityFeedCameraCaptureShotRecodeButton = rootView.findViewById(id);
      if (activityFeedCameraCaptureShotRecodeButton == null) {
        break missingId;
      }

      id = R.id.activityFeedCameraCapture_switchCameraImageView;
      ImageView activityFeedCameraCaptureSwitchCameraImageView = rootView.findViewById(id);
      if (activityFeedCameraCaptureSwitchCameraImageView == null) {
        break missingId;
      }

      id = R.id.activityFeedCameraCapture_tipTextView;
      TextView activityFeedCameraCaptureTipTextView = rootView.findViewById(id);
      if (activityFeedCameraCaptureTipTextView == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view; the cast relies on the layout's root being
      // a ConstraintLayout.
      return new ActivityFeedCameraCaptureBinding((ConstraintLayout) rootView,
          activityFeedCameraCaptureAlbumImageView, activityFeedCameraCaptureControlView,
          activityFeedCameraCaptureController, activityFeedCameraCapturePreviewView,
          activityFeedCameraCaptureRealVerifyLayout, activityFeedCameraCaptureRealVerifyTextView,
          activityFeedCameraCaptureRingProgressView, activityFeedCameraCaptureShotRecodeButton,
          activityFeedCameraCaptureSwitchCameraImageView, activityFeedCameraCaptureTipTextView);
    }
    // Example: if the preview view is absent, id still holds
    // R.id.activityFeedCameraCapture_previewView, and getResourceName turns it into the full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound instance with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
