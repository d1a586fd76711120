package com.sysaza.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.hni.peach.R;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.activity.register.WelcomeFemaleActivity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;
import com.sysaza.ui.viewpager.CustomViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Login, its first open (event and landing pages) and its Back rule, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    /** The login screen of a later open, with the stand-in's country codes in its spinner. */
    private static LoginActivity openLogin() throws InterruptedException {
        // Without this flag the screen starts the landing pages, as
        // firstOpenSendsItsEventAndShowsTheLandingPages shows.
        AppPreferences.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner codes = login.findViewById(R.id.activityLogin_countryCodeSpinner);
        StandInRule.await(() -> codes.getAdapter() != null);
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registeredMemberLogsInAndLandsOnHome() throws Exception {
        server.register("0912000401", "pa55word", "1");
        LoginActivity login = openLogin();

        type(login, R.id.activityLogin_mobileEditText, "0912000401");
        type(login, R.id.activityLogin_passwordTextInputEditText, "pa55word");
        login.findViewById(R.id.activityLogin_loginTextView).performClick();

        // Success starts Home, closes login and stores the session with +886 as the country code
        // and the typed number as the phone.
        assertTrue(FreshApp.next(login) instanceof HomeActivity);
        assertTrue(login.isFinishing());
        assertTrue(SessionPrefs.getInstance().isLoggedIn());
        assertEquals("+886", SessionPrefs.getInstance().getCountryCode());
        assertEquals("0912000401", SessionPrefs.getInstance().getPhone());
    }

    @Test
    public void wrongPasswordShowsTheStandInsMessage() throws Exception {
        server.register("0912000402", "pa55word", "0");
        LoginActivity login = openLogin();

        type(login, R.id.activityLogin_mobileEditText, "0912000402");
        type(login, R.id.activityLogin_passwordTextInputEditText, "guessed");
        login.findViewById(R.id.activityLogin_loginTextView).performClick();

        StandInRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionPrefs.getInstance().isLoggedIn());
        // A refused login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginNeedsAMobileAndFourCharacters() throws Exception {
        LoginActivity login = openLogin();

        type(login, R.id.activityLogin_mobileEditText, "0912000403");
        // The button needs a mobile and at least four password characters: 123 keeps it off, 1234
        // turns it on, and clearing the mobile turns it off again.
        type(login, R.id.activityLogin_passwordTextInputEditText, "123");
        assertFalse(login.findViewById(R.id.activityLogin_loginTextView).isEnabled());
        type(login, R.id.activityLogin_passwordTextInputEditText, "1234");
        assertTrue(login.findViewById(R.id.activityLogin_loginTextView).isEnabled());
        type(login, R.id.activityLogin_mobileEditText, "");
        assertFalse(login.findViewById(R.id.activityLogin_loginTextView).isEnabled());
    }

    @Test
    public void withoutCountryCodesThereIsNoDialCodeToLogInWith() throws Exception {
        // Offline, the country codes never load, and the screen shows the same network string used
        // by the launch screen's retry dialog.
        server.setOnline(false);
        AppPreferences.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        StandInRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.peach_string00000190), ShadowToast.getTextOfLatestToast());
        type(login, R.id.activityLogin_mobileEditText, "0912000404");
        type(login, R.id.activityLogin_passwordTextInputEditText, "1234");
        // Even with both fields valid, the button stays disabled while there is no dial code.
        assertFalse(login.findViewById(R.id.activityLogin_loginTextView).isEnabled());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        LoginActivity login = openLogin();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first Back only shows a toast and opens a two-second window for a second press.
        login.dispatchKeyEvent(back);
        assertEquals(login.getString(R.string.peach_string00000200), ShadowToast.getTextOfLatestToast());
        // After 2.1 s the window has closed, so the next Back counts as a first press again; only
        // the third press, made right after it, finishes the screen.
        Thread.sleep(2100); // the app reads the wall clock
        login.dispatchKeyEvent(back);
        assertFalse(login.isFinishing());
        login.dispatchKeyEvent(back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstOpenSendsItsEventAndShowsTheLandingPages() throws Exception {
        // setFirstOpenApp is not called, so after the reset this counts as the app's first open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Activity landing = FreshApp.next(login);
        assertTrue(landing instanceof LandingPageActivity);
        StandInRule.await(() -> !server.backend().appEvents.isEmpty());
        assertEquals("firstOpen", server.backend().appEvents.get(0).get("event"));
        landing.findViewById(R.id.activityLandingPage_skipTextView).performClick();
        assertTrue(landing.isFinishing());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the landing pages are skipped, the first login screen starts nothing more.
        assertNull(shadowOf(login).getNextStartedActivity());
        // Both screens' country codes arrive here, so neither reaches the next test's fresh app.
        for (LoginActivity screen : new LoginActivity[]{login, again}) {
            Spinner codes = screen.findViewById(R.id.activityLogin_countryCodeSpinner);
            StandInRule.await(() -> codes.getAdapter() != null);
        }
    }

    @Test
    public void landingPagesCloseFromTheThirdPagesStart() {
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        CustomViewPager pager = landing.findViewById(R.id.activityLandingPage_viewPager);

        // The start button is on the third page, index 2, so the pager moves there and the looper
        // is idled before the click.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        landing.findViewById(R.id.fragmentLandingPage3_startTextView).performClick();

        assertTrue(landing.isFinishing());
    }

    @Test
    public void registeredWomanGoesHomeBehindTheFemaleWelcome() throws Exception {
        server.signIn("0912000405", "0");
        LoginActivity login = openLogin();

        // Sends the register-success broadcast with false; idling lets the login screen act on it.
        BroadcastSender.broadcastRegisterSuccess(login, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(login.isFinishing());
        // Login starts two screens in order: first the female welcome, then Home, as the next
        // intent shows.
        Activity welcome = FreshApp.next(login);
        assertTrue(welcome instanceof WelcomeFemaleActivity);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The welcome's next button closes the welcome screen, leaving Home.
        welcome.findViewById(R.id.activityWelcomeFemale_nextPageTextView).performClick();
        assertTrue(welcome.isFinishing());
    }
}
