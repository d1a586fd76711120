package com.sysaza.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.hni.peach.R;
import com.sysaza.activity.home.DrawerActivity;
import com.sysaza.activity.home.DrawerActivityTest;
import com.sysaza.activity.home.HomeActivityTest;
import com.sysaza.standin.FreshApp;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        HomeActivityTest.drain();
    }

    @Test
    public void theFreePointsPageLoadsGoesBackInsideAndRefreshesTheInitOnLeaving() throws Exception {
        server.signIn("0912000501", "1");
        DrawerActivity drawer = DrawerActivityTest.openDrawer();
        drawer.findViewById(R.id.activityDrawer_freePointsTextView).performClick();
        // The drawer only starts the intent; the screen is built from it by hand, because
        // Robolectric does not launch started activities.
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.activityWebView_webView));
        assertEquals(SessionPrefs.getInstance().getInitEntity().getFreePointsUrl(), web.getLastLoadedUrl());
        // Forcing canGoBack makes back take the in-page path: one goBack call and no finish show
        // that history was used instead of leaving.
        web.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());

        // Leaving by the toolbar's arrow asks Home (open under the drawer) to read the init again.
        SessionPrefs.getInstance().getInitEntity().setNickname("kept");
        // The marker nickname set above can only disappear if the init is fetched again after the
        // page finishes, which is what the await waits for.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
        StandInRule.await(() -> !"kept".equals(SessionPrefs.getInstance().getInitEntity().getNickname()));
    }

    @Test
    public void aPageThatMayNotGoBackLeavesOnTheFirstBack() throws Exception {
        server.signIn("0912000502", "1");
        IntentNavigator.openWebView(RuntimeEnvironment.getApplication(), null, "https://api.service.example/rules/convert.php", false, false, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.activityWebView_webView));
        // History is forced exactly as in the first test, yet no goBack happens and the activity
        // finishes, so the openWebView arguments decide that back leaves at once.
        web.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(0, web.getGoBackInvocations());
        assertTrue(page.isFinishing());
    }
}
