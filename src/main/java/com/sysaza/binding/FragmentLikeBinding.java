/*
 * Inflates the fragment_like layout under a FrameLayout root and exposes ten of its child views as
 * final fields. inflate creates the root without attaching it, adds it to the parent only when
 * asked, and passes it to bind. bind looks up twelve ids in a fixed order and fails on the first
 * one that is absent, so the layout must contain every one of them before a binding is built. Only
 * the three-argument inflate exists here, so a caller with no parent passes null and false.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hni.peach.R;

public final class FragmentLikeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView customRecyclerView;

  @NonNull
  public final ImageView dislikeImageView;

  @NonNull
  public final LinearLayout emptyLinearLayout;

  @NonNull
  public final LottieAnimationView emptyLottieAnimationView;

  @NonNull
  public final TextView hourTextView;

  @NonNull
  public final RelativeLayout likeDislikeRelativeLayout;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final TextView minuteTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final LinearLayout waitTimeLinearLayout;

  /**
   * Private so that instances come only from bind, after all twelve lookups have succeeded.
   */
  private FragmentLikeBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView customRecyclerView, @NonNull ImageView dislikeImageView,
      @NonNull LinearLayout emptyLinearLayout,
      @NonNull LottieAnimationView emptyLottieAnimationView,
      @NonNull TextView emptyTitleTextView, @NonNull TextView hourTextView,
      @NonNull RelativeLayout likeDislikeRelativeLayout, @NonNull Space likeDislikeSpace,
      @NonNull ImageView likeImageView, @NonNull TextView minuteTextView,
      @NonNull TextView secondTextView, @NonNull LinearLayout waitTimeLinearLayout) {
    this.rootView = rootView;
    this.customRecyclerView = customRecyclerView;
    this.dislikeImageView = dislikeImageView;
    this.emptyLinearLayout = emptyLinearLayout;
    this.emptyLottieAnimationView = emptyLottieAnimationView;
    this.hourTextView = hourTextView;
    this.likeDislikeRelativeLayout = likeDislikeRelativeLayout;
    this.likeImageView = likeImageView;
    this.minuteTextView = minuteTextView;
    this.secondTextView = secondTextView;
    this.waitTimeLinearLayout = waitTimeLinearLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent supply layout params without adding the
    // view; addView below attaches it when asked. With attachToParent true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLikeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run top to bottom and stop at the first null. If both hourTextView and
    // secondTextView were absent, id would hold fragmentLike_hourTextView when the block is left,
    // and secondTextView would never be checked.
    missingId: {
      id = R.id.fragmentLike_customRecyclerView;
      RecyclerView customRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (customRecyclerView == null) {
        break missingId;
      }

      id = R.id.fragmentLike_dislikeImageView;
      ImageView dislikeImageView = (ImageView) rootView.findViewById(id);
      if (dislikeImageView == null) {
        break missingId;
      }

      id = R.id.fragmentLike_emptyLinearLayout;
      LinearLayout emptyLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (emptyLinearLayout == null) {
        break missingId;
      }

      id = R.id.fragmentLike_emptyLottieAnimationView;
      LottieAnimationView emptyLottieAnimationView =
          (LottieAnimationView) rootView.findViewById(id);
      if (emptyLottieAnimationView == null) {
        break missingId;
      }

      id = R.id.fragmentLike_emptyTitleTextView;
      TextView emptyTitleTextView = (TextView) rootView.findViewById(id);
      if (emptyTitleTextView == null) {
        break missingId;
      }

      id = R.id.fragmentLike_hourTextView;
      TextView hourTextView = (TextView) rootView.findViewById(id);
      if (hourTextView == null) {
        break missingId;
      }

      id = R.id.fragmentLike_likeDislikeRelativeLayout;
      RelativeLayout likeDislikeRelativeLayout = (RelativeLayout) rootView.findViewById(id);
      if (likeDislikeRelativeLayout == null) {
        break missingId;
      }

      id = R.id.fragmentLike_likeDislikeSpace;
      // findViewById searches rootView and its descendants. A view with this id but of a type
      // other than Space throws ClassCastException at this cast instead of reaching the null
      // check, and the same holds for every lookup above and below.
      Space likeDislikeSpace = (Space) rootView.findViewById(id);
      if (likeDislikeSpace == null) {
        break missingId;
      }

      id = R.id.fragmentLike_likeImageView;
      ImageView likeImageView = (ImageView) rootView.findViewById(id);
      if (likeImageView == null) {
        break missingId;
      }

      id = R.id.fragmentLike_minuteTextView;
      TextView minuteTextView = (TextView) rootView.findViewById(id);
      if (minuteTextView == null) {
        break missingId;
      }

      id = R.id.fragmentLike_secondTextView;
      TextView secondTextView = (TextView) rootView.findViewById(id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.fragmentLike_waitTimeLinearLayout;
      LinearLayout waitTimeLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (waitTimeLinearLayout == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views. The root cast requires the layout's
      // top element to be a FrameLayout.
      return new FragmentLikeBinding((FrameLayout) rootView, customRecyclerView, dislikeImageView,
          emptyLinearLayout, emptyLottieAnimationView, emptyTitleTextView, hourTextView,
          likeDislikeRelativeLayout, likeDislikeSpace, likeImageView, minuteTextView, secondTextView,
          waitTimeLinearLayout);
    }
    // Runs only after a break, so id is the missing view's id. getResourceName turns it into a
    // package:id/name string for the message. The exception thrown is a NullPointerException, not
    // a resource exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
