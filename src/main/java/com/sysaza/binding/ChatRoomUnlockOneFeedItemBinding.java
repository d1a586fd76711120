/*
 * Gives typed access to the child views of a chat room row that shows an unlocked feed item, with
 * a date header plus a sent ("my") and a received ("your") side. Only bind is offered, so the
 * caller inflates the row elsewhere and passes its root in. bind looks up fifteen children by id
 * in a fixed order, throws on the first one missing, and otherwise hands them to the private
 * constructor, which copies them into final fields. Field names and id names often differ, and one
 * local variable name differs from its id, so the mapping is best read from the lookups and the
 * constructor assignments together.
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

public final class ChatRoomUnlockOneFeedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout adapterChatRoomItemUnlockOneFeedDateLayout;

  @NonNull
  public final TextView adapterChatRoomItemUnlockOneFeedDateTextView;

  /**
   * Holds the view found under the _myFeedPicImageView id.
   */
  @NonNull
  public final ImageView myFeedImageView;

  /**
   * Holds the view found under the _myMainLayout id, which bind keeps in a local named
   * ...MyFeedLayout.
   */
  @NonNull
  public final RelativeLayout myMainLayout;

  @NonNull
  public final TextView adapterChatRoomItemUnlockOneFeedMyTimeTextView;

  /**
   * Holds the view found under the _yourFeedPicImageView id.
   */
  @NonNull
  public final ImageView yourFeedImageView;

  /**
   * Holds the view found under the _yourMainLayout id; the _yourFeedLayout view is a separate
   * child looked up on its own.
   */
  @NonNull
  public final RelativeLayout yourMainLayout;

  /**
   * Holds the view found under the _yourPointTextView id.
   */
  @NonNull
  public final TextView yourPointTextView;

  @NonNull
  public final ImageView yourProfilePhotoImageView;

  @NonNull
  public final TextView adapterChatRoomItemUnlockOneFeedYourTimeTextView;

  /**
   * Private, so bind is the only way to get an instance. Arguments arrive in bind's lookup order,
   * so a new child needs its lookup, parameter and argument kept in the same position.
   */
  private ChatRoomUnlockOneFeedItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout adapterChatRoomItemUnlockOneFeedDateLayout,
      @NonNull TextView adapterChatRoomItemUnlockOneFeedDateTextView,
      @NonNull ImageView adapterChatRoomItemUnlockOneFeedMyFeedPicImageView,
      @NonNull TextView adapterChatRoomItemUnlockOneFeedMyFeedTitleTextView,
      @NonNull RelativeLayout adapterChatRoomItemUnlockOneFeedMyMainLayout,
      @NonNull ImageView adapterChatRoomItemUnlockOneFeedMySendErrorImageView,
      @NonNull ImageView adapterChatRoomItemUnlockOneFeedMySendingImageView,
      @NonNull TextView adapterChatRoomItemUnlockOneFeedMyTimeTextView,
      @NonNull RelativeLayout adapterChatRoomItemUnlockOneFeedYourFeedLayout,
      @NonNull ImageView adapterChatRoomItemUnlockOneFeedYourFeedPicImageView,
      @NonNull TextView adapterChatRoomItemUnlockOneFeedYourFeedReplyTextView,
      @NonNull RelativeLayout adapterChatRoomItemUnlockOneFeedYourMainLayout,
      @NonNull TextView adapterChatRoomItemUnlockOneFeedYourPointTextView,
      @NonNull ImageView adapterChatRoomItemUnlockOneFeedYourProfilePhotoImageView,
      @NonNull TextView adapterChatRoomItemUnlockOneFeedYourTimeTextView) {
    this.rootView = rootView;
    this.adapterChatRoomItemUnlockOneFeedDateLayout = adapterChatRoomItemUnlockOneFeedDateLayout;
    this.adapterChatRoomItemUnlockOneFeedDateTextView = adapterChatRoomItemUnlockOneFeedDateTextView;
    this.myFeedImageView = adapterChatRoomItemUnlockOneFeedMyFeedPicImageView;
    this.myMainLayout = adapterChatRoomItemUnlockOneFeedMyMainLayout;
    this.adapterChatRoomItemUnlockOneFeedMyTimeTextView = adapterChatRoomItemUnlockOneFeedMyTimeTextView;
    this.yourFeedImageView = adapterChatRoomItemUnlockOneFeedYourFeedPicImageView;
    this.yourMainLayout = adapterChatRoomItemUnlockOneFeedYourMainLayout;
    this.yourPointTextView = adapterChatRoomItemUnlockOneFeedYourPointTextView;
    this.yourProfilePhotoImageView = adapterChatRoomItemUnlockOneFeedYourProfilePhotoImageView;
    this.adapterChatRoomItemUnlockOneFeedYourTimeTextView = adapterChatRoomItemUnlockOneFeedYourTimeTextView;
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
   * it; if all fifteen lookups succeed, the block returns directly.
   */
  @NonNull
  public static ChatRoomUnlockOneFeedItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by resource name.
    int id;
    // The labelled block gives every failed lookup one shared exit, so the error report is written
    // once rather than after each check.
    missingId: {
      id = R.id.adapterChatRoomItemUnlockOneFeed_dateLayout;
      RelativeLayout adapterChatRoomItemUnlockOneFeedDateLayout = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedDateLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_dateTextView;
      TextView adapterChatRoomItemUnlockOneFeedDateTextView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedDateTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_myFeedPicImageView;
      ImageView adapterChatRoomItemUnlockOneFeedMyFeedPicImageView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedMyFeedPicImageView == null) {
        break missingId;
      }

      // The feed title view is required, so a layout without it fails the bind even though no
      // field of this class refers to it.
      id = R.id.adapterChatRoomItemUnlockOneFeed_myFeedTitleTextView;
      TextView adapterChatRoomItemUnlockOneFeedMyFeedTitleTextView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedMyFeedTitleTextView == null) {
        break missingId;
      }

      // The id is _myMainLayout but the local is named ...MyFeedLayout; it is passed in the
      // constructor's ...MyMainLayout position and ends up in myMainLayout.
      id = R.id.adapterChatRoomItemUnlockOneFeed_myMainLayout;
      RelativeLayout adapterChatRoomItemUnlockOneFeedMyFeedLayout = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedMyFeedLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_mySendErrorImageView;
      ImageView adapterChatRoomItemUnlockOneFeedMySendErrorImageView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedMySendErrorImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_mySendingImageView;
      ImageView adapterChatRoomItemUnlockOneFeedMySendingImageView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedMySendingImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_myTimeTextView;
      TextView adapterChatRoomItemUnlockOneFeedMyTimeTextView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedMyTimeTextView == null) {
        break missingId;
      }

      // _yourFeedLayout and _yourMainLayout are distinct ids, and both must exist in the layout.
      id = R.id.adapterChatRoomItemUnlockOneFeed_yourFeedLayout;
      RelativeLayout adapterChatRoomItemUnlockOneFeedYourFeedLayout = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedYourFeedLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_yourFeedPicImageView;
      ImageView adapterChatRoomItemUnlockOneFeedYourFeedPicImageView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedYourFeedPicImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_yourFeedReplyTextView;
      TextView adapterChatRoomItemUnlockOneFeedYourFeedReplyTextView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedYourFeedReplyTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_yourMainLayout;
      RelativeLayout adapterChatRoomItemUnlockOneFeedYourMainLayout = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedYourMainLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_yourPointTextView;
      TextView adapterChatRoomItemUnlockOneFeedYourPointTextView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedYourPointTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_yourProfilePhotoImageView;
      ImageView adapterChatRoomItemUnlockOneFeedYourProfilePhotoImageView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedYourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemUnlockOneFeed_yourTimeTextView;
      TextView adapterChatRoomItemUnlockOneFeedYourTimeTextView = rootView.findViewById(id);
      if (adapterChatRoomItemUnlockOneFeedYourTimeTextView == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the cast relies on the row's root being a
      // LinearLayout, and the argument order must match the constructor parameters one for one.
      return new ChatRoomUnlockOneFeedItemBinding((LinearLayout) rootView,
          adapterChatRoomItemUnlockOneFeedDateLayout, adapterChatRoomItemUnlockOneFeedDateTextView,
          adapterChatRoomItemUnlockOneFeedMyFeedPicImageView,
          adapterChatRoomItemUnlockOneFeedMyFeedTitleTextView,
          adapterChatRoomItemUnlockOneFeedMyFeedLayout,
          adapterChatRoomItemUnlockOneFeedMySendErrorImageView,
          adapterChatRoomItemUnlockOneFeedMySendingImageView,
          adapterChatRoomItemUnlockOneFeedMyTimeTextView,
          adapterChatRoomItemUnlockOneFeedYourFeedLayout,
          adapterChatRoomItemUnlockOneFeedYourFeedPicImageView,
          adapterChatRoomItemUnlockOneFeedYourFeedReplyTextView,
          adapterChatRoomItemUnlockOneFeedYourMainLayout,
          adapterChatRoomItemUnlockOneFeedYourPointTextView,
          adapterChatRoomItemUnlockOneFeedYourProfilePhotoImageView,
          adapterChatRoomItemUnlockOneFeedYourTimeTextView);
    }
    // Example: if the reply text view is absent, id still holds
    // R.id.adapterChatRoomItemUnlockOneFeed_yourFeedReplyTextView, and getResourceName gives its
    // full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound instance with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
