/*
 * Wraps an already inflated row whose root is a LinearLayout and finds its nine child views by
 * resource id once, so callers can read them as fields instead of searching the tree again.
 * Instances come only from bind. It looks up each id in a fixed order inside a labeled block,
 * passes the views to the private constructor, and throws if any id is absent. Every field is
 * final and set once, so a binding never changes after bind returns.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class ChatRoomItemPrivateFeedEntranceBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, already cast to LinearLayout, so getRoot can return it without
   * another cast.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor and points to a descendant that bind
   * found under the matching id; this one comes from
   * adapterChatRoomItemPrivateFeedEntrance_dateLayout.
   */
  @NonNull public final RelativeLayout adapterChatRoomItemPrivateFeedEntranceDateLayout;

  @NonNull public final TextView adapterChatRoomItemPrivateFeedEntranceDateTextView;

  @NonNull public final LinearLayout adapterChatRoomItemPrivateFeedEntranceYourContentLayout;

  /**
   * The field name is shorter than its id: it holds the view found under
   * adapterChatRoomItemPrivateFeedEntrance_yourFeedPhotoImageView, and the constructor parameter
   * keeps that longer name.
   */
  @NonNull public final ImageView feedImageView;

  @NonNull public final ConstraintLayout adapterChatRoomItemPrivateFeedEntranceYourMsgContentLayout;

  /**
   * Likewise shortened: this holds the view found under
   * adapterChatRoomItemPrivateFeedEntrance_yourProfilePhotoImageView.
   */
  @NonNull public final ImageView profilePhotoImageView;

  @NonNull public final TextView adapterChatRoomItemPrivateFeedEntranceYourShowAlbumTextView;

  @NonNull public final TextView adapterChatRoomItemPrivateFeedEntranceYourTimeTextView;

  private ChatRoomItemPrivateFeedEntranceBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout adapterChatRoomItemPrivateFeedEntranceDateLayout,
      @NonNull TextView adapterChatRoomItemPrivateFeedEntranceDateTextView,
      @NonNull LinearLayout adapterChatRoomItemPrivateFeedEntranceYourContentLayout,
      @NonNull ImageView adapterChatRoomItemPrivateFeedEntranceYourFeedPhotoImageView,
      @NonNull ConstraintLayout adapterChatRoomItemPrivateFeedEntranceYourMsgContentLayout,
      @NonNull TextView adapterChatRoomItemPrivateFeedEntranceYourMsgTextView,
      @NonNull ImageView adapterChatRoomItemPrivateFeedEntranceYourProfilePhotoImageView,
      @NonNull TextView adapterChatRoomItemPrivateFeedEntranceYourShowAlbumTextView,
      @NonNull TextView adapterChatRoomItemPrivateFeedEntranceYourTimeTextView) {
    this.rootView = rootView;
    this.adapterChatRoomItemPrivateFeedEntranceDateLayout = adapterChatRoomItemPrivateFeedEntranceDateLayout;
    this.adapterChatRoomItemPrivateFeedEntranceDateTextView = adapterChatRoomItemPrivateFeedEntranceDateTextView;
    this.adapterChatRoomItemPrivateFeedEntranceYourContentLayout = adapterChatRoomItemPrivateFeedEntranceYourContentLayout;
    this.feedImageView = adapterChatRoomItemPrivateFeedEntranceYourFeedPhotoImageView;
    this.adapterChatRoomItemPrivateFeedEntranceYourMsgContentLayout = adapterChatRoomItemPrivateFeedEntranceYourMsgContentLayout;
    this.profilePhotoImageView = adapterChatRoomItemPrivateFeedEntranceYourProfilePhotoImageView;
    this.adapterChatRoomItemPrivateFeedEntranceYourShowAlbumTextView = adapterChatRoomItemPrivateFeedEntranceYourShowAlbumTextView;
    this.adapterChatRoomItemPrivateFeedEntranceYourTimeTextView = adapterChatRoomItemPrivateFeedEntranceYourTimeTextView;
  }

  /**
   * Returns the same object that was given to bind, so any change made through the root shows on
   * the row itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view must be the row's LinearLayout root, or one of its descendants is searched in vain.
   * findViewById checks the view itself and then its children. If the view is not a LinearLayout,
   * the cast at the return throws ClassCastException, and it does so only after all nine lookups
   * succeed.
   */
  @NonNull
  public static ChatRoomItemPrivateFeedEntranceBinding bind(@NonNull View view) {
    // Declared outside the labeled block so it still holds the id that failed after break jumps
    // out of the block.
    int id;
    // Any break leaves this block and skips the return, so reaching the code after the block
    // always means a lookup came back null.
    missingId: {
      // The order of lookups decides which id is reported: if several are missing, only the first
      // one in this sequence is named.
      id = R.id.adapterChatRoomItemPrivateFeedEntrance_dateLayout;
      RelativeLayout adapterChatRoomItemPrivateFeedEntranceDateLayout = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceDateLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemPrivateFeedEntrance_dateTextView;
      TextView adapterChatRoomItemPrivateFeedEntranceDateTextView = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceDateTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemPrivateFeedEntrance_yourContentLayout;
      LinearLayout adapterChatRoomItemPrivateFeedEntranceYourContentLayout = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceYourContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemPrivateFeedEntrance_yourFeedPhotoImageView;
      ImageView adapterChatRoomItemPrivateFeedEntranceYourFeedPhotoImageView = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceYourFeedPhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemPrivateFeedEntrance_yourMsgContentLayout;
      ConstraintLayout adapterChatRoomItemPrivateFeedEntranceYourMsgContentLayout = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceYourMsgContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemPrivateFeedEntrance_yourMsgTextView;
      TextView adapterChatRoomItemPrivateFeedEntranceYourMsgTextView = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceYourMsgTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemPrivateFeedEntrance_yourProfilePhotoImageView;
      ImageView adapterChatRoomItemPrivateFeedEntranceYourProfilePhotoImageView = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceYourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemPrivateFeedEntrance_yourShowAlbumTextView;
      TextView adapterChatRoomItemPrivateFeedEntranceYourShowAlbumTextView = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceYourShowAlbumTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemPrivateFeedEntrance_yourTimeTextView;
      TextView adapterChatRoomItemPrivateFeedEntranceYourTimeTextView = view.findViewById(id);
      if (adapterChatRoomItemPrivateFeedEntranceYourTimeTextView == null) {
        break missingId;
      }

      // Arguments are positional and must follow the constructor's parameter order. Several
      // neighbours share a type, so swapping two TextViews would still compile and bind the wrong
      // views.
      return new ChatRoomItemPrivateFeedEntranceBinding((LinearLayout) view,
          adapterChatRoomItemPrivateFeedEntranceDateLayout,
          adapterChatRoomItemPrivateFeedEntranceDateTextView,
          adapterChatRoomItemPrivateFeedEntranceYourContentLayout,
          adapterChatRoomItemPrivateFeedEntranceYourFeedPhotoImageView,
          adapterChatRoomItemPrivateFeedEntranceYourMsgContentLayout,
          adapterChatRoomItemPrivateFeedEntranceYourMsgTextView,
          adapterChatRoomItemPrivateFeedEntranceYourProfilePhotoImageView,
          adapterChatRoomItemPrivateFeedEntranceYourShowAlbumTextView,
          adapterChatRoomItemPrivateFeedEntranceYourTimeTextView);
    }
    // Turns the numeric id that failed into its full resource name. For example, a missing date
    // text gives a name ending in ":id/adapterChatRoomItemPrivateFeedEntrance_dateTextView", so
    // the message names the view rather than an integer.
    String missingId = view.getResources().getResourceName(id);
    // The caller gets an exception and never a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
