/*
 * Holds typed references to the views of the feed detail screen layout, so callers reach each view
 * through a field rather than through repeated ID lookups. Both inflate overloads inflate that
 * layout and hand its root to bind. bind resolves every required ID beneath the root in a fixed
 * order and passes the results to the private constructor. Every field is final and set once
 * there, so a binding reflects the view tree it was built from. A missing view stops bind at the
 * first absent ID and surfaces as a NullPointerException naming that ID's resource name.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.hni.peach.R;

public final class ActivityFeedDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to ConstraintLayout, so a root of another
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The layout for the bottomSheet.
   */
  @NonNull
  public final ViewBottomSheetFastUnlockAllBinding activityFeedDetailBottomSheetContainer;

  @NonNull
  public final TextView commentTextView;

  /**
   * the icon for the Delete.
   */
  @NonNull
  public final ImageView deleteImageView;

  /**
   * The icon for the dislike.
   */
  @NonNull
  public final ImageView dislikeImageView;

  /**
   * The layout for feedUnlock.
   */
  @NonNull
  public final LinearLayout activityFeedDetailFeedUnlockLayout;

  @NonNull
  public final TextView feedUnlockTextView;

  /**
   * Filled from the feedUnlockTipTitleTextView ID; like three other fields, its name carries the
   * activityFeedDetail prefix that the lookup variable and constructor parameter drop.
   */
  @NonNull
  public final TextView activityFeedDetailFeedUnlockTipTitleTextView;

  @NonNull
  public final TextView feedUnlockTitleTextView;

  /**
   * The icon for Feedback
   */
  @NonNull
  public final ImageView feedbackImageView;

  /**
   * The icon for the like.
   */
  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final View lockedMaskView;

  @NonNull
  public final ConstraintLayout mainView;

  /**
   * The layout for the icon of the next.
   */
  @NonNull
  public final FrameLayout nextIconTouchLayout;

  /**
   * The text for the user's nickname.
   */
  @NonNull
  public final TextView nicknameTextView;

  /**
   * The image.
   */
  @NonNull
  public final ImageView photoImageView;

  /**
   * The view for the video.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * The view for the preview
   */
  @NonNull
  public final PhotoView previewImageView;

  @NonNull
  public final FrameLayout previousIconTouchLayout;

  @NonNull
  public final TextView ratingTextView;

  @NonNull
  public final ConstraintLayout rightActionLayout;

  /**
   * The icon for the mute.
   */
  @NonNull
  public final ImageView soundMuteImageView;

  /**
   * The view for touch.
   */
  @NonNull
  public final View touchView;

  @NonNull
  public final TextView activityFeedDetailUnlockFeedPointTextView;

  // bottomLayout is looked up but not kept
  private ActivityFeedDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout,
      @NonNull ViewBottomSheetFastUnlockAllBinding bottomSheetContainer,
      @NonNull TextView commentTextView, @NonNull ImageView deleteImageView,
      @NonNull ImageView dislikeImageView, @NonNull LinearLayout feedUnlockLayout,
      @NonNull TextView feedUnlockTextView, @NonNull TextView feedUnlockTipTitleTextView,
      @NonNull TextView feedUnlockTitleTextView, @NonNull ImageView feedbackImageView,
      @NonNull ImageView likeImageView, @NonNull View lockedMaskView,
      @NonNull ConstraintLayout mainView, @NonNull FrameLayout nextIconTouchLayout,
      @NonNull TextView nicknameTextView, @NonNull ImageView photoImageView,
      @NonNull PlayerView playerView, @NonNull PhotoView previewImageView,
      @NonNull FrameLayout previousIconTouchLayout, @NonNull TextView ratingTextView,
      @NonNull ConstraintLayout rightActionLayout, @NonNull ImageView soundMuteImageView,
      @NonNull View touchView, @NonNull TextView unlockFeedPointTextView) {
    // Each assignment takes the parameter in the same position, except that bottomLayout is
    // skipped. The parameter order here must match the argument order in bind, since many
    // parameters share a type and a swap would still compile.
    this.rootView = rootView;
    this.activityFeedDetailBottomSheetContainer = bottomSheetContainer;
    this.commentTextView = commentTextView;
    this.deleteImageView = deleteImageView;
    this.dislikeImageView = dislikeImageView;
    this.activityFeedDetailFeedUnlockLayout = feedUnlockLayout;
    this.feedUnlockTextView = feedUnlockTextView;
    this.activityFeedDetailFeedUnlockTipTitleTextView = feedUnlockTipTitleTextView;
    this.feedUnlockTitleTextView = feedUnlockTitleTextView;
    this.feedbackImageView = feedbackImageView;
    this.likeImageView = likeImageView;
    this.lockedMaskView = lockedMaskView;
    this.mainView = mainView;
    this.nextIconTouchLayout = nextIconTouchLayout;
    this.nicknameTextView = nicknameTextView;
    this.photoImageView = photoImageView;
    this.playerView = playerView;
    this.previewImageView = previewImageView;
    this.previousIconTouchLayout = previousIconTouchLayout;
    this.ratingTextView = ratingTextView;
    this.rightActionLayout = rightActionLayout;
    this.soundMuteImageView = soundMuteImageView;
    this.touchView = touchView;
    this.activityFeedDetailUnlockFeedPointTextView = unlockFeedPointTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view object that bind received, not a child of it.
    return rootView;
  }

  @NonNull
  public static ActivityFeedDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated without parent layout parameters and left detached,
    // so the caller must place getRoot in a container or window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent only supplies layout parameters and the call
    // returns the layout's own root. Attaching through inflate would return the parent instead,
    // and bind would then search from the parent rather than from the layout root.
    View root = inflater.inflate(R.layout.activity_feed_detail, parent, false);
    if (attachToParent) {
      // Runs only when attaching was requested and dereferences parent, so that case needs a
      // non-null parent. The root is attached before bind, so a later missing-view error leaves it
      // in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup; when a lookup fails, the break leaves it holding that ID, which
    // the code after the block turns into the error message.
    int id;
    // Labeled block: any null lookup breaks out to the throw below, so the return inside is
    // reached only when all views are found.
    missingId: {
      id = R.id.activityFeedDetail_bottomLayout;
      // findViewById searches the root and all its descendants. The order of these checks decides
      // which ID is reported when several are absent, since only the first one is.
      ConstraintLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_bottomSheetContainer;
      View bottomSheetContainer = rootView.findViewById(id);
      if (bottomSheetContainer == null) {
        break missingId;
      }
      // The found view goes through ViewBottomSheetFastUnlockAllBinding.bind, and that nested
      // binding, not the raw view, is what the constructor and the public field receive.
      ViewBottomSheetFastUnlockAllBinding binding_bottomSheetContainer = ViewBottomSheetFastUnlockAllBinding.bind(bottomSheetContainer);

      id = R.id.activityFeedDetail_commentTextView;
      // The lookup is typed by the assignment, so an ID that exists but names a view of another
      // class fails here with ClassCastException rather than reaching the missing-ID error.
      TextView commentTextView = rootView.findViewById(id);
      if (commentTextView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_deleteImageView;
      ImageView deleteImageView = rootView.findViewById(id);
      if (deleteImageView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_dislikeImageView;
      ImageView dislikeImageView = rootView.findViewById(id);
      if (dislikeImageView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_feedUnlockLayout;
      LinearLayout feedUnlockLayout = rootView.findViewById(id);
      if (feedUnlockLayout == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_feedUnlockTextView;
      TextView feedUnlockTextView = rootView.findViewById(id);
      if (feedUnlockTextView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_feedUnlockTipTitleTextView;
      TextView feedUnlockTipTitleTextView = rootView.findViewById(id);
      if (feedUnlockTipTitleTextView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_feedUnlockTitleTextView;
      TextView feedUnlockTitleTextView = rootView.findViewById(id);
      if (feedUnlockTitleTextView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_feedbackImageView;
      ImageView feedbackImageView = rootView.findViewById(id);
      if (feedbackImageView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_likeImageView;
      ImageView likeImageView = rootView.findViewById(id);
      if (likeImageView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_lockedMaskView;
      View lockedMaskView = rootView.findViewById(id);
      if (lockedMaskView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_mainView;
      ConstraintLayout mainView = rootView.findViewById(id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_nextIconTouchLayout;
      FrameLayout nextIconTouchLayout = rootView.findViewById(id);
      if (nextIconTouchLayout == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_nicknameTextView;
      TextView nicknameTextView = rootView.findViewById(id);
      if (nicknameTextView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_photoImageView;
      ImageView photoImageView = rootView.findViewById(id);
      if (photoImageView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_playerView;
      // PlayerView is the ExoPlayer UI view; it is held here only as a view, and nothing in this
      // class connects a player to it.
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_previewImageView;
      // PhotoView is an ImageView subclass from the PhotoView library with built-in zoom gestures,
      // kept apart from the plain photoImageView.
      PhotoView previewImageView = rootView.findViewById(id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_previousIconTouchLayout;
      FrameLayout previousIconTouchLayout = rootView.findViewById(id);
      if (previousIconTouchLayout == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_ratingTextView;
      TextView ratingTextView = rootView.findViewById(id);
      if (ratingTextView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_rightActionLayout;
      ConstraintLayout rightActionLayout = rootView.findViewById(id);
      if (rightActionLayout == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_soundMuteImageView;
      ImageView soundMuteImageView = rootView.findViewById(id);
      if (soundMuteImageView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_touchView;
      View touchView = rootView.findViewById(id);
      if (touchView == null) {
        break missingId;
      }

      id = R.id.activityFeedDetail_unlockFeedPointTextView;
      TextView unlockFeedPointTextView = rootView.findViewById(id);
      if (unlockFeedPointTextView == null) {
        break missingId;
      }

      // Reached only after all 24 lookups succeed. The root is cast to ConstraintLayout only at
      // this point, so a wrong root type is reported after the children are checked rather than
      // before.
      return new ActivityFeedDetailBinding((ConstraintLayout) rootView, bottomLayout,
          binding_bottomSheetContainer, commentTextView, deleteImageView, dislikeImageView,
          feedUnlockLayout, feedUnlockTextView, feedUnlockTipTitleTextView, feedUnlockTitleTextView,
          feedbackImageView, likeImageView, lockedMaskView, mainView, nextIconTouchLayout,
          nicknameTextView, photoImageView, playerView, previewImageView, previousIconTouchLayout,
          ratingTextView, rightActionLayout, soundMuteImageView, touchView, unlockFeedPointTextView);
    }
    // getResourceName gives the full package:type/name form of the failing ID, so the message
    // states which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
