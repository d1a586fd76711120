/*
 * Binds the views of the adapter_feed_grid_item layout to typed fields: a photo, two tag images, a
 * like count, a mask view and a mask message. The class has only bind and no inflate method, so
 * the caller inflates the layout and passes the resulting root in. bind looks up six views by id
 * in a fixed order and throws a NullPointerException naming the first one missing, so every field
 * is non-null on return.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

/**
 * 我的Feed Item
 */
public final class AdapterFeedGridItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  /**
   * 图片Tag
   */
  @NonNull
  public final ImageView freeImageView;
  /**
   * FeedTag
   */
  @NonNull
  public final ImageView iconVideoImageView;
  /**
   * 点赞数
   */
  @NonNull
  public final TextView likeCountTextView;
  /**
   * 消息盖版
   */
  @NonNull
  public final TextView maskMsgTextView;
  /**
   * Declared as a plain View, so bind accepts whatever widget type carries this id.
   */
  @NonNull
  public final View maskView;
  /**
   * 图片
   */
  @NonNull
  public final ImageView photoImageView;

  private AdapterFeedGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView freeImageView, @NonNull ImageView iconVideoImageView,
      @NonNull TextView likeCountTextView, @NonNull TextView maskMsgTextView,
      @NonNull View maskView, @NonNull ImageView photoImageView) {
    this.rootView = rootView;
    this.freeImageView = freeImageView;
    this.iconVideoImageView = iconVideoImageView;
    this.likeCountTextView = likeCountTextView;
    this.maskMsgTextView = maskMsgTextView;
    this.maskView = maskView;
    this.photoImageView = photoImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedGridItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.adapterFeedGridItem_freeImageView;
      ImageView freeImageView = (ImageView) rootView.findViewById(id);
      if (freeImageView == null) {
        break missingId;
      }

      id = R.id.adapterFeedGridItem_iconVideoImageView;
      ImageView iconVideoImageView = (ImageView) rootView.findViewById(id);
      if (iconVideoImageView == null) {
        break missingId;
      }

      id = R.id.adapterFeedGridItem_likeCountTextView;
      TextView likeCountTextView = (TextView) rootView.findViewById(id);
      if (likeCountTextView == null) {
        break missingId;
      }

      id = R.id.adapterFeedGridItem_maskMsgTextView;
      TextView maskMsgTextView = (TextView) rootView.findViewById(id);
      if (maskMsgTextView == null) {
        break missingId;
      }

      id = R.id.adapterFeedGridItem_maskView;
      // No cast here, unlike the other lookups, where a type mismatch throws a ClassCastException.
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.adapterFeedGridItem_photoImageView;
      ImageView photoImageView = (ImageView) rootView.findViewById(id);
      if (photoImageView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six lookups succeed, so a wrong root
      // type surfaces here as a ClassCastException rather than as a missing id.
      return new AdapterFeedGridItemBinding((ConstraintLayout) rootView, freeImageView,
          iconVideoImageView, likeCountTextView, maskMsgTextView, maskView, photoImageView);
    }
    // If maskView is absent, for example, id was last set to the maskView id, so the message names
    // it, and photoImageView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
