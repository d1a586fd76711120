/*
 * Tests the greeting sheet that a private user reaches from the chat list. open sets the session's
 * init data to privateType 2, taps the chat list's greeting send button and builds
 * PrivateUserBoomMessageActivity from the intent that started, keeping it in sheet. The first test
 * swaps the preset greeting for a custom one through CustomizeMsgSettingActivity and sends it. The
 * second moves to page 1, which asks for the microphone, and answers that request with a denial.
 */
package com.sysaza.activity.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hni.peach.R;
import com.sysaza.activity.customize.CustomizeMsgSettingActivity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A private user's greeting sheet, page 1: a preset, changed or quick message. */
@RunWith(RobolectricTestRunner.class)
public class PrivateUserBoomMessageActivityTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * Set by open; every test calls open before touching it.
     */
    private PrivateUserBoomMessageActivity sheet;

    @Test
    public void aPickedQuickMessageIsSentAsTheGreeting() throws Exception {
        // Only his id is kept, to read the chat room that the sent greeting lands in.
        String him = (String) server.register("0912000231", "pa55word", "1").get("memberId");
        String me = (String) server.signIn("0912000230", "0").get("loginToken");
        server.backend().post(me, "/file/customMessage.php", "event", "add", "msg", "My own greeting");
        open();
        TextView greeting = sheet.findViewById(R.id.fragmentBoomMessage_boomMessageTextView);
        // The sheet opens showing one of the greeting messages from the session's init data.
        assertTrue(SessionPrefs.getInstance().getInitEntity().getGreetMsgList().contains(greeting.getText().toString()));

        sheet.findViewById(R.id.fragmentBoomMessage_changeCustomBoomMessageTextView).performClick();
        // The picker is started in mode 2, and building it from that same intent reproduces what
        // the sheet opened.
        Intent pick = shadowOf(sheet).getNextStartedActivity();
        assertEquals(CustomizeMsgSettingActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("INPUT_INT_MODE", 0));
        CustomizeMsgSettingActivity quick = Robolectric.buildActivity(CustomizeMsgSettingActivity.class, pick).setup().get();
        RecyclerView list = quick.findViewById(R.id.activityCustomizeMsgSetting_customizeMsgRecyclerView);
        // Waits until the adapter holds more than one item and more than one row is laid out,
        // because the first row is clicked next.
        StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        list.getChildAt(0).performClick();
        // Idling lets the picked text travel back to the sheet's greeting view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My own greeting", greeting.getText().toString());

        sheet.findViewById(R.id.fragmentBoomMessage_sendBoomMessageTextView).performClick();
        // Waiting on the exact toast text, which names one member, also confirms that the send has
        // finished.
        StandInRule.await(() -> "Sent to 1 members".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("My own greeting", LikeTests.room(server, me, him).get(0).get("msg"));
        // After sending, greetShow in the session's init data reads 0.
        assertEquals(0, SessionPrefs.getInstance().getInitEntity().getGreetShow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void withoutTheMicrophoneTheSheetGoesBackToTheTextPage() throws Exception {
        server.signIn("0912000240", "0");
        open();
        ViewPager pages = sheet.findViewById(R.id.activityPrivateUserBoomMessage_boomMessageViewPager);
        TextView mode = sheet.findViewById(R.id.activityPrivateUserBoomMessage_sendModeTextView);
        // On page 0, the text page, the mode button shows one label; switching pages changes it.
        assertEquals(sheet.getString(R.string.peach_string00000472), mode.getText().toString());

        mode.performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(sheet.getString(R.string.peach_string00000399), mode.getText().toString());
        // Moving to page 1 asks for RECORD_AUDIO as the first requested permission.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(sheet).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered by calling the result callback directly with request code 90;
        // the sheet must then return to page 0 and restore the first label.
        sheet.onRequestPermissionsResult(90, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, pages.getCurrentItem());
        assertEquals(sheet.getString(R.string.peach_string00000472), mode.getText().toString());
    }

    /** A private user taps the chat list's greeting row. */
    private void open() throws InterruptedException {
        // becomePrivateUser reloads init and stores the edited copy, so it has to run before the
        // chat list is shown and tapped.
        LikeTests.becomePrivateUser();
        Intent intent = LikeTests.tapChatListGreeting();
        assertEquals(PrivateUserBoomMessageActivity.class.getName(), intent.getComponent().getClassName());
        sheet = Robolectric.buildActivity(PrivateUserBoomMessageActivity.class, intent).setup().get();
        // Half a second of looper time lets work posted during setup run before the tests look up
        // the sheet's views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
