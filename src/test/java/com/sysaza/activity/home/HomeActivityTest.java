/*
 * Runs Home against the StandInRule server and holds the helpers the drawer and heartbeat tests
 * share. openHome waits until the init has given the pager an adapter. drain waits out the
 * requests still under way between tests, and toolbarMenu and next read the toolbar menu and the
 * queue of started intents. Server-side changes such as a purchase or a feed cool-down are posted
 * straight to the backend or through RequestManager, and Home sees them through its init or its
 * heartbeat.
 */
package com.sysaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.hni.peach.R;
import com.sysaza.activity.feed.FeedCameraCaptureActivity;
import com.sysaza.activity.income.MyIncomeActivity;
import com.sysaza.activity.like.FeaturedUserActivity;
import com.sysaza.activity.login.LoginActivity;
import com.sysaza.activity.other.WebViewActivity;
import com.sysaza.activity.profile.PhotoPromptActivity;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.task.feed.AddFeedTask;
import com.sysaza.webservice.task.feed.entity.SimpleFeedEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

/** Home against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        drain();
    }

    /** Opens Home as the launch screen does and waits for the init to build the tabs. */
    public static HomeActivity openHome() throws InterruptedException {
        // Builds an activity with no intent, as the launch screen does.
        return openHome(Robolectric.buildActivity(HomeActivity.class));
    }

    /**
     * Takes the controller so that a caller can later pause, stop and resume the same activity.
     */
    public static HomeActivity openHome(ActivityController<HomeActivity> controller) throws InterruptedException {
        HomeActivity home = controller.setup().get();
        ViewPager2 pager = home.findViewById(R.id.activityHome_viewPager);
        // The adapter is set only once the init answer has built the tabs, so awaiting it means
        // the init has arrived.
        StandInRule.await(() -> pager.getAdapter() != null);
        return home;
    }

    /**
     * Stops the heartbeat and lets the requests under way answer while the stand-in still runs,
     * so that no answer reaches the main looper of the next test.
     */
    public static void drain() throws InterruptedException {
        HeartBeatManager.getInstance().stopHeartBeat();
        // activeCalls is a private static set in RequestManager and is read by reflection; it is
        // locked while read because request threads may change it.
        Set<?> calls = ReflectionHelpers.getStaticField(RequestManager.class, "activeCalls");
        // At most 5 s of wall time; if the calls never empty, the method simply returns once the
        // time is up.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs the main looper so that callbacks posted by finished calls can run.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (calls) {
                if (calls.isEmpty()) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    static android.view.Menu toolbarMenu(HomeActivity home) {
        // Idles first so that work posted to the main looper, such as menu updates, has run before
        // the menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.activityHome_toolbar)).getMenu();
    }

    static Class<?> next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing more was started, and Intent.class for an intent with no
        // component, so callers can still compare classes.
        return intent == null ? null : intent.getComponent() == null ? Intent.class : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    @Test
    public void initBuildsTheTabsAndTheToolbarAndAddFeedOpenTheirScreens() throws Exception {
        server.signIn("0912000101", "1");
        HomeActivity home = openHome();

        ViewPager2 pager = home.findViewById(R.id.activityHome_viewPager);
        // Two tabs.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pager.getVisibility());
        // A new man: the day's sign-in points page, then the profile-completion prompt (the
        // shadow hands back the last started first).
        assertEquals(PhotoPromptActivity.class, next(home));
        assertEquals(WebViewActivity.class, next(home));

        home.findViewById(R.id.activityHome_photoFrescoImageView).performClick();
        assertEquals(DrawerActivity.class, next(home));

        // The sheet's start button stays disabled until the terms and privacy box is checked.
        home.findViewById(R.id.activityHome_addFeedImageView).performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.dialogSendFeedCheckBottomSheet_startTextView);
        assertFalse(sheet.isEnabled());
        ((MaterialCheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialogSendFeedCheckBottomSheet_termsPrivacyCheckBox)).setChecked(true);
        sheet.performClick();
        assertEquals(FeedCameraCaptureActivity.class, next(home));
    }

    @Test
    public void dailyNoticesRunOnceADayAndTheActionItemFollowsGenderAndPay() throws Exception {
        Map<?, ?> woman = server.signIn("0912000102", "0");
        HomeActivity home = openHome();

        // A woman with no pay yet gets the income notice with its prompt, once a day.
        assertEquals(PhotoPromptActivity.class, next(home));
        // The income notice comes after the prompt, opened with its prompt flag set.
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(MyIncomeActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getBooleanExtra("BOOLEAN_IS_SHOW_PROMPT", false));
        MenuItem item = toolbarMenu(home).findItem(R.id.menuLike_actionItem);
        // With no pay yet the action item is hidden.
        assertFalse(item.isVisible());

        // She gets paid: the next init shows the pay item, no second notice, the prompt again.
        server.backend().post((String) woman.get("loginToken"), "/pay/gpCheckout.php",
                "gD", "{\"productId\":\"points_100\",\"purchaseToken\":\"t1\"}");
        // The heartbeat brings the stand-in's refresh event, and Home reads its init again.
        StandInRule.awaitBeats(() -> SessionPrefs.getInstance().getInitEntity().getPaid() == 1);
        // After the second init the prompt appears again, but the income notice does not, because
        // it runs once a day.
        assertEquals(PhotoPromptActivity.class, next(home));
        assertNull(next(home));
        item = toolbarMenu(home).findItem(R.id.menuLike_actionItem);
        assertTrue(item.isVisible());
        item.getActionView().findViewById(R.id.viewMenuHome_actionLinearLayout).performClick();
        assertEquals(MyIncomeActivity.class, next(home));
    }

    @Test
    public void aVipManSeesTheTopPicksItemThatOpensTheFeaturedPage() throws Exception {
        Map<?, ?> man = server.signIn("0912000103", "1");
        // VIP is bought before Home opens, so the first init already carries it.
        server.backend().post((String) man.get("loginToken"), "/pay/gpCheckout.php",
                "gD", "{\"productId\":\"vip_month\",\"purchaseToken\":\"t2\"}");
        HomeActivity home = openHome();

        while (next(home) != null) ;
        MenuItem item = toolbarMenu(home).findItem(R.id.menuLike_actionItem);
        assertTrue(item.isVisible());
        TextView title = item.getActionView().findViewById(R.id.viewMenuHome_actionTextView);
        assertEquals(home.getString(R.string.peach_string00000491), title.getText().toString());
        item.getActionView().findViewById(R.id.viewMenuHome_actionLinearLayout).performClick();
        assertEquals(FeaturedUserActivity.class, next(home));
    }

    @Test
    public void aFeedCoolDownShowsTheBannerAndOpensNothing() throws Exception {
        server.signIn("0912000104", "1");
        // A 600 s wait between posts, set on the server before the first post.
        server.backend().settings.addProperty("feedPostWaitSec", 600);
        AtomicReference<Object> posted = new AtomicReference<>();
        // A feed posted straight through RequestManager, so the wait is already running when Home
        // opens; the callback keeps whichever outcome arrives, and the test needs a
        // SimpleFeedEntity.
        RequestManager.getInstance().enqueue(new AddFeedTask(AddFeedTask.OpenType.PUBLIC, new byte[]{(byte) 0xFF, (byte) 0xD8},
                null, "feed.jpg", null, "+08:00", "hello", null, null, new AddFeedTask.AddFeedCallback() {
                    @Override public void onSuccess(SimpleFeedEntity feed) { posted.set(feed); }
                    @Override public void onFailure(int resultId, String resultMsg) { posted.set(resultMsg); }
                    @Override public void onError(ErrorType errorType) { posted.set(errorType); }
                }), "feed");
        StandInRule.await(() -> posted.get() != null);
        assertTrue(posted.get() instanceof SimpleFeedEntity);

        HomeActivity home = openHome();
        while (next(home) != null) ;
        home.findViewById(R.id.activityHome_addFeedImageView).performClick();
        // Two seconds of looper time let the tap's check answer and the banner start counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        TextView banner = home.findViewById(R.id.activityHome_feedCoolDownTimeTextView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner text is expected to be this string with ## removed, followed by a time
        // written as two digits, a colon, two digits, a colon and two digits.
        assertTrue(banner.getText().toString().matches(Pattern.quote(home.getString(R.string.peach_string00000142).replace("##", "")) + "\\d\\d:\\d\\d:\\d\\d"));
        // No send sheet opened, and the loop below makes sure no camera screen was started either.
        assertNull(ShadowDialog.getLatestDialog());
        for (Class<?> started = next(home); started != null; started = next(home)) {
            assertFalse(started == FeedCameraCaptureActivity.class);
        }
    }

    @Test
    public void aLoginOlderThanFifteenDaysLogsInAgainBeforeAnyInit() throws Exception {
        server.signIn("0912000105", "1");
        // 16 days in milliseconds is 16 × 86,400,000 = 1,382,400,000, one day past the 15 in the
        // test's name.
        SessionPrefs.getInstance().setLastLoginTimeStamp(System.currentTimeMillis() - 16L * 86_400_000L);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Not openHome, since no init should finish; the test waits for the first started screen
        // instead.
        StandInRule.await(() -> shadowOf(home).peekNextStartedActivity() != null);

        // No saved password to log in with: the login screen, and no init ran.
        assertEquals(LoginActivity.class, next(home));
        // A null nickname in the stored init shows that no init answer was saved.
        assertNull(SessionPrefs.getInstance().getInitEntity().getNickname());
    }

    @Test
    public void backOnceWarnsAndTwiceLeaves() throws Exception {
        server.signIn("0912000106", "1");
        HomeActivity home = openHome();

        // The first back shows the toast and keeps Home open; a second one right after finishes
        // it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.peach_string00000200), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
