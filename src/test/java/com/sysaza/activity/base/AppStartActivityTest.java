/*
 * Robolectric tests of the app's start path. The manifest's launcher intent leads to
 * AppStartActivity, and FreshApp.next follows the screens it hands on to, one at a time. The tests
 * cover a fresh start reaching login with a loaded country list, a stored session reaching home,
 * an https link reaching a member's profile, a changed host dropping the session, and the host
 * picker being used or cancelled. Every test starts from FreshApp.reset, with the backend run by
 * StandInRule.
 */
package com.sysaza.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.activity.login.LaunchLogoActivity;
import com.sysaza.activity.login.LoginActivity;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.task.country.entity.CountryEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app's start from the manifest's launcher intent, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    /**
     * Resolves the launcher activity the way the system would, but always builds AppStartActivity
     * with the resulting intent.
     */
    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        // The intent is made explicit, as a launcher would send it.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return Robolectric.buildActivity(AppStartActivity.class, intent).setup().get();
    }

    @Test
    public void launcherOpensLoginWithTheStandInsCountryCodes() throws Exception {
        // The start hands over to the logo screen, and the logo screen to login.
        Activity logo = FreshApp.next(launch());
        assertTrue(logo instanceof LaunchLogoActivity);

        Activity login = FreshApp.next(logo);
        assertTrue(login instanceof LoginActivity);
        Spinner codes = login.findViewById(R.id.activityLogin_countryCodeSpinner);
        StandInRule.await(() -> codes.getAdapter() != null);
        // More than one country must be listed, and +886 must be the one selected.
        assertTrue(codes.getAdapter().getCount() > 1);
        assertEquals("+886", ((CountryEntity) codes.getSelectedItem()).getDialCode());
    }

    @Test
    public void storedSessionLandsOnHome() throws Exception {
        // The host an earlier start settled: the session stays.
        AppPreferences.getInstance().setLastHostType(WebServiceHostCenter.HostType.PRODUCTION);
        server.signIn("0912000201", "1");

        // Two steps, start to logo and logo to home; with a session and the same host, login is
        // skipped.
        Activity home = FreshApp.next(FreshApp.next(launch()));

        assertTrue(home instanceof HomeActivity);
        assertTrue(SessionPrefs.getInstance().isLoggedIn());
    }

    @Test
    public void anHttpsLinkOpensTheAppOnTheProfileItNames() throws Exception {
        // Same host and stored session as the test above, so the link is not turned back to login.
        AppPreferences.getInstance().setLastHostType(WebServiceHostCenter.HostType.PRODUCTION);
        server.signIn("0912000203", "1");
        // A second member is registered so the link can name a real member id.
        String memberId = (String) server.register("0912000204", "pa55word", "0").get("memberId");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.service.example/rules/event.php?actionType=3&memberId=" + memberId))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's intent filters must send this browsable https link to AppStartActivity.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(AppStartActivity.class.getName(), found.activityInfo.name);
        link.setClassName(found.activityInfo.packageName, found.activityInfo.name);

        // The link goes through the same start, logo and home steps as the launcher.
        Activity home = FreshApp.next(FreshApp.next(Robolectric.buildActivity(AppStartActivity.class, link).setup().get()));
        assertTrue(home instanceof HomeActivity);
        // Home opens the link's screen at once; its init may open its own prompts after it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Skips any other screens Home started until the profile's intent comes up.
        while (!UserProfileActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(home).getNextStartedActivity();
        }
        // The profile is built from Home's own intent, so the member id arrives as the link gave
        // it.
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, opened).setup().get();

        TextView idView = profile.findViewById(R.id.viewUserProfile_userMemberIdTextView);
        // The id view is filled in after the profile loads, ending in the linked member's id.
        StandInRule.await(() -> idView.getText().toString().endsWith(memberId));
    }

    @Test
    public void changedHostDropsTheSession() throws Exception {
        AppPreferences.getInstance().setLastHostType(WebServiceHostCenter.HostType.TEST);
        // The stored host is TEST while the start settles on PRODUCTION, so this session is not
        // kept.
        server.signIn("0912000202", "0");

        Activity login = FreshApp.next(FreshApp.next(launch()));

        assertTrue(login instanceof LoginActivity);
        assertFalse(SessionPrefs.getInstance().isLoggedIn());
        // The start stores the host now in use as the last host.
        assertEquals(WebServiceHostCenter.HostType.PRODUCTION, AppPreferences.getInstance().getLastHostType());
    }

    @Test
    public void hostPickerChoiceIsApplied() throws Exception {
        // A build whose host type is loaded from storage opens the picker first.
        ReflectionHelpers.setField(AppPreferences.getInstance(), "hostTypeLoaded", true);
        // With hostTypeLoaded set, the start opens DebugModeActivity and waits for its result.
        Activity start = launch();
        Intent picker = shadowOf(start).getNextStartedActivity();
        DebugModeActivity debug = Robolectric.buildActivity(DebugModeActivity.class, picker).setup().get();

        // Choosing test and then done sets the picker's result, which receiveResult hands to the
        // start screen, since Robolectric does not pass results between activities on its own.
        debug.findViewById(R.id.activityDebugMode_testRadioButton).performClick();
        debug.findViewById(R.id.activityDebugMode_doneButton).performClick();
        shadowOf(start).receiveResult(picker, shadowOf(debug).getResultCode(), shadowOf(debug).getResultIntent());

        Activity logo = FreshApp.next(start);
        // The choice switches the API base and is stored as the last host.
        assertEquals("https://api0.service.example", WebServiceHostCenter.getApiUrl());
        assertEquals(WebServiceHostCenter.HostType.TEST, AppPreferences.getInstance().getLastHostType());
        assertTrue(FreshApp.next(logo) instanceof LoginActivity);
    }

    @Test
    public void closingThePickerClosesTheApp() {
        ReflectionHelpers.setField(AppPreferences.getInstance(), "hostTypeLoaded", true);
        Activity start = launch();
        Intent picker = shadowOf(start).getNextStartedActivity();

        // A cancelled result closes the start screen, and no other screen follows.
        shadowOf(start).receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
