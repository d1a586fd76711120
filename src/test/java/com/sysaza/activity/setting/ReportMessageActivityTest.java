package com.sysaza.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Reporting a member from the profile's menu. */
@RunWith(RobolectricTestRunner.class)
public class ReportMessageActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    @Test
    public void reportFromTheProfileMenu() throws Exception {
        // The target is registered before signIn, so the session left active is the reporter's.
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        server.signIn("0912000001", "1");
        String id = (String) other.get("memberId");
        // A bare Activity only records the intent openUserProfile starts, and the profile is built
        // from that intent.
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfileInputDataEntity input = new UserProfileInputDataEntity();
        input.setMemberId(id);
        IntentNavigator.openUserProfile(card, input);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        // Advances the main looper 300 ms for delayed work, then waits until the member id view is
        // clickable, taken here as the profile having loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StandInRule.await(() -> profile.findViewById(R.id.viewUserProfile_userMemberIdTextView).isClickable());

        // The menu item goes straight to onOptionsItemSelected without inflating a menu.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuUserProfile_reportItem));
        StandInRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 1 is Harassment, and it is sent as reportType 2, one above its position.
        assertEquals("Harassment", types.getListView().getAdapter().getItem(1));
        shadowOf(types.getListView()).performItemClick(1);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        ReportMessageActivity activity = Robolectric.buildActivity(ReportMessageActivity.class, intent).setup().get();

        // Send stays disabled until the message has text.
        assertFalse(activity.findViewById(R.id.activityReportMessage_sendReportTextView).isEnabled());
        ((EditText) activity.findViewById(R.id.activityReportMessage_reportMessageEditText)).setText("Rude messages");
        activity.findViewById(R.id.activityReportMessage_sendReportTextView).performClick();

        StandInRule.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.peach_string00000094), ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = server.backend().reports.get(0);
        // The report names the profile's member as its target.
        assertEquals(id, report.get("targetId"));
        assertEquals("2", report.get("reportType"));
        assertEquals("Rude messages", report.get("msg"));
        // The profile of a reported member closes.
        StandInRule.await(profile::isFinishing);
    }
}
