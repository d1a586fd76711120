/*
 * Binds the views of the activity_private_user_boom_message layout, whose root is a FrameLayout.
 * Both inflate overloads lead to the three-argument form, which inflates without attaching, adds
 * the view to the parent on request and calls bind. bind looks up seven views by id in a fixed
 * order and takes rootFrameLayout from the root itself. It throws a NullPointerException naming
 * the first missing id. Only four of the seven views found by id are kept in fields, together with
 * the root.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.viewpager.CustomViewPager;

/**
 * 要提报的消息
 */
public final class ActivityPrivateUserBoomMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  /**
   * 消息列表
   */
  @NonNull
  public final CustomViewPager boomMessageViewPager;
  /**
   * 关闭
   */
  @NonNull
  public final ImageView closeImageView;
  /**
   * 内容滚动布局
   */
  @NonNull
  public final ScrollView contentView;
  /**
   * Same instance as rootView, taken from the root by a cast in bind rather than by an id.
   */
  @NonNull
  public final FrameLayout rootFrameLayout;
  /**
   * 送出
   */
  @NonNull
  public final TextView sendModeTextView;

  /**
   * contentLinearLayout, titleRelativeLayout and titleTextView are passed in but not stored, so
   * callers cannot reach them through this binding. bind still requires all three in the layout.
   */
  private ActivityPrivateUserBoomMessageBinding(@NonNull FrameLayout rootView,
      @NonNull CustomViewPager boomMessageViewPager, @NonNull ImageView closeImageView,
      @NonNull LinearLayout contentLinearLayout, @NonNull ScrollView contentView,
      @NonNull FrameLayout rootFrameLayout, @NonNull TextView sendModeTextView,
      @NonNull RelativeLayout titleRelativeLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.boomMessageViewPager = boomMessageViewPager;
    this.closeImageView = closeImageView;
    this.contentView = contentView;
    this.rootFrameLayout = rootFrameLayout;
    this.sendModeTextView = sendModeTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateUserBoomMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateUserBoomMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the new root is returned. A null parent with attachToParent
    // true makes the addView call below throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_private_user_boom_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateUserBoomMessageBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing view can be reported by name.
    int id;
    // Every null check breaks out of this block. The statements after it run only when a required
    // view is absent.
    missingId: {
      id = R.id.activityPrivateUserBoomMessage_boomMessageViewPager;
      CustomViewPager boomMessageViewPager = (CustomViewPager) rootView.findViewById(id);
      if (boomMessageViewPager == null) {
        break missingId;
      }

      id = R.id.activityPrivateUserBoomMessage_closeImageView;
      ImageView closeImageView = (ImageView) rootView.findViewById(id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.activityPrivateUserBoomMessage_contentLinearLayout;
      LinearLayout contentLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (contentLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityPrivateUserBoomMessage_contentView;
      ScrollView contentView = (ScrollView) rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // Taken without a lookup, so id still holds the contentView id at this point. The
      // sendModeTextView lookup that follows overwrites id before its null check, so a miss there
      // is reported under the correct name.
      FrameLayout rootFrameLayout = (FrameLayout) rootView;

      id = R.id.activityPrivateUserBoomMessage_sendModeTextView;
      TextView sendModeTextView = (TextView) rootView.findViewById(id);
      if (sendModeTextView == null) {
        break missingId;
      }

      id = R.id.activityPrivateUserBoomMessage_titleRelativeLayout;
      RelativeLayout titleRelativeLayout = (RelativeLayout) rootView.findViewById(id);
      if (titleRelativeLayout == null) {
        break missingId;
      }

      id = R.id.activityPrivateUserBoomMessage_titleTextView;
      TextView titleTextView = (TextView) rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. A layout root that is not a FrameLayout would
      // already have failed at the earlier cast.
      return new ActivityPrivateUserBoomMessageBinding((FrameLayout) rootView,
          boomMessageViewPager, closeImageView, contentLinearLayout, contentView, rootFrameLayout,
          sendModeTextView, titleRelativeLayout, titleTextView);
    }
    // If only titleTextView is missing, the six earlier views were found, and the message names
    // the titleTextView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
