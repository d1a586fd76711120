/*
 * Runs a slide-up drawer screen for the logged-in member. It fills the screen from the session's
 * InitEntity and routes each tap to another screen, a web view, mail or a browser. onCreate
 * inflates the binding, binds every section through refreshAll, registers with
 * BroadcastReceiverHelper and slides the content in after a short delay. Heartbeats toggle the
 * new-fans badge, profile edits rebind the photo and nickname, a full refresh rebinds everything,
 * and logout closes the screen. Closing by button or back key plays a slide-out that ends in
 * finish.
 */
package com.sysaza.activity.home;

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
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.binding.DrawerBinding;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.task.heart.entity.BadgeEntity;
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity;
import com.sysaza.webservice.task.heart.entity.PPL;
import com.sysaza.webservice.task.init.entity.InitEntity;

import java.util.HashMap;

public class DrawerActivity extends SessionBaseActivity implements View.OnClickListener, BroadcastReceiverHelper.HeartBeatListener, BroadcastReceiverHelper.RefreshAllDataListener, BroadcastReceiverHelper.EditProfileListener, BroadcastReceiverHelper.LogoutListener {

    /**
     * Set in onCreate before any section is bound; the broadcast callbacks check it for null
     * before touching views.
     */
    private DrawerBinding binding;
    /**
     * Counts taps on the member ID for the test unlock. It starts at 0, only grows, and is never
     * reset for this activity instance.
     */
    private int memberIdTapCount;

    private void bindCloseButton() {
        binding.activityDrawerCloseImageView.setOnClickListener(this);
    }

    private void bindContactUs() {
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();
        boolean male = StringUtils.isMale(initEntity.getGender());
        binding.activityDrawerContactUsTextView.setText(male ? R.string.peach_string00000026 : R.string.peach_string00000323);
        binding.activityDrawerContactUsTextView.setCompoundDrawablesWithIntrinsicBounds(male ? R.drawable.icon_me_mail : R.drawable.icon_line_bk_24, 0, R.drawable.icon_moment_next_bk, 0);
        binding.activityDrawerContactUsTextView.setOnClickListener(this);
    }

    /**
     * Rebinds every section from the current session data. It can run again on refresh because
     * each helper sets text, visibility and listeners outright rather than adding to them. The
     * badge is hidden here until a heartbeat reports fans.
     */
    private void refreshAll() {
        bindCloseButton();
        bindVideoButton();
        bindPhoto();
        bindNickname();
        bindProfileEditButton();
        bindSettingsButton();
        bindMemberInfo();
        bindPointsLabels();
        bindFollowButton();
        setBadgeVisible(false);
        bindContactUs();
        updateMemberId();
    }

    /**
     * Also re-attaches the fans row click listener, so that row stays clickable whichever caller
     * reaches this first.
     */
    private void setBadgeVisible(boolean visible) {
        binding.activityDrawerFansLinearLayout.setOnClickListener(this);
        binding.activityDrawerNewFansImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void bindFollowButton() {
        binding.activityDrawerFollowTextView.setOnClickListener(this);
    }

    private void bindPointsLabels() {
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();

        // The container hides only when both URLs are empty. Each child text view then hides by
        // its own URL, so a single empty URL hides just that entry.
        binding.activityDrawerFreePointsLinearLayout.setVisibility(StringUtils.isEmpty(initEntity.getFreePointsUrl()) && StringUtils.isEmpty(initEntity.getFreeSignPointsUrl()) ? View.GONE : View.VISIBLE);
        TextView freePointsTextView = binding.activityDrawerFreePointsTextView;
        freePointsTextView.setOnClickListener(this);
        freePointsTextView.setVisibility(StringUtils.isEmpty(initEntity.getFreePointsUrl()) ? View.GONE : View.VISIBLE);
        TextView freeSignPointsTextView = binding.activityDrawerFreeSignPointsTextView;
        freeSignPointsTextView.setOnClickListener(this);
        freeSignPointsTextView.setVisibility(StringUtils.isEmpty(initEntity.getFreeSignPointsUrl()) ? View.GONE : View.VISIBLE);
    }

    private void updateMemberId() {
        TextView memberIdTextView = binding.activityDrawerMemberIdTextView;
        memberIdTextView.setText(getString(R.string.peach_string00000076) + SessionPrefs.getInstance().getMemberId());

        // The tap-unlock handling applies only when the host type is loaded, the host is TEST and
        // the member is male; otherwise only the ID text is set here. A count of 0 keeps the plain
        // text tappable. A count of 1 shows the unlock icon, and any other nonzero count shows no
        // icon. Both nonzero cases remove the listener, so later taps are ignored.
        if (AppPreferences.getInstance().isHostTypeLoaded() && AppPreferences.getInstance().getHostType() == WebServiceHostCenter.HostType.TEST && StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender())) {
            int count = AppPreferences.getInstance().getUnreadCount();

            if (count == 0) {
                memberIdTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                memberIdTextView.setOnClickListener(this);
            } else {
                if (count == 1) {
                    memberIdTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unlock, 0);
                } else {
                    memberIdTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                memberIdTextView.setOnClickListener(null);
            }
        }
    }

    private void bindNickname() {
        binding.activityDrawerNicknameTextView.setText(SessionPrefs.getInstance().getInitEntity().getNickname());
    }

    private void bindPhoto() {
        binding.activityDrawerPhotoFrescoImageView.setOnClickListener(this);

        FrescoImageView photoFrescoImageView = binding.activityDrawerPhotoFrescoImageView;
        photoFrescoImageView.setRoundAsCircle(true);
        photoFrescoImageView.setPressedOverlayResId(R.drawable.button_transparent_black_circle);
        photoFrescoImageView.setImageUrl(SessionPrefs.getInstance().getInitEntity().getPic());
        photoFrescoImageView.loadImage();
    }

    private void bindProfileEditButton() {
        binding.activityDrawerProfileEditLinearLayout.setOnClickListener(this);
    }

    private void bindMemberInfo() {
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();

        binding.activityDrawerPointLinearLayout.setVisibility(StringUtils.isMale(initEntity.getGender()) ? View.VISIBLE : View.GONE);
        // Joins the prefix string and the points value with no separator. The row is shown only
        // for male members.
        binding.activityDrawerPointTextView.setText(String.format("%s%s", getString(R.string.peach_string00000248), initEntity.getPoints()));
        binding.activityDrawerPurchasePointFrameLayout.setOnClickListener(this);
    }

    private void bindSettingsButton() {
        binding.activityDrawerSettingsLinearLayout.setOnClickListener(this);
    }

    private void bindVideoButton() {
        // The video entry is shown only for male members, but its listener is attached either way.
        binding.activityDrawerVideoTextView.setVisibility(StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender()) ? View.VISIBLE : View.GONE);
        binding.activityDrawerVideoTextView.setOnClickListener(this);
    }

    private void openContact() {
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();

        // Male members get the mail composer; everyone else gets a fixed external contact page in
        // the browser.
        if (StringUtils.isMale(initEntity.getGender())) {
            IntentNavigator.openContactMail(this);
        } else {
            IntentNavigator.openUrlInBrowser(this, "https://line.example/contact");
        }
    }

    // The fifth tap on the member ID switches the test unlock state on.
    private void countMemberIdTap() {
        // Taps one to four raise the counter from 0 to 4. The fifth tap finds it at 4, stores an
        // unread count of 1 and rebinds, which shows the unlock icon and drops the tap listener.
        if (memberIdTapCount >= 4) {
            AppPreferences.getInstance().setUnreadCount(1);
            updateMemberId();
        } else {
            memberIdTapCount++;
        }
    }

    private void openProfileEdit() {
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();

        UserProfileInputDataEntity inputData = new UserProfileInputDataEntity();
        inputData.setMemberId(SessionPrefs.getInstance().getMemberId());
        inputData.setPhotoUrl(initEntity.getPic());
        inputData.setNickname(initEntity.getNickname());
        IntentNavigator.openUserProfile(this, inputData);
    }

    /**
     * Slides the content view vertically over 200 ms with deceleration. Showing starts it at the
     * offset from dpToPx(this, 1200) and moves it to 0. Hiding moves it from 0 down by its own
     * measured height; for an 1800-pixel view, that is 0 to 1800. The start offset is applied
     * before the animator is built, so the view begins at the offset rather than at rest.
     */
    private void animateDrawer(final boolean show) {
        final View contentView = findViewById(R.id.activityDrawer_contentView);
        float height = DisplayUtils.dpToPx(this, 1200);
        float startY = show ? height : 0;
        float finishY = show ? 0 : contentView.getMeasuredHeight();

        contentView.setTranslationY(startY);

        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", startY, finishY);
        animator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible only as the slide-in begins, once it already sits at
                // the start offset.
                if (show) contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the slide-out ends the activity. It hides the keyboard and the content
                // before finish, so the close happens after the drawer has left the screen.
                if (!show) {
                    hideKeyboard();
                    contentView.setVisibility(View.GONE);
                    finish();
                }
            }
        });
        animatorSet.setDuration(200);
        animatorSet.playTogether(animator);
        animatorSet.start();
    }

    @Override
    public void onEditProfileSuccess() {
        // Returns early while binding is unset; otherwise only the photo and nickname are rebound.
        if (binding == null) return;

        bindPhoto();
        bindNickname();
    }

    @Override
    public void onHeartBeat(HeartBeatDataEntity heartBeatDataEntity, HashMap<String, PPL> rooms) {
        // A missing heartbeat or badge leaves the badge as it is. Otherwise the badge shows only
        // when getInterestMine is above zero.
        if (heartBeatDataEntity == null) return;

        BadgeEntity badgeEntity = heartBeatDataEntity.getBadge();
        if (badgeEntity == null) return;

        setBadgeVisible(badgeEntity.getInterestMine() > 0);
    }

    /**
     * Applies the fade transition on every close path, including logout and the end of the
     * slide-out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @Override
    public void onLogout() {
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        String title;
        String url;
        // Most cases act and return at once. The two free-points cases only pick a title and URL,
        // then break to the shared web-view call below. The default case returns, so both
        // variables are assigned before that call.
        switch (view.getId()) {
            case R.id.activityDrawer_closeImageView:
                // Close plays the slide-out instead of finishing directly; the animation's end
                // calls finish.
                animateDrawer(false);
                return;
            case R.id.activityDrawer_followTextView:
                IntentNavigator.openMyFollowList(this);
                return;
            case R.id.activityDrawer_videoTextView:
                IntentNavigator.openPurchaseFeedUserList(this);
                return;
            case R.id.activityDrawer_photoFrescoImageView:
            case R.id.activityDrawer_profileEditLinearLayout:
                openProfileEdit();
                return;
            case R.id.activityDrawer_purchasePointFrameLayout:
                IntentNavigator.openPurchasePoint(this);
                return;
            case R.id.activityDrawer_settingsLinearLayout:
                IntentNavigator.openSettings(this);
                return;
            case R.id.activityDrawer_fansLinearLayout:
                IntentNavigator.openMyFansList(this);
                return;
            case R.id.activityDrawer_freePointsTextView:
                title = getString(R.string.peach_string00000414);
                url = SessionPrefs.getInstance().getInitEntity().getFreePointsUrl();
                break;
            case R.id.activityDrawer_freeSignPointsTextView:
                title = getString(R.string.peach_string00000453);
                url = SessionPrefs.getInstance().getInitEntity().getFreeSignPointsUrl();
                break;
            case R.id.activityDrawer_contactUsTextView:
                openContact();
                return;
            case R.id.activityDrawer_memberIdTextView:
                countMemberIdTap();
                return;
            default:
                return;
        }
        IntentNavigator.openWebView(this, title, url, true, true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.white_1);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        binding = DrawerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        refreshAll();
        BroadcastReceiverHelper.registerListener(this);
        // The slide-in runs 250 ms later on the current thread's looper, after the content has
        // been set, bound and registered.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                animateDrawer(true);
            }
        }, 250);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerListener call in onCreate.
        BroadcastReceiverHelper.unregisterListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the slide-out, which finishes the activity when it
        // ends. Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animateDrawer(false);
            return true;
        }
        return false;
    }

    @Override
    public void onRefreshAllData() {
        // Skips the rebind while binding is unset; otherwise rebinds every section as onCreate
        // did.
        if (binding == null) return;

        refreshAll();
    }
}
