/*
 * Holds a system chat-row layout and its two text views. bind looks up the content view and then
 * the point view, and stops and throws at the first one that is absent. Otherwise it passes both,
 * with the LinearLayout root, to the private constructor, and the fields never change after that.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class AdapterChatRoomItem16SystemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentTextView;

  /**
   * Holds the view found under the adapterChatRoomItem16System_pointTextView id.
   */
  @NonNull
  public final TextView subMsgTextView;

  private AdapterChatRoomItem16SystemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contentTextView, @NonNull TextView pointTextView) {
    this.rootView = rootView;
    this.contentTextView = contentTextView;
    this.subMsgTextView = pointTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatRoomItem16SystemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adapterChatRoomItem16System_contentTextView;
      TextView contentTextView = rootView.findViewById(R.id.adapterChatRoomItem16System_contentTextView);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.adapterChatRoomItem16System_pointTextView;
      TextView pointTextView = rootView.findViewById(R.id.adapterChatRoomItem16System_pointTextView);
      if (pointTextView == null) {
        break missingId;
      }

      return new AdapterChatRoomItem16SystemBinding((LinearLayout) rootView, contentTextView,
          pointTextView);
    }
    // Reached only by break, so id holds the resource of the failed lookup. For example, if the
    // content view was found but the point view was not, id is the point view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
