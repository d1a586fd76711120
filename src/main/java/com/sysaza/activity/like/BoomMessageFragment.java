/*
 * Shows one greeting picked at random from the session's init data, lets the user pick another at
 * random or open a settings screen for a custom one, and sends the current text with a GreetTask.
 * The boomMessage field is the shared state: showBaseMessage and onCustomizeMsgSelected write it,
 * and sendBoomMessage reads it. The custom text comes back through BroadcastReceiverHelper, which
 * this fragment joins in onCreateView and leaves in onDestroyView. On success it clears the
 * greet-show flag, broadcasts a chat list refresh and asks the host PrivateUserBoomMessageActivity
 * to slide its sheet out, which finishes it.
 */
package com.sysaza.activity.like;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hni.peach.R;
import com.sysaza.activity.base.CustomMessageFragment;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.like.GreetTask;

import java.util.List;
import java.util.Random;

public class BoomMessageFragment extends CustomMessageFragment implements
        View.OnClickListener,
        GreetTask.GreetListener,
        BroadcastReceiverHelper.SelectedCustomizeMsgListener {
    /**
     * Text that send uses; it stays null until a greeting list or a custom message supplies one,
     * and sending does nothing while it is empty.
     */
    private String boomMessage;

    private void showBaseMessage() {
        List<String> boomMessageList = SessionPrefs.getInstance().getInitEntity().getGreetMsgList();

        // A missing or empty greeting list leaves both the shown text and boomMessage unchanged.
        if (getContentView() == null || boomMessageList == null || boomMessageList.isEmpty())
            return;

        // nextInt(size) gives any index from 0 to size-1, so with 3 greetings it returns 0, 1 or
        // 2; picking another may land on the same greeting again.
        boomMessage = boomMessageList.get(new Random().nextInt(boomMessageList.size()));
        ((TextView) getContentView().findViewById(R.id.fragmentBoomMessage_boomMessageTextView)).setText(boomMessage);
    }

    private void bindChangeBaseClick() {
        if (getContentView() == null)
            return;
        getContentView().findViewById(R.id.fragmentBoomMessage_changeBaseBoomMessageTextView).setOnClickListener(this);
    }

    private void bindChangeCustomClick() {
        if (getContentView() == null)
            return;
        getContentView().findViewById(R.id.fragmentBoomMessage_changeCustomBoomMessageTextView).setOnClickListener(this);
    }

    /**
     * Called only when the content view is first inflated, so the listeners are bound once per
     * view.
     */
    private void initViews() {
        showBaseMessage();
        bindChangeBaseClick();
        bindChangeCustomClick();
        bindSendClick();
    }

    private void bindSendClick() {
        if (getContentView() == null)
            return;
        getContentView().findViewById(R.id.fragmentBoomMessage_sendBoomMessageTextView).setOnClickListener(this);
    }

    private void sendBoomMessage() {
        // An empty message returns before the keyboard or dialog appear, so no request is sent
        // without text.
        if (StringUtils.isEmpty(boomMessage))
            return;

        hideKeyboard();
        showProgressDialog("", getString(R.string.peach_string00000187));
        startSendTask(boomMessage);
    }

    private void startSendTask(String msg) {
        // The result comes back through onSuccess, onNetworkError or onServerError, and each of
        // these dismisses the progress dialog shown before this call.
        sendRequest(new GreetTask(this, msg));
    }

    @Override
    public void onCustomizeMsgSelected(Intent customizeMsgIntent) {
        // The text view lookup needs the content view, so a broadcast that arrives without one is
        // dropped.
        if (customizeMsgIntent == null || getContentView() == null)
            return;

        String customizeMsg = customizeMsgIntent.getStringExtra("OUTPUT_STRING_CUSTOMIZE_MSG");

        // An empty custom text keeps the previous message rather than clearing it.
        if (StringUtils.isEmpty(customizeMsg))
            return;

        boomMessage = customizeMsg;
        ((TextView) getContentView().findViewById(R.id.fragmentBoomMessage_boomMessageTextView)).setText(boomMessage);
    }

    @Override
    public void onNetworkError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void onServerError(int errorCode, String msg) {
        dismissProgressDialog();
        showDialogMessage(errorCode, msg);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // One listener serves all three buttons, told apart by view id; other ids do nothing.
        switch (v.getId()) {
            case R.id.fragmentBoomMessage_changeBaseBoomMessageTextView:
                showBaseMessage();
                break;
            case R.id.fragmentBoomMessage_changeCustomBoomMessageTextView:
                // The chosen text does not come back here but through onCustomizeMsgSelected.
                IntentNavigator.openCustomizeMsgSetting(getActivity(), 2);
                break;
            case R.id.fragmentBoomMessage_sendBoomMessageTextView:
                sendBoomMessage();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every view creation, paired with the unregister in onDestroyView.
        BroadcastReceiverHelper.registerListener(this);

        // The inflated view is kept across view recreation, so it is inflated and set up only the
        // first time and keeps its message afterwards.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_boom_message, container, false));
            initViews();
        }

        return getContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastReceiverHelper.unregisterListener(this);
    }

    @Override
    public void onSuccess(String msg) {
        dismissProgressDialog();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        // Sets the greet-show value in the session init entity to 0 after a successful send.
        SessionPrefs.getInstance().getInitEntity().setGreetShow(0);
        BroadcastSender.broadcastRefreshChatList(getContext());

        //close
        PrivateUserBoomMessageActivity activity = (PrivateUserBoomMessageActivity) getActivity();
        // The cast assumes this fragment is hosted by PrivateUserBoomMessageActivity; a missing or
        // finishing host skips the slide-out.
        if (activity == null || activity.isFinishing())
            return;

        activity.animateSheet(false);
    }
}
