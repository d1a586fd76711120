/*
 * Exercises the Me drawer. openDrawer loads Home against the server, clears the screens Home
 * started on its own, taps the toolbar avatar and builds the drawer from the intent that tap
 * produced. The tests then click the drawer's rows and read the next started intent to see which
 * screen or link each one opens. The fans badge depends on heartbeat events, and the hidden
 * member-id taps depend on the host type in AppPreferences. Every test resets app state first and
 * drains pending requests after, because the heartbeat and the request set are shared across
 * tests.
 */
package com.sysaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.activity.fans.MyFansListActivity;
import com.sysaza.activity.fans.MyFollowListActivity;
import com.sysaza.activity.feed.PurchaseFeedUserListActivity;
import com.sysaza.activity.other.WebViewActivity;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.purchase.point.PurchasePointActivity;
import com.sysaza.activity.setting.ContactUsActivity;
import com.sysaza.activity.setting.SettingsActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.WebServiceHostCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The Me drawer, opened from Home's toolbar avatar. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        HomeActivityTest.drain();
    }

    /** Home's init, then the avatar tap's intent opens the drawer. */
    public static DrawerActivity openDrawer() throws InterruptedException {
        HomeActivity home = HomeActivityTest.openHome();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.activityHome_photoFrescoImageView).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, intent).setup().get();
        // Half a second of main-looper time lets the drawer's posted setup work run before the
        // test reads its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return drawer;
    }

    /**
     * Returns the intent the click started, or null if it started none.
     */
    private static Intent click(DrawerActivity drawer, int id) {
        drawer.findViewById(id).performClick();
        return shadowOf(drawer).getNextStartedActivity();
    }

    private static String opened(DrawerActivity drawer, int id) {
        // Fails with an exception when the click started nothing or started an intent with no
        // component.
        return click(drawer, id).getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsScreenAndCloseSlidesOut() throws Exception {
        server.signIn("0912000301", "1");
        DrawerActivity drawer = openDrawer();

        assertEquals("Member301", ((TextView) drawer.findViewById(R.id.activityDrawer_nicknameTextView)).getText().toString());
        assertEquals(MyFollowListActivity.class.getName(), opened(drawer, R.id.activityDrawer_followTextView));
        assertEquals(PurchaseFeedUserListActivity.class.getName(), opened(drawer, R.id.activityDrawer_videoTextView));
        assertEquals(UserProfileActivity.class.getName(), opened(drawer, R.id.activityDrawer_profileEditLinearLayout));
        assertEquals(PurchasePointActivity.class.getName(), opened(drawer, R.id.activityDrawer_purchasePointFrameLayout));
        assertEquals(SettingsActivity.class.getName(), opened(drawer, R.id.activityDrawer_settingsLinearLayout));
        assertEquals(MyFansListActivity.class.getName(), opened(drawer, R.id.activityDrawer_fansLinearLayout));
        // Both free points rows open WebViewActivity, each with its own URL taken from the stored
        // init.
        Intent web = click(drawer, R.id.activityDrawer_freePointsTextView);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(SessionPrefs.getInstance().getInitEntity().getFreePointsUrl(), web.getStringExtra("INPUT_STRING_WEB_URL"));
        web = click(drawer, R.id.activityDrawer_freeSignPointsTextView);
        assertEquals(SessionPrefs.getInstance().getInitEntity().getFreeSignPointsUrl(), web.getStringExtra("INPUT_STRING_WEB_URL"));
        assertEquals(ContactUsActivity.class.getName(), opened(drawer, R.id.activityDrawer_contactUsTextView));

        // Closing slides the drawer out, and the 500 ms idle lets that run before the test checks
        // that it is finishing.
        drawer.findViewById(R.id.activityDrawer_closeImageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void aWomanHasNoPointsOrVideoRowsAndContactsThroughLine() throws Exception {
        // Gender 0 hides the points and video rows.
        server.signIn("0912000302", "0");
        DrawerActivity drawer = openDrawer();

        assertEquals(View.GONE, drawer.findViewById(R.id.activityDrawer_pointLinearLayout).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.activityDrawer_videoTextView).getVisibility());
        // For her the contact row starts an ACTION_VIEW intent with a link as its data instead of
        // ContactUsActivity.
        Intent contact = click(drawer, R.id.activityDrawer_contactUsTextView);
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://line.example/contact", contact.getDataString());
    }

    @Test
    public void theNewFansBadgeFollowsTheHeartbeat() throws Exception {
        server.signIn("0912000303", "1");
        // The fan is registered only to send the like, posting with their own login token.
        Map<?, ?> fan = server.register("0912000304", "pa55word", "0");
        DrawerActivity drawer = openDrawer();
        View badge = drawer.findViewById(R.id.activityDrawer_newFansImageView);
        assertEquals(View.GONE, badge.getVisibility());

        // The like is a server-side event, so awaitBeats runs heartbeats until the badge turns
        // visible.
        server.backend().post((String) fan.get("loginToken"), "/file/updFileEvent.php", "event", "like",
                "targetId", SessionPrefs.getInstance().getMemberId());
        StandInRule.awaitBeats(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void fiveTapsOnTheMemberIdUnlockTheTestHostOnly() throws Exception {
        server.signIn("0912000305", "1");
        DrawerActivity drawer = openDrawer();
        TextView memberId = drawer.findViewById(R.id.activityDrawer_memberIdTextView);
        // The label is this string followed by the member id.
        assertEquals(drawer.getString(R.string.peach_string00000076) + SessionPrefs.getInstance().getMemberId(), memberId.getText().toString());
        // Under the default host, five taps leave the unread count at 0.
        for (int i = 0; i < 5; i++) {
            memberId.performClick();
        }
        assertEquals(0, AppPreferences.getInstance().getUnreadCount());

        // A build that picks its host (the debug switch nothing in a release build sets), on Test.
        Field loaded = AppPreferences.class.getDeclaredField("hostTypeLoaded");
        loaded.setAccessible(true);
        loaded.set(AppPreferences.getInstance(), true);
        AppPreferences.getInstance().setHostType(WebServiceHostCenter.HostType.TEST);
        // Rebinds the drawer so the member-id row works under the new host.
        drawer.onRefreshAllData();
        // Four taps still leave the count at 0; the fifth raises it to 1 and removes the row's
        // click listener, so no further tap counts.
        for (int i = 0; i < 4; i++) {
            memberId.performClick();
        }
        assertEquals(0, AppPreferences.getInstance().getUnreadCount());
        memberId.performClick();
        assertEquals(1, AppPreferences.getInstance().getUnreadCount());
        assertFalse(memberId.hasOnClickListeners());
    }
}
