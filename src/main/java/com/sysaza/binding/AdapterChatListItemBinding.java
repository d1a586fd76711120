/*
 * Binds the views of one chat list row whose root is a RelativeLayout. Instances come only from
 * bind, which is handed an already inflated row, looks up thirteen ids in a fixed order and throws
 * with the resource name of the first one missing. The photo frame and the right-hand layout are
 * required but not kept in fields, so callers get only the eleven remaining views plus the root
 * through getRoot.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class AdapterChatListItemBinding implements ViewBinding {
  /**
   * The row's root, cast in bind and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adapterChatListItemContentTextView;

  @NonNull
  public final LinearLayout adapterChatListItemInfoLayout;

  @NonNull
  public final ImageView adapterChatListItemNewFeedImageView;

  @NonNull
  public final TextView adapterChatListItemNicknameTextView;

  @NonNull
  public final ImageView adapterChatListItemOnlineImageView;

  @NonNull
  public final ImageView adapterChatListItemPhotoImageView;

  @NonNull
  public final ImageView adapterChatListItemPinImageView;

  @NonNull
  public final ImageView adapterChatListItemRealAuthImageView;

  @NonNull
  public final ImageView adapterChatListItemSubscribeImageView;

  @NonNull
  public final TextView adapterChatListItemTimeTextView;

  @NonNull
  public final ImageView adapterChatListItemUnreadImageView;

  /**
   * Takes all thirteen views that were found but assigns only eleven;
   * adapterChatListItemPhotoLayout and adapterChatListItemRightLayout serve only as required views
   * checked in bind.
   */
  private AdapterChatListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView adapterChatListItemContentTextView,
      @NonNull LinearLayout adapterChatListItemInfoLayout,
      @NonNull ImageView adapterChatListItemNewFeedImageView,
      @NonNull TextView adapterChatListItemNicknameTextView,
      @NonNull ImageView adapterChatListItemOnlineImageView,
      @NonNull ImageView adapterChatListItemPhotoImageView,
      @NonNull FrameLayout adapterChatListItemPhotoLayout,
      @NonNull ImageView adapterChatListItemPinImageView,
      @NonNull ImageView adapterChatListItemRealAuthImageView,
      @NonNull LinearLayout adapterChatListItemRightLayout,
      @NonNull ImageView adapterChatListItemSubscribeImageView,
      @NonNull TextView adapterChatListItemTimeTextView,
      @NonNull ImageView adapterChatListItemUnreadImageView) {
    this.rootView = rootView;
    this.adapterChatListItemContentTextView = adapterChatListItemContentTextView;
    this.adapterChatListItemInfoLayout = adapterChatListItemInfoLayout;
    this.adapterChatListItemNewFeedImageView = adapterChatListItemNewFeedImageView;
    this.adapterChatListItemNicknameTextView = adapterChatListItemNicknameTextView;
    this.adapterChatListItemOnlineImageView = adapterChatListItemOnlineImageView;
    this.adapterChatListItemPhotoImageView = adapterChatListItemPhotoImageView;
    this.adapterChatListItemPinImageView = adapterChatListItemPinImageView;
    this.adapterChatListItemRealAuthImageView = adapterChatListItemRealAuthImageView;
    this.adapterChatListItemSubscribeImageView = adapterChatListItemSubscribeImageView;
    this.adapterChatListItemTimeTextView = adapterChatListItemTimeTextView;
    this.adapterChatListItemUnreadImageView = adapterChatListItemUnreadImageView;
  }

  /**
   * Returns the row root passed to bind, typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No inflate method exists here, so the row must be inflated elsewhere and its root passed in;
   * findViewById searches the root and all its descendants, so each id may sit at any depth.
   */
  @NonNull
  public static AdapterChatListItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id.
    int id;
    // id is reassigned before every lookup, so a break leaves it on the first view found missing.
    // Example: if only the pin image is absent, the first seven lookups pass, id is set to
    // R.id.adapterChatListItem_pinImageView, and the message names that id.
    missingId: {
      id = R.id.adapterChatListItem_contentTextView;
      TextView adapterChatListItemContentTextView = rootView.findViewById(id);
      if (adapterChatListItemContentTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_infoLayout;
      LinearLayout adapterChatListItemInfoLayout = rootView.findViewById(id);
      if (adapterChatListItemInfoLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_newFeedImageView;
      ImageView adapterChatListItemNewFeedImageView = rootView.findViewById(id);
      if (adapterChatListItemNewFeedImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_nicknameTextView;
      TextView adapterChatListItemNicknameTextView = rootView.findViewById(id);
      if (adapterChatListItemNicknameTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_onlineImageView;
      ImageView adapterChatListItemOnlineImageView = rootView.findViewById(id);
      if (adapterChatListItemOnlineImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_photoImageView;
      ImageView adapterChatListItemPhotoImageView = rootView.findViewById(id);
      if (adapterChatListItemPhotoImageView == null) {
        break missingId;
      }

      // Checked only so that a row lacking this frame fails here; the view found is passed to the
      // constructor but not stored.
      id = R.id.adapterChatListItem_photoLayout;
      FrameLayout adapterChatListItemPhotoLayout = rootView.findViewById(id);
      if (adapterChatListItemPhotoLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_pinImageView;
      ImageView adapterChatListItemPinImageView = rootView.findViewById(id);
      if (adapterChatListItemPinImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_realAuthImageView;
      ImageView adapterChatListItemRealAuthImageView = rootView.findViewById(id);
      if (adapterChatListItemRealAuthImageView == null) {
        break missingId;
      }

      // Like the photo frame, this view is required here and then dropped by the constructor.
      id = R.id.adapterChatListItem_rightLayout;
      LinearLayout adapterChatListItemRightLayout = rootView.findViewById(id);
      if (adapterChatListItemRightLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_subscribeImageView;
      ImageView adapterChatListItemSubscribeImageView = rootView.findViewById(id);
      if (adapterChatListItemSubscribeImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_timeTextView;
      TextView adapterChatListItemTimeTextView = rootView.findViewById(id);
      if (adapterChatListItemTimeTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatListItem_unreadImageView;
      ImageView adapterChatListItemUnreadImageView = rootView.findViewById(id);
      if (adapterChatListItemUnreadImageView == null) {
        break missingId;
      }

      // Reached only if all thirteen views exist; a root that is not a RelativeLayout fails here
      // with ClassCastException.
      return new AdapterChatListItemBinding((RelativeLayout) rootView,
          adapterChatListItemContentTextView, adapterChatListItemInfoLayout,
          adapterChatListItemNewFeedImageView, adapterChatListItemNicknameTextView,
          adapterChatListItemOnlineImageView, adapterChatListItemPhotoImageView,
          adapterChatListItemPhotoLayout, adapterChatListItemPinImageView,
          adapterChatListItemRealAuthImageView, adapterChatListItemRightLayout,
          adapterChatListItemSubscribeImageView, adapterChatListItemTimeTextView,
          adapterChatListItemUnreadImageView);
    }
    // Resolves the failed id to its resource name, so the message names the layout entry rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
