/*
 * Wraps the edit-message layout so callers get its text field, send control and toolbar as typed
 * fields rather than doing their own lookups. Both inflate overloads end in bind, which finds each
 * child by id and passes them to a private constructor that only stores them.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class ActivityEditCustomizeMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText msgEditText;

  @NonNull
  public final TextView sendButton;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEditCustomizeMsgBinding(@NonNull LinearLayout rootView,
      @NonNull EditText msgEditText, @NonNull TextView sendButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.msgEditText = msgEditText;
    this.sendButton = sendButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCustomizeMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCustomizeMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater use parent for the root's
    // layout params without adding it. The view is then attached explicitly, so attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_edit_customize_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditCustomizeMsgBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookups run in field order. If both the edit text and the send button are absent, only the
    // edit text's id is reported.
    missingId: {
      id = R.id.activityEditCustomizeMsg_msgEditText;
      EditText msgEditText = rootView.findViewById(id);
      if (msgEditText == null) {
        break missingId;
      }

      id = R.id.activityEditCustomizeMsg_sendButton;
      TextView sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.activityEditCustomizeMsg_toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException, not the missing-view error.
      return new ActivityEditCustomizeMsgBinding((LinearLayout) rootView, msgEditText, sendButton,
          toolbar);
    }
    // getResourceName returns the full package:type/entry form, so the message names the exact id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
