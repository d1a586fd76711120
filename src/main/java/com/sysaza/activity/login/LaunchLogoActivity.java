/*
 * Shows the launch logo, asks the server through VersionControlTask how to proceed, then routes to
 * home or login. onSuccess uses the returned action to either move on or show one of two variants
 * of a dialog. A failure re-sends the request up to three times, and an error shows a dialog that
 * offers another try. navigateAfterDelay and enterApp are the only path to the next screen and
 * choose it by the SessionPrefs login state. The back key is swallowed meanwhile, so the user
 * cannot leave before routing is done.
 */
package com.sysaza.activity.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.activity.base.BaseActivity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.FcmTokenStore;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.login.VersionControlTask;

public class LaunchLogoActivity extends BaseActivity
    implements VersionControlTask.VersionControlCallback{

    // for retry VersionControlTask
    private int retryCount;

    // The time to launch
    private final long startTime = System.currentTimeMillis();

    private void startLogoAnimation() {
        View logoLinearLayout = findViewById(R.id.activityLaunchLogo_logoLinearLayout);

        // Fades the logo to full opacity over 800 ms after a 300 ms start delay.
        logoLinearLayout.animate().setDuration(800).setStartDelay(300).alpha(1.0f).start();
    }

    /**
     * Compares the time since this object was created with 2000 ms. If less has passed, enterApp
     * is posted to run 2000 ms from now; otherwise it runs at once. For example, a response after
     * 500 ms leads to enterApp about 2500 ms after launch.
     */
    private void navigateAfterDelay() {

        // determine if the delay time has elapsed
        if (System.currentTimeMillis() - startTime < 2000) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    enterApp();
                }

            }, 2000);

        } else {
            enterApp();
        }
    }

    private void requestLaunchConfig() {
        VersionControlTask versionControlTask = new VersionControlTask(this);

        sendRequest(versionControlTask);
    }

    /**
     * Builds a non-cancelable two-button dialog. When isGooglePlay is true the negative button
     * continues into the app; when false it broadcasts the need-update event and closes. In both
     * cases the positive button clears the stored FCM token, broadcasts the need-update event and
     * closes.
     */
    private void showRetryDialog(boolean isGooglePlay) {
        new AlertDialog.Builder(LaunchLogoActivity.this)
                .setCancelable(false)
                .setTitle(R.string.peach_string00000073)
                .setMessage(isGooglePlay
                    ? R.string.peach_string00000182
                    : R.string.peach_string00000181)
                .setNegativeButton(isGooglePlay
                        ? R.string.peach_string00000044
                        : R.string.peach_string00000185,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isGooglePlay) {
                                    navigateAfterDelay();
                                } else {
                                    BroadcastSender.broadcastNeedUpdateApp(LaunchLogoActivity.this);

                                    finish();
                                }
                            }
                        })
                .setPositiveButton(R.string.peach_string00000183,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                FcmTokenStore.clearToken(LaunchLogoActivity.this);
                                BroadcastSender.broadcastNeedUpdateApp(LaunchLogoActivity.this);

                                finish();
                            }
                        })
                .show();
    }

    /**
     * Non-cancelable error dialog. The negative button broadcasts the need-update event and
     * closes; the positive one repeats the version request, whose result comes back through the
     * same callbacks.
     */
    private void showLaunchErrorDialog() {
        new AlertDialog.Builder(LaunchLogoActivity.this)
                .setCancelable(false)
                .setTitle(R.string.peach_string00000184)
                .setMessage(R.string.peach_string00000190)
                .setNegativeButton(R.string.peach_string00000185,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BroadcastSender.broadcastNeedUpdateApp(LaunchLogoActivity.this);

                                finish();
                            }
                        })
                .setPositiveButton(R.string.peach_string00000188,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestLaunchConfig();
                            }
                        })
                .show();
    }

    /**
     * Passes the launch intent on to whichever screen opens, then finishes so that back does not
     * return to the logo.
     */
    private void enterApp() {
        if (SessionPrefs.getInstance().isLoggedIn()) {
            IntentNavigator.openHome(this, getIntent(), false);
        } else {
            IntentNavigator.openLogin(this, getIntent());
        }

        finish();
    }

    @Override
    public void onError(ErrorType errorResult) {
        showLaunchErrorDialog();
    }

    /**
     * override method
     */
    @Override
    public void finish() {
        super.finish();

        // Uses the same alpha animations as the entry transition in onCreate.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @Override
    public void onFailure(int error_code, String error_text) {

        // retryCount starts at 0, so failures one to three each re-send the request, and the
        // fourth failure shows the server text and moves on. onError does not change this counter.
        if (retryCount < 3) {
            retryCount = retryCount + 1;

            requestLaunchConfig();

        } else {
            Toast.makeText(this, error_text, Toast.LENGTH_LONG).show();
            navigateAfterDelay();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        setContentView(R.layout.activity_launch_logo);

        startLogoAnimation();

        // The request starts right away, alongside the logo animation. startTime was set when the
        // object was built, so the minimum display time counts from then.
        requestLaunchConfig();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key so it is consumed and the splash cannot be dismissed;
        // other keys return false without reaching the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onSuccess(int action) {
        // Action 0 moves on. Action 1 shows the dialog variant with no way to continue. Action 2
        // shows the variant that can continue, and only when nobody is logged in; any other value
        // does nothing.
        switch (action) {
            case 0:
                navigateAfterDelay();
                break;

            case 1:
                showRetryDialog(false);
                break;

            // a logged-in user skips the dialog
            case 2:
                if (SessionPrefs.getInstance().isLoggedIn()) {
                    navigateAfterDelay();
                } else {
                    showRetryDialog(true);
                }
                break;

            default:
                break;
        }
    }
}
