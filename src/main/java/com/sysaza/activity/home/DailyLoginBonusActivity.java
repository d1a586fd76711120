/*
 * Shows the daily login bonus screen with a fade on open and close. A tap on its free-points text
 * opens the session's free-points URL in an in-app web view and closes this screen.
 */
package com.sysaza.activity.home;

import android.os.Bundle;
import android.view.View;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;

public class DailyLoginBonusActivity extends SessionBaseActivity implements View.OnClickListener {

    private void initViews() {
        findViewById(R.id.activityDailyLoginBonus_freePointTextView).setOnClickListener(this);
    }

    /**
     * The web view is started before finish, so this screen closes as the web view opens instead
     * of staying beneath it.
     */
    private void showPointsDialog() {
        IntentNavigator.openWebView(this, getString(R.string.peach_string00000338), SessionPrefs.getInstance().getInitEntity().getFreePointsUrl(), true, true, false);
        finish();
    }

    /**
     * Overridden so the same fade transition set in onCreate also plays when the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks from any view other than the free-points text.
        if (view.getId() != R.id.activityDailyLoginBonus_freePointTextView) return;

        showPointsDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        setContentView(R.layout.activity_daily_login_bonus);
        initViews();
    }
}
