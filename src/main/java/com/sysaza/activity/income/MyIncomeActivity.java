/*
 * Shows an income panel that slides up over the screen and fills its rows from the session's init
 * entity and from cash data fetched by an apply-cash request. In onCreate, users whose private
 * type is 1 get only two locally bound rows and no request is sent. Every other user sees a
 * loading state until onApplyCash stores the data and refreshViews binds every row. Row taps open
 * web pages from the cash data URLs, or the feed camera. Switch changes send a call-set request,
 * and its callback writes the new states back into the init entity. Close, outside taps and back
 * all slide the panel out before finishing.
 */
package com.sysaza.activity.income;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.feed.SendFeedCheckDialog;
import com.sysaza.binding.ActivityMyIncomeBinding;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.BroadcastReceiverHelper.RefreshAllDataListener;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.call.CallSetTask;
import com.sysaza.webservice.call.CallSetTask.CallSetCallback;
import com.sysaza.webservice.task.init.entity.InitEntity;
import com.sysaza.webservice.task.like.ApplyCashTask;
import com.sysaza.webservice.task.like.ApplyCashTask.ApplyCashListener;
import com.sysaza.webservice.task.like.entity.ApplyCashDataEntity;

/**
 * Acts as its own click, check-change, broadcast-refresh and request listener, so every callback
 * below runs on this activity.
 */
public class MyIncomeActivity extends SessionBaseActivity implements View.OnClickListener, RefreshAllDataListener, ApplyCashListener, CompoundButton.OnCheckedChangeListener, CallSetCallback {
    private ActivityMyIncomeBinding binding;
    /**
     * Null until onApplyCash runs, and set back to null if that callback receives null data; the
     * guarded open page methods below return early in that case.
     */
    private ApplyCashDataEntity cashData;

    private void bindCloseButton() {
        binding.closeImageView.setOnClickListener(this);
    }

    private void bindHeaderViews() {
        bindMainView();
        bindCloseButton();
    }

    /**
     * Only private type 1 shows this row; any other type hides it. The label is fixed literal
     * text, not a resource string, and this binder never reads cashData.
     */
    private void bindApplyPrivateUserRow() {
        int visibility = View.GONE;
        if (SessionPrefs.getInstance().getInitEntity().getPrivateType() == 1) {
            visibility = View.VISIBLE;
        }
        binding.applyPrivateUserLinearLayout.setVisibility(visibility);
        binding.applyPrivateUserLinearLayout.setOnClickListener(this::onApplyPrivateUserClicked);
        binding.applyPrivateUserTextView.setText("???");
    }

    /**
     * Reads cashData, so it is called only from refreshViews. When chat pay points are present
     * they replace the "##" in the template resource, e.g. points "30" fill that slot; otherwise a
     * fallback resource string is shown.
     */
    private void bindMessagePriceRow() {
        binding.messagePriceLinearLayout.setOnClickListener(this::onMessagePriceClicked);
        String chatString;
        if (!StringUtils.isEmpty(cashData.getChatPayPoints())) {
            chatString = getString(R.string.peach_string00000397).replace("##", cashData.getChatPayPoints());
        } else {
            chatString = getString(R.string.peach_string00000317);
        }
        binding.messagePriceTextView.setText(chatString);
    }

    /**
     * Visible for any positive private type, so type 0 hides the row while types 1 and 2 show it.
     */
    private void bindPointDetailRow() {
        boolean visible = SessionPrefs.getInstance().getInitEntity().getPrivateType() > 0;
        binding.pointDetailLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.pointDetailLayout.setOnClickListener(this::onHelpClicked);
    }

    /**
     * Type 2 or higher makes the row clickable, shows the USD profit from cashData and reveals the
     * apply-cash label. For type 1 the listener is cleared, the text is the fixed literal and the
     * label is hidden, so cashData is never read; this is what lets onCreate call it before any
     * data has loaded.
     */
    private void bindPointUsdRow() {
        boolean isPayingUser = SessionPrefs.getInstance().getInitEntity().getPrivateType() > 1;
        binding.pointUSDRelativeLayout.setOnClickListener(isPayingUser ? this::onPointUsdClicked : null);
        binding.pointUSDTextView.setText(isPayingUser ? cashData.getTotalProfitTxtUSD() : "???");
        binding.applyCashTextView.setVisibility(isPayingUser ? View.VISIBLE : View.GONE);
        String textGuide = getString(R.string.peach_string00000383);
        // Appends a right arrow to the guide text.
        binding.applyCashTextView.setText(String.format("%s \u2192", textGuide));
    }

    /**
     * Needs private type 2 together with private data 1; any other combination hides the row.
     */
    private void bindSecondTierRow() {
        InitEntity e = SessionPrefs.getInstance().getInitEntity();
        boolean visible = e.getPrivateType() == 2 && e.getPrivateData() == 1;
        binding.privatePhotoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.privatePhotoLayout.setOnClickListener(this::onGuideClicked);
    }

    /**
     * Same condition as the second tier plus openSub equal to 1, so this row can show only when
     * the second-tier row does.
     */
    private void bindThirdTierRow() {
        InitEntity e = SessionPrefs.getInstance().getInitEntity();
        boolean visible = e.getPrivateType() == 2 && e.getPrivateData() == 1 && e.getOpenSub() == 1;
        binding.subscriptionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.subscriptionLayout.setOnClickListener(this::onRuleClicked);
    }

    /**
     * Visible only when calls are enabled overall and video calls are on, but the price text from
     * cashData is set either way.
     */
    private void bindVideoRow() {
        InitEntity e = SessionPrefs.getInstance().getInitEntity();
        boolean visible = e.getCallStatus() == 1 && e.getVideoCall() == 1;
        binding.videoChatPriceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.videoChatPriceLayout.setOnClickListener(this::onVideoTipClicked);
        String callVideoPoints = cashData.getCallVideoPoints();
        binding.videoChatPriceTextView.setText(callVideoPoints);
    }

    /**
     * The listener is detached before setChecked and restored afterwards, so syncing the switch
     * from stored state does not fire onCheckedChanged and send a call-set request.
     */
    private void bindVideoSwitch() {
        InitEntity entity = SessionPrefs.getInstance().getInitEntity();
        boolean checked = entity.getCallStatus() == 1 && entity.getVideoCall() == 1;
        binding.videoChatSwitch.setOnCheckedChangeListener(null);
        binding.videoChatSwitch.setChecked(checked);
        binding.videoChatSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Visible only when calls are enabled overall and voice calls are on; the voice price from
     * cashData is set either way.
     */
    private void bindAudioRow() {
        InitEntity entity = SessionPrefs.getInstance().getInitEntity();
        boolean visible = entity.getCallStatus() == 1 && entity.getVoiceCall() == 1;
        binding.voiceChatPriceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.voiceChatPriceLayout.setOnClickListener(this::onAudioTipClicked);
        String callVoicePoints = cashData.getCallVoicePoints();
        binding.voiceChatPriceTextView.setText(callVoicePoints);
    }

    /**
     * Same detach, set and reattach pattern as bindVideoSwitch, applied to the voice flag.
     */
    private void bindVoiceSwitch() {
        InitEntity entity = SessionPrefs.getInstance().getInitEntity();
        boolean checked = entity.getCallStatus() == 1 && entity.getVoiceCall() == 1;
        binding.voiceChatSwitch.setOnCheckedChangeListener(null);
        binding.voiceChatSwitch.setChecked(checked);
        binding.voiceChatSwitch.setOnCheckedChangeListener(this);
    }

    private void bindMainView() {
        // A tap on the root layout reaches onClick, which slides the panel closed.
        binding.rootFrameLayout.setOnClickListener(this);
    }

    private void loadApplyCashInfo() {
        // Results come back through onApplyCash or the error callbacks, because this activity is
        // passed as the task's listener.
        ApplyCashTask task = new ApplyCashTask(this);
        sendRequest(task);
    }

    private void updateChatSwitches(int call, int video) {
        // Both flags are always sent together; the switch handlers pass the unchanged flag from
        // the init entity, so only one side changes. onCallSet stores the confirmed result.
        CallSetTask task = new CallSetTask(call, video, this);
        sendRequest(task);
    }

    /* Shows/Hides the side panel */
    public void slidePanel(boolean animateForward) {
        // Opening starts 570 dp below the resting place and settles at 0. Closing runs from 0 down
        // to the panel's measured height. Despite their names, startX and endX hold translationY
        // values.
        final View panel = binding.contentView;
        float startX = DisplayUtils.dpToPx(this, 570);
        float endX = 0;
        // 收起时从当前位置滑到面板高度处
        if (!animateForward) {
            endX = panel.getMeasuredHeight();
        }
        // Closing ignores the 570 dp offset and starts from the resting position.
        if (!animateForward) {
            startX = 0;
        }

        // Places the panel at the start offset right away, before the 200 ms set begins.
        panel.setTranslationY(startX);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(panel, "translationY", startX, endX);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel becomes visible only when the slide-in starts, so it first appears
                // already offset.
                if (animateForward) {
                    panel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the closing slide finishes the activity, after hiding the keyboard and the
                // panel. Every user-driven close here therefore ends through this callback rather
                // than an immediate finish.
                if (!animateForward) {
                    hideKeyboard();
                    panel.setVisibility(View.GONE);
                    finish();
                }
            }
        });
        animationSet.setDuration(200);
        animationSet.playTogether(objectAnimator);
        animationSet.start();
    }

    /**
     * 读取扩展
     */
    private void readPromptExtra() {
        Intent intent = getIntent();
        intent.getBooleanExtra("BOOLEAN_IS_SHOW_PROMPT", false);
    }

    /**
     * Passed to SendFeedCheckDialog as its accept callback. It records acceptance so later taps
     * skip the dialog, then opens the feed camera with the same argument 2 as the direct path. It
     * returns a null Void to fit the callback type.
     */
    private Void onFeedRulesAccepted() {
        // Set that the user accepted the feed rules
        AppPreferences.getInstance().setShareFeedRulesChecked(true);
        // Open the feed camera
        IntentNavigator.openFeedCamera(MyIncomeActivity.this, 2);
        return null;
    }

    /**
     * Open the feed camera, or the rules dialog first if the rules were not accepted yet
     */
    private void openFeedCameraOrRules() {
        // Rapid repeat taps are dropped by the base class check.
        if (isDoubleClick()) {
            return;
        }
        // If user already accepted the rules just open the activity
        if (AppPreferences.getInstance().isShareFeedRulesChecked()) {
            // Open the feed camera
            IntentNavigator.openFeedCamera(this, 2);
        } else {
            // Show the dialog
            SendFeedCheckDialog.show(this, this::onFeedRulesAccepted);
        }
    }

    private void openPrivateCallPage() {
        // There is no cashData check here. The method is reached only from the voice and video
        // rows, whose listeners are set in refreshViews after non-null data is stored.
        IntentNavigator.openWebView(this, null, cashData.getPrivateCallUrl(), true, false, true);
    }

    private void openPrivateFeedPage() {
        if (isDoubleClick()) {
            return;
        }
        // Does nothing when data has not loaded or the server sent no URL for this page. The same
        // guard is used by the private chat, private apply and sub amount pages.
        if (cashData == null || StringUtils.isEmpty(cashData.getPrivateFeedUrl())) {
            return;
        }
        // Same guard pattern as the other guarded pages, but with a resource title and all three
        // flags false.
        IntentNavigator.openWebView(this, getString(R.string.peach_string00000300), cashData.getPrivateFeedUrl(), false, false, false);
    }

    private void openPrivateChatPage() {
        if (isDoubleClick()) {
            return;
        }
        if (cashData == null || StringUtils.isEmpty(cashData.getPrivateChatUrl())) {
            return;
        }
        IntentNavigator.openWebView(this, getString(R.string.peach_string00000395), cashData.getPrivateChatUrl(), false, false, false);
    }

    private void openProfitPage() {
        // Reached only from the point detail row, whose listener is set in refreshViews after
        // cashData is stored.
        IntentNavigator.openWebView(this, null, cashData.getProfitUrl(), true, false, true);
    }

    private void openPrivateApplyPage() {
        if (isDoubleClick()) {
            return;
        }
        if (cashData == null || StringUtils.isEmpty(cashData.getPrivateApplyUrl())) {
            return;
        }
        // Unlike the feed and chat pages, this passes true as the second flag, as the sub amount
        // page also does.
        IntentNavigator.openWebView(this, getString(R.string.peach_string00000292), cashData.getPrivateApplyUrl(), false, true, false);
    }

    private void openSubAmountPage() {
        if (isDoubleClick()) {
            return;
        }
        if (cashData == null || StringUtils.isEmpty(cashData.getSubAmountUrl())) {
            return;
        }
        IntentNavigator.openWebView(this, getString(R.string.peach_string00000298), cashData.getSubAmountUrl(), false, true, false);
    }

    private void onPointUsdClicked(View v) {
        openPrivateApplyPage();
    }

    private void onGuideClicked(View v) {
        openPrivateFeedPage();
    }

    private void onHelpClicked(View v) {
        openProfitPage();
    }

    private void onAudioTipClicked(View view) {
        openPrivateCallPage();
    }

    private void onVideoTipClicked(View view) {
        openPrivateCallPage();
    }

    private void onRuleClicked(View v) {
        openSubAmountPage();
    }

    private void onApplyPrivateUserClicked(View v) {
        openFeedCameraOrRules();
    }

    private void onMessagePriceClicked(View v) {
        openPrivateChatPage();
    }

    /**
     * 让Activity打开自定义动画
     * 设置布局文件
     * 绑定视图
     * 注册广播监听器
     * 检查传入的参数
     * 绑定主要的UI组件
     * 根据条件执行不同的操作
     * 应用展开面板的动画
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade animations are applied on entry here and again in finish on exit.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        binding = ActivityMyIncomeBinding.inflate(this.getLayoutInflater());
        setContentView(binding.getRoot());
        bindContentView(R.id.activityMyIncome_contentLinearLayout);
        // Registered here and unregistered in onDestroy; refresh broadcasts arrive as
        // onRefreshAllData.
        BroadcastReceiverHelper.registerListener(this);
        readPromptExtra();
        bindHeaderViews();

        // Private type 1 needs no cash data, because both of its rows are bound from the init
        // entity alone. Any other type shows loading and binds nothing until onApplyCash.
        if (SessionPrefs.getInstance().getInitEntity().getPrivateType() == 1) {
            bindPointUsdRow();
            bindApplyPrivateUserRow();
        } else {
            showLoading();
            loadApplyCashInfo();
        }

        // The slide-in starts 250 ms after creation, whether or not the request has finished.
        new Handler().postDelayed(this::showPanel, 250);
    }

    @Override
    protected void onRetry() {
        // Repeats onCreate's branching, so a retry or a refresh broadcast reloads the same way.
        if (SessionPrefs.getInstance().getInitEntity().getPrivateType() == 1) {
            bindPointUsdRow();
            bindApplyPrivateUserRow();
        } else {
            showLoading();
            loadApplyCashInfo();
        }
    }

    @Override
    public void onNetworkError(ErrorType errorType) {
        // Clears the loading state before showing the error view.
        hideLoading();
        showNetworkError(errorType, false);
    }

    @Override
    public void onError(ErrorType errorType) {
        showNetworkError(errorType, true);
    }

    @Override
    public void onServerError(int code, String message) {
        showDialogMessage(code, message);
    }

    @Override
    public void onApplyCashServerError(int code, String message) {
        // Clears loading before showing the dialog, since this error ends the request started by
        // loadApplyCashInfo.
        hideLoading();
        // 服务器错误弹出弹窗
        showDialogMessage(code, message);
    }

    @Override
    public void onApplyCash(ApplyCashDataEntity data) {
        // Stored even when null, which makes the guarded open page methods return early; the views
        // are shown and refreshed only for non-null data.
        cashData = data;
        if (data != null) {
            showContent();
            refreshViews();
        }
    }

    private void refreshViews() {
        // Several of these binders read cashData, so this runs only after onApplyCash has stored
        // non-null data; each switch is synced before its price row.
        bindPointUsdRow();
        bindVoiceSwitch();
        bindAudioRow();
        bindVideoSwitch();
        bindVideoRow();
        bindMessagePriceRow();
        bindApplyPrivateUserRow();
        bindSecondTierRow();
        bindThirdTierRow();
        bindPointDetailRow();
    }

    @Override
    public void onRefreshAllData() {
        // A refresh broadcast reruns the same load path as a retry.
        onRetry();
    }

    @Override
    public void onCallSet(int callState, int videoState) {
        // Stores the server's states in the shared init entity. The switch handlers read the
        // unchanged flag from there on the next toggle.
        SessionPrefs.getInstance().getInitEntity().setVoiceCall(callState);
        SessionPrefs.getInstance().getInitEntity().setVideoCall(videoState);
    }

    /**
     * 让Activity滑入面板
     */
    private void showPanel() {
        slidePanel(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 sends an init broadcast and closes this activity directly, skipping the
        // slide-out.
        if (requestCode == 1) {
            BroadcastSender.broadcastInitTask(this);
            finish();
        }
    }

    /**
     * Callback method to be invoked when the checked state of a compound button changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 视频聊天开关
        switch (buttonView.getId()) {
            case R.id.activityMyIncome_videoChatSwitch: {
                // When calls are enabled overall, the new video flag is sent with the stored voice
                // flag. For example, voice 1 with video switched on sends CallSetTask(1, 1).
                if (SessionPrefs.getInstance().getInitEntity().getCallStatus() == 1) {
                    updateChatSwitches(SessionPrefs.getInstance().getInitEntity().getVoiceCall(), isChecked ? 1 : 0);
                    return;
                }
                break;
            }
            case R.id.activityMyIncome_voiceChatSwitch: {
                // Mirror case: the new voice flag is sent with the stored video flag.
                if (SessionPrefs.getInstance().getInitEntity().getCallStatus() == 1) {
                    updateChatSwitches(isChecked ? 1 : 0, SessionPrefs.getInstance().getInitEntity().getVideoCall());
                    return;
                }
                break;
            }
        }
        // Reached when calls are disabled overall or the id matches neither switch. The switch is
        // forced off with its listener detached so this handler does not run again, then a toast
        // is shown.
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(false);
        buttonView.setOnCheckedChangeListener(this);
        Toast.makeText(this, R.string.peach_string00000469, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The root layout and the close button both start the slide-out; the finish follows
            // when that animation ends.
            case R.id.activityMyIncome_mainView:
            case R.id.activityMyIncome_closeImageView: {
                slidePanel(false);
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Same fade pair as onCreate, so every exit fades, including the direct finish from
        // onActivityResult.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys are reported unhandled without calling super.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        slidePanel(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        BroadcastReceiverHelper.unregisterListener(this);
    }
}
