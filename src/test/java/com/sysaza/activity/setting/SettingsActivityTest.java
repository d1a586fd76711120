package com.sysaza.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.activity.customize.CustomizeMsgSettingActivity;
import com.sysaza.activity.home.DrawerActivity;
import com.sysaza.activity.home.DrawerActivityTest;
import com.sysaza.activity.home.HomeActivityTest;
import com.sysaza.activity.login.LaunchLogoActivity;
import com.sysaza.activity.login.LoginActivity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Settings and logout, opened from the Me drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Shared cleanup from the home tests, run after each test whatever its result.
        HomeActivityTest.drain();
    }

    private static SettingsActivity openSettings() throws InterruptedException {
        DrawerActivity drawer = DrawerActivityTest.openDrawer();
        drawer.findViewById(R.id.activityDrawer_settingsLinearLayout).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
    }

    private static Intent click(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what its
        // own tap started, or null if nothing started.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreensAndTheVersionShows() throws Exception {
        server.signIn("0912000401", "1");
        SettingsActivity settings = openSettings();

        // Notifications go by action to the system's app notification settings, not to an in-app
        // screen.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", click(settings, R.id.activitySettings_notificationTextView).getAction());
        assertEquals(BlockUserListActivity.class.getName(), click(settings, R.id.activitySettings_blockTextView).getComponent().getClassName());
        Intent quick = click(settings, R.id.activitySettings_customizeMsgTextView);
        assertEquals(CustomizeMsgSettingActivity.class.getName(), quick.getComponent().getClassName());
        // The quick message screen opens with INPUT_INT_MODE 1, and the default of 0 makes a
        // missing extra fail.
        assertEquals(1, quick.getIntExtra("INPUT_INT_MODE", 0));
        // The version line is the label resource followed directly by the version name.
        assertEquals(settings.getString(R.string.peach_string00000143) + "1.5.2",
                ((TextView) settings.findViewById(R.id.activitySettings_versionTextView)).getText().toString());
    }

    @Test
    public void quickMessagesAreHiddenWhenTheInitTurnsThemOff() throws Exception {
        server.signIn("0912000402", "1");
        server.backend().settings.addProperty("customizeMsgStatus", 0);
        SettingsActivity settings = openSettings();

        assertEquals(View.GONE, settings.findViewById(R.id.activitySettings_customizeMsgLayout).getVisibility());
    }

    @Test
    public void logoutEndsTheSessionOnBothSidesAndReturnsToLogin() throws Exception {
        Map<?, ?> member = server.signIn("0912000801", "1");
        SettingsActivity settings = openSettings();

        // Logout has no confirm step, and the tap alone starts the launch logo.
        settings.findViewById(R.id.activitySettings_logoutTextView).performClick();

        Activity logo = FreshApp.next(settings);
        assertTrue(logo instanceof LaunchLogoActivity);
        assertTrue(settings.isFinishing());
        assertFalse(SessionPrefs.getInstance().isLoggedIn());
        // Reusing the old login token shows the backend ended the session too, not only the app's
        // preferences.
        assertEquals(-104, server.backend().post((String) member.get("loginToken"), "/init/info.php").get("s"));
        // The logo screen then moves on to login.
        assertTrue(FreshApp.next(logo) instanceof LoginActivity);
    }
}
