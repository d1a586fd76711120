/*
 * Binds one call entry row of a chat list: a LinearLayout root with my and your groups of call
 * views (duration, reply, status icon and text, layouts, time) plus a date header. bind resolves
 * each child by id in a fixed order, stops at the first missing one and throws with its resource
 * name; otherwise it builds the binding through the private constructor. The date header views are
 * looked up under adapterChatRoomItem_ ids, the same ids AdapterChatRoomItemBinding uses, while
 * every other id carries the adapterChatRoomItemCall_ prefix. Callers inflate the row elsewhere
 * and pass its root to bind.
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

public final class AdapterChatRoomItemCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the adapterChatRoomItemCall_myCallDurationTextView id; the field name drops "Call"
   * from the id name.
   */
  @NonNull
  public final TextView myDurationTextView;

  @NonNull
  public final TextView myCallReplyTextView;

  /**
   * Holds the view with the myCallStatusImageView id, whatever the field's name suggests.
   */
  @NonNull
  public final ImageView myCallTypeImageView;

  /**
   * Holds the call status text view, found under adapterChatRoomItemCall_myCallStatusTextView, not
   * a general content view.
   */
  @NonNull
  public final TextView myContentTextView;

  @NonNull
  public final RelativeLayout myMainLayout;

  /**
   * Holds the view found under the myMsgLayout id.
   */
  @NonNull
  public final LinearLayout myCallLayout;

  @NonNull
  public final ImageView myErrorImageView;

  @NonNull
  public final TextView myTimeTextView;

  @NonNull
  public final TextView yourDurationTextView;

  @NonNull
  public final TextView yourCallReplyTextView;

  @NonNull
  public final ImageView yourCallTypeImageView;

  @NonNull
  public final TextView yourContentTextView;

  /**
   * A LinearLayout here while myMainLayout is a RelativeLayout, so shared code for both sides
   * needs a common supertype such as ViewGroup.
   */
  @NonNull
  public final LinearLayout yourMainLayout;

  @NonNull
  public final LinearLayout yourCallLayout;

  @NonNull
  public final TextView yourPointTextView;

  @NonNull
  public final ImageView yourProfilePhotoImageView;

  @NonNull
  public final TextView yourTimeTextView;

  /**
   * Declared last, matching bind, which looks up the date pair after all call views.
   */
  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final TextView dateTextView;

  /**
   * Parameter names follow the layout ids, and the assignments below rename them on both sides.
   * CallDuration becomes Duration, CallStatusImageView becomes CallTypeImageView,
   * CallStatusTextView becomes ContentTextView, ContentLayout becomes MainLayout, MsgLayout
   * becomes CallLayout and SendErrorImageView becomes ErrorImageView.
   */
  private AdapterChatRoomItemCallBinding(@NonNull LinearLayout rootView,
      @NonNull TextView myCallDurationTextView, @NonNull TextView myCallReplyTextView,
      @NonNull ImageView myCallStatusImageView, @NonNull TextView myCallStatusTextView,
      @NonNull RelativeLayout myContentLayout, @NonNull LinearLayout myContentMsgLayout,
      @NonNull LinearLayout myMsgLayout, @NonNull ImageView mySendErrorImageView,
      @NonNull ImageView mySendingImageView, @NonNull TextView myTimeTextView,
      @NonNull TextView yourCallDurationTextView, @NonNull TextView yourCallReplyTextView,
      @NonNull ImageView yourCallStatusImageView, @NonNull TextView yourCallStatusTextView,
      @NonNull LinearLayout yourContentLayout, @NonNull LinearLayout yourMsgContentLayout,
      @NonNull LinearLayout yourMsgLayout, @NonNull TextView yourPointTextView,
      @NonNull ImageView yourProfilePhotoImageView, @NonNull TextView yourTimeTextView,
      @NonNull RelativeLayout dateLayout, @NonNull TextView dateTextView) {
    this.rootView = rootView;
    this.myDurationTextView = myCallDurationTextView;
    this.myCallReplyTextView = myCallReplyTextView;
    this.myCallTypeImageView = myCallStatusImageView;
    this.myContentTextView = myCallStatusTextView;
    this.myMainLayout = myContentLayout;
    this.myCallLayout = myMsgLayout;
    this.myErrorImageView = mySendErrorImageView;
    this.myTimeTextView = myTimeTextView;
    this.yourDurationTextView = yourCallDurationTextView;
    this.yourCallReplyTextView = yourCallReplyTextView;
    this.yourCallTypeImageView = yourCallStatusImageView;
    this.yourContentTextView = yourCallStatusTextView;
    this.yourMainLayout = yourContentLayout;
    this.yourCallLayout = yourMsgLayout;
    this.yourPointTextView = yourPointTextView;
    this.yourProfilePhotoImageView = yourProfilePhotoImageView;
    this.yourTimeTextView = yourTimeTextView;
    this.dateLayout = dateLayout;
    this.dateTextView = dateTextView;
  }

  /**
   * Returns the root passed to bind, which was cast to LinearLayout there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects a view inflated from the call row layout; findViewById checks the root and its
   * descendants, so each of the 22 ids must resolve within that tree.
   */
  @NonNull
  public static AdapterChatRoomItemCallBinding bind(@NonNull View rootView) {
    // Any failed lookup breaks out with the id of the missing view.
    int id;
    // Example: if every my view is found but yourCallDurationTextView is not, id stays at
    // adapterChatRoomItemCall_yourCallDurationTextView, the remaining lookups are skipped and the
    // message names that id.
    missingId: {
      id = R.id.adapterChatRoomItemCall_myCallDurationTextView;
      TextView myCallDurationTextView = rootView.findViewById(id);
      if (myCallDurationTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_myCallReplyTextView;
      TextView myCallReplyTextView = rootView.findViewById(id);
      if (myCallReplyTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_myCallStatusImageView;
      ImageView myCallStatusImageView = rootView.findViewById(id);
      if (myCallStatusImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_myCallStatusTextView;
      TextView myCallStatusTextView = rootView.findViewById(id);
      if (myCallStatusTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_myContentLayout;
      RelativeLayout myContentLayout = rootView.findViewById(id);
      if (myContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_myContentMsgLayout;
      LinearLayout myContentMsgLayout = rootView.findViewById(id);
      if (myContentMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_myMsgLayout;
      LinearLayout myMsgLayout = rootView.findViewById(id);
      if (myMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_mySendErrorImageView;
      ImageView mySendErrorImageView = rootView.findViewById(id);
      if (mySendErrorImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_mySendingImageView;
      ImageView mySendingImageView = rootView.findViewById(id);
      if (mySendingImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_myTimeTextView;
      TextView myTimeTextView = rootView.findViewById(id);
      if (myTimeTextView == null) {
        break missingId;
      }

      // Ten your lookups follow, mirroring the my side's ten, with a point text view and a profile
      // photo in place of the send error and sending images.
      id = R.id.adapterChatRoomItemCall_yourCallDurationTextView;
      TextView yourCallDurationTextView = rootView.findViewById(id);
      if (yourCallDurationTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourCallReplyTextView;
      TextView yourCallReplyTextView = rootView.findViewById(id);
      if (yourCallReplyTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourCallStatusImageView;
      ImageView yourCallStatusImageView = rootView.findViewById(id);
      if (yourCallStatusImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourCallStatusTextView;
      TextView yourCallStatusTextView = rootView.findViewById(id);
      if (yourCallStatusTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourContentLayout;
      LinearLayout yourContentLayout = rootView.findViewById(id);
      if (yourContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourMsgContentLayout;
      LinearLayout yourMsgContentLayout = rootView.findViewById(id);
      if (yourMsgContentLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourMsgLayout;
      LinearLayout yourMsgLayout = rootView.findViewById(id);
      if (yourMsgLayout == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourPointTextView;
      TextView yourPointTextView = rootView.findViewById(id);
      if (yourPointTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourProfilePhotoImageView;
      ImageView yourProfilePhotoImageView = rootView.findViewById(id);
      if (yourProfilePhotoImageView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItemCall_yourTimeTextView;
      TextView yourTimeTextView = rootView.findViewById(id);
      if (yourTimeTextView == null) {
        break missingId;
      }

      // These ids come from the plain chat row's naming, so the call layout must define its date
      // views under exactly these ids.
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

      // Reached only after all 22 lookups succeed; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new AdapterChatRoomItemCallBinding((LinearLayout) rootView, myCallDurationTextView,
          myCallReplyTextView, myCallStatusImageView, myCallStatusTextView, myContentLayout,
          myContentMsgLayout, myMsgLayout, mySendErrorImageView, mySendingImageView, myTimeTextView,
          yourCallDurationTextView, yourCallReplyTextView, yourCallStatusImageView,
          yourCallStatusTextView, yourContentLayout, yourMsgContentLayout, yourMsgLayout,
          yourPointTextView, yourProfilePhotoImageView, yourTimeTextView, dateLayout, dateTextView);
    }
    // Resolves the id left by the failed step into its resource name, so the message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
