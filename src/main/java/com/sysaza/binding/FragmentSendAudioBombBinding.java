/*
 * Inflates the fragment_send_audio_bomb layout under a ConstraintLayout root and exposes eight
 * child views as final fields: a Lottie animation view, two image views and five text views.
 * inflate builds the tree without attaching it, adds it to the parent only when requested, and
 * hands it to bind. bind checks nine ids in a fixed order and throws on the first missing one, so
 * a binding exists only when the layout contains all nine. The fields are assigned once and never
 * change.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hni.peach.R;

public final class FragmentSendAudioBombBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView audioStateAnimationView;

  @NonNull
  public final ImageView deleteImageView;

  @NonNull
  public final TextView recordAudioActionSubTextView;

  @NonNull
  public final TextView recordAudioActionTextView;

  @NonNull
  public final ImageView recordAudioRecordButton;

  @NonNull
  public final TextView recordAudioTimeTextView;

  @NonNull
  public final TextView recordingAudioTextView;

  @NonNull
  public final TextView sendTextView;

  /**
   * Private so that the only way to get an instance is through bind, which ensures every argument
   * is non-null.
   */
  private FragmentSendAudioBombBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView audioStateAnimationView, @NonNull ImageView deleteImageView,
      @NonNull TextView recordAudioActionSubTextView, @NonNull TextView recordAudioActionTextView,
      @NonNull LinearLayout recordAudioLayout, @NonNull ImageView recordAudioRecordButton,
      @NonNull TextView recordAudioTimeTextView, @NonNull TextView recordingAudioTextView,
      @NonNull TextView sendTextView) {
    this.rootView = rootView;
    this.audioStateAnimationView = audioStateAnimationView;
    this.deleteImageView = deleteImageView;
    this.recordAudioActionSubTextView = recordAudioActionSubTextView;
    this.recordAudioActionTextView = recordAudioActionTextView;
    this.recordAudioRecordButton = recordAudioRecordButton;
    this.recordAudioTimeTextView = recordAudioTimeTextView;
    this.recordingAudioTextView = recordingAudioTextView;
    this.sendTextView = sendTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendAudioBombBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created with attach false so that addView below is the single place it joins the
    // parent, while the parent argument still supplies layout params. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_send_audio_bomb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendAudioBombBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The nine lookups follow declaration order. For example, if only recordAudioTimeTextView is
    // missing, the first six succeed and id is left at
    // fragmentSendAudioBomb_recordAudioTimeTextView.
    missingId: {
      id = R.id.fragmentSendAudioBomb_audioStateAnimationView;
      // Each cast assumes the view with that id has the named type; a mismatched type throws
      // ClassCastException instead of reaching the null check.
      LottieAnimationView audioStateAnimationView =
          (LottieAnimationView) rootView.findViewById(id);
      if (audioStateAnimationView == null) {
        break missingId;
      }

      id = R.id.fragmentSendAudioBomb_deleteImageView;
      ImageView deleteImageView = (ImageView) rootView.findViewById(id);
      if (deleteImageView == null) {
        break missingId;
      }

      id = R.id.fragmentSendAudioBomb_recordAudioActionSubTextView;
      TextView recordAudioActionSubTextView = (TextView) rootView.findViewById(id);
      if (recordAudioActionSubTextView == null) {
        break missingId;
      }

      id = R.id.fragmentSendAudioBomb_recordAudioActionTextView;
      TextView recordAudioActionTextView = (TextView) rootView.findViewById(id);
      if (recordAudioActionTextView == null) {
        break missingId;
      }

      id = R.id.fragmentSendAudioBomb_recordAudioLayout;
      LinearLayout recordAudioLayout = (LinearLayout) rootView.findViewById(id);
      if (recordAudioLayout == null) {
        break missingId;
      }

      id = R.id.fragmentSendAudioBomb_recordAudioRecordButton;
      ImageView recordAudioRecordButton = (ImageView) rootView.findViewById(id);
      if (recordAudioRecordButton == null) {
        break missingId;
      }

      id = R.id.fragmentSendAudioBomb_recordAudioTimeTextView;
      TextView recordAudioTimeTextView = (TextView) rootView.findViewById(id);
      if (recordAudioTimeTextView == null) {
        break missingId;
      }

      id = R.id.fragmentSendAudioBomb_recordingAudioTextView;
      TextView recordingAudioTextView = (TextView) rootView.findViewById(id);
      if (recordingAudioTextView == null) {
        break missingId;
      }

      id = R.id.fragmentSendAudioBomb_sendTextView;
      TextView sendTextView = (TextView) rootView.findViewById(id);
      if (sendTextView == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new FragmentSendAudioBombBinding((ConstraintLayout) rootView, audioStateAnimationView,
          deleteImageView, recordAudioActionSubTextView, recordAudioActionTextView,
          recordAudioLayout, recordAudioRecordButton, recordAudioTimeTextView, recordingAudioTextView,
          sendTextView);
    }
    // Reachable only through a break, so id is set to the missing view's id, and its full resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
