/*
 * Tests the greeting sheet, BoomMessageActivity, which is reached through the chat list's greeting
 * row via LikeTests.tapChatListGreeting. Each test signs in through signIn, which keeps the login
 * token in me and loads init data. It then builds the sheet from the intent the row started, types
 * into the message field and presses send. Results are read from the latest toast, the backend
 * chat room, the session's init data, the points reloaded by LikeTests.loadInit and the next
 * started activity.
 */
package com.sysaza.activity.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import com.hni.peach.R;
import com.sysaza.activity.purchase.point.PurchasePointActivity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The text greeting sheet, opened from the greeting row of the chat list. */
@RunWith(RobolectricTestRunner.class)
public class BoomMessageActivityTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * The login token, not the member id; it is used for direct backend posts and room lookups.
     */
    private String me;
    private BoomMessageActivity sheet;

    @Test
    public void aGreetingOfTenCharactersGoesToTheStandInAndCostsItsPoints() throws Exception {
        // Two members are registered before sign-in, which matches the toast "Sent to 2 members"
        // below.
        String her = (String) server.register("0912000201", "pa55word", "0").get("memberId");
        server.register("0912000202", "pa55word", "0");
        signIn("0912000200");
        openFromChatList();

        type("Hello there");
        sheet.findViewById(R.id.activityBoomMessage_sendMessageTextView).performClick();
        StandInRule.await(() -> "Sent to 2 members".equals(ShadowToast.getTextOfLatestToast()));
        // The first message in the room between me and her holds the typed text.
        assertEquals("Hello there", LikeTests.room(server, me, her).get(0).get("msg"));
        assertEquals(0, SessionPrefs.getInstance().getInitEntity().getGreetShow());
        // The greetings cost 10 points each, as the third test notes, so one greeting from 100
        // points leaves 90.
        assertEquals(90, LikeTests.loadInit().getPoints());
        // Idling 300 ms lets the sheet's delayed close run, so it is finishing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aShortGreetingCannotBeSentAndTheStandInsRefusalIsShown() throws Exception {
        signIn("0912000210");
        openFromChatList();
        View send = sheet.findViewById(R.id.activityBoomMessage_sendMessageTextView);

        // "Hi, there" has 9 characters and leaves send disabled, while "Hi, there!" has 10 and
        // enables it.
        type("Hi, there");
        assertFalse(send.isEnabled());
        type("Hi, there!");
        assertTrue(send.isEnabled());
        send.performClick();
        // No other member is registered in this test, so the backend refuses and the sheet stays
        // open.
        StandInRule.await(() -> "Nobody new to greet now".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void aManWithFewerPointsThanTheCostIsSentToBuyPoints() throws Exception {
        signIn("0912000220");
        // Ten greetings of 10 points each, to ten new members, spend his 100 points.
        for (int i = 0; i < 10; i++) {
            // Each round registers a new member and then greets by posting straight to the
            // backend, so ten greetings spend the 100 points.
            server.register(String.format("09120003%02d", i), "pa55word", "0");
            server.backend().post(me, "/file/greet.php", "event", "msg", "msg", "Hello there");
        }
        // One more member is registered after the points are spent, so the sheet has a new member
        // to greet.
        server.register("0912000399", "pa55word", "0");
        assertEquals(0, LikeTests.loadInit().getPoints());
        openFromChatList();

        type("Hello once more");
        sheet.findViewById(R.id.activityBoomMessage_sendMessageTextView).performClick();
        // With 0 points, sending shows the points string and opens PurchasePointActivity, and the
        // balance stays 0.
        assertEquals(sheet.getString(R.string.peach_string00000271), ShadowToast.getTextOfLatestToast());
        assertEquals(PurchasePointActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, LikeTests.loadInit().getPoints());
    }

    private void signIn(String number) throws Exception {
        me = (String) server.signIn(number, "1").get("loginToken");
        LikeTests.loadInit();
    }

    /** Taps the send button of the chat list's greeting row, which opens the sheet. */
    private void openFromChatList() throws InterruptedException {
        Intent intent = LikeTests.tapChatListGreeting();
        assertEquals(BoomMessageActivity.class.getName(), intent.getComponent().getClassName());
        sheet = Robolectric.buildActivity(BoomMessageActivity.class, intent).setup().get();
        // Lets the sheet's startup work posted to the main looper run before the test types.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void type(String text) {
        ((EditText) sheet.findViewById(R.id.activityBoomMessage_messageEditText)).setText(text);
    }
}
