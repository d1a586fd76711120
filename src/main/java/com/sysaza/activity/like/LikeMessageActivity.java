/*
 * Bottom-sheet screen that sends a like to one profile, read as Gson JSON from an intent extra,
 * either with a typed message or with an empty one. onCreate parses the profile first; if the
 * extra is missing it finishes and skips view setup and the show animation, so later methods can
 * rely on simpleProfile. Sending with text saves the text and an auto-like timestamp in LikeStore,
 * and the saved text prefills the field next time. Close, background tap and back all send the
 * like without text; every send path then slides the sheet out, and the end of that animation
 * finishes the activity.
 */
package com.sysaza.activity.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.binding.ActivityLikeMessageBinding;
import com.sysaza.helper.LikeDislikeHelper;
import com.sysaza.session.LikeStore;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.util.List;

public class LikeMessageActivity extends SessionBaseActivity implements View.OnClickListener {
    //Intent String
    public static final String STRING_JSON_SIMPLE_PROFILE_ENTITY = "STRING_JSON_SIMPLE_PROFILE_ENTITY";

    private ActivityLikeMessageBinding binding;

    /**
     * Null until readIntentEntity parses the extra; onCreate returns early while it is null.
     */
    private SimpleProfileEntity simpleProfile;

    private void bindCloseClick () {
        binding.closeImageView.setOnClickListener(this);
    }

    private void initViews() {
        // loadAvatar reads simpleProfile, so initViews must run only after readIntentEntity has
        // set it.
        bindMainViewClick();
        bindCloseClick();

        loadAvatar();
        restoreSavedText();
        selectTimeOption();
        bindSendClick();
    }

    private void bindMainViewClick() {
        binding.container.setOnClickListener(this);
    }

    private void restoreSavedText() {
        String msg = LikeStore.getInstance().getLikeMessage();
        if (!StringUtils.isEmpty(msg))
            binding.messageEditText.setText(msg);
    }

    private void loadAvatar() {
        List<String> picList = simpleProfile.getPicUrlList();

        // The URL list is only checked for content; the image shown comes from getPic().
        if (picList != null && !picList.isEmpty()) {
            FrescoImageView iv = binding.photoFrescoImageView;
            iv.setRoundAsCircle(true);
            iv.setImageUrl(simpleProfile.getPic());
            iv.loadImage();
        }
    }

    private void bindSendClick() {
        binding.sendTextView.setOnClickListener(this);
    }

    private void selectTimeOption() {
        // Checked by default, so a message send stores the current time unless the user unchecks
        // it.
        binding.todayAutoCheckBox.setChecked(true);
    }

    private void readIntentEntity() {
        String strJsonEntity = getIntent().getStringExtra(STRING_JSON_SIMPLE_PROFILE_ENTITY);

        // An empty or missing extra finishes at once and leaves simpleProfile null.
        if (StringUtils.isEmpty(strJsonEntity)) {
            finish();
            return;
        }

        simpleProfile = new Gson().fromJson(strJsonEntity, SimpleProfileEntity.class);
    }

    private void likeWithoutMessage() {
        // Sends with an empty message, using the action type and member id carried by the profile.
        LikeDislikeHelper.likeOrDislike(this,
                LikeDislikeHelper.LikeDislikeFromWherePageType.LIKE_PAGE,
                simpleProfile.getLikeDislikeActionType(), simpleProfile.getMemberId(), "");
        animateSheet(false);
    }

    private void likeWithMessage() {
        String msg = binding.messageEditText.getText().toString();
        // Empty text shows an error on the field and returns without liking or closing.
        if (StringUtils.isEmpty(msg)) {
            binding.messageEditText.setError(getString(R.string.peach_string00000521));
            return;
        }

        // Saved so restoreSavedText fills the field the next time this screen opens.
        LikeStore.getInstance().setLikeMessage(msg);

        // Checked stores the current time in milliseconds, unchecked stores 0L; either way the
        // previous stamp is overwritten.
        LikeStore.getInstance().setTodayAutoLikeTimeStamp(binding.todayAutoCheckBox.isChecked() ? System.currentTimeMillis() : 0L);

        LikeDislikeHelper.likeOrDislike(this,
                        LikeDislikeHelper.LikeDislikeFromWherePageType.LIKE_PAGE,
                        simpleProfile.getLikeDislikeActionType(), simpleProfile.getMemberId(), msg);
        animateSheet(false);
    }

    private void animateSheet(final boolean show) {
        final View v = binding.contentView;
        // 460 dp in pixels; on a 2.0 density screen that is 920 px, so the shown sheet starts 920
        // px below its place and moves up to 0.
        float moveFrom = DisplayUtils.dpToPx(this, 460);
        float moveTo = 0;
        float startY = moveFrom;
        float endY = moveTo;

        // Showing slides in from below; hiding slides out by the sheet's own height
        if (!show) {
            startY = 0;
            endY = v.getMeasuredHeight();
        }

        // Moves the sheet to its start offset before the animation runs, so it does not show at
        // its final place first.
        v.setTranslationY(startY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", startY, endY);
        anim.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finish waits for the hide animation to end so the slide-out is seen; the view is
                // hidden and the keyboard closed first.
                if (!show) {
                    hideKeyboard();
                    v.setVisibility(View.GONE);
                    finish();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The sheet becomes visible only when the show animation starts, already at its
                // offset.
                if (show)
                    v.setVisibility(View.VISIBLE);
            }
        });
        // Both show and hide take 200 ms with a decelerating curve.
        animatorSet.setDuration(200);
        animatorSet.playTogether(anim);
        animatorSet.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Fade transitions on close, matching those set in onCreate.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Closing or tapping the background still sends a like, only without a message.
        switch (v.getId()) {
            case R.id.activityLikeMessage_closeImageView:
            case R.id.activityLikeMessage_mainView:
                likeWithoutMessage();
                break;
            case R.id.activityLikeMessage_sendTextView:
                likeWithMessage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        binding = ActivityLikeMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        readIntentEntity();
        if (simpleProfile == null)
            return;

        initViews();

        // The show animation starts 250 ms after onCreate, posted on the current thread's looper.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSheet(true);
            }
        }, 250);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and also likes without a message; any other key returns false without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            likeWithoutMessage();
            return true;
        }

        return false;
    }
}
