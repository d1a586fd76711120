/*
 * Gives typed access to the child views of a chat room sticker row, which shows a date header plus
 * a sent ("my") and a received ("your") version of the sticker message. Only bind is offered, so
 * the caller inflates the row elsewhere and passes its root in. bind looks up fourteen children by
 * id in a fixed order, throws on the first one missing, and otherwise stores the found views in
 * final fields. Several fields are named differently from the ids they come from, so the
 * constructor assignments are the map between the two.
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

public final class ChatRoomStickerItemBinding implements ViewBinding {
  /**
   * Root of the row, so bind must be given a LinearLayout: any other root type fails with
   * ClassCastException after all lookups pass.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout adapterChatRoomItemStickerDateLayout;

  @NonNull
  public final TextView adapterChatRoomItemStickerDateTextView;

  /**
   * Holds the view found under the _myContentLayout id, not an id named after this field.
   */
  @NonNull
  public final RelativeLayout myMainLayout;

  /**
   * Holds the view found under the _mySendErrorImageView id.
   */
  @NonNull
  public final ImageView myErrorImageView;

  @NonNull
  public final ImageView adapterChatRoomItemStickerMyStickerImageView;

  /**
   * Holds the view found under the _myTimeTextView id.
   */
  @NonNull
  public final TextView myTimeTextView;

  /**
   * Holds the view found under the _yourContentLayout id; the _yourMsgContentLayout view is a
   * different child that is looked up separately.
   */
  @NonNull
  public final LinearLayout yourMainLayout;

  @NonNull
  public final ImageView adapterChatRoomItemStickerYourContentStickerImageView;

  /**
   * Holds the view found under the _yourPointTextView id.
   */
  @NonNull
  public final TextView yourPointTextView;

  /**
   * Holds the view found under the _yourProfilePhotoImageView id.
   */
  @NonNull
  public final ImageView yourProfilePhotoImageView;

  @NonNull
  public final TextView adapterChatRoomItemStickerYourTimeTextView;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed a
   * null check there.
   */
  private ChatRoomStickerItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout adapterChatRoomItemStickerDateLayout,
      @NonNull TextView adapterChatRoomItemStickerDateTextView,
      @NonNull RelativeLayout adapterChatRoomItemStickerMyContentLayout,
      @NonNull LinearLayout adapterChatRoomItemStickerMyContentMsgLayout,
      @NonNull ImageView adapterChatRoomItemStickerMySendErrorImageView,
      @NonNull ImageView adapterChatRoomItemStickerMySendingImageView,
      @NonNull ImageView adapterChatRoomItemStickerMyStickerImageView,
      @NonNull TextView adapterChatRoomItemStickerMyTimeTextView,
      @NonNull LinearLayout adapterChatRoomItemStickerStickerYourMsgContentLayout,
      @NonNull LinearLayout adapterChatRoomItemStickerYourContentLayout,
      @NonNull ImageView adapterChatRoomItemStickerYourContentStickerImageView,
      @NonNull TextView adapterChatRoomItemStickerYourPointTextView,
      @NonNull ImageView adapterChatRoomItemStickerYourProfilePhotoImageView,
      @NonNull TextView adapterChatRoomItemStickerYourTimeTextView) {
    this.rootView = rootView;
    this.adapterChatRoomItemStickerDateLayout = adapterChatRoomItemStickerDateLayout;
    this.adapterChatRoomItemStickerDateTextView = adapterChatRoomItemStickerDateTextView;
    this.myMainLayout = adapterChatRoomItemStickerMyContentLayout;
    this.myErrorImageView = adapterChatRoomItemStickerMySendErrorImageView;
    this.adapterChatRoomItemStickerMyStickerImageView = adapterChatRoomItemStickerMyStickerImageView;
    this.myTimeTextView = adapterChatRoomItemStickerMyTimeTextView;
    this.yourMainLayout = adapterChatRoomItemStickerYourContentLayout;
    this.adapterChatRoomItemStickerYourContentStickerImageView = adapterChatRoomItemStickerYourContentStickerImageView;
    this.yourPointTextView = adapterChatRoomItemStickerYourPointTextView;
    this.yourProfilePhotoImageView = adapterChatRoomItemStickerYourProfilePhotoImageView;
    this.adapterChatRoomItemStickerYourTimeTextView = adapterChatRoomItemStickerYourTimeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root on every call; an adapter would hand this view to its holder.
    return rootView;
  }

  /**
   * Searches rootView for each required child in declaration order. The first null result leaves
   * the labelled block with id still holding that child's id, and the code after the block reports
   * it; if all fourteen lookups succeed, the block returns directly.
   */
  @NonNull
  public static ChatRoomStickerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by resource name.
    int id;
    // The labelled block gives every failed lookup one shared exit, so the error report is written
    // once rather than after each check.
    missingId: {
      id = R.id.adapterChatRoomItemSticker_dateLayout;
      RelativeLayout adapterChatRoomItemStickerDateLayout = rootView.findViewById(id);
      if (adapterChatRoomItemStickerDateLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_dateTextView;
      TextView adapterChatRoomItemStickerDateTextView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerDateTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_myContentLayout;
      RelativeLayout adapterChatRoomItemStickerMyContentLayout = rootView.findViewById(id);
      if (adapterChatRoomItemStickerMyContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_myContentMsgLayout;
      LinearLayout adapterChatRoomItemStickerMyContentMsgLayout = rootView.findViewById(id);
      if (adapterChatRoomItemStickerMyContentMsgLayout == null) {
        break missingId;
      }

      // The send error and sending indicators are both required, so a row layout missing either
      // one cannot be bound.
      id = R.id.adapterChatRoomItemSticker_mySendErrorImageView;
      ImageView adapterChatRoomItemStickerMySendErrorImageView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerMySendErrorImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_mySendingImageView;
      ImageView adapterChatRoomItemStickerMySendingImageView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerMySendingImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_myStickerImageView;
      ImageView adapterChatRoomItemStickerMyStickerImageView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerMyStickerImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_myTimeTextView;
      TextView adapterChatRoomItemStickerMyTimeTextView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerMyTimeTextView == null) {
        break missingId;
      }

      // Unlike its neighbours, this id carries the prefix adapterChatRoomItemStickerSticker_, and
      // it must match the layout's id exactly or the bind fails here.
      id = R.id.adapterChatRoomItemStickerSticker_yourMsgContentLayout;
      LinearLayout adapterChatRoomItemStickerStickerYourMsgContentLayout = rootView.findViewById(id);
      if (adapterChatRoomItemStickerStickerYourMsgContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_yourContentLayout;
      LinearLayout adapterChatRoomItemStickerYourContentLayout = rootView.findViewById(id);
      if (adapterChatRoomItemStickerYourContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_yourContentStickerImageView;
      ImageView adapterChatRoomItemStickerYourContentStickerImageView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerYourContentStickerImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_yourPointTextView;
      TextView adapterChatRoomItemStickerYourPointTextView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerYourPointTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_yourProfilePhotoImageView;
      ImageView adapterChatRoomItemStickerYourProfilePhotoImageView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerYourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemSticker_yourTimeTextView;
      TextView adapterChatRoomItemStickerYourTimeTextView = rootView.findViewById(id);
      if (adapterChatRoomItemStickerYourTimeTextView == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the cast relies on the row's root being a
      // LinearLayout.
      return new ChatRoomStickerItemBinding((LinearLayout) rootView,
          adapterChatRoomItemStickerDateLayout, adapterChatRoomItemStickerDateTextView,
          adapterChatRoomItemStickerMyContentLayout, adapterChatRoomItemStickerMyContentMsgLayout,
          adapterChatRoomItemStickerMySendErrorImageView,
          adapterChatRoomItemStickerMySendingImageView,
          adapterChatRoomItemStickerMyStickerImageView, adapterChatRoomItemStickerMyTimeTextView,
          adapterChatRoomItemStickerStickerYourMsgContentLayout,
          adapterChatRoomItemStickerYourContentLayout,
          adapterChatRoomItemStickerYourContentStickerImageView,
          adapterChatRoomItemStickerYourPointTextView,
          adapterChatRoomItemStickerYourProfilePhotoImageView,
          adapterChatRoomItemStickerYourTimeTextView);
    }
    // Example: if the profile photo view is absent, id still holds
    // R.id.adapterChatRoomItemSticker_yourProfilePhotoImageView, and getResourceName gives its
    // full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound instance with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
