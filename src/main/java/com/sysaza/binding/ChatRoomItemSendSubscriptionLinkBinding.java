/*
 * Binds the chat-room item layout that carries a subscription link, with a shared date header and
 * mirrored "my" and "your" blocks of title, content, link, photo and time views. There is no
 * inflate method, so the caller passes an already inflated item view to bind. bind resolves twenty
 * children in a fixed order and stops at the first one that is absent. On success it passes them
 * with the root to the private constructor, which keeps fifteen of them as public fields. The
 * remaining lookups still decide whether binding succeeds at all.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class ChatRoomItemSendSubscriptionLinkBinding implements ViewBinding {
  /**
   * Exposed only through getRoot and typed as RelativeLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView myContentTextView;

  @NonNull
  public final TextView myLinkTextView;

  @NonNull
  public final LinearLayout myMainLayout;

  @NonNull
  public final ImageView myPhotoImageView;

  @NonNull
  public final TextView myTimeTextView;

  @NonNull
  public final TextView myTitleTextView;

  @NonNull
  public final TextView yourContentTextView;

  @NonNull
  public final TextView yourLinkTextView;

  @NonNull
  public final LinearLayout yourMainLayout;

  @NonNull
  public final ImageView yourPhotoImageView;

  @NonNull
  public final ImageView yourProfilePhotoImageView;

  @NonNull
  public final TextView yourTimeTextView;

  @NonNull
  public final TextView yourTitleTextView;

  /**
   * The argument order matches the lookup order in bind. Adding a view means extending the
   * parameter list, the lookup block and the assignments below together, or the positional
   * arguments in bind will shift onto the wrong parameters.
   */
  private ChatRoomItemSendSubscriptionLinkBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dateLayout, @NonNull TextView dateTextView,
      @NonNull TextView myContentTextView, @NonNull TextView myLinkTextView,
      @NonNull LinearLayout myMainLayout, @NonNull LinearLayout myMsgLayout,
      @NonNull ImageView myPhotoImageView, @NonNull ImageView mySendErrorImageView,
      @NonNull ImageView mySendingImageView, @NonNull TextView myTimeTextView,
      @NonNull TextView myTitleTextView, @NonNull TextView yourContentTextView,
      @NonNull TextView yourLinkTextView, @NonNull LinearLayout yourMainLayout,
      @NonNull LinearLayout yourMsgContentLayout, @NonNull LinearLayout yourMsgLayout,
      @NonNull ImageView yourPhotoImageView, @NonNull ImageView yourProfilePhotoImageView,
      @NonNull TextView yourTimeTextView, @NonNull TextView yourTitleTextView) {
    this.rootView = rootView;
    this.dateLayout = dateLayout;
    this.dateTextView = dateTextView;
    this.myContentTextView = myContentTextView;
    this.myLinkTextView = myLinkTextView;
    this.myMainLayout = myMainLayout;
    this.myPhotoImageView = myPhotoImageView;
    this.myTimeTextView = myTimeTextView;
    this.myTitleTextView = myTitleTextView;
    this.yourContentTextView = yourContentTextView;
    this.yourLinkTextView = yourLinkTextView;
    this.yourMainLayout = yourMainLayout;
    this.yourPhotoImageView = yourPhotoImageView;
    this.yourProfilePhotoImageView = yourProfilePhotoImageView;
    this.yourTimeTextView = yourTimeTextView;
    this.yourTitleTextView = yourTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup assigns id before calling findViewById, which searches rootView and its
   * descendants. Example: if the layout has myLinkTextView but no myMainLayout, the fifth lookup
   * breaks with id set to the myMainLayout id. The exception names that id, and yourTitleTextView
   * and everything after it are never searched.
   */
  @NonNull
  public static ChatRoomItemSendSubscriptionLinkBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.adapterChatRoomItemSendSubscriptionLink_dateLayout;
      RelativeLayout dateLayout = rootView.findViewById(id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_dateTextView;
      TextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_myContentTextView;
      TextView myContentTextView = rootView.findViewById(id);
      if (myContentTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_myLinkTextView;
      TextView myLinkTextView = rootView.findViewById(id);
      if (myLinkTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_myMainLayout;
      LinearLayout myMainLayout = rootView.findViewById(id);
      if (myMainLayout == null) {
        break missingId;
      }

      // myMsgLayout, like the sending, error and content-layout views later on, has no public
      // field but still gates success. Removing any of them from the layout makes bind throw.
      id = R.id.adapterChatRoomItemSendSubscriptionLink_myMsgLayout;
      LinearLayout myMsgLayout = rootView.findViewById(id);
      if (myMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_myPhotoImageView;
      ImageView myPhotoImageView = rootView.findViewById(id);
      if (myPhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_mySendErrorImageView;
      ImageView mySendErrorImageView = rootView.findViewById(id);
      if (mySendErrorImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_mySendingImageView;
      ImageView mySendingImageView = rootView.findViewById(id);
      if (mySendingImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_myTimeTextView;
      TextView myTimeTextView = rootView.findViewById(id);
      if (myTimeTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_myTitleTextView;
      TextView myTitleTextView = rootView.findViewById(id);
      if (myTitleTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourContentTextView;
      TextView yourContentTextView = rootView.findViewById(id);
      if (yourContentTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourLinkTextView;
      TextView yourLinkTextView = rootView.findViewById(id);
      if (yourLinkTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourMainLayout;
      LinearLayout yourMainLayout = rootView.findViewById(id);
      if (yourMainLayout == null) {
        break missingId;
      }

      // These two message layouts are looked up one after the other. If both are absent, only
      // yourMsgContentLayout is reported.
      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourMsgContentLayout;
      LinearLayout yourMsgContentLayout = rootView.findViewById(id);
      if (yourMsgContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourMsgLayout;
      LinearLayout yourMsgLayout = rootView.findViewById(id);
      if (yourMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourPhotoImageView;
      ImageView yourPhotoImageView = rootView.findViewById(id);
      if (yourPhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourProfilePhotoImageView;
      ImageView yourProfilePhotoImageView = rootView.findViewById(id);
      if (yourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourTimeTextView;
      TextView yourTimeTextView = rootView.findViewById(id);
      if (yourTimeTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSendSubscriptionLink_yourTitleTextView;
      TextView yourTitleTextView = rootView.findViewById(id);
      if (yourTitleTextView == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all twenty lookups succeed. A root of another
      // type throws ClassCastException instead of the missing-view NullPointerException.
      return new ChatRoomItemSendSubscriptionLinkBinding((RelativeLayout) rootView, dateLayout,
          dateTextView, myContentTextView, myLinkTextView, myMainLayout, myMsgLayout,
          myPhotoImageView, mySendErrorImageView, mySendingImageView, myTimeTextView,
          myTitleTextView, yourContentTextView, yourLinkTextView, yourMainLayout,
          yourMsgContentLayout, yourMsgLayout, yourPhotoImageView, yourProfilePhotoImageView,
          yourTimeTextView, yourTitleTextView);
    }
    // Reached only through a break. getResourceName resolves the saved id to its
    // package:type/entry name, so the message pinpoints the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
