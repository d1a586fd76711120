/*
 * Bottom-sheet screen that hosts a pager with a BoomMessageFragment on page 0 and an
 * AudioRecordFragment on page 1; a send-mode label moves between them in a cycle. The content and
 * pager are set up only when the session's private type is 2; otherwise the pager has no adapter
 * and page switching returns early. Entering page 1 without RECORD_AUDIO asks for it, and a
 * refusal moves on to the next page, which wraps back to 0. Close, background, back and a
 * successful send in the boom fragment all slide the sheet out through animateSheet(false), which
 * then finishes. Between onCreate and onDestroy it listens for refresh-all broadcasts and answers
 * with onRetry.
 */
package com.sysaza.activity.like;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hni.peach.R;
import com.sysaza.activity.base.BaseFragment;
import com.sysaza.activity.base.BaseFragmentPagerAdapter;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.audio.recording.AudioRecordFragment;
import com.sysaza.binding.ActivityPrivateUserBoomMessageBinding;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.viewpager.CustomViewPager;
import com.sysaza.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrivateUserBoomMessageActivity extends SessionBaseActivity implements View.OnClickListener, BroadcastReceiverHelper.RefreshAllDataListener, ViewPager.OnPageChangeListener {
    //Request Code
    private static final int INT_REQUEST_CREATE_STRANGER_CARD_INFO_SETTING_ACTIVITY = 1;

    private ActivityPrivateUserBoomMessageBinding binding;

    /**
     * Cached so the pager and onAttachFragment work on the same instances; onAttachFragment
     * overwrites them with fragments the fragment manager attaches.
     */
    private AudioRecordFragment voiceFragment;
    private BoomMessageFragment boomFragment;

    /**
     * Current page, 0 for the boom fragment and 1 for voice; it also picks the send-mode label.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        binding = ActivityPrivateUserBoomMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindContentView(R.id.activityPrivateUserBoomMessage_contentLinearLayout);

        BroadcastReceiverHelper.registerListener(this);

        readPromptFlag();

        bindAllClicks();

        // Only a private type of 2 shows the content and builds the pager; any other value leaves
        // both untouched.
        if (SessionPrefs.getInstance().getInitEntity().getPrivateType() == 2) {
            showContent();
            initPagerSection();
        }

        // The show animation starts 250 ms later, after the sheet's view has been laid out by
        // setContentView.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSheet(true);
            }
        }, 250);
    }

    private void initPagerSection() {
        updateSendModeLabel();
        setupViewPager();
    }

    private void setupViewPager() {
        CustomViewPager vp = binding.boomMessageViewPager;

        // List order fixes page indexes: boom first at 0, voice second at 1.
        List<BaseFragment> fragList = new ArrayList<>();
        fragList.add(getBoomFragment());
        fragList.add(getVoiceFragment());

        // Touch is turned off, so in this code the page changes only through switchToNextPage.
        vp.setCanTouch(false);
        vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragList));
        // With 2 fragments the limit is 1, so both pages stay alive and keep their state when
        // switching.
        vp.setOffscreenPageLimit(fragList.size() - 1);

        vp.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastReceiverHelper.unregisterListener(this);
    }

    private void bindCloseClick () {
        binding.closeImageView.setOnClickListener(this);
    }

    private void bindAllClicks() {
        bindSendModeClick();

        bindCloseClick();
    }

    private void bindSendModeClick() {
        binding.rootFrameLayout.setOnClickListener(this);
    }

    private void updateSendModeLabel() {
        TextView txtMode = binding.sendModeTextView;

        // The label is its own click target; rebinding on each update is repeated but has the same
        // effect.
        txtMode.setOnClickListener(this);

        int resId = 0;
        // Pages 0 and 1 have labels; any other index returns and leaves the text as it was.
        switch (pageIndex) {
            case 0:
                resId = R.string.peach_string00000472;
                break;
            case 1:
                resId = R.string.peach_string00000399;
                break;
            default:
                return;
        }
        txtMode.setText(resId);
    }

    private AudioRecordFragment getVoiceFragment() {
        if (voiceFragment == null) {
            voiceFragment = new AudioRecordFragment();
        }

        return voiceFragment;
    }

    private void readPromptFlag() {
        getIntent().getBooleanExtra("BOOLEAN_IS_SHOW_PROMPT", false);
    }

    private void switchToNextPage() {
        ViewPager vp = binding.boomMessageViewPager;
        if (vp.getAdapter() == null)
            return;

        // Adds one and wraps by the page count: with 2 pages, 0 becomes 1 and 1 becomes 0.
        pageIndex = ++pageIndex % vp.getAdapter().getCount();
        updateSendModeLabel();
        // The label is set before the jump; false makes the pager switch without a smooth scroll.
        vp.setCurrentItem(pageIndex, false);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    /**
     * Public so BoomMessageFragment's host has one shared instance; created lazily on first use.
     */
    public BoomMessageFragment getBoomFragment() {
        if (boomFragment == null) {
            boomFragment = new BoomMessageFragment();
        }

        return boomFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INT_REQUEST_CREATE_STRANGER_CARD_INFO_SETTING_ACTIVITY) {
            BroadcastSender.broadcastInitTask(this);
            finish();
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // After recreation the fragment manager attaches restored fragments here, replacing the
        // cached fields so the pager and getters agree.
        if (fragment instanceof BoomMessageFragment) {
            boomFragment = (BoomMessageFragment) fragment;
        } else if (fragment instanceof AudioRecordFragment) {
            voiceFragment = (AudioRecordFragment) fragment;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The label cycles pages; close and background both slide out without sending anything.
        switch (v.getId()) {
            case R.id.activityPrivateUserBoomMessage_sendModeTextView:
                switchToNextPage();
                break;
            case R.id.activityPrivateUserBoomMessage_closeImageView:
            case R.id.activityPrivateUserBoomMessage_mainView:
                animateSheet(false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and slides the sheet out; other keys return false without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animateSheet(false);
            return true;
        }

        return false;
    }

    @Override
    public void onRefreshAllData() {
        // A refresh-all broadcast reruns the base class's retry.
        onRetry();
    }

    public void animateSheet(final boolean show) {
        final View v = findViewById(R.id.activityPrivateUserBoomMessage_contentLinearLayout);
        // 570 dp in pixels; on a 3.0 density screen the shown sheet starts 1710 px below its
        // place.
        float moveFrom = DisplayUtils.dpToPx(this, 570);
        float moveTo = 0;
        float startY = moveFrom;
        float endY = moveTo;

        // Showing slides in from below; hiding slides out by the sheet's own height
        if (!show) {
            startY = 0;
            endY = v.getMeasuredHeight();
        }

        // Sets the start offset first so the sheet is not drawn at its final place before
        // animating.
        v.setTranslationY(startY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", startY, endY);
        anim.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finish waits for the hide animation's end, after hiding the view and the
                // keyboard.
                if (!show) {
                    hideKeyboard();
                    v.setVisibility(View.GONE);
                    finish();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (show)
                    v.setVisibility(View.VISIBLE);
            }
        });
        // Same 200 ms decelerating slide as the show direction.
        animatorSet.setDuration(200);
        animatorSet.playTogether(anim);
        animatorSet.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //Audio permission
        if (position == 1 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 90);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 90) {
            // Granted only if exactly one result came back and it is granted; an empty result
            // array counts as refused.
            boolean hasPermissionsGranted = grantResults.length == 1 && Arrays.stream(grantResults).allMatch(permission -> permission == PackageManager.PERMISSION_GRANTED);
            if (!hasPermissionsGranted) {
                // A refusal moves from page 1 to the next page, which with two pages wraps to page
                // 0.
                switchToNextPage();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
