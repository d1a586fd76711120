/*
 * Holds typed references to the views of the call screen layout, found once by id so that callers
 * need not search the hierarchy again. Either inflate method inflates the layout and hands its
 * root to bind. bind looks up all nineteen child views in a fixed order and builds the binding
 * only when every one is present. Otherwise it throws, naming the first id it could not find.
 * getRoot returns that same root, which must be a ConstraintLayout. The fields are final and are
 * set only in the private constructor, so each binding refers to one view tree.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hni.peach.R;

public final class CallActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LottieAnimationView activityCallAudioWaveLottieView;

    @NonNull
    public final ImageView activityCallBackgroundImageView;

    @NonNull
    public final ImageView activityCallCatchCallImageView;

    @NonNull
    public final ImageView activityCallEndCallImageView;

    @NonNull
    public final ImageView activityCallInfoImageView;

    @NonNull
    public final TextView activityCallInfoTextView;

    /**
     * The two video containers are FrameLayouts, so the layout must declare them as FrameLayout or
     * a subclass. Otherwise the typed assignment in bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout mainVideoChatVideoViewContainer;

    @NonNull
    public final TextView activityCallNicknameTextView;

    @NonNull
    public final TextView rejectCallTextView;

    @NonNull
    public final TextView activityCallSpeakerEnableTextView;

    @NonNull
    public final FrameLayout subVideoChatVideoViewContainer;

    @NonNull
    public final ImageView activityCallTargetPhotoImageView;

    @NonNull
    public final TextView activityCallTimerTextView;

    @NonNull
    public final TextView activityCallVideoEnableTextView;

    @NonNull
    public final ImageView activityCallVideoInfoImageView;

    @NonNull
    public final TextView activityCallVideoNicknameTextView;

    @NonNull
    public final TextView activityCallVideoTimerTextView;

    @NonNull
    public final TextView activityCallWaitingCatchInfoTextView;

    @NonNull
    public final LottieAnimationView activityCallWaitingLottieView;

    /**
     * Only bind calls this, after checking each view for null, so every argument is non-null. The
     * parameters follow the order of the lookups in bind and are stored unchanged.
     */
    private CallActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull LottieAnimationView audioWaveLottieView,
            @NonNull ImageView backgroundImageView, @NonNull ImageView catchCallImageView,
            @NonNull ImageView endCallImageView, @NonNull ImageView infoImageView,
            @NonNull TextView infoTextView,
            @NonNull FrameLayout mainVideoChatVideoViewContainer,
            @NonNull TextView nicknameTextView, @NonNull TextView rejectCallTextView,
            @NonNull TextView speakerEnableTextView,
            @NonNull FrameLayout subVideoChatVideoViewContainer,
            @NonNull ImageView targetPhotoImageView, @NonNull TextView timerTextView,
            @NonNull TextView videoEnableTextView, @NonNull ImageView videoInfoImageView,
            @NonNull TextView videoNicknameTextView, @NonNull TextView videoTimerTextView,
            @NonNull TextView waitingCatchInfoTextView,
            @NonNull LottieAnimationView waitingLottieView) {
        this.rootView = rootView;
        this.activityCallAudioWaveLottieView = audioWaveLottieView;
        this.activityCallBackgroundImageView = backgroundImageView;
        this.activityCallCatchCallImageView = catchCallImageView;
        this.activityCallEndCallImageView = endCallImageView;
        this.activityCallInfoImageView = infoImageView;
        this.activityCallInfoTextView = infoTextView;
        this.mainVideoChatVideoViewContainer = mainVideoChatVideoViewContainer;
        this.activityCallNicknameTextView = nicknameTextView;
        this.rejectCallTextView = rejectCallTextView;
        this.activityCallSpeakerEnableTextView = speakerEnableTextView;
        this.subVideoChatVideoViewContainer = subVideoChatVideoViewContainer;
        this.activityCallTargetPhotoImageView = targetPhotoImageView;
        this.activityCallTimerTextView = timerTextView;
        this.activityCallVideoEnableTextView = videoEnableTextView;
        this.activityCallVideoInfoImageView = videoInfoImageView;
        this.activityCallVideoNicknameTextView = videoNicknameTextView;
        this.activityCallVideoTimerTextView = videoTimerTextView;
        this.activityCallWaitingCatchInfoTextView = waitingCatchInfoTextView;
        this.activityCallWaitingLottieView = waitingLottieView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CallActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes get no parent to build layout params
        // from, and the view is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, because with true LayoutInflater would return the
        // parent instead of the inflated root that bind needs. The parent is still used to build
        // the root's layout params.
        View root = inflater.inflate(R.layout.activity_call, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CallActivityBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id, which is reported in the exception below.
        int id;
        // Each lookup stores its id before searching, so a break leaves id on the missing view.
        // Lookups stop at the first miss. If both the timer and nickname views were absent, only
        // the nickname id is reported, because it is checked earlier.
        missingId: {
            id = R.id.activityCall_audioWaveLottieView;
            // findViewById searches rootView and its descendants. The result is cast to the
            // declared type on assignment, so a view with the right id but a different type raises
            // ClassCastException instead of taking the null path.
            LottieAnimationView audioWaveLottieView = rootView.findViewById(id);
            if (audioWaveLottieView == null) {
                break missingId;
            }

            id = R.id.activityCall_backgroundImageView;
            ImageView backgroundImageView = rootView.findViewById(id);
            if (backgroundImageView == null) {
                break missingId;
            }

            id = R.id.activityCall_catchCallImageView;
            ImageView catchCallImageView = rootView.findViewById(id);
            if (catchCallImageView == null) {
                break missingId;
            }

            id = R.id.activityCall_endCallImageView;
            ImageView endCallImageView = rootView.findViewById(id);
            if (endCallImageView == null) {
                break missingId;
            }

            id = R.id.activityCall_infoImageView;
            ImageView infoImageView = rootView.findViewById(id);
            if (infoImageView == null) {
                break missingId;
            }

            id = R.id.activityCall_infoTextView;
            TextView infoTextView = rootView.findViewById(id);
            if (infoTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_mainVideoChatVideoViewContainer;
            FrameLayout mainVideoChatVideoViewContainer = rootView.findViewById(id);
            if (mainVideoChatVideoViewContainer == null) {
                break missingId;
            }

            id = R.id.activityCall_nicknameTextView;
            TextView nicknameTextView = rootView.findViewById(id);
            if (nicknameTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_rejectCallTextView;
            TextView rejectCallTextView = rootView.findViewById(id);
            if (rejectCallTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_speakerEnableTextView;
            TextView speakerEnableTextView = rootView.findViewById(id);
            if (speakerEnableTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_subVideoChatVideoViewContainer;
            FrameLayout subVideoChatVideoViewContainer = rootView.findViewById(id);
            if (subVideoChatVideoViewContainer == null) {
                break missingId;
            }

            id = R.id.activityCall_targetPhotoImageView;
            ImageView targetPhotoImageView = rootView.findViewById(id);
            if (targetPhotoImageView == null) {
                break missingId;
            }

            id = R.id.activityCall_timerTextView;
            TextView timerTextView = rootView.findViewById(id);
            if (timerTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_videoEnableTextView;
            TextView videoEnableTextView = rootView.findViewById(id);
            if (videoEnableTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_videoInfoImageView;
            ImageView videoInfoImageView = rootView.findViewById(id);
            if (videoInfoImageView == null) {
                break missingId;
            }

            id = R.id.activityCall_videoNicknameTextView;
            TextView videoNicknameTextView = rootView.findViewById(id);
            if (videoNicknameTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_videoTimerTextView;
            TextView videoTimerTextView = rootView.findViewById(id);
            if (videoTimerTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_waitingCatchInfoTextView;
            TextView waitingCatchInfoTextView = rootView.findViewById(id);
            if (waitingCatchInfoTextView == null) {
                break missingId;
            }

            id = R.id.activityCall_waitingLottieView;
            LottieAnimationView waitingLottieView = rootView.findViewById(id);
            if (waitingLottieView == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups succeed. The cast requires the layout root
            // itself to be a ConstraintLayout; any other root type throws ClassCastException here.
            return new CallActivityBinding((ConstraintLayout) rootView, audioWaveLottieView,
                    backgroundImageView, catchCallImageView, endCallImageView, infoImageView,
                    infoTextView, mainVideoChatVideoViewContainer, nicknameTextView,
                    rejectCallTextView, speakerEnableTextView, subVideoChatVideoViewContainer,
                    targetPhotoImageView, timerTextView, videoEnableTextView, videoInfoImageView,
                    videoNicknameTextView, videoTimerTextView, waitingCatchInfoTextView,
                    waitingLottieView);
        }
        // Turns the numeric id into its full resource name in package:type/entry form, so the
        // message shows which view is absent. For example, the name ends in
        // id/activityCall_rejectCallTextView when that view is not found.
        String missingId = rootView.getResources().getResourceName(id);
        // An absent required view is signalled with NullPointerException, which callers receive
        // from inflate as well as from bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
