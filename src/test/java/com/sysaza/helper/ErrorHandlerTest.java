/*
 * Checks how Home reacts to error codes handed to showDialogMessage. An ended session is recovered
 * by logging in again with stored credentials, or by opening LoginActivity when none are stored. A
 * suspended account is logged out, the app start screen is opened and the process exit is
 * intercepted. FreshApp.reset runs before each test so each starts from a reset app state.
 */
package com.sysaza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.sysaza.activity.base.AppStartActivity;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.activity.login.LoginActivity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.login.LoginTask;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** The error codes a screen hands ErrorHandler (showDialogMessage), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    /** Logs in as the login screen does, which keeps the credentials for a later login. */
    private static void logIn(String number) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // The failure callbacks do nothing, so a failed login shows only as the await never being
        // satisfied.
        LoginHelper.performLogin(new LoginTask.LoginCallback() {
            @Override public void onLoginFailed(int errorId, String msg) { }
            @Override public void onLoginError(ErrorType type) { }
            @Override public void onLoginSuccess(LoginDataEntity entity, String resultPassword) { done.set(true); }
        }, LoginTask.LoginPasswordType.PASSWORD, "+886", number, "pa55word");
        StandInRule.await(done::get);
    }

    @Test
    public void expiredSessionLogsInAgainWithTheSavedCredentials() throws Exception {
        server.register("0912000901", "pa55word", "1");
        logIn("0912000901");
        // The token from this login is kept so the test can see a new one replace it.
        String stale = SessionPrefs.getInstance().getLoginToken();
        // the session ends on the server's side (another device logged out)
        server.backend().post(stale, "/init/updEvent.php", "event", "logout");

        // Home's startup requests meet the ended session and so reach the error handling.
        Robolectric.buildActivity(HomeActivity.class).setup();

        // Recovery shows as a changed token, the please-log-in toast and an info request with the
        // new token answering s equal to 1.
        StandInRule.await(() -> !SessionPrefs.getInstance().getLoginToken().equals(stale));
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.backend().post(SessionPrefs.getInstance().getLoginToken(), "/init/info.php").get("s"));
    }

    @Test
    public void expiredSessionWithoutSavedCredentialsOpensLogin() throws Exception {
        // Unlike logIn, the rule's signIn keeps no credentials for a later login, so the ended
        // session leads to LoginActivity.
        server.signIn("0912000902", "0");
        server.backend().post(SessionPrefs.getInstance().getLoginToken(), "/init/updEvent.php", "event", "logout");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The login screen is started asynchronously, so the test peeks until something is queued
        // before taking it.
        StandInRule.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void suspendedAccountIsLoggedOutAndTheAppRestarts() throws Exception {
        server.signIn("0912000903", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The stand-in has no suspended accounts: the screen hands over the code as for an
        // answer, and the app's exit is stopped here so that the test run goes on.
        int[] exit = {-1};
        // The previous security manager is restored in finally, so later tests run without this
        // one.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // checkPermission is emptied so that installing this manager does not block other
            // operations, while checkExit records the status and throws so that System.exit
            // returns control here.
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException(); }
        });
        try {
            // The SecurityException from the blocked exit ends this call, so anything after the
            // exit inside showDialogMessage does not run.
            home.showDialogMessage(-605, "");
        } catch (SecurityException stopped) {
            // System.exit
        } finally {
            System.setSecurityManager(before);
        }

        // The exit status must be 0, the session logged out and AppStartActivity started before
        // the exit.
        assertEquals(0, exit[0]);
        assertFalse(SessionPrefs.getInstance().isLoggedIn());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), restart.getComponent().getClassName());
    }
}
