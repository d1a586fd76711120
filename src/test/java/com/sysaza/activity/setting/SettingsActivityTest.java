package com.sysaza.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hni.peach.R;
import com.sysaza.activity.login.LaunchLogoActivity;
import com.sysaza.activity.login.LoginActivity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Logout from the settings screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    @Test
    public void logoutEndsTheSessionOnBothSidesAndReturnsToLogin() throws Exception {
        Map<?, ?> member = server.signIn("0912000801", "1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.activitySettings_logoutTextView).performClick();

        Activity logo = FreshApp.next(settings);
        assertTrue(logo instanceof LaunchLogoActivity);
        assertTrue(settings.isFinishing());
        assertFalse(SessionPrefs.getInstance().isLoggedIn());
        assertEquals(-104, server.backend().post((String) member.get("loginToken"), "/init/info.php").get("s"));
        assertTrue(FreshApp.next(logo) instanceof LoginActivity);
    }
}
