/*
 * Binds the sticker group item layout to its single sticker ImageView; only bind is offered, so
 * the view must come from an inflation the caller performs.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class AdapterChatStickerGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The icon for the sticker.
   */
  @NonNull
  public final ImageView stickerImageView;

  private AdapterChatStickerGroupBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView stickerImageView) {
    this.rootView = rootView;
    this.stickerImageView = stickerImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatStickerGroupBinding bind(@NonNull View rootView) {
    // If the sticker ID is absent, id still holds it after the break, and the thrown
    // NullPointerException carries its resource name. The root is cast to FrameLayout only after
    // the lookup succeeds.
    int id;
    missingId: {
      id = R.id.adapterChatStickerGroup_stickerImageView;
      ImageView stickerImageView = rootView.findViewById(id);
      if (stickerImageView == null) {
        break missingId;
      }

      return new AdapterChatStickerGroupBinding((FrameLayout) rootView, stickerImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
