/*
 * Adds session bookkeeping to the base activity. Each onStart checks how long the app was in the
 * background and starts the heartbeat. Each onStop records the current time and stops the
 * heartbeat when the app has left the foreground, the screen is off or the session is not logged
 * in. That timestamp is stored through setUserId and read back with getUserId. It also offers
 * shorthands for error toasts, dialogs and the custom message view.
 */
package com.sysaza.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.helper.AppStateTracker;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.ErrorHandler;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DeviceInfo;

public class SessionBaseActivity extends BaseActivity {
  @Override
  protected void onStart() {
    super.onStart();
    onSessionStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    onSessionStop();
  }

  private void onSessionStart() {
    checkSessionTimeout();
    // Started on every onStart, whether or not the session is logged in.
    HeartBeatManager.getInstance().start();
  }

  private void onSessionStop() {
    if (!DeviceInfo.isAppInForeground(SessionBaseActivity.this)
      || !DeviceInfo.isScreenOn(SessionBaseActivity.this)
      || !SessionPrefs.getInstance().isLoggedIn()) {
      HeartBeatManager.getInstance().stopHeartBeat();

      // This timestamp is what checkSessionTimeout compares against when the app returns.
      AppPreferences.getInstance().setUserId(System.currentTimeMillis());
      AppStateTracker.INSTANCE.onBackground();
    }
  }

  // Re-runs the init task when the app was in the background for five minutes or more
  private void checkSessionTimeout() {
    if (isFinishing() || !SessionPrefs.getInstance().isLoggedIn()) {
      return;
    }

    AppStateTracker.INSTANCE.onForeground();

    long logoutTime = AppPreferences.getInstance().getUserId();
    long currentTime = System.currentTimeMillis();

    // Example: stored 1,000,000 ms and now 1,300,000 ms differ by exactly 300,000 and trigger the
    // broadcast; one millisecond less does not. A stored 0 means no background period is pending.
    if (currentTime - logoutTime >= 300000L
      && logoutTime != 0) {
      // Resetting to 0 makes the init broadcast fire only once per background period.
      AppPreferences.getInstance().setUserId(0);
      BroadcastSender.broadcastInitTask(this);
    }
  }

  protected void showToastMessage(int code, String message) {
    ErrorHandler.showError(this, code, message);
  }

  public void showDialogMessage(int code, String message) {
    ErrorHandler.showErrorWithCode(this, code, message);
  }

  protected void showErrorCode(int code, String message) {
    showDialogMessage(code, message);
  }

  protected void showCustomMessageView(View adapter, int iconRes, int descriptionRes, int buttonTextRes, View.OnClickListener reloadClickListener) {
    // The existing message view is looked up across the activity; if it is missing, a new one is
    // inflated and placed by showCustomMessage.
    View view = findViewById(R.id.viewCustomMessageView_contentView);
    if (view == null) {
      view = View.inflate(this, R.layout.view_custom_message_view, null);
    }

    ImageView imageView = view.findViewById(R.id.viewCustomMessageView_iconImageView);
    imageView.setImageResource(iconRes);

    TextView description1TextView = view.findViewById(R.id.viewCustomMessageView_description1TextView);
    if (descriptionRes != -1) {
      description1TextView.setVisibility(View.VISIBLE);
      description1TextView.setText(descriptionRes);
    } else {
      description1TextView.setVisibility(View.GONE);
    }

    TextView reloadButton = view.findViewById(R.id.viewCustomMessageView_settingButton);
    if (buttonTextRes != -1 && reloadClickListener != null) {
      reloadButton.setVisibility(View.VISIBLE);
      reloadButton.setText(buttonTextRes);
      reloadButton.setOnClickListener(reloadClickListener);
    } else {
      reloadButton.setVisibility(View.GONE);
    }
    showCustomMessage(adapter, view);
  }
}
