/*
 * Settings screen with entries for notification settings, the blocked-user list, custom messages
 * and logout, plus a version line. The custom-message entry shows only when the session's init
 * data has its status equal to 1. Logout has no confirmation step: it shows a progress dialog and
 * sends LogoutTask. On success it clears notifications, the launcher badge and the stored session,
 * broadcasts the logout, opens the launch screen and finishes.
 */
package com.sysaza.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.helper.NotificationHelper;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.login.LogoutTask;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SettingsActivity extends SessionBaseActivity
        implements View.OnClickListener, LogoutTask.LogoutCallback
{
    private void initBlockButton()
    {
        View blockTextView = findViewById(R.id.activitySettings_blockTextView);
        blockTextView.setOnClickListener(this);
    }

    private void initViews()
    {
        initToolbar();
        initNotificationButton();
        initBlockButton();
        initCustomizeMessage();
        initLogoutButton();
        showVersion();
    }

    private void initCustomizeMessage()
    {
        // The flag is read once when views are set up; a later change in session data does not
        // update this screen.
        if (!isCustomizeMsgEnabled()) {
            findViewById(R.id.activitySettings_customizeMsgLayout).setVisibility(View.GONE);
            return;
        }

        // Set explicitly, so the layout's default visibility does not matter.
        findViewById(R.id.activitySettings_customizeMsgLayout).setVisibility(View.VISIBLE);

        View customizeMsgTextView = findViewById(R.id.activitySettings_customizeMsgTextView);
        customizeMsgTextView.setOnClickListener(this);
    }

    private void initLogoutButton()
    {
        View logoutTextView = findViewById(R.id.activitySettings_logoutTextView);
        logoutTextView.setOnClickListener(this);
    }

    private void initNotificationButton()
    {
        View notificationTextView = findViewById(R.id.activitySettings_notificationTextView);
        notificationTextView.setOnClickListener(this);
    }

    private void initToolbar()
    {
        Toolbar toolbar = findViewById(R.id.activitySettings_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_0));
        setSupportActionBar(toolbar);
    }

    private void showVersion()
    {
        TextView versionTextView = findViewById(R.id.activitySettings_versionTextView);
        // The label string is followed directly by the literal version text, with no separator
        // added.
        String versionString = getString(R.string.peach_string00000143) + "1.5.2";
        versionTextView.setText(versionString);
    }

    private boolean isCustomizeMsgEnabled()
    {
        // Any status other than 1 hides the custom-message entry.
        return SessionPrefs.getInstance().getInitEntity().getCustomizeMsgStatus() == 1;
    }

    private void confirmLogout()
    {
        // Called confirmLogout, but it asks nothing; the request goes out right away.
        showProgressDialog("", getString(R.string.peach_string00000187));
        logout();
    }

    private void logout()
    {
        LogoutTask task = new LogoutTask(this);
        sendRequest(task);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.activitySettings_notificationTextView:
                IntentNavigator.openAppNotificationSettings(this);
                break;
            case R.id.activitySettings_logoutTextView:
                confirmLogout();
                break;
            case R.id.activitySettings_blockTextView:
                IntentNavigator.openBlockUserList(this);
                break;
            case R.id.activitySettings_customizeMsgTextView:
                // The integer 1 is passed through to IntentNavigator unchanged.
                IntentNavigator.openCustomizeMsgSetting(this, 1);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish()
    {
        super.finish();
        // This exit animation pairs with the enter animation in onCreate.
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }

    @Override
    public void onError(ErrorType errorType)
    {
        // Both failure paths close the progress dialog and leave the session as it was.
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void onFailure(int errorCode, String message)
    {
        dismissProgressDialog();
        showDialogMessage(errorCode, message);
    }

    @Override
    public void onSuccess()
    {
        dismissProgressDialog();

        // Local cleanup runs only after the server has confirmed the logout.
        NotificationHelper.cancelAllNotifications(this);

        // Reset badge
        ShortcutBadger.removeCount(this);

        // The session is cleared before the broadcast, so by the time it is sent the stored
        // session is already empty.
        SessionPrefs.getInstance().logout();

        BroadcastSender.broadcastLogoutSuccess(this);

        // The launch screen opens before this screen finishes.
        IntentNavigator.openLaunchLogo(this, null);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        setContentView(R.layout.activity_settings);
        initViews();
    }
}
