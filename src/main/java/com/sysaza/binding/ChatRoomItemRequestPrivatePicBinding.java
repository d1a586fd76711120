/*
 * Binds the chat-room item layout for a private-picture request, where a date header sits beside
 * parallel "my" and "your" groups of photo, text and time views. Only bind is offered, so the
 * caller must pass an item view that is already inflated. bind searches seventeen children by id
 * in a fixed order and stops at the first one that is absent. On success it passes them with the
 * root to the private constructor. bind needs all seventeen ids to resolve, so the layout must
 * keep every one of them, including those with no public field here.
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

public final class ChatRoomItemRequestPrivatePicBinding implements ViewBinding {
  /**
   * Exposed only through getRoot and typed as RelativeLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up first, so its absence is what bind reports whenever the item lacks it, regardless of
   * any other missing views.
   */
  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView myBottomMsgTextView;

  @NonNull
  public final LinearLayout myMainLayout;

  @NonNull
  public final ImageView myPhotoImageView;

  @NonNull
  public final TextView myTimeTextView;

  @NonNull
  public final TextView yourBottomAcceptTextView;

  @NonNull
  public final TextView yourBottomMsgTextView;

  @NonNull
  public final LinearLayout yourMainLayout;

  @NonNull
  public final ImageView yourPhotoImageView;

  @NonNull
  public final ImageView yourProfilePhotoImageView;

  @NonNull
  public final TextView yourTimeTextView;

  /**
   * Receives every view bind found, in lookup order. It performs no null checks because bind has
   * already thrown for any absent child.
   */
  private ChatRoomItemRequestPrivatePicBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dateLayout, @NonNull TextView dateTextView,
      @NonNull LinearLayout myBottomMsgLayout, @NonNull TextView myBottomMsgTextView,
      @NonNull LinearLayout myMainLayout, @NonNull ImageView myPhotoImageView,
      @NonNull ImageView mySendErrorImageView, @NonNull ImageView mySendingImageView,
      @NonNull TextView myTimeTextView, @NonNull TextView yourBottomAcceptTextView,
      @NonNull LinearLayout yourBottomLinkLayout, @NonNull TextView yourBottomMsgTextView,
      @NonNull LinearLayout yourContentLayout, @NonNull LinearLayout yourMainLayout,
      @NonNull ImageView yourPhotoImageView, @NonNull ImageView yourProfilePhotoImageView,
      @NonNull TextView yourTimeTextView) {
    this.rootView = rootView;
    this.dateLayout = dateLayout;
    this.dateTextView = dateTextView;
    this.myBottomMsgTextView = myBottomMsgTextView;
    this.myMainLayout = myMainLayout;
    this.myPhotoImageView = myPhotoImageView;
    this.myTimeTextView = myTimeTextView;
    this.yourBottomAcceptTextView = yourBottomAcceptTextView;
    this.yourBottomMsgTextView = yourBottomMsgTextView;
    this.yourMainLayout = yourMainLayout;
    this.yourPhotoImageView = yourPhotoImageView;
    this.yourProfilePhotoImageView = yourProfilePhotoImageView;
    this.yourTimeTextView = yourTimeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Each findViewById searches rootView and its descendants. id is overwritten before every
   * lookup, so when a break happens it still holds the id just tried. Example: if the date views
   * exist but myBottomMsgLayout does not, the third lookup breaks, the message names that layout's
   * id, and the later views are never searched.
   */
  @NonNull
  public static ChatRoomItemRequestPrivatePicBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.adapterChatRoomItemRequestPrivatePic_dateLayout;
      RelativeLayout dateLayout = rootView.findViewById(id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_dateTextView;
      TextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_myBottomMsgLayout;
      LinearLayout myBottomMsgLayout = rootView.findViewById(id);
      if (myBottomMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_myBottomMsgTextView;
      TextView myBottomMsgTextView = rootView.findViewById(id);
      if (myBottomMsgTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_myMainLayout;
      LinearLayout myMainLayout = rootView.findViewById(id);
      if (myMainLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_myPhotoImageView;
      ImageView myPhotoImageView = rootView.findViewById(id);
      if (myPhotoImageView == null) {
        break missingId;
      }

      // The sending and error indicators are required like the exposed views. A layout lacking
      // either one makes bind throw.
      id = R.id.adapterChatRoomItemRequestPrivatePic_mySendErrorImageView;
      ImageView mySendErrorImageView = rootView.findViewById(id);
      if (mySendErrorImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_mySendingImageView;
      ImageView mySendingImageView = rootView.findViewById(id);
      if (mySendingImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_myTimeTextView;
      TextView myTimeTextView = rootView.findViewById(id);
      if (myTimeTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_yourBottomAcceptTextView;
      TextView yourBottomAcceptTextView = rootView.findViewById(id);
      if (yourBottomAcceptTextView == null) {
        break missingId;
      }

      // The link layout is also required here, even though callers cannot reach it through a
      // field.
      id = R.id.adapterChatRoomItemRequestPrivatePic_yourBottomLinkLayout;
      LinearLayout yourBottomLinkLayout = rootView.findViewById(id);
      if (yourBottomLinkLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_yourBottomMsgTextView;
      TextView yourBottomMsgTextView = rootView.findViewById(id);
      if (yourBottomMsgTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_yourContentLayout;
      LinearLayout yourContentLayout = rootView.findViewById(id);
      if (yourContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_yourMainLayout;
      LinearLayout yourMainLayout = rootView.findViewById(id);
      if (yourMainLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_yourPhotoImageView;
      ImageView yourPhotoImageView = rootView.findViewById(id);
      if (yourPhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_yourProfilePhotoImageView;
      ImageView yourProfilePhotoImageView = rootView.findViewById(id);
      if (yourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemRequestPrivatePic_yourTimeTextView;
      TextView yourTimeTextView = rootView.findViewById(id);
      if (yourTimeTextView == null) {
        break missingId;
      }

      // The root cast comes last, after all seventeen lookups. A wrong root type therefore
      // surfaces as ClassCastException only when no child is missing.
      return new ChatRoomItemRequestPrivatePicBinding((RelativeLayout) rootView, dateLayout,
          dateTextView, myBottomMsgLayout, myBottomMsgTextView, myMainLayout, myPhotoImageView,
          mySendErrorImageView, mySendingImageView, myTimeTextView, yourBottomAcceptTextView,
          yourBottomLinkLayout, yourBottomMsgTextView, yourContentLayout, yourMainLayout,
          yourPhotoImageView, yourProfilePhotoImageView, yourTimeTextView);
    }
    // Reached only through a break. getResourceName turns the saved int into a package:type/entry
    // string for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
