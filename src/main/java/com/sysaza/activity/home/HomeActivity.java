/*
 * Runs the main screen: a two-page pager with a tab bar for a likes list and a chat list, a
 * toolbar whose action item depends on the stored profile, and a feed-post button that can show a
 * countdown. onCreate registers for broadcasts and checks login age, which either shows the
 * login-expired prompt or sends InitTask. A successful init stores the entity in SessionPrefs,
 * starts ChatInitTask and builds the views, which read that stored entity. The no-argument success
 * and the failure callbacks all start HeartBeatManager, whose updates drive the launcher and tab
 * badges. The views are built only after the first init, and the pager is built just once.
 */
package com.sysaza.activity.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.feed.SendFeedCheckDialog;
import com.sysaza.activity.like.LikeFragment;
import com.sysaza.binding.ViewMenuHomeBinding;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.DeepLinkHelper;
import com.sysaza.helper.ErrorHandler;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.helper.LikeDislikeHelper;
import com.sysaza.helper.PushMessageHandler;
import com.sysaza.billing.BillingManager;
import com.sysaza.chat.list.ChatListFragment;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.session.LikeStore;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.FcmTokenStore;
import com.sysaza.util.StringUtils;
import com.sysaza.util.TimeFormatter;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.init.InitTask;
import com.sysaza.webservice.task.chat.ChatInitTask;
import com.sysaza.webservice.task.heart.entity.BadgeEntity;
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity;
import com.sysaza.webservice.task.heart.entity.PPL;
import com.sysaza.webservice.task.init.entity.InitEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

public class HomeActivity extends SessionBaseActivity
        implements BroadcastReceiverHelper.HostChangeListener, BroadcastReceiverHelper.NeedUpdateAppListener, BroadcastReceiverHelper.LoginSuccessListener, View.OnClickListener,
        BroadcastReceiverHelper.InitTaskListener, BroadcastReceiverHelper.HomeToPageListener, BroadcastReceiverHelper.RefreshAllDataListener, BroadcastReceiverHelper.LogoutListener, InitTask.Callback, ChatInitTask.Listener, TabLayout.OnTabSelectedListener, BroadcastReceiverHelper.HeartBeatListener, BroadcastReceiverHelper.LikeDislikeSuccessListener,
        BroadcastReceiverHelper.EditProfileListener {

    /**
     * Latest badge counts from the heartbeat. It stays null until a heartbeat carries a badge, and
     * updateTabBadges does nothing while it is null.
     */
    private BadgeEntity badgeEntity;

    /**
     * Set on the first init success and never cleared. onPrepareOptionsMenu shows no menu until it
     * is true.
     */
    private boolean entityLoaded;

    /**
     * Non-null once the pager is built, so setupViewPager runs only once. onDestroy detaches it
     * and clears it.
     */
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Starts at 0, so the first back press is always more than two seconds after it and shows the
     * toast.
     */
    private long lastBackPressTime;
    /**
     * Kept so that heartbeat updates know whether the chat tab is on screen and can hide its
     * badge.
     */
    private int selectedTabPosition = 0;

    /**
     * Non-null only while a cooldown countdown runs. startCoolDown ignores new requests while it
     * is set. onFinish and onDestroy clear it.
     */
    private CountDownTimer countDownTimer;

    @SuppressWarnings("deprecation")
    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so that the exit uses the same fade as the entry in onCreate.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);

        setStatusBarColorRes(R.color.toolbar);

        setContentView(R.layout.activity_home);
        bindContentView(R.id.activityHome_contentContainer);

        setupCrashlytics();

        // Clears the launcher icon count on open. Later heartbeats set it again from the badge
        // total.
        ShortcutBadger.removeCount(this);

        // The home-active flag is set back to false in onDestroy.
        AppPreferences.getInstance().setHomeActive(true);
        AppPreferences.getInstance().setForceRefresh(false);
        AppPreferences.getInstance().setTabNeedRefresh(true, 1);
        AppPreferences.getInstance().setTabNeedRefresh(true, 2);
        // Re-arms the like prompt. updateTabBadges turns it off again the first time it shows the
        // prompt.
        LikeStore.getInstance().setLikePromptEnabled(true);

        // Registers every listener interface this class implements. onDestroy unregisters them.
        BroadcastReceiverHelper.registerListener(this);

        FcmTokenStore.refresh();

        setupToolbar();
        // Shows loading, then starts the init chain or shows the expired-login prompt.
        checkLoginExpiry();

        // 處理外部 DeepLink（冷啟動）
        Intent intent = getIntent();
        // A cold-start deep link is handled at once, before init finishes; its data is dropped so
        // that the launch intent's replay after init doesn't open it a second time.
        DeepLinkHelper.handleHttpsLink(this, intent.getData());
        intent.setData(null);

        // Paired with BillingManager.disconnect in onDestroy.
        BillingManager.initialize(this, null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no action, the method returns before clearing the intent. bindInitResult clears it
        // after replaying it.
        if (intent == null || StringUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Only notification and deep-link actions are acted on. Any other action just reaches the
        // clearing step below.
        switch (intent.getAction()) {
            case "ACTION_NOTIFICATION": {
                PushMessageHandler.handle(this, intent);
                break;
            }
            case "ACTION_DEEP_LINK": {
                DeepLinkHelper.handleHttpsLink(this, intent.getData());
                break;
            }
        }
        // 清除已處理的 intent
        setIntent(null);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activityHome_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar));
        setSupportActionBar(toolbar);
        setTitle(R.string.peach_string00000032);
    }

    /**
     * Adds the phone, the member id and the device model to crash reports, each only when it is
     * non-empty.
     */
    private void setupCrashlytics() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        String phone = SessionPrefs.getInstance().getPhone();
        if (!StringUtils.isEmpty(phone)) {
            crashlytics.setCustomKey("Phone", phone);
        }

        String memberId = SessionPrefs.getInstance().getMemberId();
        if (!StringUtils.isEmpty(memberId)) {
            crashlytics.setUserId(memberId);
        }

        String model = Build.MODEL;
        if (!StringUtils.isEmpty(model)) {
            crashlytics.setCustomKey("Model", model);
        }
    }

    /**
     * Runs on every init success. bindPhoto reloads each time, while setupViewPager returns early
     * after the first build.
     */
    private void initViews() {
        bindPhoto();
        setupViewPager();
        bindAddFeedClick();
    }

    @Override
    public void onEditProfileSuccess() {
        bindPhoto();
    }

    @Override
    public void onHostChange() {
        finish();
    }

    @Override
    public void onNeedUpdateApp() {
        finish();
    }

    private void setupViewPager() {
        // Repeated init successes reach this point again. Without the guard, a second adapter and
        // mediator would be attached.
        if (tabLayoutMediator != null) {
            return;
        }

        ViewPager2 viewPager = findViewById(R.id.activityHome_viewPager);
        TabLayout tabLayout = findViewById(R.id.activityHome_tabLayout);

        // Swiping is off, so the page changes only through the tabs or onHomeToPage.
        viewPager.setUserInputEnabled(false);
        // A limit of 2 covers both pages of the adapter, so neither fragment is dropped when you
        // switch tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new HomePagerAdapter(this));

        // autoRefresh and smoothScroll are false: tabs are not rebuilt on adapter changes, and a
        // tab tap jumps without a scroll animation. Positions other than 0 and 1 get no icon.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, false, false, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setIcon(R.drawable.tab_list_select);
                    break;
                case 1:
                    tab.setIcon(R.drawable.tab_chat_select);
                    break;
                default:
                    break;
            }
        });
        tabLayoutMediator.attach();

        // The listener is added after attach, so tab selections update the title and call
        // updateTabBadges.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectedTabPosition = tab.getPosition();
        switch (selectedTabPosition) {
            case 0:
                setTitle(R.string.peach_string00000032);
                break;
            case 1:
                setTitle(R.string.peach_string00000036);
                break;
            default:
                break;
        }
        // Passing the new position hides the chat badge while the chat tab is shown. For example,
        // with chat=3, selecting tab 1 hides the badge and tab 0 shows it again.
        updateTabBadges(selectedTabPosition);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onRetry() {
        // Shows loading again, and onInitFailure or onInitError hides it.
        showLoading();
        onRefreshAllData();
    }

    @Override
    public void onHomeToPage(Intent intent) {
        // A missing extra falls back to page 0. The TabLayoutMediator then moves the tab selection
        // along with the page.
        int index = intent.getIntExtra("INPUT_INT_PAGE_INDEX", 0);

        ViewPager2 viewPager = findViewById(R.id.activityHome_viewPager);
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onLoginSuccess() {
        onRefreshAllData();
    }

    private void requestChatInit() {
        sendRequest(new ChatInitTask(this));
    }

    private void requestInit() {
        sendRequest(new InitTask(this));
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops onFinish from sending the cooldown broadcast after the
        // screen is gone.
        super.onDestroy();
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        BroadcastReceiverHelper.unregisterListener(this);
        AppPreferences.getInstance().setHomeActive(false);
        BillingManager.disconnect();
    }

    @Override
    public void onClick(@SuppressLint("NonConstantResourceId") View view) {
        // Only the profile photo and the add-feed button register this as their click listener, in
        // bindPhoto and bindAddFeedClick.
        switch (view.getId()) {
            case R.id.activityHome_photoFrescoImageView:
                IntentNavigator.openMyProfile(this);
                break;
            case R.id.activityHome_addFeedImageView:
                onAddFeedClick();
                break;
            default:
                break;

        }
    }

    private void onAddFeedClick() {
        // Ignores rapid repeat taps before it reads any state.
        if (isDoubleClick()) {
            return;
        }
        InitEntity entity = SessionPrefs.getInstance().getInitEntity();
        // Posting is blocked only when the post count is 0 and the wait time is still in the
        // future. For example, a wait time 90 s ahead starts a 90000 ms countdown and slides in
        // the banner.
        if (entity.getFeedPost() == 0 && entity.getFeedPostWaitTime() > System.currentTimeMillis()) {
            startCoolDownIfNeeded();
            showFeedCoolDown(true);
            return;
        }
        // Once the dialog has been confirmed, later taps go straight to the send-feed screen.
        if (AppPreferences.getInstance().isSendFeedConfirmed()) {
            IntentNavigator.openSendFeed(this);
        } else {
            checkSendFeed();
        }
    }

    private void checkSendFeed() {
        SendFeedCheckDialog.show(this, () -> onSendFeedConfirmed());
    }

    private Void onSendFeedConfirmed() {
        // Stores the confirmation before navigating, so the dialog is shown only until its first
        // confirmation.
        AppPreferences.getInstance().setSendFeedConfirmed(true);
        IntentNavigator.openSendFeed(this);
        return null;
    }

    private void showPromptMessage(boolean isLiked) {
        TextView promptTextView = findViewById(R.id.activityHome_promptTextView);
        // true selects the "liked" message (string 177); false selects string 178, which
        // onLikeDislikeSuccess uses.
        promptTextView.setText(isLiked ? R.string.peach_string00000177 : R.string.peach_string00000178);
        promptTextView.setVisibility(View.VISIBLE);
        promptTextView.setAlpha(1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(promptTextView, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(objectAnimator);
        // The text stays fully visible for 3 s, then fades over 300 ms and is set to GONE.
        animatorSet.setStartDelay(3000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 淡出結束後隱藏
                promptTextView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    private void showFeedCoolDown(boolean isShow) {
        TextView coolDownTextView = findViewById(R.id.activityHome_feedCoolDownTimeTextView);
        // The placeholder is blanked here. Each countdown tick writes the remaining time into it,
        // including the tick that runs as soon as the timer starts.
        coolDownTextView.setText(getString(R.string.peach_string00000142).replace("##", ""));
        // 已在顯示中則不重複播放顯示動畫
        if (isShow && coolDownTextView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The banner slides on translationY between -44dp and 0. Showing goes from -44dp down to 0
        // and hiding goes back up. At density 2.0 that is 88 px.
        float width = DisplayUtils.dpToPx(this, 44);
        float fromX = isShow ? -width : 0;
        float toX = isShow ? 0 : -width;
        coolDownTextView.setTranslationY(fromX);
        ObjectAnimator copy = ObjectAnimator.ofFloat(coolDownTextView, "translationY", fromX, toX);
        copy.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShow) {
                    // After a show ends, a hide is posted 10 s later on the current thread's
                    // looper.
                    new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFeedCoolDown(false);
                        }
                    }, 10000);
                } else {
                    coolDownTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    // Made visible at the start, so the slide-in can be seen. Hiding sets it to
                    // GONE only when the slide-out ends.
                    coolDownTextView.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.setDuration(200);
        animatorSet.playTogether(copy);
        animatorSet.start();
    }

    private void bindPhoto() {
        FrescoImageView photoFrescoImageView = findViewById(R.id.activityHome_photoFrescoImageView);
        photoFrescoImageView.setOnClickListener(this);
        photoFrescoImageView.setCircle(true);
        photoFrescoImageView.setOverlayResource(R.drawable.button_transparent_black_circle);
        // The URL comes from the stored init entity, so this shows the picture from the last
        // stored init result.
        photoFrescoImageView.setImageUrl(SessionPrefs.getInstance().getInitEntity().getPic());
        photoFrescoImageView.load();
    }

    private void startCoolDown(long millis) {

        // Only one countdown runs at a time. A second call while one runs keeps the first timer
        // and its end time.
        if (countDownTimer != null) {
            return;
        }

        // Ticks every 1000 ms. For example, 120000 ms gives roughly 120 updates of the banner
        // text.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView coolDownTextView = findViewById(R.id.activityHome_feedCoolDownTimeTextView);
                coolDownTextView.setText(getString(R.string.peach_string00000142).replace(
                        "##", TimeFormatter.formatCountDown(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                // Cleared before the broadcast, so a later cooldown can start a new timer.
                countDownTimer = null;
                // 計時結束時發送冷卻結束廣播
                BroadcastSender.sendFeedCoolDownFinished(HomeActivity.this);
            }
        }.start();
    }

    private void bindAddFeedClick() {
        findViewById(R.id.activityHome_addFeedImageView).setOnClickListener(this);
    }

    @Override
    public void onInitTaskFinished() {
        requestInit();
    }

    private void bindInitResult() {
        // invalidateOptionsMenu runs after entityLoaded is set, so onPrepareOptionsMenu now builds
        // the action item.
        hideLoading();
        invalidateOptionsMenu();
        startCoolDownIfNeeded();
        showContent();
        // Views are built before the launch intent is replayed, so page and deep-link handling
        // find the pager ready.
        initViews();
        if (getIntent() != null) {
            // Replays the launch or last new intent through onNewIntent's dispatch, then clears it
            // so a later init success does not replay it again.
            onNewIntent(getIntent());
            setIntent(null);
        }
    }

    private void startCoolDownIfNeeded() {
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();
        // For example, a wait time 120000 ms ahead with a post count of 0 starts a 2-minute
        // countdown. A non-zero post count or a past wait time starts nothing.
        long remaining = initEntity.getFeedPostWaitTime() - System.currentTimeMillis();
        if (initEntity.getFeedPost() == 0 && remaining > 0) {
            startCoolDown(remaining);
        }
    }

    private void checkLoginExpiry() {
        showLoading();
        long lastLoginTime = SessionPrefs.getInstance().getLastLoginTimeStamp();
        // A stored time of 0 counts as zero days, so a first launch goes straight to init. Fifteen
        // or more days since the last login shows the login-expired prompt instead.
        int dayDiff = lastLoginTime != 0 ? TimeFormatter.daysSince(lastLoginTime) : 0;
        if (dayDiff >= 15) {
            ErrorHandler.showLoginExpired(this);
        } else {
            onRefreshAllData();
        }
    }

    @Override
    public void onRefreshAllData() {
        // Login success, retry and the refresh broadcast all come here, and each sends a new
        // InitTask.
        requestInit();
    }

    /**
     * Fixed at two pages: 0 is the likes list and 1 is the chat list. Because getItemCount is 2,
     * the empty Fragment is returned only for positions outside that range.
     */
    public static class HomePagerAdapter extends FragmentStateAdapter {

        public HomePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new LikeFragment();
                case 1:
                    return new ChatListFragment();
                default:
                    break;
            }
            return new Fragment();
        }
    }

    @Override
    public void onSuccess(InitEntity entity) {
        entityLoaded = true;
        // Stored before bindInitResult, because the photo, the cooldown and the menu all read the
        // entity from SessionPrefs.
        SessionPrefs.getInstance().setInitEntity(entity);
        requestChatInit();
        bindInitResult();
        // The day value from TimeFormatter is compared with the stored one. For example, stored 14
        // and now 15 runs the block once and stores 15, so later inits with the same value skip
        // it.
        final int NOW_DAY = Integer.parseInt(TimeFormatter.format("d", System.currentTimeMillis()));
        if (SessionPrefs.getInstance().getLastCheckDay() != NOW_DAY) {
            // Female accounts with notification 1 see the pay page if paid is above 0, otherwise
            // the female notice.
            if (StringUtils.isFemale(entity.getGender()) && entity.getNotification() == 1) {
                boolean hasPay = entity.getPaid() > 0;
                if (hasPay) {
                    IntentNavigator.openPayPage(this);
                } else {
                    IntentNavigator.openFemaleNotice(this);
                }
            }
            if (StringUtils.isMale(entity.getGender()) && (!StringUtils.isEmpty(entity.getFreeSignPointsUrl()))) {
                // Opens the free-points page only when the task timestamp and the current time
                // give different daysSince results.
                if (TimeFormatter.daysSince(entity.getFreePointsTaskTs()) != TimeFormatter.daysSince(System.currentTimeMillis())) {
                    IntentNavigator.openWebView(this, getString(R.string.peach_string00000453), SessionPrefs.getInstance().getInitEntity().getFreeSignPointsUrl(), true, true, false);
                }
            }
            SessionPrefs.getInstance().setLastCheckDay(NOW_DAY);
        }
        // Checked on every init success, not only once a day.
        if (entity.getProfileComplete() == 0) {
            IntentNavigator.openProfileCompletion(this);
        }
    }

    @Override
    public void onInitFailure(int statusCode, String failMessage) {
        hideLoading();
        showDialogMessage(statusCode, failMessage);
    }

    @Override
    public void onFailure(int statusCode, String failMessage) {
        hideLoading();
        showDialogMessage(statusCode, failMessage);
        // The heartbeat is started here, in onError and in the no-argument onSuccess, so polling
        // begins even when that request fails.
        HeartBeatManager.getInstance().start();
    }

    @Override
    public void onSuccess() {
        HeartBeatManager.getInstance().start();
        // Only the no-argument success sends the chat-init-finished broadcast.
        BroadcastSender.sendChatInitFinished(this);
    }

    @Override
    public void onInitError(ErrorType errorType) {
        hideLoading();
        showNetworkError(errorType, false);
    }

    @Override
    public void onError(ErrorType errorType) {
        hideLoading();
        showNetworkError(errorType, false);
        HeartBeatManager.getInstance().start();
    }

    @Override
    public void onLikeDislikeSuccess(Intent intent) {
        String fromWherePage = intent.getStringExtra("OUTPUT_STRING_FROM_WHERE_PAGE");
        // Reacts only to likes made from the like page. Dislikes and other pages are ignored.
        if (!StringUtils.isEmpty(fromWherePage) && fromWherePage.equals(
                LikeDislikeHelper.LikeDislikeFromWherePageType.LIKE_PAGE.getLikeDislikeFromWherePageTypeString())) {
            boolean isLike = intent.getBooleanExtra("OUTPUT_BOOLEAN_IS_LIKE", false);
            if (isLike) {
                // At most once per calendar day. For example, if the last prompt was yesterday it
                // shows and stores now, and a second like today is skipped.
                if (!DateUtils.isToday(LikeStore.getInstance().getLastLikePromptTime())) {
                    LikeStore.getInstance().setLastLikePromptTime(System.currentTimeMillis());
                    showPromptMessage(false);
                }
            }
        }
    }

    @Override
    public void onLogout() {
        finish();
    }

    // 按下 BACK 鍵先顯示 Toast，兩秒內再次按下才 finish.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                // Back is always consumed here. Only handleBackPress can close the screen.
                return true;
        }
        return false;
    }

    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        // For example, a press at 10000 ms with the last at 0 shows the toast, a press at 11500 ms
        // (1500 ms later) finishes, and a press at 13000 ms would show the toast again.
        if ((currentTime - lastBackPressTime) > 2 * 1000) {
            Toast.makeText(this, R.string.peach_string00000200, Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            finish();
        }
    }

    private void onToolbarAction(boolean isMan, View view) {
        if (isMan) {
            IntentNavigator.openMaleMenuPage(this);
        } else {
            IntentNavigator.openPayPage(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Init API 尚未成功回來前不顯示 toolbar 選單
        if (!entityLoaded) {
            // Returning false keeps the menu hidden until the first init success.
            return false;
        }

        InitEntity entity = SessionPrefs.getInstance().getInitEntity();
        boolean hasPermissionSelf = entity.getVIP() == 1;
        boolean hasPermissionTarget = entity.getPaid() > 0;
        // Shown when VIP is 1 or paid is above 0. Other cases hide the item but still build its
        // view.
        boolean showActionItem = hasPermissionSelf || hasPermissionTarget;
        boolean isMan = StringUtils.isMale(entity.getGender());

        MenuItem actionItem = menu.findItem(R.id.menuLike_actionItem);
        // A new action view is inflated on each call, so every invalidateOptionsMenu rebuilds it
        // from the current entity.
        ViewMenuHomeBinding view = ViewMenuHomeBinding.inflate(getLayoutInflater());

        if (isMan) {
            if (hasPermissionSelf) {
                List<String> photoList = entity.getTopPicksPicList();

                if (photoList != null && !photoList.isEmpty()) {
                    view.photosLayout.setVisibility(View.VISIBLE);

                    view.photo1ImageView.setCircle(true);
                    view.photo1ImageView.setImageUrl(photoList.get(0));
                    view.photo1ImageView.load();

                    // Photos follow the list size. For example, two URLs show photo1 and photo2
                    // and hide photo3. An empty or null list leaves the photo row as inflated.
                    boolean visible = photoList.size() >= 2;
                    view.photo2ImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (visible) {
                        view.photo2ImageView.setCircle(true);
                        view.photo2ImageView.setImageUrl(photoList.get(1));
                        view.photo2ImageView.load();
                    }

                    visible = photoList.size() >= 3;
                    view.photo3ImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (visible) {
                        view.photo3ImageView.setCircle(true);
                        view.photo3ImageView.setImageUrl(photoList.get(2));
                        view.photo3ImageView.load();
                    }
                }

                view.titleTextView.setText(R.string.peach_string00000491);
                view.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                view.dotImageView.setImageResource(R.drawable.icon_nav_dot_gn12);
            }
        } else {
            // A paid non-male account gets the pay title and icon. Other combinations keep the
            // inflated layout's defaults.
            if (hasPermissionTarget) {
                view.photosLayout.setVisibility(View.GONE);
                view.titleTextView.setText(R.string.peach_string00000289);
                view.titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nav_pay_wh_14, 0, 0, 0);
                view.dotImageView.setImageResource(R.drawable.icon_nav_dot_rd12);
            }
        }

        view.actionLayout.setOnClickListener(v -> onToolbarAction(isMan, v));

        actionItem.setActionView(view.getRoot());
        actionItem.setVisible(showActionItem);
        return true;
    }

    @Override
    public void onHeartBeat(HeartBeatDataEntity entity, HashMap<String, PPL> map) {
        // entity 可能為 null；提前返回避免 NPE
        if (entity == null) {
            return;
        }

        // Assigned before the null check, so a heartbeat without a badge clears the stored counts,
        // and tab badges stop updating until one arrives.
        badgeEntity = entity.getBadge();
        if (badgeEntity == null) {
            return;
        }

        // 更新桌面 Badge
        ShortcutBadger.applyCount(getApplicationContext(), badgeEntity.getTotal());
        // Uses the stored tab position, so the chat badge stays hidden while the chat tab is
        // shown.
        updateTabBadges(selectedTabPosition);
    }

    private void updateTabBadges(int position) {
        TabLayout tabLayout = findViewById(R.id.activityHome_tabLayout);

        if (tabLayout == null || badgeEntity == null) {
            return;
        }

        // 處理喜歡通知
        if (LikeStore.getInstance().isLikePromptEnabled()) {
            // Shows the "liked" prompt once when the count is above zero, then disables it until
            // the flag is re-armed.
            if (badgeEntity.getInterestMine() > 0) {
                LikeStore.getInstance().setLikePromptEnabled(false);
                showPromptMessage(true);
            }
        }

        // 聊天分頁 TabBadge
        setTabBadge(tabLayout.getTabAt(1), position != 1 && badgeEntity.getChat() > 0, badgeEntity.getChat());
    }

    private void setTabBadge(TabLayout.Tab tab, boolean visible, int number) {
        if (tab != null) {
            BadgeDrawable badge = tab.getOrCreateBadge();
            badge.setBackgroundColor(getResources().getColor(R.color.peach_1));
            badge.setBadgeTextColor(getResources().getColor(R.color.white_0));
            // With three characters, BadgeDrawable shows at most 99. For example, 150 is drawn as
            // "99+".
            badge.setMaxCharacterCount(3);
            badge.setNumber(number);
            badge.setVisible(visible);
        }
    }

}
