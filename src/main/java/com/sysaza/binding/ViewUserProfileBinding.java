/*
 * Binds a user profile layout: about text, fan and feed counts, a feed list, member id, a data
 * line, and video and voice rows. bind walks sixteen ids under the root and throws
 * NullPointerException at the first absent one. The apiStatusInclude view is passed to
 * FrameLayoutBinding.bind as soon as it is found. Once every lookup succeeds, the private
 * constructor stores the root and the exposed views as final fields.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.CustomRecyclerView;

public final class ViewUserProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aboutTextView;

  @NonNull
  public final TextView aboutTitleTextView;

  @NonNull
  public final TextView constellationTextView;

  @NonNull
  public final LinearLayout fansCountLinearLayout;

  @NonNull
  public final TextView fansCountTextView;

  @NonNull
  public final LinearLayout feedCountLinearLayout;

  @NonNull
  public final TextView feedCountTextView;

  /**
   * Typed as CustomRecyclerView. findViewById casts to the variable's type, so a view of another
   * class under this id throws ClassCastException in bind.
   */
  @NonNull
  public final CustomRecyclerView feedCustomRecyclerView;

  @NonNull
  public final TextView userDataTextView;

  @NonNull
  public final TextView userMemberIdTextView;

  @NonNull
  public final LinearLayout videoLinearLayout;

  @NonNull
  public final TextView videoMinTextView;

  @NonNull
  public final LinearLayout voiceLinearLayout;

  @NonNull
  public final TextView voiceMinuteTextView;

  /**
   * Receives the nested include binding and the content container alongside the stored views. The
   * parameter order matches the lookup order in bind.
   */
  private ViewUserProfileBinding(@NonNull RelativeLayout rootView, @NonNull TextView aboutTextView,
      @NonNull TextView aboutTitleTextView, @NonNull FrameLayoutBinding apiStatusInclude,
      @NonNull TextView constellationTextView, @NonNull LinearLayout contentContainer,
      @NonNull LinearLayout fansCountLinearLayout, @NonNull TextView fansCountTextView,
      @NonNull LinearLayout feedCountLinearLayout, @NonNull TextView feedCountTextView,
      @NonNull CustomRecyclerView feedCustomRecyclerView, @NonNull TextView userDataTextView,
      @NonNull TextView userMemberIdTextView, @NonNull LinearLayout videoLinearLayout,
      @NonNull TextView videoMinTextView, @NonNull LinearLayout voiceLinearLayout,
      @NonNull TextView voiceMinuteTextView) {
    this.rootView = rootView;
    this.aboutTextView = aboutTextView;
    this.aboutTitleTextView = aboutTitleTextView;
    this.constellationTextView = constellationTextView;
    this.fansCountLinearLayout = fansCountLinearLayout;
    this.fansCountTextView = fansCountTextView;
    this.feedCountLinearLayout = feedCountLinearLayout;
    this.feedCountTextView = feedCountTextView;
    this.feedCustomRecyclerView = feedCustomRecyclerView;
    this.userDataTextView = userDataTextView;
    this.userMemberIdTextView = userMemberIdTextView;
    this.videoLinearLayout = videoLinearLayout;
    this.videoMinTextView = videoMinTextView;
    this.voiceLinearLayout = voiceLinearLayout;
    this.voiceMinuteTextView = voiceMinuteTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserProfileBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so that the throw after the block can name it.
    int id;
    missingId: {
      id = R.id.viewUserProfile_aboutTextView;
      TextView aboutTextView = rootView.findViewById(R.id.viewUserProfile_aboutTextView);
      if (aboutTextView == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_aboutTitleTextView;
      TextView aboutTitleTextView = rootView.findViewById(R.id.viewUserProfile_aboutTitleTextView);
      if (aboutTitleTextView == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_apiStatusInclude;
      // Found as a plain View because only the include's root is needed to build the nested
      // binding.
      View apiStatusInclude = rootView.findViewById(R.id.viewUserProfile_apiStatusInclude);
      if (apiStatusInclude == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything FrameLayoutBinding.bind raises surfaces
      // before any later missing id is reported.
      FrameLayoutBinding binding__apiStatusInclude = FrameLayoutBinding.bind(apiStatusInclude);

      id = R.id.viewUserProfile_constellationTextView;
      TextView constellationTextView = rootView.findViewById(R.id.viewUserProfile_constellationTextView);
      if (constellationTextView == null) {
        break missingId;
      }

      // Must be present for bind to succeed, like every other id in this block.
      id = R.id.viewUserProfile_contentContainer;
      LinearLayout contentContainer = rootView.findViewById(R.id.viewUserProfile_contentContainer);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_fansCountLinearLayout;
      LinearLayout fansCountLinearLayout = rootView.findViewById(R.id.viewUserProfile_fansCountLinearLayout);
      if (fansCountLinearLayout == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_fansCountTextView;
      TextView fansCountTextView = rootView.findViewById(R.id.viewUserProfile_fansCountTextView);
      if (fansCountTextView == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_feedCountLinearLayout;
      LinearLayout feedCountLinearLayout = rootView.findViewById(R.id.viewUserProfile_feedCountLinearLayout);
      if (feedCountLinearLayout == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_feedCountTextView;
      TextView feedCountTextView = rootView.findViewById(R.id.viewUserProfile_feedCountTextView);
      if (feedCountTextView == null) {
        break missingId;
      }

      // If the feed list is missing, id is the feedCustomRecyclerView id when the break happens.
      // The exception names that id even though the nine earlier views were found.
      id = R.id.viewUserProfile_feedCustomRecyclerView;
      CustomRecyclerView feedCustomRecyclerView = rootView.findViewById(R.id.viewUserProfile_feedCustomRecyclerView);
      if (feedCustomRecyclerView == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_userDataTextView;
      TextView userDataTextView = rootView.findViewById(R.id.viewUserProfile_userDataTextView);
      if (userDataTextView == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_userMemberIdTextView;
      TextView userMemberIdTextView = rootView.findViewById(R.id.viewUserProfile_userMemberIdTextView);
      if (userMemberIdTextView == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_videoLinearLayout;
      LinearLayout videoLinearLayout = rootView.findViewById(R.id.viewUserProfile_videoLinearLayout);
      if (videoLinearLayout == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_videoMinTextView;
      TextView videoMinTextView = rootView.findViewById(R.id.viewUserProfile_videoMinTextView);
      if (videoMinTextView == null) {
        break missingId;
      }

      id = R.id.viewUserProfile_voiceLinearLayout;
      LinearLayout voiceLinearLayout = rootView.findViewById(R.id.viewUserProfile_voiceLinearLayout);
      if (voiceLinearLayout == null) {
        break missingId;
      }

      // Last check. Passing it means all sixteen ids resolved, and the include binding was already
      // built.
      id = R.id.viewUserProfile_voiceMinuteTextView;
      TextView voiceMinuteTextView = rootView.findViewById(R.id.viewUserProfile_voiceMinuteTextView);
      if (voiceMinuteTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, matching the type getRoot returns.
      return new ViewUserProfileBinding((RelativeLayout) rootView, aboutTextView, aboutTitleTextView,
          binding__apiStatusInclude, constellationTextView, contentContainer, fansCountLinearLayout,
          fansCountTextView, feedCountLinearLayout, feedCountTextView, feedCustomRecyclerView,
          userDataTextView, userMemberIdTextView, videoLinearLayout, videoMinTextView,
          voiceLinearLayout, voiceMinuteTextView);
    }
    // Converts the recorded id into its full resource name for the message, in the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers can rely on every field being non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
