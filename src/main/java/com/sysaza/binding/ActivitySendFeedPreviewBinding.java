/*
 * Inflates the activity_send_feed_preview layout and gives typed, final references to its
 * ConstraintLayout root and five child views, so callers need no repeated id lookups. Calls flow
 * from the one-argument inflate to the three-argument inflate, then to bind, which finds each view
 * by id and passes them to the private constructor. bind can also be called on its own for a view
 * that was inflated elsewhere. A binding holds no mutable state, since every field is assigned
 * once in the constructor.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.hni.peach.R;

public final class ActivitySendFeedPreviewBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it as the narrower ConstraintLayout
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final TextView sendTextView;

  private ActivitySendFeedPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText messageEditText, @NonNull RelativeLayout messageLayout,
      @NonNull PhotoView photoView, @NonNull StyledPlayerView playerView,
      @NonNull TextView sendTextView) {
    this.rootView = rootView;
    this.messageEditText = messageEditText;
    this.messageLayout = messageLayout;
    this.photoView = photoView;
    this.playerView = playerView;
    this.sendTextView = sendTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the returned root has no parent and adding it to a
   * hierarchy is left to the caller.
   */
  @NonNull
  public static ActivitySendFeedPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendFeedPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so that addView below does the attaching. The parent is
    // still passed so its layout params apply. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_send_feed_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendFeedPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.activitySendFeedPreview_messageEditText;
      EditText messageEditText = (EditText) rootView.findViewById(id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.activitySendFeedPreview_messageLayout;
      RelativeLayout messageLayout = (RelativeLayout) rootView.findViewById(id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.activitySendFeedPreview_photoView;
      PhotoView photoView = (PhotoView) rootView.findViewById(id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.activitySendFeedPreview_playerView;
      StyledPlayerView playerView = (StyledPlayerView) rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.activitySendFeedPreview_sendTextView;
      TextView sendTextView = (TextView) rootView.findViewById(id);
      if (sendTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ActivitySendFeedPreviewBinding((ConstraintLayout) rootView, messageEditText,
          messageLayout, photoView, playerView, sendTextView);
    }
    // getResourceName gives the full name, such as package:id/activitySendFeedPreview_photoView
    // when the photo view is absent, so the message names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
