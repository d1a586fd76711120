/*
 * Binds one row of the adapter_customize_msg_item layout, whose root LinearLayout also serves as
 * itemLayout, with a delete image and a message text looked up by id. Only the three-argument
 * inflate exists, so callers always state the parent and whether to attach. bind throws a
 * NullPointerException naming the first of the two looked-up views that is missing.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class AdapterCustomizeMsgItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  /**
   * 删除
   */
  @NonNull
  public final ImageView deleteImageView;
  /**
   * Item
   */
  @NonNull
  public final LinearLayout itemLayout;
  /**
   * Message text of the row, found by id and never null after bind.
   */
  @NonNull
  public final TextView msgTextView;

  private AdapterCustomizeMsgItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deleteImageView, @NonNull LinearLayout itemLayout,
      @NonNull TextView msgTextView) {
    this.rootView = rootView;
    this.deleteImageView = deleteImageView;
    this.itemLayout = itemLayout;
    this.msgTextView = msgTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCustomizeMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters, while attachToRoot false makes inflate
    // return the row itself. Adding the row to the parent happens only below.
    View root = inflater.inflate(R.layout.adapter_customize_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCustomizeMsgItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.adapterCustomizeMsgItem_deleteImageView;
      ImageView deleteImageView = (ImageView) rootView.findViewById(id);
      if (deleteImageView == null) {
        break missingId;
      }

      // itemLayout is the root itself, obtained by a cast with no lookup, so itemLayout and
      // getRoot return the same view.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.adapterCustomizeMsgItem_msgTextView;
      TextView msgTextView = (TextView) rootView.findViewById(id);
      if (msgTextView == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so the two references point to one
      // object.
      return new AdapterCustomizeMsgItemBinding((LinearLayout) rootView, deleteImageView, itemLayout,
          msgTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
