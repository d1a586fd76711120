/*
 * Gives Home intents built as notification taps and as https deep links, either as its starting
 * intent or through controller.newIntent on a running Home, and checks which screen it starts
 * next. push builds ACTION_NOTIFICATION intents carrying a FirebaseMessageDataEntity parsed from
 * JSON. link builds ACTION_DEEP_LINK intents with an https data URI. opened drains the
 * started-activity queue into a string. setUp resets the app, signs in one account and registers a
 * second, and tearDown calls HomeActivityTest.drain after each test.
 */
package com.sysaza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.sysaza.activity.call.CallActivity;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.activity.fans.MyFansListActivity;
import com.sysaza.standin.FreshApp;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.activity.home.HomeActivityTest;
import com.sysaza.activity.other.WebViewActivity;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.receiver.fcm.entity.FirebaseMessageDataEntity;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Push messages and https links as Home handles them. */
@RunWith(RobolectricTestRunner.class)
public class PushAndDeepLinkTest {

    @Rule public StandInRule server = new StandInRule();

    private Map<?, ?> other;
    /**
     * Kept so that later intents reach the same Home through newIntent.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
        server.signIn("0912000801", "1");
        other = server.register("0912000802", "pa55word", "0");
    }

    @After
    public void tearDown() throws Exception {
        HomeActivityTest.drain();
    }

    private void openHome(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class, intent);
        home = HomeActivityTest.openHome(controller);
    }

    /** Every screen Home opened since the last call, by class, last first. */
    private String opened() {
        StringBuilder names = new StringBuilder();
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            // Intents without a component, such as browser views, are recorded as action and data;
            // each call empties the queue, so the tests call it after opening Home to discard
            // whatever Home started on its own.
            names.append(i.getComponent() == null ? i.getAction() + " " + i.getDataString() : i.getComponent().getShortClassName()).append(';');
        }
        return names.toString();
    }

    private Intent push(int actionType, String from) {
        // Only fcmCollapse and, when a sender is given, fromUserNo are set in the entity; push(3,
        // null), for example, yields {"fcmCollapse":3}, which opens the fans list instead of a
        // profile.
        FirebaseMessageDataEntity message = new Gson().fromJson("{\"fcmCollapse\":" + actionType
                + (from == null ? "" : ",\"fromUserNo\":\"" + from + "\"") + "}", FirebaseMessageDataEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.setAction("ACTION_NOTIFICATION");
        intent.putExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY", message);
        return intent;
    }

    private static Intent link(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.setAction("ACTION_DEEP_LINK");
        // The query is appended to one fixed https address, so the whole URL is what
        // WebViewActivity or the browser later receives.
        intent.setData(Uri.parse("https://api.service.example/rules/event.php?" + query));
        return intent;
    }

    @Test
    public void pushesOpenTheChatTheProfileTheFansAndTheRingingCall() throws Exception {
        String otherId = (String) other.get("memberId");
        openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Discards whatever Home started during its own startup.
        opened();

        // Action type 2 with a sender opens that sender's chat room, and 3 opens the sender's
        // profile, or the fans list without a sender.
        controller.newIntent(push(2, otherId));
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(otherId, chat.getStringExtra("INPUT_STRING_TARGET_ID"));
        controller.newIntent(push(3, otherId));
        assertEquals(UserProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(push(3, null));
        assertEquals(MyFansListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The caller rings; the push asks /call/check.php for the call, then opens the call screen.
        server.backend().post((String) other.get("loginToken"), "/call/call.php",
                "targetId", SessionPrefs.getInstance().getMemberId(), "callType", "1");
        // The call screen opens only after the check request answers, so the test waits until
        // something is queued.
        controller.newIntent(push(6, otherId));
        StandInRule.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(otherId, call.getStringExtra("STRING_TARGET_ID"));
        // The caller's nickname is taken from the server's answer.
        assertEquals("Member802", call.getStringExtra("STRING_NICKNAME"));
    }

    @Test
    public void aLinkAtStartOpensItsScreenOnce() throws Exception {
        openHome(link("actionType=2&memberId=" + other.get("memberId")));

        // split with limit -1 keeps trailing empty pieces, so one ChatRoomActivity entry yields
        // two pieces and a count of 1; a second open would yield 2.
        assertEquals(1, opened().split("ChatRoomActivity", -1).length - 1);
    }

    @Test
    public void linksOpenFansAndPagesInsideOrInTheBrowser() throws Exception {
        openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        opened();

        // actionType 3 opens the fans list, actionType 5 with openType=in opens WebViewActivity
        // with the full URL, and openType=out alone hands the URL to an ACTION_VIEW intent.
        controller.newIntent(link("actionType=3"));
        assertEquals(MyFansListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(link("actionType=5&openType=in"));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.service.example/rules/event.php?actionType=5&openType=in", page.getStringExtra("INPUT_STRING_WEB_URL"));
        controller.newIntent(link("openType=out"));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://api.service.example/rules/event.php?openType=out", browser.getDataString());
        // A link with neither, or not https, opens nothing.
        controller.newIntent(link("x=1"));
        Intent http = link("actionType=3");
        // Same query, but with the http scheme.
        http.setData(Uri.parse("http://api.service.example/?actionType=3"));
        controller.newIntent(http);
        // One null check covers both intents, since neither may add anything to the queue.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
