/*
 * Holds typed references to the views of the activity_my_income layout and builds them from a view
 * tree. Both inflate overloads end in bind. The one-argument form passes a null parent. The
 * three-argument form inflates without attaching, adds the root to the parent only when asked, and
 * then binds. bind fetches each required view by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find, so a returned binding holds no null
 * references. The instance keeps no other state, and every field is final once the constructor has
 * run.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

/**
 * 我的收入资料
 */
public final class ActivityMyIncomeBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the passed view to FrameLayout,
   * so a layout with another root type fails with a ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  private final FrameLayout rootView;
  /**
   * 申请提现
   */
  @NonNull
  public final TextView applyCashTextView;
  /**
   * 申请普通私信
   */
  @NonNull
  public final LinearLayout applyPrivateUserLinearLayout;
  /**
   * 申请普通私信
   */
  @NonNull
  public final TextView applyPrivateUserTextView;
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
   * The same object as rootView. bind takes it from the root by a cast rather than by an id
   * lookup, so the layout needs no separate id for it.
   */
  @NonNull
  public final FrameLayout rootFrameLayout;
  @NonNull
  public final LinearLayout messagePriceLinearLayout;
  /**
   * 文字消息
   */
  @NonNull
  public final TextView messagePriceTextView;
  @NonNull
  public final LinearLayout pointDetailLayout;
  @NonNull
  public final RelativeLayout pointUSDRelativeLayout;
  /**
   * 总点数换算美元
   */
  @NonNull
  public final TextView pointUSDTextView;
  /**
   * 预计提现
   */
  @NonNull
  public final TextView previewPointUSDTextView;
  /**
   * 私密照片
   */
  @NonNull
  public final LinearLayout privatePhotoLayout;
  /**
   * 订阅
   */
  @NonNull
  public final LinearLayout subscriptionLayout;
  /**
   * 视频聊天
   */
  @NonNull
  public final LinearLayout videoChatPriceLayout;
  /**
   * 视频聊天
   */
  @NonNull
  public final TextView videoChatPriceTextView;
  /**
   * 视频聊天
   */
  @NonNull
  public final SwitchCompat videoChatSwitch;
  /**
   * 语音聊天
   */
  @NonNull
  public final LinearLayout voiceChatPriceLayout;
  /**
   * 语音聊天
   */
  @NonNull
  public final TextView voiceChatPriceTextView;
  /**
   * 语音聊天
   */
  @NonNull
  public final SwitchCompat voiceChatSwitch;

  /**
   * Only stores references; bind has already checked every argument for null. contentLinearLayout,
   * pointUSDTitleTextView, previewPointUSDRelativeLayout, previewPointUSDTitleTextView,
   * titleRelativeLayout and the two chat LinearLayouts get no field here. bind still requires all
   * of them, so taking any of them out of the layout makes binding fail.
   */
  private ActivityMyIncomeBinding(@NonNull FrameLayout rootView, @NonNull TextView applyCashTextView,
      @NonNull LinearLayout applyPrivateUserLinearLayout, @NonNull TextView applyPrivateUserTextView,
      @NonNull ImageView closeImageView, @NonNull LinearLayout contentLinearLayout,
      @NonNull ScrollView contentView, @NonNull FrameLayout rootFrameLayout,
      @NonNull LinearLayout messagePriceLinearLayout, @NonNull TextView messagePriceTextView,
      @NonNull LinearLayout pointDetailLayout, @NonNull RelativeLayout pointUSDRelativeLayout,
      @NonNull TextView pointUSDTextView, @NonNull TextView pointUSDTitleTextView,
      @NonNull RelativeLayout previewPointUSDRelativeLayout,
      @NonNull TextView previewPointUSDTextView,
      @NonNull TextView previewPointUSDTitleTextView, @NonNull LinearLayout privatePhotoLayout,
      @NonNull LinearLayout subscriptionLayout, @NonNull RelativeLayout titleRelativeLayout,
      @NonNull LinearLayout videoChatLinearLayout, @NonNull LinearLayout videoChatPriceLayout,
      @NonNull TextView videoChatPriceTextView, @NonNull SwitchCompat videoChatSwitch,
      @NonNull LinearLayout voiceChatLinearLayout, @NonNull LinearLayout voiceChatPriceLayout,
      @NonNull TextView voiceChatPriceTextView, @NonNull SwitchCompat voiceChatSwitch) {
    this.rootView = rootView;
    this.applyCashTextView = applyCashTextView;
    this.applyPrivateUserLinearLayout = applyPrivateUserLinearLayout;
    this.applyPrivateUserTextView = applyPrivateUserTextView;
    this.closeImageView = closeImageView;
    this.contentView = contentView;
    this.rootFrameLayout = rootFrameLayout;
    this.messagePriceLinearLayout = messagePriceLinearLayout;
    this.messagePriceTextView = messagePriceTextView;
    this.pointDetailLayout = pointDetailLayout;
    this.pointUSDRelativeLayout = pointUSDRelativeLayout;
    this.pointUSDTextView = pointUSDTextView;
    this.previewPointUSDTextView = previewPointUSDTextView;
    this.privatePhotoLayout = privatePhotoLayout;
    this.subscriptionLayout = subscriptionLayout;
    this.videoChatPriceLayout = videoChatPriceLayout;
    this.videoChatPriceTextView = videoChatPriceTextView;
    this.videoChatSwitch = videoChatSwitch;
    this.voiceChatPriceLayout = voiceChatPriceLayout;
    this.voiceChatPriceTextView = voiceChatPriceTextView;
    this.voiceChatSwitch = voiceChatSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the outermost FrameLayout, the same instance that rootFrameLayout holds.
    return rootView;
  }

  @NonNull
  public static ActivityMyIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so layout parameters declared on the root element
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the new root itself rather than the
    // parent. A non-null parent still supplies layout parameters for that root, and attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_my_income, parent, false);
    if (attachToParent) {
      // With attachToParent true, the parent must be non-null; a null parent makes this call throw
      // a NullPointerException.
      parent.addView(root);
    }
    // Binding runs after any attach, so the view already sits in the parent if a missing id makes
    // bind throw.
    return bind(root);
  }

  @NonNull
  public static ActivityMyIncomeBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block. The block can only end normally through
    // the return at its end, so the code after it runs solely when a view is missing.
    missingId: {
      id = R.id.activityMyIncome_applyCashTextView;
      // findViewById searches the whole subtree of rootView, including the root. The cast assumes
      // the layout declares this id on a TextView; any other type throws a ClassCastException
      // instead of the missing-view error.
      TextView applyCashTextView = (TextView) rootView.findViewById(id);
      if (applyCashTextView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_applyPrivateUserLinearLayout;
      LinearLayout applyPrivateUserLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (applyPrivateUserLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_applyPrivateUserTextView;
      TextView applyPrivateUserTextView = (TextView) rootView.findViewById(id);
      if (applyPrivateUserTextView == null) {
        break missingId;
      }

      // Lookups run strictly in this order. If the close ImageView is missing, for example, the
      // three earlier views were found, id ends up holding the close view's id, and no later view
      // is looked up.
      id = R.id.activityMyIncome_closeImageView;
      ImageView closeImageView = (ImageView) rootView.findViewById(id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_contentLinearLayout;
      LinearLayout contentLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (contentLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_contentView;
      ScrollView contentView = (ScrollView) rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // No lookup and no id update here, because the root doubles as rootFrameLayout. If the root
      // is not a FrameLayout, this cast throws before any later id is checked.
      FrameLayout rootFrameLayout = (FrameLayout) rootView;

      id = R.id.activityMyIncome_messagePriceLinearLayout;
      LinearLayout messagePriceLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (messagePriceLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_messagePriceTextView;
      TextView messagePriceTextView = (TextView) rootView.findViewById(id);
      if (messagePriceTextView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_pointDetailLayout;
      LinearLayout pointDetailLayout = (LinearLayout) rootView.findViewById(id);
      if (pointDetailLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_pointUSDRelativeLayout;
      RelativeLayout pointUSDRelativeLayout = (RelativeLayout) rootView.findViewById(id);
      if (pointUSDRelativeLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_pointUSDTextView;
      TextView pointUSDTextView = (TextView) rootView.findViewById(id);
      if (pointUSDTextView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_pointUSDTitleTextView;
      TextView pointUSDTitleTextView = (TextView) rootView.findViewById(id);
      if (pointUSDTitleTextView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_previewPointUSDRelativeLayout;
      RelativeLayout previewPointUSDRelativeLayout = (RelativeLayout) rootView.findViewById(id);
      if (previewPointUSDRelativeLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_previewPointUSDTextView;
      TextView previewPointUSDTextView = (TextView) rootView.findViewById(id);
      if (previewPointUSDTextView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_previewPointUSDTitleTextView;
      TextView previewPointUSDTitleTextView = (TextView) rootView.findViewById(id);
      if (previewPointUSDTitleTextView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_privatePhotoLayout;
      LinearLayout privatePhotoLayout = (LinearLayout) rootView.findViewById(id);
      if (privatePhotoLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_subscriptionLayout;
      LinearLayout subscriptionLayout = (LinearLayout) rootView.findViewById(id);
      if (subscriptionLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_titleRelativeLayout;
      RelativeLayout titleRelativeLayout = (RelativeLayout) rootView.findViewById(id);
      if (titleRelativeLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_videoChatLinearLayout;
      LinearLayout videoChatLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (videoChatLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_videoChatPriceLayout;
      LinearLayout videoChatPriceLayout = (LinearLayout) rootView.findViewById(id);
      if (videoChatPriceLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_videoChatPriceTextView;
      TextView videoChatPriceTextView = (TextView) rootView.findViewById(id);
      if (videoChatPriceTextView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_videoChatSwitch;
      SwitchCompat videoChatSwitch = (SwitchCompat) rootView.findViewById(id);
      if (videoChatSwitch == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_voiceChatLinearLayout;
      LinearLayout voiceChatLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (voiceChatLinearLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_voiceChatPriceLayout;
      LinearLayout voiceChatPriceLayout = (LinearLayout) rootView.findViewById(id);
      if (voiceChatPriceLayout == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_voiceChatPriceTextView;
      TextView voiceChatPriceTextView = (TextView) rootView.findViewById(id);
      if (voiceChatPriceTextView == null) {
        break missingId;
      }

      id = R.id.activityMyIncome_voiceChatSwitch;
      SwitchCompat voiceChatSwitch = (SwitchCompat) rootView.findViewById(id);
      if (voiceChatSwitch == null) {
        break missingId;
      }

      // Reached only when all 28 views are present. The root is cast again for the private root
      // field, so both references point to one object.
      return new ActivityMyIncomeBinding((FrameLayout) rootView, applyCashTextView,
          applyPrivateUserLinearLayout, applyPrivateUserTextView, closeImageView,
          contentLinearLayout, contentView, rootFrameLayout, messagePriceLinearLayout,
          messagePriceTextView, pointDetailLayout, pointUSDRelativeLayout, pointUSDTextView,
          pointUSDTitleTextView, previewPointUSDRelativeLayout, previewPointUSDTextView,
          previewPointUSDTitleTextView, privatePhotoLayout, subscriptionLayout,
          titleRelativeLayout, videoChatLinearLayout, videoChatPriceLayout, videoChatPriceTextView,
          videoChatSwitch, voiceChatLinearLayout, voiceChatPriceLayout, voiceChatPriceTextView,
          voiceChatSwitch);
    }
    // Turns the last attempted id into its full resource name in the package:type/entry form, so
    // the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The whole bind fails at this point, and no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
