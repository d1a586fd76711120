/*
 * Gives a chat-room row typed access to a shared date header plus a my group and a your group.
 * Each group has a main layout, photo, content, title, time, top-message and bottom-link views.
 * bind finds twenty-four views under the root in a fixed order and stops at the first one missing.
 * Only after all are found does it call the private constructor, which keeps the root and the
 * exposed views as public final fields.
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

public final class AdapterChatRoomItemAcceptPrivatePicBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the view the caller passed in.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * dateTextView is looked up from the root separately, so bind does not require it to be a child
   * of this layout.
   */
  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView myBottomLinkTextView;

  @NonNull
  public final TextView myContentTextView;

  /**
   * The my and your groups mirror each other field for field, except that only the your side has a
   * profile photo view.
   */
  @NonNull
  public final LinearLayout myMainLayout;

  @NonNull
  public final ImageView myPhotoImageView;

  @NonNull
  public final TextView myTimeTextView;

  @NonNull
  public final TextView myTitleTextView;

  @NonNull
  public final TextView myTopMsgTextView;

  @NonNull
  public final TextView yourBottomLinkTextView;

  @NonNull
  public final TextView yourContentTextView;

  @NonNull
  public final LinearLayout yourMainLayout;

  @NonNull
  public final ImageView yourPhotoImageView;

  /**
   * Unique to the your side; the my group has no counterpart.
   */
  @NonNull
  public final ImageView yourProfilePhotoImageView;

  @NonNull
  public final TextView yourTimeTextView;

  @NonNull
  public final TextView yourTitleTextView;

  @NonNull
  public final TextView yourTopMsgTextView;

  /**
   * Takes every view bind found, in the same order as the lookups, and only assigns fields.
   * Because it does no checks and is private, the non-null guarantee rests entirely on bind.
   */
  private AdapterChatRoomItemAcceptPrivatePicBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dateLayout, @NonNull TextView dateTextView,
      @NonNull LinearLayout myBottomLinkLayout, @NonNull TextView myBottomLinkTextView,
      @NonNull TextView myContentTextView, @NonNull LinearLayout myMainLayout,
      @NonNull ImageView myPhotoImageView, @NonNull ImageView mySendErrorImageView,
      @NonNull ImageView mySendingImageView, @NonNull TextView myTimeTextView,
      @NonNull TextView myTitleTextView, @NonNull LinearLayout myTopMsgLayout,
      @NonNull TextView myTopMsgTextView, @NonNull LinearLayout yourBottomLinkLayout,
      @NonNull TextView yourBottomLinkTextView, @NonNull LinearLayout yourContentLayout,
      @NonNull TextView yourContentTextView, @NonNull LinearLayout yourMainLayout,
      @NonNull ImageView yourPhotoImageView, @NonNull ImageView yourProfilePhotoImageView,
      @NonNull TextView yourTimeTextView, @NonNull TextView yourTitleTextView,
      @NonNull LinearLayout yourTopMsgLayout, @NonNull TextView yourTopMsgTextView) {
    // Each field is final and assigned once, so a binding always points at the views of the root
    // it was made from.
    this.rootView = rootView;
    this.dateLayout = dateLayout;
    this.dateTextView = dateTextView;
    this.myBottomLinkTextView = myBottomLinkTextView;
    this.myContentTextView = myContentTextView;
    this.myMainLayout = myMainLayout;
    this.myPhotoImageView = myPhotoImageView;
    this.myTimeTextView = myTimeTextView;
    this.myTitleTextView = myTitleTextView;
    this.myTopMsgTextView = myTopMsgTextView;
    this.yourBottomLinkTextView = yourBottomLinkTextView;
    this.yourContentTextView = yourContentTextView;
    this.yourMainLayout = yourMainLayout;
    this.yourPhotoImageView = yourPhotoImageView;
    this.yourProfilePhotoImageView = yourProfilePhotoImageView;
    this.yourTimeTextView = yourTimeTextView;
    this.yourTitleTextView = yourTitleTextView;
    this.yourTopMsgTextView = yourTopMsgTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the inflated row layout. findViewById searches the root and all its
   * descendants, so each view may sit at any depth, but a duplicated id resolves to the first
   * match found.
   */
  @NonNull
  public static AdapterChatRoomItemAcceptPrivatePicBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and reaches the
    // error path.
    int id;
    // Every failed check breaks out of this block, and a normal exit cannot happen because the
    // block ends in a return.
    missingId: {
      // Setting id before the lookup, rather than after, makes the error name the view being
      // searched for.
      id = R.id.adapterChatRoomItemAcceptPrivatePic_dateLayout;
      RelativeLayout dateLayout = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_dateLayout);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_dateTextView;
      TextView dateTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_dateTextView);
      if (dateTextView == null) {
        break missingId;
      }

      // Every lookup result that is passed to the constructor must exist, or bind throws.
      id = R.id.adapterChatRoomItemAcceptPrivatePic_myBottomLinkLayout;
      LinearLayout myBottomLinkLayout = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myBottomLinkLayout);
      if (myBottomLinkLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_myBottomLinkTextView;
      TextView myBottomLinkTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myBottomLinkTextView);
      if (myBottomLinkTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_myContentTextView;
      TextView myContentTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myContentTextView);
      if (myContentTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_myMainLayout;
      LinearLayout myMainLayout = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myMainLayout);
      if (myMainLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_myPhotoImageView;
      ImageView myPhotoImageView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myPhotoImageView);
      if (myPhotoImageView == null) {
        break missingId;
      }

      // If the row has myPhotoImageView but lacks mySendErrorImageView, id now holds the
      // mySendErrorImageView id and the lookup returns null. The message then ends with that
      // resource's name, and the later views are never searched.
      id = R.id.adapterChatRoomItemAcceptPrivatePic_mySendErrorImageView;
      ImageView mySendErrorImageView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_mySendErrorImageView);
      if (mySendErrorImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_mySendingImageView;
      ImageView mySendingImageView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_mySendingImageView);
      if (mySendingImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_myTimeTextView;
      TextView myTimeTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myTimeTextView);
      if (myTimeTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_myTitleTextView;
      TextView myTitleTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myTitleTextView);
      if (myTitleTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_myTopMsgLayout;
      LinearLayout myTopMsgLayout = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myTopMsgLayout);
      if (myTopMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_myTopMsgTextView;
      TextView myTopMsgTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_myTopMsgTextView);
      if (myTopMsgTextView == null) {
        break missingId;
      }

      // From here the lookups switch to the your group and repeat the same present-or-throw check.
      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourBottomLinkLayout;
      LinearLayout yourBottomLinkLayout = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourBottomLinkLayout);
      if (yourBottomLinkLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourBottomLinkTextView;
      TextView yourBottomLinkTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourBottomLinkTextView);
      if (yourBottomLinkTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourContentLayout;
      LinearLayout yourContentLayout = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourContentLayout);
      if (yourContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourContentTextView;
      TextView yourContentTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourContentTextView);
      if (yourContentTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourMainLayout;
      LinearLayout yourMainLayout = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourMainLayout);
      if (yourMainLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourPhotoImageView;
      ImageView yourPhotoImageView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourPhotoImageView);
      if (yourPhotoImageView == null) {
        break missingId;
      }

      // A layout without this view fails bind at this step even if every my view exists.
      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourProfilePhotoImageView;
      ImageView yourProfilePhotoImageView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourProfilePhotoImageView);
      if (yourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourTimeTextView;
      TextView yourTimeTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourTimeTextView);
      if (yourTimeTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourTitleTextView;
      TextView yourTitleTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourTitleTextView);
      if (yourTitleTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourTopMsgLayout;
      LinearLayout yourTopMsgLayout = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourTopMsgLayout);
      if (yourTopMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemAcceptPrivatePic_yourTopMsgTextView;
      TextView yourTopMsgTextView = rootView.findViewById(R.id.adapterChatRoomItemAcceptPrivatePic_yourTopMsgTextView);
      if (yourTopMsgTextView == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The cast requires the root to be a
      // RelativeLayout and throws ClassCastException otherwise.
      return new AdapterChatRoomItemAcceptPrivatePicBinding((RelativeLayout) rootView, dateLayout,
          dateTextView, myBottomLinkLayout, myBottomLinkTextView, myContentTextView, myMainLayout,
          myPhotoImageView, mySendErrorImageView, mySendingImageView, myTimeTextView, myTitleTextView,
          myTopMsgLayout, myTopMsgTextView, yourBottomLinkLayout, yourBottomLinkTextView,
          yourContentLayout, yourContentTextView, yourMainLayout, yourPhotoImageView,
          yourProfilePhotoImageView, yourTimeTextView, yourTitleTextView, yourTopMsgLayout,
          yourTopMsgTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // reads like Missing required view with ID: package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means a caller never receives a binding with any
    // view absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
