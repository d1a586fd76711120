/*
 * Wraps an already inflated row whose root is a LinearLayout and finds nineteen child views by
 * resource id, so callers can read them as fields. Apart from a shared date header, the ids fall
 * into two groups, prefixed my and your, and each group has its own main layout, feed image,
 * bottom message text and time text. bind is the only way in. It looks up every id in a fixed
 * order, stops at the first one missing, and otherwise passes all the views to the private
 * constructor. All fields are final, so a binding keeps the same views for its whole life.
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

public final class ChatRoomItemReplyFeedBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as the LinearLayout it was cast to, so getRoot needs no cast.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * Date header views come before both groups in bind's lookup order, so a missing header is
   * reported before any missing my or your view.
   */
  @NonNull public final RelativeLayout adapterChatRoomItemReplyFeedDateLayout;

  @NonNull public final TextView adapterChatRoomItemReplyFeedDateTextView;

  @NonNull public final TextView adapterChatRoomItemReplyFeedMyBottomMsgTextView;

  /**
   * The field name is shorter than its id: it holds the view found under
   * adapterChatRoomItemReplyFeed_myFeedPicImageView.
   */
  @NonNull public final ImageView myFeedImageView;

  /**
   * Holds the view found under adapterChatRoomItemReplyFeed_myMainLayout; the your group has a
   * matching yourMainLayout.
   */
  @NonNull public final RelativeLayout myMainLayout;

  @NonNull public final TextView myTimeTextView;

  @NonNull public final TextView adapterChatRoomItemReplyFeedYourBottomMsgTextView;

  /**
   * Holds the view found under adapterChatRoomItemReplyFeed_yourFeedPicImageView. Keep it apart
   * from myFeedImageView: both are ImageViews, so mixing them up gives no compile error.
   */
  @NonNull public final ImageView yourFeedImageView;

  @NonNull public final RelativeLayout yourMainLayout;

  /**
   * Holds the view found under adapterChatRoomItemReplyFeed_yourPointTextView.
   */
  @NonNull public final TextView yourPointTextView;

  /**
   * Holds the view found under adapterChatRoomItemReplyFeed_yourProfilePhotoImageView.
   */
  @NonNull public final ImageView yourProfilePhotoImageView;

  @NonNull public final TextView adapterChatRoomItemReplyFeedYourTimeTextView;

  /**
   * Private so that only bind, which has checked each view for null, can build an instance.
   * Parameters are positional and follow bind's lookup order. Many neighbours share a type, such
   * as the two ImageViews for the send error and sending views, so swapping them compiles
   * silently.
   */
  private ChatRoomItemReplyFeedBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout adapterChatRoomItemReplyFeedDateLayout,
      @NonNull TextView adapterChatRoomItemReplyFeedDateTextView,
      @NonNull LinearLayout adapterChatRoomItemReplyFeedMyBottomMsgLayout,
      @NonNull TextView adapterChatRoomItemReplyFeedMyBottomMsgTextView,
      @NonNull ImageView adapterChatRoomItemReplyFeedMyFeedPicImageView,
      @NonNull TextView adapterChatRoomItemReplyFeedMyFeedTitleTextView,
      @NonNull RelativeLayout adapterChatRoomItemReplyFeedMyMainLayout,
      @NonNull ImageView adapterChatRoomItemReplyFeedMySendErrorImageView,
      @NonNull ImageView adapterChatRoomItemReplyFeedMySendingImageView,
      @NonNull TextView adapterChatRoomItemReplyFeedMyTimeTextView,
      @NonNull LinearLayout adapterChatRoomItemReplyFeedYourBottomMsgLayout,
      @NonNull TextView adapterChatRoomItemReplyFeedYourBottomMsgTextView,
      @NonNull RelativeLayout adapterChatRoomItemReplyFeedYourFeedLayout,
      @NonNull ImageView adapterChatRoomItemReplyFeedYourFeedPicImageView,
      @NonNull TextView adapterChatRoomItemReplyFeedYourFeedReplyTextView,
      @NonNull RelativeLayout adapterChatRoomItemReplyFeedYourMainLayout,
      @NonNull TextView adapterChatRoomItemReplyFeedYourPointTextView,
      @NonNull ImageView adapterChatRoomItemReplyFeedYourProfilePhotoImageView,
      @NonNull TextView adapterChatRoomItemReplyFeedYourTimeTextView) {
    this.rootView = rootView;
    this.adapterChatRoomItemReplyFeedDateLayout = adapterChatRoomItemReplyFeedDateLayout;
    this.adapterChatRoomItemReplyFeedDateTextView = adapterChatRoomItemReplyFeedDateTextView;
    this.adapterChatRoomItemReplyFeedMyBottomMsgTextView = adapterChatRoomItemReplyFeedMyBottomMsgTextView;
    this.myFeedImageView = adapterChatRoomItemReplyFeedMyFeedPicImageView;
    this.myMainLayout = adapterChatRoomItemReplyFeedMyMainLayout;
    this.myTimeTextView = adapterChatRoomItemReplyFeedMyTimeTextView;
    this.adapterChatRoomItemReplyFeedYourBottomMsgTextView = adapterChatRoomItemReplyFeedYourBottomMsgTextView;
    this.yourFeedImageView = adapterChatRoomItemReplyFeedYourFeedPicImageView;
    this.yourMainLayout = adapterChatRoomItemReplyFeedYourMainLayout;
    this.yourPointTextView = adapterChatRoomItemReplyFeedYourPointTextView;
    this.yourProfilePhotoImageView = adapterChatRoomItemReplyFeedYourProfilePhotoImageView;
    this.adapterChatRoomItemReplyFeedYourTimeTextView = adapterChatRoomItemReplyFeedYourTimeTextView;
  }

  /**
   * Returns the same object that was given to bind, not a new view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view must be the row's root, because findViewById searches only that view and its
   * descendants. It must also be a LinearLayout, or the cast at the return throws
   * ClassCastException after all nineteen lookups pass. Any missing id stops the search at once
   * and causes a NullPointerException.
   */
  @NonNull
  public static ChatRoomItemReplyFeedBinding bind(@NonNull View view) {
    // Kept outside the labeled block so it still names the failed id once break has left the
    // block.
    int id;
    // Breaking out skips the return below, so the lines after this block run only when a lookup
    // returned null.
    missingId: {
      id = R.id.adapterChatRoomItemReplyFeed_dateLayout;
      RelativeLayout adapterChatRoomItemReplyFeedDateLayout = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedDateLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_dateTextView;
      TextView adapterChatRoomItemReplyFeedDateTextView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedDateTextView == null) {
        break missingId;
      }

      // Views of the my group are checked as a run, from the bottom message layout through the
      // time text. Inside a group the order is alphabetical by id, and that order decides which id
      // is reported first.
      id = R.id.adapterChatRoomItemReplyFeed_myBottomMsgLayout;
      LinearLayout adapterChatRoomItemReplyFeedMyBottomMsgLayout = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedMyBottomMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_myBottomMsgTextView;
      TextView adapterChatRoomItemReplyFeedMyBottomMsgTextView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedMyBottomMsgTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_myFeedPicImageView;
      ImageView adapterChatRoomItemReplyFeedMyFeedPicImageView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedMyFeedPicImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_myFeedTitleTextView;
      TextView adapterChatRoomItemReplyFeedMyFeedTitleTextView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedMyFeedTitleTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_myMainLayout;
      RelativeLayout adapterChatRoomItemReplyFeedMyMainLayout = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedMyMainLayout == null) {
        break missingId;
      }

      // The send error and sending image views must be present for bind to succeed, just like
      // every other id in this method.
      id = R.id.adapterChatRoomItemReplyFeed_mySendErrorImageView;
      ImageView adapterChatRoomItemReplyFeedMySendErrorImageView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedMySendErrorImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_mySendingImageView;
      ImageView adapterChatRoomItemReplyFeedMySendingImageView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedMySendingImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_myTimeTextView;
      TextView adapterChatRoomItemReplyFeedMyTimeTextView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedMyTimeTextView == null) {
        break missingId;
      }

      // The your group starts here. Any failure from this point on is reported only after every my
      // view has been found.
      id = R.id.adapterChatRoomItemReplyFeed_yourBottomMsgLayout;
      LinearLayout adapterChatRoomItemReplyFeedYourBottomMsgLayout = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourBottomMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_yourBottomMsgTextView;
      TextView adapterChatRoomItemReplyFeedYourBottomMsgTextView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourBottomMsgTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_yourFeedLayout;
      RelativeLayout adapterChatRoomItemReplyFeedYourFeedLayout = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourFeedLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_yourFeedPicImageView;
      ImageView adapterChatRoomItemReplyFeedYourFeedPicImageView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourFeedPicImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_yourFeedReplyTextView;
      TextView adapterChatRoomItemReplyFeedYourFeedReplyTextView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourFeedReplyTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_yourMainLayout;
      RelativeLayout adapterChatRoomItemReplyFeedYourMainLayout = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourMainLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_yourPointTextView;
      TextView adapterChatRoomItemReplyFeedYourPointTextView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourPointTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_yourProfilePhotoImageView;
      ImageView adapterChatRoomItemReplyFeedYourProfilePhotoImageView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemReplyFeed_yourTimeTextView;
      TextView adapterChatRoomItemReplyFeedYourTimeTextView = view.findViewById(id);
      if (adapterChatRoomItemReplyFeedYourTimeTextView == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order one for one. The cast to
      // LinearLayout is what gives getRoot its declared return type.
      return new ChatRoomItemReplyFeedBinding((LinearLayout) view,
          adapterChatRoomItemReplyFeedDateLayout, adapterChatRoomItemReplyFeedDateTextView,
          adapterChatRoomItemReplyFeedMyBottomMsgLayout,
          adapterChatRoomItemReplyFeedMyBottomMsgTextView,
          adapterChatRoomItemReplyFeedMyFeedPicImageView,
          adapterChatRoomItemReplyFeedMyFeedTitleTextView, adapterChatRoomItemReplyFeedMyMainLayout,
          adapterChatRoomItemReplyFeedMySendErrorImageView,
          adapterChatRoomItemReplyFeedMySendingImageView, adapterChatRoomItemReplyFeedMyTimeTextView,
          adapterChatRoomItemReplyFeedYourBottomMsgLayout,
          adapterChatRoomItemReplyFeedYourBottomMsgTextView,
          adapterChatRoomItemReplyFeedYourFeedLayout,
          adapterChatRoomItemReplyFeedYourFeedPicImageView,
          adapterChatRoomItemReplyFeedYourFeedReplyTextView,
          adapterChatRoomItemReplyFeedYourMainLayout, adapterChatRoomItemReplyFeedYourPointTextView,
          adapterChatRoomItemReplyFeedYourProfilePhotoImageView,
          adapterChatRoomItemReplyFeedYourTimeTextView);
    }
    // Turns the numeric id into its full resource name. For example, a missing yourPointTextView
    // gives a name ending in ":id/adapterChatRoomItemReplyFeed_yourPointTextView".
    String missingId = view.getResources().getResourceName(id);
    // The caller gets this exception and no binding at all, never one with some fields missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
