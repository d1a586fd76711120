/*
 * Robolectric tests of the mobile-number check screen, each reached by building LoginActivity and
 * clicking one of its links. The helpers build on each other in order: openFromLogin waits for the
 * country-code spinner to get its adapter, requestCode then types a number and waits for the code
 * step to appear, and sendCode fills in the code and taps send after the tap guard. The tests
 * cover how the number is shown and stored, a wrong code, an empty number, the resend countdown
 * and the contact link.
 */
package com.sysaza.activity.auth.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.activity.login.LoginActivity;
import com.sysaza.activity.register.RegisterActivity;
import com.sysaza.activity.setting.ContactUsActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Pattern;

/** The SMS check, reached from the login screen's register link, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthMobileActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() {
        // The first-open flag is set after the reset, so it lands on the preferences this test
        // then reads.
        FreshApp.reset();
        AppPreferences.getInstance().setFirstOpenApp(false);
    }

    /**
     * link chooses which login link is clicked; the register and forgot-password links both lead
     * to this screen, or the cast fails.
     */
    private static AuthMobileActivity openFromLogin(int link) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        AuthMobileActivity auth = (AuthMobileActivity) FreshApp.next(login);
        Spinner codes = auth.findViewById(R.id.activityAuthMobile_countryCodeSpinner);
        // The adapter is filled in only when the country list arrives, so typing waits until the
        // dial code can be chosen.
        StandInRule.await(() -> codes.getAdapter() != null);
        return auth;
    }

    /** Types the number and asks for a code; returns the screen once the code step shows. */
    private static AuthMobileActivity requestCode(String number) throws InterruptedException {
        AuthMobileActivity auth = openFromLogin(R.id.activityLogin_registerTextView);
        ((EditText) auth.findViewById(R.id.activityAuthMobile_mobileEditText)).setText(number);
        // The first tap on get-code needs no wait; only the later taps go through tapAgain.
        auth.findViewById(R.id.activityAuthMobile_getMobileCodeTextView).performClick();
        View codeStep = auth.findViewById(R.id.activityAuthMobile_sendMobileCodeLinearLayout);
        StandInRule.await(() -> codeStep.getVisibility() == View.VISIBLE);
        return auth;
    }

    private static void sendCode(Activity auth, String code) throws InterruptedException {
        ((EditText) auth.findViewById(R.id.activityAuthMobile_mobileCodeEditText)).setText(code);
        // Uses tapAgain because the get-code tap in requestCode came just before, and the guard
        // covers the whole screen.
        tapAgain(auth.findViewById(R.id.activityAuthMobile_sendMobileCodeTextView));
    }

    /** A tap after the screen's guard against double taps (500 ms of wall-clock time). */
    private static void tapAgain(View view) throws InterruptedException {
        // 600 ms clears the 500 ms guard with 100 ms to spare. It is a real sleep because idling
        // the looper does not move the wall clock.
        Thread.sleep(600);
        view.performClick();
    }

    @Test
    public void codeFromTheStandInOpensRegister() throws Exception {
        // The shown number is the typed one with its leading 0 dropped and 886 put in front.
        AuthMobileActivity auth = requestCode("0912000501");
        assertEquals("886912000501", ((TextView) auth.findViewById(R.id.activityAuthMobile_mobileTextView)).getText().toString());

        // The code is read from the backend for the full number, so the test depends on no fixed
        // code.
        sendCode(auth, server.backend().smsCode("886912000501"));

        // A right code starts RegisterActivity, finishes this screen and stores the full number
        // and the +886 dial code in the session.
        assertTrue(FreshApp.next(auth) instanceof RegisterActivity);
        assertTrue(auth.isFinishing());
        assertEquals("886912000501", SessionPrefs.getInstance().getRawPhone());
        assertEquals("+886", SessionPrefs.getInstance().getCountryCode());
    }

    @Test
    public void wrongCodeShowsTheStandInsMessage() throws Exception {
        AuthMobileActivity auth = requestCode("0912000502");
        String code = server.backend().smsCode("886912000502");

        // Always a code that differs from the issued one: 0000, or 1111 when 0000 is the real
        // code.
        sendCode(auth, code.equals("0000") ? "1111" : "0000");

        // The toast text comes from the backend's answer, so it is waited for rather than read at
        // once.
        StandInRule.await(() -> "The code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code starts no other screen.
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void emptyNumberIsMarkedOnItsField() throws Exception {
        AuthMobileActivity auth = openFromLogin(R.id.activityLogin_registerTextView);

        // With no number typed, the check happens inside the click itself; the error is read at
        // once with no waiting.
        auth.findViewById(R.id.activityAuthMobile_getMobileCodeTextView).performClick();

        EditText mobile = auth.findViewById(R.id.activityAuthMobile_mobileEditText);
        // The message is set as the field's error, not shown as a toast.
        assertEquals(auth.getString(R.string.peach_string00000024), mobile.getError().toString());
    }

    @Test
    public void resendWaitsForTheThirtySecondCountdown() throws Exception {
        AuthMobileActivity auth = requestCode("0912000503");
        TextView resend = auth.findViewById(R.id.activityAuthMobile_resendMobileCodeTextView);

        // This tap falls inside the countdown started by the code request, so no progress dialog
        // appears.
        tapAgain(resend);
        // a request shows the progress dialog until its answer
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Only the looper's clock moves the 30 s; the countdown runs on it and ends with the
        // resend label back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(auth.getString(R.string.peach_string00000031), resend.getText().toString());
        // After the countdown the tap is accepted and shows the progress dialog.
        tapAgain(resend);
        // The dialog is checked straight after the tap, before any answer can close it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the countdown's seconds stand at the string's "##"
        StandInRule.await(() -> resend.getText().toString().matches(Pattern.quote(auth.getString(R.string.peach_string00000064).replace("##", "")) + "\\d+"));
    }

    @Test
    public void contactUsOpensTheContactScreen() throws Exception {
        // Opened through the forgot-password link this time, not the register link.
        AuthMobileActivity auth = openFromLogin(R.id.activityLogin_forgetPasswordTextView);

        auth.findViewById(R.id.activityAuthMobile_contactUsTextView).performClick();

        // Only the started intent is checked; the contact screen itself is never built.
        assertEquals(ContactUsActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }
}
