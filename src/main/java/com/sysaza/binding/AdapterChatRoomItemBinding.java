/*
 * Binds one row of a chat list: a LinearLayout root with a date header and two mirrored groups of
 * views, one prefixed my and one your, each with layouts, text, image and time views. bind looks
 * up each required child by id in a fixed order and stops at the first one not found, throwing
 * with that view's resource name. Otherwise it passes every found view to the private constructor.
 * No inflate method is given, so callers inflate the row themselves and pass its root to bind. The
 * fields are final and set once, so a binding stays tied to the tree it was built from.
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

public final class AdapterChatRoomItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to LinearLayout to fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final TextView dateTextView;

  /**
   * Filled from the view with id adapterChatRoomItem_myContentLayout. Several fields carry names
   * different from their ids, so follow the constructor's mapping when changing the layout.
   */
  @NonNull
  public final RelativeLayout myMainLayout;

  @NonNull
  public final ImageView myPhotoImageView;

  @NonNull
  public final RelativeLayout myExtraLayout;

  @NonNull
  public final LinearLayout myTextLayout;

  @NonNull
  public final TextView myTextView;

  @NonNull
  public final ImageView myErrorImageView;

  @NonNull
  public final TextView myTimeTextView;

  /**
   * The your group's main container is a LinearLayout while the my group's is a RelativeLayout, so
   * code that treats both sides alike needs a common supertype such as ViewGroup.
   */
  @NonNull
  public final LinearLayout yourMainLayout;

  @NonNull
  public final ImageView yourPhotoImageView;

  @NonNull
  public final RelativeLayout yourExtraLayout;

  @NonNull
  public final LinearLayout yourTextLayout;

  @NonNull
  public final TextView yourTextView;

  @NonNull
  public final TextView yourPointTextView;

  @NonNull
  public final ImageView yourProfilePhotoImageView;

  @NonNull
  public final TextView yourTimeTextView;

  /**
   * Parameters follow the id names and the lookup order in bind, but the fields use other names.
   * For example, myContentPhotoImageView goes to myPhotoImageView, myFeedLayout to myExtraLayout,
   * myMsgLayout to myTextLayout and mySendErrorImageView to myErrorImageView, with the same
   * pattern on the your side.
   */
  private AdapterChatRoomItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout dateLayout, @NonNull TextView dateTextView,
      @NonNull RelativeLayout myContentLayout, @NonNull LinearLayout myContentMsgLayout,
      @NonNull ImageView myContentPhotoImageView, @NonNull RelativeLayout myFeedLayout,
      @NonNull ImageView myFeedPicImageView, @NonNull TextView myFeedTitleTextView,
      @NonNull LinearLayout myMsgLayout, @NonNull TextView myMsgTextView,
      @NonNull ImageView mySendErrorImageView, @NonNull ImageView mySendingImageView,
      @NonNull TextView myTimeTextView, @NonNull LinearLayout yourContentLayout,
      @NonNull ImageView yourContentPhotoImageView, @NonNull RelativeLayout yourFeedLayout,
      @NonNull ImageView yourFeedPicImageView, @NonNull TextView yourFeedTitleTextView,
      @NonNull LinearLayout yourMsgContentLayout, @NonNull LinearLayout yourMsgLayout,
      @NonNull TextView yourMsgTextView, @NonNull TextView yourPointTextView,
      @NonNull ImageView yourProfilePhotoImageView, @NonNull TextView yourShowAlbumTextView,
      @NonNull TextView yourTimeTextView) {
    this.rootView = rootView;
    this.dateLayout = dateLayout;
    this.dateTextView = dateTextView;
    this.myMainLayout = myContentLayout;
    this.myPhotoImageView = myContentPhotoImageView;
    this.myExtraLayout = myFeedLayout;
    this.myTextLayout = myMsgLayout;
    this.myTextView = myMsgTextView;
    this.myErrorImageView = mySendErrorImageView;
    this.myTimeTextView = myTimeTextView;
    this.yourMainLayout = yourContentLayout;
    this.yourPhotoImageView = yourContentPhotoImageView;
    this.yourExtraLayout = yourFeedLayout;
    this.yourTextLayout = yourMsgLayout;
    this.yourTextView = yourMsgTextView;
    this.yourPointTextView = yourPointTextView;
    this.yourProfilePhotoImageView = yourProfilePhotoImageView;
    this.yourTimeTextView = yourTimeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Works on a view already inflated from the matching layout; findViewById searches the root and
   * its descendants, so each id must resolve somewhere inside that tree.
   */
  @NonNull
  public static AdapterChatRoomItemBinding bind(@NonNull View rootView) {
    // Any failed lookup breaks out with the id of the missing view.
    int id;
    // For example, if dateLayout is found but dateTextView is not, id is left at
    // adapterChatRoomItem_dateTextView and the exception names that resource. Views later in the
    // order are never looked up.
    missingId: {
      // The date header pair is checked first, so a layout missing both reports only the date
      // layout id.
      id = R.id.adapterChatRoomItem_dateLayout;
      RelativeLayout dateLayout = rootView.findViewById(id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_dateTextView;
      TextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      // Each of the eleven my lookups from here to the time view is required. A row that shows
      // only one side must still contain the other side's views, since findViewById also finds
      // views that are not visible.
      id = R.id.adapterChatRoomItem_myContentLayout;
      RelativeLayout myContentLayout = rootView.findViewById(id);
      if (myContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_myContentMsgLayout;
      LinearLayout myContentMsgLayout = rootView.findViewById(id);
      if (myContentMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_myContentPhotoImageView;
      ImageView myContentPhotoImageView = rootView.findViewById(id);
      if (myContentPhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_myFeedLayout;
      RelativeLayout myFeedLayout = rootView.findViewById(id);
      if (myFeedLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_myFeedPicImageView;
      ImageView myFeedPicImageView = rootView.findViewById(id);
      if (myFeedPicImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_myFeedTitleTextView;
      TextView myFeedTitleTextView = rootView.findViewById(id);
      if (myFeedTitleTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_myMsgLayout;
      LinearLayout myMsgLayout = rootView.findViewById(id);
      if (myMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_myMsgTextView;
      TextView myMsgTextView = rootView.findViewById(id);
      if (myMsgTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_mySendErrorImageView;
      ImageView mySendErrorImageView = rootView.findViewById(id);
      if (mySendErrorImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_mySendingImageView;
      ImageView mySendingImageView = rootView.findViewById(id);
      if (mySendingImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_myTimeTextView;
      TextView myTimeTextView = rootView.findViewById(id);
      if (myTimeTextView == null) {
        break missingId;
      }

      // The your group adds a point text view, a profile photo and an album text view, giving
      // twelve required lookups against the my group's eleven.
      id = R.id.adapterChatRoomItem_yourContentLayout;
      LinearLayout yourContentLayout = rootView.findViewById(id);
      if (yourContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourContentPhotoImageView;
      ImageView yourContentPhotoImageView = rootView.findViewById(id);
      if (yourContentPhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourFeedLayout;
      RelativeLayout yourFeedLayout = rootView.findViewById(id);
      if (yourFeedLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourFeedPicImageView;
      ImageView yourFeedPicImageView = rootView.findViewById(id);
      if (yourFeedPicImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourFeedTitleTextView;
      TextView yourFeedTitleTextView = rootView.findViewById(id);
      if (yourFeedTitleTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourMsgContentLayout;
      LinearLayout yourMsgContentLayout = rootView.findViewById(id);
      if (yourMsgContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourMsgLayout;
      LinearLayout yourMsgLayout = rootView.findViewById(id);
      if (yourMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourMsgTextView;
      TextView yourMsgTextView = rootView.findViewById(id);
      if (yourMsgTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourPointTextView;
      TextView yourPointTextView = rootView.findViewById(id);
      if (yourPointTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourProfilePhotoImageView;
      ImageView yourProfilePhotoImageView = rootView.findViewById(id);
      if (yourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourShowAlbumTextView;
      TextView yourShowAlbumTextView = rootView.findViewById(id);
      if (yourShowAlbumTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem_yourTimeTextView;
      TextView yourTimeTextView = rootView.findViewById(id);
      if (yourTimeTextView == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeed; the cast requires a LinearLayout root and throws
      // ClassCastException otherwise.
      return new AdapterChatRoomItemBinding((LinearLayout) rootView, dateLayout, dateTextView,
          myContentLayout, myContentMsgLayout, myContentPhotoImageView, myFeedLayout,
          myFeedPicImageView, myFeedTitleTextView, myMsgLayout, myMsgTextView, mySendErrorImageView,
          mySendingImageView, myTimeTextView, yourContentLayout, yourContentPhotoImageView,
          yourFeedLayout, yourFeedPicImageView, yourFeedTitleTextView, yourMsgContentLayout,
          yourMsgLayout, yourMsgTextView, yourPointTextView, yourProfilePhotoImageView,
          yourShowAlbumTextView, yourTimeTextView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    // Callers that want to recover from a layout mismatch must catch NullPointerException, the
    // type thrown here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
