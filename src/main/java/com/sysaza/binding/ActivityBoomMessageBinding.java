/*
 * Wraps the views of one inflated activity_boom_message layout: a FrameLayout root holding a close
 * image, a scroll container, a text field and a send text view, exposed as final fields. The
 * inflate methods build the view tree and pass it to bind, which resolves each child by id and
 * creates the instance. bind can also wrap a tree that was inflated elsewhere.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class ActivityBoomMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final ScrollView contentView;

  /**
   * Holds the same FrameLayout object that getRoot returns, because bind casts the passed root for
   * both.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final TextView sendMessageTextView;

  private ActivityBoomMessageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeImageView, @NonNull ScrollView contentView,
      @NonNull FrameLayout rootLayout, @NonNull EditText messageEditText,
      @NonNull TextView sendMessageTextView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.contentView = contentView;
    this.rootLayout = rootLayout;
    this.messageEditText = messageEditText;
    this.sendMessageTextView = sendMessageTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoomMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoomMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the addView below does that, so passing true for
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_boom_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoomMessageBinding bind(@NonNull View rootView) {
    // Any failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.activityBoomMessage_closeImageView;
      ImageView closeImageView = rootView.findViewById(id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.activityBoomMessage_contentView;
      ScrollView contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // The root itself becomes rootLayout. A root that is not a FrameLayout fails here with a
      // ClassCastException, not with the missing-view message.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.activityBoomMessage_messageEditText;
      EditText messageEditText = rootView.findViewById(id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.activityBoomMessage_sendMessageTextView;
      TextView sendMessageTextView = rootView.findViewById(id);
      if (sendMessageTextView == null) {
        break missingId;
      }

      return new ActivityBoomMessageBinding((FrameLayout) rootView, closeImageView, contentView,
          rootLayout, messageEditText, sendMessageTextView);
    }
    // getResourceName turns the id left by the failed step into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
