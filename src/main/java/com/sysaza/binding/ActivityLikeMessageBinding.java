/*
 * Binds the like-message layout, rooted in a FrameLayout, to final view fields. inflate only
 * inflates and optionally attaches, then bind looks up each required ID and throws a
 * NullPointerException naming the first one missing. The container field is not looked up by ID;
 * it is the root itself, so container and getRoot return the same object.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;

public final class ActivityLikeMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The icon for close.
   */
  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final FrescoImageView photoFrescoImageView;

  @NonNull
  public final TextView sendTextView;

  @NonNull
  public final CheckBox todayAutoCheckBox;

  private ActivityLikeMessageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeImageView, @NonNull LinearLayout contentView,
      @NonNull FrameLayout container, @NonNull EditText messageEditText,
      @NonNull FrescoImageView photoFrescoImageView, @NonNull TextView sendTextView,
      @NonNull CheckBox todayAutoCheckBox) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.contentView = contentView;
    this.container = container;
    this.messageEditText = messageEditText;
    this.photoFrescoImageView = photoFrescoImageView;
    this.sendTextView = sendTextView;
    this.todayAutoCheckBox = todayAutoCheckBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLikeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLikeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the call returns the layout root rather than the parent.
    // The next line attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_like_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLikeMessageBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break the error names the first missing view.
    int id;
    missingId: {
      id = R.id.activityLikeMessage_closeImageView;
      ImageView closeImageView = rootView.findViewById(id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.activityLikeMessage_contentView;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // No lookup here: the root is cast to FrameLayout, so a root of another type throws
      // ClassCastException before the remaining IDs are checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.activityLikeMessage_messageEditText;
      EditText messageEditText = rootView.findViewById(id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.activityLikeMessage_photoFrescoImageView;
      FrescoImageView photoFrescoImageView = rootView.findViewById(id);
      if (photoFrescoImageView == null) {
        break missingId;
      }

      id = R.id.activityLikeMessage_sendTextView;
      TextView sendTextView = rootView.findViewById(id);
      if (sendTextView == null) {
        break missingId;
      }

      id = R.id.activityLikeMessage_todayAutoCheckBox;
      CheckBox todayAutoCheckBox = rootView.findViewById(id);
      if (todayAutoCheckBox == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; this second cast of the root cannot fail, since
      // the cast for container already passed.
      return new ActivityLikeMessageBinding((FrameLayout) rootView, closeImageView, contentView,
          container, messageEditText, photoFrescoImageView, sendTextView, todayAutoCheckBox);
    }
    // Turns the failing ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
