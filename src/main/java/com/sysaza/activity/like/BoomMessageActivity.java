/*
 * Shows a slide-up panel where the user writes a greeting and sends it with a greet request. Each
 * text change stores the text and rebinds the send button. The button is enabled only for messages
 * of at least 10 characters, and for male users with a greeting cost it shows that cost. Sending
 * first checks the user's points and opens the purchase page when they fall short. A successful
 * send clears the greeting flag, broadcasts a chat list refresh and slides the panel out, which
 * finishes the activity.
 */
package com.sysaza.activity.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.binding.ActivityBoomMessageBinding;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.like.GreetTask;
import com.sysaza.webservice.task.like.GreetTask.GreetListener;

public class BoomMessageActivity extends SessionBaseActivity implements View.OnClickListener, TextWatcher, GreetListener {
    /**
     * Latest input text, set in onTextChanged; it is null before the first edit, which
     * isMessageValid treats as invalid.
     */
    private String message;
    private ActivityBoomMessageBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        binding = ActivityBoomMessageBinding.inflate(this.getLayoutInflater());
        setContentView(binding.getRoot());
        this.bindViews();
        // The slide-in starts 250 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                slidePanel(true);
            }
        }, 250);
    }

    /**
     * 绑定 UI
     */
    private void bindViews() {
        bindCloseButton();
        bindMainView();
        bindMessageInput();
        // Called once here so the button starts disabled before anything is typed.
        refreshSendButton();
    }


    private void bindCloseButton() {
        binding.closeImageView.setOnClickListener(this);
    }

    private void bindMainView() {
        binding.rootLayout.setOnClickListener(this);
    }

    /**
     * 键盘输入监听
     */
    private void bindMessageInput() {
        binding.messageEditText.addTextChangedListener(this);
    }

    /**
     * 根据情况刷新【发送】按钮文本
     */
    private void refreshSendButton() {
        // This runs on every keystroke and sets the same listener again each time.
        binding.sendMessageTextView.setOnClickListener(this);

        String textSend = getString(R.string.peach_string00000296);
        // Male users with a positive greeting cost see the cost template, with its "##" replaced
        // by the point count; a cost of 5 puts "5" in that slot.
        if (StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender()) && SessionPrefs.getInstance().getInitEntity().getGreetPayPoints() > 0) {
            String sendFee = getString(R.string.peach_string00000260).replace("##", String.valueOf(SessionPrefs.getInstance().getInitEntity().getGreetPayPoints()));
            textSend = sendFee;
        }
        binding.sendMessageTextView.setText(textSend);
        binding.sendMessageTextView.setEnabled(isMessageValid());
        // Blue when valid and light gray when not, matching the enabled state.
        binding.sendMessageTextView.setBackgroundTintList(ColorStateList.valueOf(isMessageValid() ? getColor(R.color.blue_1) : Color.LTGRAY));
    }

    private boolean isMessageValid() {
        // At least 10 characters: a 9-character message leaves the button disabled, while 10
        // characters enable it.
        return !StringUtils.isEmpty(message) && message.length() >= 10;
    }

    /**
     * 发送消息；点数不足时打开购买页面
     */
    private void sendMessage() {
        // Same gender and cost test as the button text, plus points below the cost. For example, a
        // cost of 5 with 3 points opens the purchase page instead of sending.
        if (StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender()) &&
                SessionPrefs.getInstance().getInitEntity().getGreetPayPoints() > 0 &&
                SessionPrefs.getInstance().getInitEntity().getPoints() < SessionPrefs.getInstance().getInitEntity().getGreetPayPoints()) {
            Toast.makeText(this, R.string.peach_string00000271, Toast.LENGTH_LONG).show();
            IntentNavigator.openPurchasePoint(this);
        } else {
            hideKeyboard();
            // This local string is only the progress text; the field this.message holds what is
            // sent.
            String message = getString(R.string.peach_string00000187);
            showProgressDialog("", message);
            sendBoomMessage(this.message);
        }
    }

    /**
     * @param message 消息
     */
    private void sendBoomMessage(String message) {
        // Results arrive in onSuccess, onServerError or onNetworkError, and each one dismisses the
        // progress dialog.
        GreetTask task = new GreetTask(this, message);
        sendRequest(task);
    }

    /**
     * Shows/Hides the side panel
     *
     * @param animateForward forward or backward
     */
    private void slidePanel(final boolean animateForward) {
        // Opening starts 420 dp below the resting place and settles at 0; closing runs from 0 to
        // the measured height. The closing end callback hides the keyboard and the panel and then
        // finishes.
        final View panel = binding.contentView;
        float startX = DisplayUtils.dpToPx(this, 420);
        float endX = 0;
        // 收起时从当前位置滑到面板高度处
        if (!animateForward) {
            endX = panel.getMeasuredHeight();
        }
        if (!animateForward) {
            startX = 0;
        }

        panel.setTranslationY(startX);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(panel, "translationY",
                startX, endX);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animateForward)
                    panel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

    @Override
    public void onNetworkError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 当值发生变化的时候，再进行刷新
        this.message = s.toString();
        // The field is updated before this call because isMessageValid reads it.
        refreshSendButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 发送信息成功
     *
     * @param msg 成功提示信息
     */
    @Override
    public void onSuccess(String msg) {
        dismissProgressDialog();
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // Clears the greeting flag in the shared init entity after a successful send.
        SessionPrefs.getInstance().getInitEntity().setGreetShow(0);
        // 刷新列表
        BroadcastSender.broadcastRefreshChatList(this);
        // Closes through the slide-out, which finishes the activity when it ends.
        slidePanel(false);
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {
        dismissProgressDialog();
        showDialogMessage(errorCode, errorMessage);
    }

    @Override
    public void onClick(View v) {
        // The close button and the root layout close the panel; the send label triggers
        // sendMessage, which runs only while the button is enabled.
        switch (v.getId()) {
            case R.id.activityBoomMessage_closeImageView:
            case R.id.activityBoomMessage_mainView:
                slidePanel(false);
                break;

            case R.id.activityBoomMessage_sendMessageTextView:
                sendMessage();
                break;
        }
    }

    /**
     * Handle the back button press.
     *
     * @param keyCode the key code.
     * @param event   the key event.
     * @return if the event key is handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, by starting the slide-out; other keys are reported
        // unhandled.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        slidePanel(false);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Same fade pair as on entry.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }
}
