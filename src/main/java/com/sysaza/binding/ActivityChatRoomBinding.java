/*
 * Gives typed access to the views of the chat room layout so callers don't have to look each one
 * up themselves. A caller can inflate the layout through either inflate method, or pass an already
 * inflated root to bind. Both paths end in bind, which looks up each required id under the root.
 * Only when every lookup finds a view does bind hand them all to the private constructor, which
 * copies them into final fields. Because the fields are final and set once, a binding always
 * refers to the view tree it was built from, so a fresh inflation needs a fresh binding.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.chip.ChipGroup;
import com.sysaza.ui.recyclerview.CustomRecyclerView;

/**
 * Implementing ViewBinding lets code that handles any binding reach the root through getRoot. No
 * instance exists unless bind found every view, so each public field is non-null for the life of
 * the object.
 */
public final class ActivityChatRoomBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as RelativeLayout because bind
   * casts the root view to that class before passing it in.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView addCustomizeMsgImageView;

  /**
   * Typed as the Lottie animation view, so the layout must declare that class or a subclass at
   * this id, or the lookup in bind fails with a cast error.
   */
  @NonNull
  public final LottieAnimationView audioStateAnimationView;

  @NonNull
  public final ImageView audioStateDeleteImageView;

  @NonNull
  public final ConstraintLayout audioStateLayout;

  @NonNull
  public final TextView audioStateTextView;

  @NonNull
  public final ConstraintLayout bottomCallLayout;

  @NonNull
  public final CoordinatorLayout bottomCallMainLayout;

  @NonNull
  public final TextView bottomCallStatusTextView;

  @NonNull
  public final ImageView bottomCallVideoImageView;

  @NonNull
  public final TextView bottomCallVideoTextView;

  @NonNull
  public final ImageView bottomCallVoiceImageView;

  @NonNull
  public final TextView bottomCallVoiceTextView;

  @NonNull
  public final ImageView bottomCustomizeMsgCloseImageView;

  @NonNull
  public final ConstraintLayout bottomCustomizeMsgLayout;

  @NonNull
  public final CoordinatorLayout bottomCustomizeMsgMainLayout;

  @NonNull
  public final ImageView bottomSheetCloseImageView;

  @NonNull
  public final ConstraintLayout bottomSheetLayout;

  @NonNull
  public final CoordinatorLayout bottomSheetMainLayout;

  @NonNull
  public final ConstraintLayout bottomSheetPointLayout;

  @NonNull
  public final TextView bottomSheetPointTextView;

  /**
   * Material ChipGroup, so callers can use its chip selection methods directly without casting.
   */
  @NonNull
  public final ChipGroup bottomSheetPriceChipGroup;

  @NonNull
  public final TextView bottomSheetSendTextView;

  @NonNull
  public final LinearLayout bottomView;

  /**
   * One of four fields typed as the project's CustomRecyclerView; the others are recyclerView,
   * stickerGroupRecyclerView and stickerRecyclerView.
   */
  @NonNull
  public final CustomRecyclerView customizeMsgRecyclerView;

  @NonNull
  public final TextView feedBackTextView;

  @NonNull
  public final ImageView feedCloseImageView;

  @NonNull
  public final ImageView feedPhotoImageView;

  @NonNull
  public final ConstraintLayout feedResponseLayout;

  @NonNull
  public final TextView feedTitleTextView;

  /**
   * Typed as EditText, so callers can read and set its text without a cast.
   */
  @NonNull
  public final EditText msgEditText;

  @NonNull
  public final TextView mutedTipTextView;

  @NonNull
  public final ImageView pickPhotoImageView;

  @NonNull
  public final TextView pointTipTextView;

  @NonNull
  public final TextView privateTipTextView;

  @NonNull
  public final TextView recordAudioActionTextView;

  /**
   * Declared as a plain View, so callers get only View methods and would need their own cast for
   * anything more specific.
   */
  @NonNull
  public final View recordAudioFreezeView;

  @NonNull
  public final ImageView recordAudioImageView;

  @NonNull
  public final LinearLayout recordAudioLayout;

  @NonNull
  public final ImageView recordAudioRecordButton;

  @NonNull
  public final TextView recordAudioTimeTextView;

  /**
   * Bound to the id activityChatRoom_recyclerView, which is separate from the sticker and
   * customize-message lists.
   */
  @NonNull
  public final CustomRecyclerView recyclerView;

  @NonNull
  public final ImageView sendMsgImageView;

  /**
   * Holds the view found under the id activityChatRoom_shareFeedLayout. The field name differs
   * from the id, so searching the layout by this field name will not find it.
   */
  @NonNull
  public final RelativeLayout shareLayout;

  /**
   * Holds the view found under activityChatRoom_shareImageView.
   */
  @NonNull
  public final ImageView shareLayoutImageView;

  /**
   * Holds the view found under activityChatRoom_shareSendTextView, despite the different field
   * name.
   */
  @NonNull
  public final TextView shareLayoutSubscribeView;

  /**
   * Holds the view found under activityChatRoom_shareTipTextView.
   */
  @NonNull
  public final TextView shareLayoutTextView;

  @NonNull
  public final CustomRecyclerView stickerGroupRecyclerView;

  @NonNull
  public final ImageView stickerImageView;

  @NonNull
  public final LinearLayout stickerLayout;

  @NonNull
  public final TextView stickerPointTextView;

  @NonNull
  public final ImageView stickerPreviewCloseImageView;

  @NonNull
  public final ImageView stickerPreviewImageView;

  @NonNull
  public final FrameLayout stickerPreviewLayout;

  @NonNull
  public final FrameLayout stickerPreviewTouchLayout;

  @NonNull
  public final CustomRecyclerView stickerRecyclerView;

  /**
   * This is the AppCompat Toolbar, not android.widget.Toolbar, so the layout must declare the
   * AppCompat class or a subclass at this id.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance. Many neighbouring parameters share a
   * type, such as runs of ImageView and TextView. Swapping two of them here or in the argument
   * list in bind would still compile but would wire the wrong views to the fields, so the
   * parameter order must match bind's call exactly.
   */
  private ActivityChatRoomBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView addCustomizeMsgImageView, @NonNull LottieAnimationView audioStateAnimationView,
      @NonNull ImageView audioStateDeleteImageView, @NonNull ConstraintLayout audioStateLayout,
      @NonNull TextView audioStateTextView, @NonNull ConstraintLayout bottomCallLayout,
      @NonNull CoordinatorLayout bottomCallMainLayout, @NonNull TextView bottomCallStatusTextView,
      @NonNull ImageView bottomCallVideoImageView, @NonNull TextView bottomCallVideoTextView,
      @NonNull ImageView bottomCallVoiceImageView, @NonNull TextView bottomCallVoiceTextView,
      @NonNull ImageView bottomCustomizeMsgCloseImageView,
      @NonNull ConstraintLayout bottomCustomizeMsgLayout,
      @NonNull CoordinatorLayout bottomCustomizeMsgMainLayout,
      @NonNull TextView bottomCustomizeMsgSubTitleTextView,
      @NonNull FrameLayout bottomSheetActionLayout, @NonNull ImageView bottomSheetCloseImageView,
      @NonNull ConstraintLayout bottomSheetLayout, @NonNull CoordinatorLayout bottomSheetMainLayout,
      @NonNull ConstraintLayout bottomSheetPointLayout, @NonNull TextView bottomSheetPointTextView,
      @NonNull ChipGroup bottomSheetPriceChipGroup, @NonNull TextView bottomSheetSendTextView,
      @NonNull TextView bottomSheetSubtitleTextView, @NonNull LinearLayout bottomView,
      @NonNull CustomRecyclerView customizeMsgRecyclerView, @NonNull TextView feedBackTextView,
      @NonNull ImageView feedCloseImageView, @NonNull ImageView feedPhotoImageView,
      @NonNull ConstraintLayout feedResponseLayout, @NonNull TextView feedSubTitleTextView,
      @NonNull TextView feedTitleTextView, @NonNull EditText msgEditText,
      @NonNull TextView mutedTipTextView, @NonNull ImageView pickPhotoImageView,
      @NonNull TextView pointTipTextView, @NonNull TextView privateTipTextView,
      @NonNull TextView recordAudioActionTextView, @NonNull View recordAudioFreezeView,
      @NonNull ImageView recordAudioImageView, @NonNull LinearLayout recordAudioLayout,
      @NonNull ImageView recordAudioRecordButton, @NonNull TextView recordAudioTimeTextView,
      @NonNull CustomRecyclerView recyclerView, @NonNull ImageView sendMsgImageView,
      @NonNull RelativeLayout shareFeedLayout, @NonNull ImageView shareImageView,
      @NonNull TextView shareSendTextView, @NonNull TextView shareTipTextView,
      @NonNull CustomRecyclerView stickerGroupRecyclerView, @NonNull ImageView stickerImageView,
      @NonNull LinearLayout stickerLayout, @NonNull TextView stickerPointTextView,
      @NonNull ImageView stickerPreviewCloseImageView, @NonNull ImageView stickerPreviewImageView,
      @NonNull FrameLayout stickerPreviewLayout, @NonNull FrameLayout stickerPreviewTouchLayout,
      @NonNull CustomRecyclerView stickerRecyclerView, @NonNull Toolbar toolbar) {
    // The root is stored separately from the child views; getRoot returns it unchanged.
    this.rootLayout = rootLayout;
    this.addCustomizeMsgImageView = addCustomizeMsgImageView;
    this.audioStateAnimationView = audioStateAnimationView;
    this.audioStateDeleteImageView = audioStateDeleteImageView;
    this.audioStateLayout = audioStateLayout;
    this.audioStateTextView = audioStateTextView;
    this.bottomCallLayout = bottomCallLayout;
    this.bottomCallMainLayout = bottomCallMainLayout;
    this.bottomCallStatusTextView = bottomCallStatusTextView;
    this.bottomCallVideoImageView = bottomCallVideoImageView;
    this.bottomCallVideoTextView = bottomCallVideoTextView;
    this.bottomCallVoiceImageView = bottomCallVoiceImageView;
    this.bottomCallVoiceTextView = bottomCallVoiceTextView;
    this.bottomCustomizeMsgCloseImageView = bottomCustomizeMsgCloseImageView;
    this.bottomCustomizeMsgLayout = bottomCustomizeMsgLayout;
    this.bottomCustomizeMsgMainLayout = bottomCustomizeMsgMainLayout;
    this.bottomSheetCloseImageView = bottomSheetCloseImageView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.bottomSheetMainLayout = bottomSheetMainLayout;
    this.bottomSheetPointLayout = bottomSheetPointLayout;
    this.bottomSheetPointTextView = bottomSheetPointTextView;
    this.bottomSheetPriceChipGroup = bottomSheetPriceChipGroup;
    this.bottomSheetSendTextView = bottomSheetSendTextView;
    this.bottomView = bottomView;
    this.customizeMsgRecyclerView = customizeMsgRecyclerView;
    this.feedBackTextView = feedBackTextView;
    this.feedCloseImageView = feedCloseImageView;
    this.feedPhotoImageView = feedPhotoImageView;
    this.feedResponseLayout = feedResponseLayout;
    this.feedTitleTextView = feedTitleTextView;
    this.msgEditText = msgEditText;
    this.mutedTipTextView = mutedTipTextView;
    this.pickPhotoImageView = pickPhotoImageView;
    this.pointTipTextView = pointTipTextView;
    this.privateTipTextView = privateTipTextView;
    this.recordAudioActionTextView = recordAudioActionTextView;
    this.recordAudioFreezeView = recordAudioFreezeView;
    this.recordAudioImageView = recordAudioImageView;
    this.recordAudioLayout = recordAudioLayout;
    this.recordAudioRecordButton = recordAudioRecordButton;
    this.recordAudioTimeTextView = recordAudioTimeTextView;
    this.recyclerView = recyclerView;
    this.sendMsgImageView = sendMsgImageView;
    // The four share views are stored under field names that differ from their parameter names.
    // shareFeedLayout goes into shareLayout, shareImageView into shareLayoutImageView,
    // shareSendTextView into shareLayoutSubscribeView and shareTipTextView into
    // shareLayoutTextView.
    this.shareLayout = shareFeedLayout;
    this.shareLayoutImageView = shareImageView;
    this.shareLayoutSubscribeView = shareSendTextView;
    this.shareLayoutTextView = shareTipTextView;
    this.stickerGroupRecyclerView = stickerGroupRecyclerView;
    this.stickerImageView = stickerImageView;
    this.stickerLayout = stickerLayout;
    this.stickerPointTextView = stickerPointTextView;
    this.stickerPreviewCloseImageView = stickerPreviewCloseImageView;
    this.stickerPreviewImageView = stickerPreviewImageView;
    this.stickerPreviewLayout = stickerPreviewLayout;
    this.stickerPreviewTouchLayout = stickerPreviewTouchLayout;
    this.stickerRecyclerView = stickerRecyclerView;
    this.toolbar = toolbar;
  }

  /**
   * The return type is narrowed from ViewBinding's View to RelativeLayout, so callers get the
   * layout class without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Delegates with no parent and no attaching. Without a parent the inflater cannot create
   * LayoutParams for the root, so the root's layout_ attributes are not applied until some other
   * code adds it to a container.
   */
  @NonNull
  public static ActivityChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null. Otherwise the addView call below throws a
   * NullPointerException after inflation has already happened.
   */
  @NonNull
  public static ActivityChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching is requested. With true,
    // LayoutInflater would return the parent rather than the layout's own root, and bind must
    // receive the RelativeLayout root. Passing the parent still lets the inflater build the root's
    // LayoutParams from its layout_ attributes.
    View root = inflater.inflate(com.hni.peach.R.layout.activity_chat_room, parent, false);
    // Attaching by hand after inflation puts the root under the parent just as the inflater would,
    // while keeping a reference to the root itself for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added to the parent before bind runs. If bind then throws because a view is
    // missing, the root stays attached to the parent.
    return bind(root);
  }

  /**
   * Works on any root view, including one inflated elsewhere. findViewById searches rootView and
   * all of its descendants. The root must be a RelativeLayout, because it is cast to that class
   * when the binding is built. On failure this method throws instead of returning null, so no
   * partly filled binding can escape.
   */
  @NonNull
  public static ActivityChatRoomBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Labeled block: any break skips the constructor call and lands just after the block, with id
    // still holding the id that failed. If no break happens, the return inside the block exits the
    // method, so the code after the block runs only on failure.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first in this
      // sequence is reported. For example, if both audioStateLayout and toolbar are absent, the
      // exception names audioStateLayout's id, because that lookup comes first.
      id = com.hni.peach.R.id.activityChatRoom_addCustomizeMsgImageView;
      // findViewById is generic, so this assignment casts the result to ImageView. If the layout
      // puts a view of an unrelated class at this id, the cast throws ClassCastException instead
      // of taking the missing-view path.
      ImageView addCustomizeMsgImageView = rootView.findViewById(id);
      // Null means no view with this id exists anywhere under rootView; only null takes the report
      // path.
      if (addCustomizeMsgImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_audioStateAnimationView;
      LottieAnimationView audioStateAnimationView = rootView.findViewById(id);
      if (audioStateAnimationView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_audioStateDeleteImageView;
      ImageView audioStateDeleteImageView = rootView.findViewById(id);
      if (audioStateDeleteImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_audioStateLayout;
      ConstraintLayout audioStateLayout = rootView.findViewById(id);
      if (audioStateLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_audioStateTextView;
      TextView audioStateTextView = rootView.findViewById(id);
      if (audioStateTextView == null) {
        break missingId;
      }

      // The call sheet's views are required like the rest. A layout that leaves out any of them
      // makes bind throw, not leave a field null.
      id = com.hni.peach.R.id.activityChatRoom_bottomCallLayout;
      ConstraintLayout bottomCallLayout = rootView.findViewById(id);
      if (bottomCallLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCallMainLayout;
      CoordinatorLayout bottomCallMainLayout = rootView.findViewById(id);
      if (bottomCallMainLayout == null) {
        break missingId;      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCallStatusTextView;
      TextView bottomCallStatusTextView = rootView.findViewById(id);
      if (bottomCallStatusTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCallVideoImageView;
      ImageView bottomCallVideoImageView = rootView.findViewById(id);
      if (bottomCallVideoImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCallVideoTextView;
      TextView bottomCallVideoTextView = rootView.findViewById(id);
      if (bottomCallVideoTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCallVoiceImageView;
      ImageView bottomCallVoiceImageView = rootView.findViewById(id);
      if (bottomCallVoiceImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCallVoiceTextView;
      TextView bottomCallVoiceTextView = rootView.findViewById(id);
      if (bottomCallVoiceTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCustomizeMsgCloseImageView;
      ImageView bottomCustomizeMsgCloseImageView = rootView.findViewById(id);
      if (bottomCustomizeMsgCloseImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCustomizeMsgLayout;
      ConstraintLayout bottomCustomizeMsgLayout = rootView.findViewById(id);
      if (bottomCustomizeMsgLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomCustomizeMsgMainLayout;
      CoordinatorLayout bottomCustomizeMsgMainLayout = rootView.findViewById(id);
      if (bottomCustomizeMsgMainLayout == null) {
        break missingId;      }

      // Looked up and required like every other view here; a layout without this id makes bind
      // throw at this point.
      id = com.hni.peach.R.id.activityChatRoom_bottomCustomizeMsgSubTitleTextView;
      TextView bottomCustomizeMsgSubTitleTextView = rootView.findViewById(id);
      if (bottomCustomizeMsgSubTitleTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomSheetActionLayout;
      FrameLayout bottomSheetActionLayout = rootView.findViewById(id);
      if (bottomSheetActionLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomSheetCloseImageView;
      ImageView bottomSheetCloseImageView = rootView.findViewById(id);
      if (bottomSheetCloseImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomSheetLayout;
      ConstraintLayout bottomSheetLayout = rootView.findViewById(id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomSheetMainLayout;
      CoordinatorLayout bottomSheetMainLayout = rootView.findViewById(id);
      if (bottomSheetMainLayout == null) {
        break missingId;      }

      id = com.hni.peach.R.id.activityChatRoom_bottomSheetPointLayout;
      ConstraintLayout bottomSheetPointLayout = rootView.findViewById(id);
      if (bottomSheetPointLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomSheetPointTextView;
      TextView bottomSheetPointTextView = rootView.findViewById(id);
      if (bottomSheetPointTextView == null) {
        break missingId;
      }

      // The assignment casts to ChipGroup, so the layout must declare that class or a subclass at
      // this id.
      id = com.hni.peach.R.id.activityChatRoom_bottomSheetPriceChipGroup;
      ChipGroup bottomSheetPriceChipGroup = rootView.findViewById(id);
      if (bottomSheetPriceChipGroup == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomSheetSendTextView;
      TextView bottomSheetSendTextView = rootView.findViewById(id);
      if (bottomSheetSendTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomSheetSubtitleTextView;
      TextView bottomSheetSubtitleTextView = rootView.findViewById(id);
      if (bottomSheetSubtitleTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_bottomView;
      LinearLayout bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_customizeMsgRecyclerView;
      CustomRecyclerView customizeMsgRecyclerView = rootView.findViewById(id);
      if (customizeMsgRecyclerView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_feedBackTextView;
      TextView feedBackTextView = rootView.findViewById(id);
      if (feedBackTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_feedCloseImageView;
      ImageView feedCloseImageView = rootView.findViewById(id);
      if (feedCloseImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_feedPhotoImageView;
      ImageView feedPhotoImageView = rootView.findViewById(id);
      if (feedPhotoImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_feedResponseLayout;
      ConstraintLayout feedResponseLayout = rootView.findViewById(id);
      if (feedResponseLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_feedSubTitleTextView;
      TextView feedSubTitleTextView = rootView.findViewById(id);
      if (feedSubTitleTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_feedTitleTextView;
      TextView feedTitleTextView = rootView.findViewById(id);
      if (feedTitleTextView == null) {
        break missingId;
      }

      // The assignment casts to EditText, so a plain TextView at this id would throw
      // ClassCastException rather than count as missing.
      id = com.hni.peach.R.id.activityChatRoom_msgEditText;
      EditText msgEditText = rootView.findViewById(id);
      if (msgEditText == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_mutedTipTextView;
      TextView mutedTipTextView = rootView.findViewById(id);
      if (mutedTipTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_pickPhotoImageView;
      ImageView pickPhotoImageView = rootView.findViewById(id);
      if (pickPhotoImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_pointTipTextView;
      TextView pointTipTextView = rootView.findViewById(id);
      if (pointTipTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_privateTipTextView;
      TextView privateTipTextView = rootView.findViewById(id);
      if (privateTipTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_recordAudioActionTextView;
      TextView recordAudioActionTextView = rootView.findViewById(id);
      if (recordAudioActionTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_recordAudioFreezeView;
      // Because the declared type here is View, any view class at this id passes; only its absence
      // can fail this step.
      View recordAudioFreezeView = rootView.findViewById(id);
      if (recordAudioFreezeView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_recordAudioImageView;
      ImageView recordAudioImageView = rootView.findViewById(id);
      if (recordAudioImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_recordAudioLayout;
      LinearLayout recordAudioLayout = rootView.findViewById(id);
      if (recordAudioLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_recordAudioRecordButton;
      ImageView recordAudioRecordButton = rootView.findViewById(id);
      if (recordAudioRecordButton == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_recordAudioTimeTextView;
      TextView recordAudioTimeTextView = rootView.findViewById(id);
      if (recordAudioTimeTextView == null) {
        break missingId;
      }

      // This id is looked up independently of the three other CustomRecyclerView ids, and each
      // must resolve to its own view.
      id = com.hni.peach.R.id.activityChatRoom_recyclerView;
      CustomRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_sendMsgImageView;
      ImageView sendMsgImageView = rootView.findViewById(id);
      if (sendMsgImageView == null) {
        break missingId;
      }

      // The id names in this share group differ from the fields they end up in; the constructor
      // does the renaming when it stores them.
      id = com.hni.peach.R.id.activityChatRoom_shareFeedLayout;
      RelativeLayout shareFeedLayout = rootView.findViewById(id);
      if (shareFeedLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_shareImageView;
      ImageView shareImageView = rootView.findViewById(id);
      if (shareImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_shareSendTextView;
      TextView shareSendTextView = rootView.findViewById(id);
      if (shareSendTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_shareTipTextView;
      TextView shareTipTextView = rootView.findViewById(id);
      if (shareTipTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerGroupRecyclerView;
      CustomRecyclerView stickerGroupRecyclerView = rootView.findViewById(id);
      if (stickerGroupRecyclerView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerImageView;
      ImageView stickerImageView = rootView.findViewById(id);
      if (stickerImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerLayout;
      LinearLayout stickerLayout = rootView.findViewById(id);
      if (stickerLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerPointTextView;
      TextView stickerPointTextView = rootView.findViewById(id);
      if (stickerPointTextView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerPreviewCloseImageView;
      ImageView stickerPreviewCloseImageView = rootView.findViewById(id);
      if (stickerPreviewCloseImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerPreviewImageView;
      ImageView stickerPreviewImageView = rootView.findViewById(id);
      if (stickerPreviewImageView == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerPreviewLayout;
      FrameLayout stickerPreviewLayout = rootView.findViewById(id);
      if (stickerPreviewLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerPreviewTouchLayout;
      FrameLayout stickerPreviewTouchLayout = rootView.findViewById(id);
      if (stickerPreviewTouchLayout == null) {
        break missingId;
      }

      id = com.hni.peach.R.id.activityChatRoom_stickerRecyclerView;
      CustomRecyclerView stickerRecyclerView = rootView.findViewById(id);
      if (stickerRecyclerView == null) {
        break missingId;
      }

      // Last lookup. A failure here means all earlier views were found, and the message will name
      // the toolbar id.
      id = com.hni.peach.R.id.activityChatRoom_toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The root cast throws
      // ClassCastException if the inflated root is not a RelativeLayout. The argument order must
      // match the constructor's parameter order one for one.
      return new ActivityChatRoomBinding((RelativeLayout) rootView, addCustomizeMsgImageView,
          audioStateAnimationView, audioStateDeleteImageView, audioStateLayout, audioStateTextView,
          bottomCallLayout, bottomCallMainLayout, bottomCallStatusTextView, bottomCallVideoImageView,
          bottomCallVideoTextView, bottomCallVoiceImageView, bottomCallVoiceTextView,
          bottomCustomizeMsgCloseImageView, bottomCustomizeMsgLayout, bottomCustomizeMsgMainLayout,
          bottomCustomizeMsgSubTitleTextView, bottomSheetActionLayout, bottomSheetCloseImageView,
          bottomSheetLayout, bottomSheetMainLayout, bottomSheetPointLayout, bottomSheetPointTextView,
          bottomSheetPriceChipGroup, bottomSheetSendTextView, bottomSheetSubtitleTextView,
          bottomView, customizeMsgRecyclerView, feedBackTextView, feedCloseImageView,
          feedPhotoImageView, feedResponseLayout, feedSubTitleTextView, feedTitleTextView,
          msgEditText, mutedTipTextView, pickPhotoImageView, pointTipTextView, privateTipTextView,
          recordAudioActionTextView, recordAudioFreezeView, recordAudioImageView, recordAudioLayout,
          recordAudioRecordButton, recordAudioTimeTextView, recyclerView, sendMsgImageView,
          shareFeedLayout, shareImageView, shareSendTextView, shareTipTextView,
          stickerGroupRecyclerView, stickerImageView, stickerLayout, stickerPointTextView,
          stickerPreviewCloseImageView, stickerPreviewImageView, stickerPreviewLayout,
          stickerPreviewTouchLayout, stickerRecyclerView, toolbar);
    }
    // getResourceName returns the full package:type/entry name for the id that failed. This gives
    // the exception message a readable id name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is always reported as this NullPointerException, so callers never receive a binding
    // with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
