/*
 * Checks the heartbeat Home runs. Its events set the chat tab's badge count and the prompt text,
 * and a refresh event makes Home read the init again. Tests post messages, likes and purchases to
 * the server as the other member, then move the main looper's clock with nextBeat, settle or
 * runFor and read the tabs. Answers come back on request threads, so every helper also spends real
 * time while idling. Foreground and background are simulated through ActivityManager's process
 * list together with the controller's lifecycle calls.
 */
package com.sysaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.hni.peach.R;
import com.sysaza.activity.setting.SettingsActivity;
import com.sysaza.session.AppPreferences;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** The heartbeat as Home runs it against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeHeartBeatTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * Only the other member's login token is kept, used to post messages and likes to me.
     */
    private Map<?, ?> me;
    private String other;

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
        me = server.signIn("0912000201", "1");
        other = (String) server.register("0912000202", "pa55word", "0").get("loginToken");
    }

    @After
    public void tearDown() throws Exception {
        HomeActivityTest.drain();
    }

    private static BadgeDrawable chatBadge(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.activityHome_tabLayout);
        // The chat tab is at index 1; getBadge stays null until the tab has a badge.
        return tabs.getTabAt(1).getBadge();
    }

    /** Lets the next 6 s poll run and its answer arrive. */
    private static void nextBeat() throws InterruptedException {
        // 6 s of looper time is one normal poll interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
    }

    /** Lets the answers of requests under way arrive. */
    private static void settle() throws InterruptedException {
        // 1.5 s of wall time, idling every 10 ms, because answers arrive from request threads in
        // real time rather than in looper time.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void chatAndLikeEventsReachTheTabsAndARefreshReRunsTheInit() throws Exception {
        HomeActivity home = HomeActivityTest.openHome();

        server.backend().post(other, "/chat/sendMessage/", "uId", (String) me.get("memberId"), "type", "1", "msg", "hi");
        server.backend().post(other, "/file/updFileEvent.php", "event", "like", "targetId", (String) me.get("memberId"));
        // One message and one like: the badge counts only the message, and the like sets the
        // prompt text.
        StandInRule.awaitBeats(() -> chatBadge(home) != null && chatBadge(home).isVisible());
        assertEquals(1, chatBadge(home).getNumber());
        TextView prompt = home.findViewById(R.id.activityHome_promptTextView);
        assertEquals(home.getString(R.string.peach_string00000177), prompt.getText().toString());

        // A purchase credited on the server: its refresh event re-reads the init.
        server.backend().post((String) me.get("loginToken"), "/pay/gpCheckout.php",
                "gD", "{\"productId\":\"vip_month\",\"purchaseToken\":\"t3\"}");
        // The purchase reaches Home only as a refresh event, which makes it read the init again.
        StandInRule.awaitBeats(() -> SessionPrefs.getInstance().getInitEntity().getVIP() == 1);
        assertTrue(HomeActivityTest.toolbarMenu(home).findItem(R.id.menuLike_actionItem).isVisible());
    }

    @Test
    public void duringACallTheBeatComesEveryThreeSeconds() throws Exception {
        HomeActivity home = HomeActivityTest.openHome();
        settle();
        // During a call the interval drops to 3 s, so after one 6 s beat, only 3 s more of looper
        // time brings in the second message.
        AppPreferences.getInstance().setCallActive(true);
        String myId = (String) me.get("memberId");

        server.backend().post(other, "/chat/sendMessage/", "uId", myId, "type", "1", "msg", "hi");
        nextBeat();
        assertEquals(1, chatBadge(home).getNumber());
        server.backend().post(other, "/chat/sendMessage/", "uId", myId, "type", "1", "msg", "there");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(2, chatBadge(home).getNumber());
    }

    @Test
    public void oneLoopPollsEverySixSecondsWhenAnotherScreenStarts() throws Exception {
        HomeActivityTest.openHome();
        settle();
        // Two seconds in, a second screen's start beats at once while Home's next run is already
        // queued.
        runFor(2);
        // a second screen's start beats at once while the next run is queued
        Robolectric.buildActivity(SettingsActivity.class).setup();
        settle();
        int before = server.backend().requests("/chat/listen/");
        runFor(15);
        // 15 s at one poll per 6 s gives 2 polls; a second loop running alongside would push the
        // count higher.
        assertEquals(2, server.backend().requests("/chat/listen/") - before);
    }

    /** Runs the app's clock on in 100 ms steps, letting each step's answers arrive. */
    private static void runFor(int seconds) throws InterruptedException {
        for (int step = 0; step < seconds * 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each 100 ms step also sleeps 20 ms of real time for answers; 15 s is 150 steps.
            Thread.sleep(20);
        }
    }

    @Test
    public void theBeatStopsInTheBackgroundAndReturningAfterFiveMinutesRefreshesTheInit() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = HomeActivityTest.openHome(controller);

        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        // Marks the app's process as background so the heartbeat treats the app as away.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        settle();
        // Settles before stopping Home; in the two intervals that follow, the waiting message
        // raises no badge.
        controller.pause().stop();

        server.backend().post(other, "/chat/sendMessage/", "uId", (String) me.get("memberId"), "type", "1", "msg", "hi");
        nextBeat();
        nextBeat();
        assertTrue(chatBadge(home) == null || !chatBadge(home).isVisible());

        // Back after a minute: the beat resumes, the init is not asked for again.
        SessionPrefs.getInstance().getInitEntity().setNickname("kept");
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // setUserId takes a time in milliseconds here, set to 60,000 ms (one minute) ago, which is
        // read as the time the app went away.
        AppPreferences.getInstance().setUserId(System.currentTimeMillis() - 60_000L);
        controller.start().resume();
        StandInRule.await(() -> chatBadge(home) != null && chatBadge(home).isVisible());
        assertEquals("kept", SessionPrefs.getInstance().getInitEntity().getNickname());

        // Back after six minutes: the init is read again.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        controller.pause().stop();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // 360,000 ms is six minutes, past the five-minute limit, so the resume reads the init
        // again and replaces the marker.
        AppPreferences.getInstance().setUserId(System.currentTimeMillis() - 360_000L);
        controller.start().resume();
        StandInRule.await(() -> !"kept".equals(SessionPrefs.getInstance().getInitEntity().getNickname()));
        assertFalse(home.isFinishing());
    }
}
