package com.sysaza.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The version check of the launch logo against the stand-in's versionControl.php. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLogoActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() {
        // Resets app state so each launch starts with no session left from an earlier test.
        FreshApp.reset();
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        // ShadowDialog keeps the latest dialog created, so the wait also requires that dialog to
        // be showing.
        StandInRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the alert's body through the framework's message view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void versionBelowTheOldestServedOffersNoWayIn() throws Exception {
        // The setting is placed before the activity is built, so the check made during launch sees
        // it.
        server.backend().settings.addProperty("minVersion", "9.0.0");
        LaunchLogoActivity logo = Robolectric.buildActivity(LaunchLogoActivity.class).setup().get();

        AlertDialog dialog = awaitDialog();
        assertEquals(logo.getString(R.string.peach_string00000181), message(dialog));
        // A push token is stored first so that the update button's effect on it can be checked.
        AppPreferences.getInstance().setFcmToken("token-of-this-install");
        // update: the install's push token is dropped before the app closes
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three seconds of looper time let the work posted after the click run before the screen
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(logo.isFinishing());
        assertEquals("", AppPreferences.getInstance().getFcmToken());
        // Nothing is started: a forced update leaves no path into the app.
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateCanBeSkippedAndIsSkippedWhenLoggedIn() throws Exception {
        server.backend().settings.addProperty("latestVersion", "9.0.0");
        LaunchLogoActivity logo = Robolectric.buildActivity(LaunchLogoActivity.class).setup().get();

        AlertDialog dialog = awaitDialog();
        assertEquals(logo.getString(R.string.peach_string00000182), message(dialog));
        // Declining the optional update lets the launch go on to the login screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(FreshApp.next(logo) instanceof LoginActivity);
        // Empties the intents the logo screen has left, so none of them is read by mistake later.
        while (shadowOf(logo).getNextStartedActivity() != null) {
            // the login screen's landing pages
        }

        server.signIn("0912000301", "1");
        // Clears the first dialog, so the null check below sees only the second launch, which goes
        // straight to Home for a signed-in member.
        ShadowDialog.reset();
        LaunchLogoActivity again = Robolectric.buildActivity(LaunchLogoActivity.class).setup().get();
        assertTrue(FreshApp.next(again) instanceof HomeActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void networkErrorOffersRetry() throws Exception {
        server.setOnline(false);
        LaunchLogoActivity logo = Robolectric.buildActivity(LaunchLogoActivity.class).setup().get();

        AlertDialog dialog = awaitDialog();
        assertEquals(logo.getString(R.string.peach_string00000190), message(dialog));
        // The server is back online before retry, so the check passes and the launch reaches
        // login.
        server.setOnline(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(FreshApp.next(logo) instanceof LoginActivity);
    }
}
