package com.sysaza.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.hni.peach.R;
import com.sysaza.activity.auth.mobile.AuthMobileActivity;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.login.LoginTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** A new password after the SMS check, from the login screen's forget link, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() {
        // Clears app state from earlier tests; marking the app as already opened keeps the login
        // screen from starting with its landing pages.
        FreshApp.reset();
        AppPreferences.getInstance().setFirstOpenApp(false);
    }

    @Test
    public void newPasswordSignsInAndOpensHome() throws Exception {
        Map<?, ?> member = server.register("0912000701", "old-pass", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activityLogin_forgetPasswordTextView).performClick();
        AuthMobileActivity auth = (AuthMobileActivity) FreshApp.next(login);
        Spinner codes = auth.findViewById(R.id.activityAuthMobile_countryCodeSpinner);
        // The country codes must be loaded before the number is submitted, since the dial code
        // comes from this spinner.
        StandInRule.await(() -> codes.getAdapter() != null);
        ((EditText) auth.findViewById(R.id.activityAuthMobile_mobileEditText)).setText("0912000701");
        auth.findViewById(R.id.activityAuthMobile_getMobileCodeTextView).performClick();
        View codeStep = auth.findViewById(R.id.activityAuthMobile_sendMobileCodeLinearLayout);
        StandInRule.await(() -> codeStep.getVisibility() == View.VISIBLE);
        ((EditText) auth.findViewById(R.id.activityAuthMobile_mobileCodeEditText)).setText(server.backend().smsCode("886912000701"));
        Thread.sleep(600); // past the screen's guard against double taps (wall clock)
        auth.findViewById(R.id.activityAuthMobile_sendMobileCodeTextView).performClick();
        ForgetPasswordActivity reset = (ForgetPasswordActivity) FreshApp.next(auth);

        ((EditText) reset.findViewById(R.id.activityForgetPassword_passwordTextInputEditText)).setText("new-pass");
        ((EditText) reset.findViewById(R.id.activityForgetPassword_checkPasswordTextInputEditText)).setText("new-pazz");
        // Two different entries leave the next button disabled; the matching entry below comes
        // before the click.
        assertFalse(reset.findViewById(R.id.activityForgetPassword_nextPageTextView).isEnabled());
        ((EditText) reset.findViewById(R.id.activityForgetPassword_checkPasswordTextInputEditText)).setText("new-pass");
        reset.findViewById(R.id.activityForgetPassword_nextPageTextView).performClick();

        // Success starts Home from the login screen's side and closes both the reset screen and
        // login, with the member's id in the session.
        assertTrue(FreshApp.next(login) instanceof HomeActivity);
        assertTrue(reset.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals(member.get("memberId"), SessionPrefs.getInstance().getMemberId());
        Field key = LoginTask.class.getDeclaredField("RSA_PUBLIC_KEY");
        key.setAccessible(true);
        assertEquals(1, server.backend().post(null, "/user/login.php", "countryCode", "+886", "account", "0912000701",
                "password", StringUtils.rsaEncrypt("new-pass", (String) key.get(null))).get("s"));
    }
}
