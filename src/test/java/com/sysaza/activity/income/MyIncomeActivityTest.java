/*
 * Tests My Income against the StandInRule server. Each test first calls FeedFixture.init, which
 * seeds the signed-in member's data with key/value pairs. It then opens the activity and checks
 * its rows, price texts, call switches and the terms bottom sheet. setUp signs in again and clears
 * the terms-accepted flag in AppPreferences, so every test starts with the sheet not yet accepted.
 * A switch change is checked both in SessionPrefs and by posting to /init/info.php straight to the
 * backend.
 */
package com.sysaza.activity.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hni.peach.R;
import com.sysaza.activity.feed.FeedCameraCaptureActivity;
import com.sysaza.activity.feed.FeedFixture;
import com.sysaza.activity.other.WebViewActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.ui.LinkSpan;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My income and the feed terms sheet it shows. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * The member map returned by signIn, which FeedFixture uses to seed data and to build the
     * request token.
     */
    private Map<?, ?> me;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000301", "0");
        // Without this reset, a test that accepted the terms would change what the camera button
        // does in the next test.
        AppPreferences.getInstance().setShareFeedRulesChecked(false);
    }

    @Test
    public void rowsFollowTheIncomeLevelAndTheVoiceSwitchGoesToTheStandIn() throws Exception {
        // With privateType 2, privateData 1 and openSub 1 seeded, the four rows in the loop are
        // visible and the camera row is gone.
        FeedFixture.init(server, me, "privateType", 2, "privateData", 1, "openSub", 1);
        MyIncomeActivity activity = open();
        // The USD point text is filled once loading finishes, so the price texts are read only
        // after this wait.
        StandInRule.await(() -> "US$ 0.00".equals(text(activity, R.id.activityMyIncome_pointUSDTextView)));

        assertEquals("20", text(activity, R.id.activityMyIncome_voiceChatPriceTextView));
        assertEquals("40", text(activity, R.id.activityMyIncome_videoChatPriceTextView));
        for (int row : new int[]{R.id.activityMyIncome_privatePhotoLayout, R.id.activityMyIncome_subscriptionLayout,
                R.id.activityMyIncome_pointDetailLayout, R.id.activityMyIncome_applyCashTextView}) {
            assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.activityMyIncome_applyPrivateUserLinearLayout).getVisibility());

        activity.findViewById(R.id.activityMyIncome_privatePhotoLayout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The private photo row opens WebViewActivity on a URL that ends with the profit rules
        // page.
        assertTrue(page.getStringExtra("INPUT_STRING_WEB_URL").endsWith("/rules/profit.php"));

        CompoundButton voice = activity.findViewById(R.id.activityMyIncome_voiceChatSwitch);
        assertTrue(voice.isChecked());
        // Turning voice off is checked in two stages: first the session's init value drops to 0,
        // then the backend's copy shows voiceCall 0 while videoCall stays 1, so only the tapped
        // switch changed.
        voice.performClick();
        StandInRule.await(() -> SessionPrefs.getInstance().getInitEntity().getVoiceCall() == 0);
        // Posts straight to the backend, bypassing the app, so the assertion checks the stored
        // value and not the app's cached one.
        Map<?, ?> init = (Map<?, ?>) server.backend().post(FeedFixture.token(me), "/init/info.php").get("data");
        assertEquals(0, init.get("voiceCall"));
        assertEquals(1, init.get("videoCall"));
    }

    @Test
    public void switchesAreRefusedWhileCallsAreOff() throws Exception {
        FeedFixture.init(server, me, "callStatus", 0);
        MyIncomeActivity activity = open();
        // A non-empty price text shows that the data has loaded before the switch is read.
        StandInRule.await(() -> !text(activity, R.id.activityMyIncome_voiceChatPriceTextView).isEmpty());
        CompoundButton video = activity.findViewById(R.id.activityMyIncome_videoChatSwitch);
        assertFalse(video.isChecked());

        video.performClick();
        // The click is reverted: the switch stays unchecked and the latest toast holds the refusal
        // string.
        assertFalse(video.isChecked());
        assertEquals(activity.getString(R.string.peach_string00000469), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraButtonAsksForTheTermsOnceThenOpensTheCameraForPrivateFeeds() throws Exception {
        // Seeding privateType 1 makes the camera row visible, as the assertion below confirms.
        FeedFixture.init(server, me, "privateType", 1);
        MyIncomeActivity activity = open();
        View camera = activity.findViewById(R.id.activityMyIncome_applyPrivateUserLinearLayout);
        assertEquals(View.VISIBLE, camera.getVisibility());

        camera.performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        View start = sheet.findViewById(R.id.dialogSendFeedCheckBottomSheet_startTextView);
        // Start stays disabled until the terms checkbox is ticked.
        assertFalse(start.isEnabled());
        ((CompoundButton) sheet.findViewById(R.id.dialogSendFeedCheckBottomSheet_termsPrivacyCheckBox)).setChecked(true);
        assertTrue(start.isEnabled());
        // Start closes the sheet, opens FeedCameraCaptureActivity with send mode 2 and records in
        // AppPreferences that the terms were accepted.
        start.performClick();

        assertFalse(sheet.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedCameraCaptureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("INPUT_INT_SEND_MODE", -1));
        assertTrue(AppPreferences.getInstance().isShareFeedRulesChecked());
    }

    @Test
    public void termsSheetLinksOpenThePrivacyAndTermsPages() throws Exception {
        FeedFixture.init(server, me, "privateType", 1);
        MyIncomeActivity activity = open();
        // One round per page, and each round reopens the sheet because tapping a link closes it.
        for (String page : new String[]{"/rules/privacy_policy.php", "/rules/terms_of_service.php"}) {
            activity.findViewById(R.id.activityMyIncome_applyPrivateUserLinearLayout).performClick();
            BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
            TextView links = sheet.findViewById(R.id.dialogSendFeedCheckBottomSheet_termsPrivacyTextView);
            Spanned text = (Spanned) links.getText();
            // Finds where the link label begins in the sheet text and takes the LinkSpans that
            // cover its first character; exactly one must cover it.
            int at = text.toString().indexOf(activity.getString(page.contains("privacy")
                    ? R.string.peach_string00000122 : R.string.peach_string00000405));
            LinkSpan[] spans = text.getSpans(at, at + 1, LinkSpan.class);
            assertEquals(1, spans.length);
            // Calls the span's onClick directly instead of simulating a touch on the text.
            spans[0].onClick(links);

            assertFalse(sheet.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("INPUT_STRING_WEB_URL").endsWith(page));
            // Following a link leaves the accepted flag false; in these tests only the start
            // button set it.
            assertFalse(AppPreferences.getInstance().isShareFeedRulesChecked());
        }
    }

    private static MyIncomeActivity open() {
        // setup() moves the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
    }

    private static String text(MyIncomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
