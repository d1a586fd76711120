/*
 * Binds the sticker item layout, a FrameLayout root holding one sticker ImageView. Only the bind
 * path is offered, so the caller inflates the view itself and passes it in.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class AdapterChatStickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The image.
   */
  @NonNull
  public final ImageView stickerImageView;

  private AdapterChatStickerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootLayout,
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
  public static AdapterChatStickerBinding bind(@NonNull View rootView) {
    // Casting the root first means a root that is not a FrameLayout fails with ClassCastException
    // before the sticker lookup runs; rootLayout is the same object as rootView.
    FrameLayout rootLayout = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.adapterChatSticker_stickerImageView;
      ImageView stickerImageView = rootView.findViewById(id);
      if (stickerImageView == null) {
        break missingId;
      }

      return new AdapterChatStickerBinding((FrameLayout) rootView, rootLayout, stickerImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
