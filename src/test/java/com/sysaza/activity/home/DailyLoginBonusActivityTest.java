/*
 * Opens the daily login bonus screen directly from its intent once Home has loaded the session's
 * init. It checks that the free points button opens the web page whose URL the init holds, and
 * that the screen then closes. FreshApp.reset clears the app state before each test, and
 * HomeActivityTest.drain stops the heartbeat afterwards so that no late answer reaches the next
 * test.
 */
package com.sysaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hni.peach.R;
import com.sysaza.activity.other.WebViewActivity;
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
import org.robolectric.RuntimeEnvironment;

/** The daily login bonus, which nothing in the app opens: opened by its intent. */
@RunWith(RobolectricTestRunner.class)
public class DailyLoginBonusActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Drains the heartbeat and the pending requests while the server is still running.
        HomeActivityTest.drain();
    }

    @Test
    public void theFreePointsButtonOpensThePageAndCloses() throws Exception {
        server.signIn("0912000601", "1");
        // Home is opened first so that its init, and with it the free points URL, is stored in
        // SessionPrefs before the bonus screen reads it.
        HomeActivityTest.openHome();
        DailyLoginBonusActivity bonus = Robolectric.buildActivity(DailyLoginBonusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyLoginBonusActivity.class)).setup().get();

        bonus.findViewById(R.id.activityDailyLoginBonus_freePointTextView).performClick();
        Intent page = shadowOf(bonus).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL comes from the stored init, so the page matches what the server sent.
        assertEquals(SessionPrefs.getInstance().getInitEntity().getFreePointsUrl(), page.getStringExtra("INPUT_STRING_WEB_URL"));
        // The extra tells the web page to refresh the init when the user comes back from it.
        assertTrue(page.getBooleanExtra("INPUT_BOOLEAN_IS_BACK_NEED_REFRESH_INIT", false));
        assertTrue(bonus.isFinishing());
    }
}
