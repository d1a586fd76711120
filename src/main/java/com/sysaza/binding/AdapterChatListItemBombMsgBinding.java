/*
 * Binds one bombMsg chat list row whose root is a ConstraintLayout. bind looks up seven ids in
 * order and throws with the first missing one; the root itself also fills the
 * adapterChatListItemBombMsgConstraintLayout field without any lookup. Of the views found, only
 * the photo image and the send button are kept, alongside the root.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.hni.peach.R;

public final class AdapterChatListItemBombMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout adapterChatListItemBombMsgConstraintLayout;

  /**
   * Set from the view with id adapterChatListItemBombMsg_photoImageView.
   */
  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final MaterialButton adapterChatListItemBombMsgSendButton;

  /**
   * Accepts eight views but stores three; the text views and the other layouts are only checked
   * for presence in bind.
   */
  private AdapterChatListItemBombMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView adapterChatListItemBombMsgContentTextView,
      @NonNull LinearLayout adapterChatListItemBombMsgInfoLayout,
      @NonNull ConstraintLayout adapterChatListItemBombMsgConstraintLayout,
      @NonNull TextView adapterChatListItemBombMsgNicknameTextView,
      @NonNull ImageView adapterChatListItemBombMsgPhotoImageView,
      @NonNull FrameLayout adapterChatListItemBombMsgPhotoLayout,
      @NonNull LinearLayout adapterChatListItemBombMsgRightLayout,
      @NonNull MaterialButton adapterChatListItemBombMsgSendButton) {
    this.rootView = rootView;
    this.adapterChatListItemBombMsgConstraintLayout = adapterChatListItemBombMsgConstraintLayout;
    this.photoImageView = adapterChatListItemBombMsgPhotoImageView;
    this.adapterChatListItemBombMsgSendButton = adapterChatListItemBombMsgSendButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatListItemBombMsgBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.adapterChatListItemBombMsg_contentTextView;
      TextView adapterChatListItemBombMsgContentTextView = rootView.findViewById(id);
      if (adapterChatListItemBombMsgContentTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItemBombMsg_infoLayout;
      LinearLayout adapterChatListItemBombMsgInfoLayout = rootView.findViewById(id);
      if (adapterChatListItemBombMsgInfoLayout == null) {
        break missingId;
      }

      // No id lookup happens here: the root is cast directly, so this step cannot break out, and a
      // root of another type throws ClassCastException here, before the later lookups run.
      ConstraintLayout adapterChatListItemBombMsgConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.adapterChatListItemBombMsg_nicknameTextView;
      TextView adapterChatListItemBombMsgNicknameTextView = rootView.findViewById(id);
      if (adapterChatListItemBombMsgNicknameTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItemBombMsg_photoImageView;
      ImageView adapterChatListItemBombMsgPhotoImageView = rootView.findViewById(id);
      if (adapterChatListItemBombMsgPhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItemBombMsg_photoLayout;
      FrameLayout adapterChatListItemBombMsgPhotoLayout = rootView.findViewById(id);
      if (adapterChatListItemBombMsgPhotoLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatListItemBombMsg_rightLayout;
      LinearLayout adapterChatListItemBombMsgRightLayout = rootView.findViewById(id);
      if (adapterChatListItemBombMsgRightLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatListItemBombMsg_sendButton;
      MaterialButton adapterChatListItemBombMsgSendButton = rootView.findViewById(id);
      if (adapterChatListItemBombMsgSendButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root is passed twice, once as rootView
      // and once as the constraint layout field.
      return new AdapterChatListItemBombMsgBinding((ConstraintLayout) rootView,
          adapterChatListItemBombMsgContentTextView, adapterChatListItemBombMsgInfoLayout,
          adapterChatListItemBombMsgConstraintLayout, adapterChatListItemBombMsgNicknameTextView,
          adapterChatListItemBombMsgPhotoImageView, adapterChatListItemBombMsgPhotoLayout,
          adapterChatListItemBombMsgRightLayout, adapterChatListItemBombMsgSendButton);
    }
    // id holds the last id set before the break; the constraint layout step never changes it, so
    // it always names a view that was looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
