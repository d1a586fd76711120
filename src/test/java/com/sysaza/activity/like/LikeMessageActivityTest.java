package com.sysaza.activity.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hni.peach.R;
import com.sysaza.session.LikeStore;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The like-with-a-message sheet, opened by a male user's like on the swipe cards. */
@RunWith(RobolectricTestRunner.class)
public class LikeMessageActivityTest {

    @Rule public StandInRule server = new StandInRule();

    private String me;

    @Test
    public void typedMessageGoesWithTheLikeAndIsKeptForToday() throws Exception {
        // Only her member id is kept, to read the chat room between her and me once the like is
        // sent.
        String her = id(server.register("0912000151", "pa55word", "0"));
        // showCards waits for exactly one card here, matching the single member registered above.
        LikeMessageActivity sheet = openSheet("0912000150", 1);

        ((EditText) sheet.findViewById(R.id.activityLikeMessage_messageEditText)).setText("Nice to meet you");
        // The today checkbox starts ticked, so this send should also store today's auto-like time
        // stamp, checked below.
        assertTrue(((CheckBox) sheet.findViewById(R.id.activityLikeMessage_todayAutoCheckBox)).isChecked());
        sheet.findViewById(R.id.activityLikeMessage_sendTextView).performClick();

        // Delivery is asynchronous, so the room is polled until it holds a message before index 0,
        // the newest, is read.
        StandInRule.await(() -> !messages(her).isEmpty());
        assertEquals("Nice to meet you", messages(her).get(0).get("msg"));
        assertEquals("Nice to meet you", LikeStore.getInstance().getLikeMessage());
        // The stamp must be less than a minute old, so it was written during this test; loadInit
        // reset LikeStore before the cards loaded.
        assertTrue(System.currentTimeMillis() - LikeStore.getInstance().getTodayAutoLikeTimeStamp() < 60_000);
        // Advancing the main looper by 300 ms lets work posted after the send run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void closeAndBackStillSendTheLikeWithoutAMessage() throws Exception {
        // Two members are registered so the pool can give two cards: one liked from each sheet.
        server.register("0912000161", "pa55word", "0");
        server.register("0912000162", "pa55word", "0");
        LikeMessageActivity sheet = openSheet("0912000160", 2);
        // Closing without typing still sends the like; the follow list growing to one is the
        // proof.
        sheet.findViewById(R.id.activityLikeMessage_closeImageView).performClick();
        StandInRule.await(() -> follows().size() == 1);

        // The cards fragment is still shown, so liking the next card opens a second sheet, which
        // is dismissed with Back instead.
        LikeMessageActivity again = Robolectric.buildActivity(LikeMessageActivity.class, likeSheetForNextCard()).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandInRule.await(() -> follows().size() == 2);

        // Neither like carried a message, so the chat room with each followed member must be
        // empty.
        for (Object her : follows()) {
            assertTrue(messages((String) her).isEmpty());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(sheet.isFinishing());
        assertTrue(again.isFinishing());
    }

    @Test
    public void anEmptyMessageIsRefusedAndAnUntickedTodayIsNotKept() throws Exception {
        server.register("0912000171", "pa55word", "0");
        LikeMessageActivity sheet = openSheet("0912000170", 1);
        EditText message = sheet.findViewById(R.id.activityLikeMessage_messageEditText);

        // With no text, send only sets an error on the field: nothing is sent and the sheet stays
        // open even after the looper advances.
        sheet.findViewById(R.id.activityLikeMessage_sendTextView).performClick();
        assertEquals(sheet.getString(R.string.peach_string00000521), message.getError().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(sheet.isFinishing());

        message.setText("Hi");
        // The checkbox starts ticked, so this click unticks it before the second send.
        sheet.findViewById(R.id.activityLikeMessage_todayAutoCheckBox).performClick();
        sheet.findViewById(R.id.activityLikeMessage_sendTextView).performClick();
        StandInRule.await(() -> follows().size() == 1);
        // The message is still kept for later, but with today unticked the stamp stays 0.
        assertEquals("Hi", LikeStore.getInstance().getLikeMessage());
        assertEquals(0, LikeStore.getInstance().getTodayAutoLikeTimeStamp());
    }

    /**
     * Swipe-card fragment set by openSheet; likeSheetForNextCard taps its like button for each new
     * sheet.
     */
    private LikeFragment cards;

    /** Signs in a man, shows the cards and likes the top one, which opens the sheet. */
    private LikeMessageActivity openSheet(String number, int count) throws Exception {
        // The sign-in token becomes me; loadInit then stores init data in the session and clears
        // LikeStore before the cards are shown.
        me = (String) server.signIn(number, "1").get("loginToken");
        LikeTests.loadInit();
        cards = LikeTests.showCards(count);
        return Robolectric.buildActivity(LikeMessageActivity.class, likeSheetForNextCard()).setup().get();
    }

    private Intent likeSheetForNextCard() throws InterruptedException {
        // Thread.sleep lets real time pass before the tap, which idling the looper does not.
        Thread.sleep(600);
        cards.getView().findViewById(R.id.fragmentLike_likeImageView).performClick();
        // Idling lets the click's handling start the sheet; the intent is then taken from the host
        // activity's shadow, which gives null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(cards.requireActivity()).getNextStartedActivity();
    }

    private List<Object> follows() {
        return LikeTests.follows(server, me);
    }

    private List<Map<?, ?>> messages(String her) {
        return LikeTests.room(server, me, her);
    }

    /**
     * Reads the member id from a register answer.
     */
    private static String id(Map<?, ?> member) {
        return (String) member.get("memberId");
    }
}
