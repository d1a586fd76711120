package com.sysaza.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.activity.dialog.CountryAndCityDialogActivity;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.activity.login.LoginActivity;
import com.sysaza.activity.other.WebViewActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import lib.image.IdResources;
import lib.image.PhotoEditorActivity;

/**
 * Registering after the SMS check: the form, the city picker, then a photo through PhotoPicker
 * (a gallery app, the size check, the photo editor) and register.php on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterActivityTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * The login screen built in setUp. The main test starts registration from it and later checks
     * that it finishes and what it started.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Clears app state left by earlier tests, so preferences and session start empty.
        FreshApp.reset();
        AppPreferences.getInstance().setFirstOpenApp(false);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner codes = login.findViewById(R.id.activityLogin_countryCodeSpinner);
        // The country-code spinner is filled asynchronously. Waiting for its adapter means login
        // has finished loading before any test uses it.
        StandInRule.await(() -> codes.getAdapter() != null);
    }

    /** The SMS check as AuthMobileActivity leaves it: the number verified, its raw form stored. */
    private void verify(String number) throws Exception {
        server.backend().post(null, "/user/setMobile.php", "event", "sendCode", "from", "1", "countryCode", "+886", "number", number);
        // The mobile form drops the leading zero and prefixes 886, so 0912000601 becomes
        // 886912000601.
        String mobile = "886" + number.substring(1);
        server.backend().post(null, "/user/setMobile.php", "event", "chkCode", "from", "1", "mobile", mobile,
                "code", server.backend().smsCode(mobile));
        // The stored raw phone must match the form chkCode used, as the register screen is built
        // after this without an SMS screen.
        SessionPrefs.getInstance().setRawPhone(mobile);
    }

    private static AlertDialog latestDialog() {
        // Idles first so a dialog opened by posted work is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the form: male, a birthday 30 years back, nickname and password, and last the first city. */
    private void fillForm(RegisterActivity register, String checkPassword) throws Exception {
        register.findViewById(R.id.activityRegister_genderRelativeLayout).performClick();
        // List item 1 is the gender the main test later expects to read as Male.
        shadowOf(latestDialog().getListView()).performItemClick(1);

        Thread.sleep(600); // past the screen's guard against double taps (wall clock)
        register.findViewById(R.id.activityRegister_birthdayRelativeLayout).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so 5 is June. Thirty years back keeps the date inside
        // the 18-to-80-year range the picker allows.
        birthday.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 30, 5, 10);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        type(register, R.id.activityRegister_nicknameEditText, "Newcomer");
        type(register, R.id.activityRegister_passwordTextInputEditText, "pa55word");
        // The check password is a parameter so a test can pass a mismatch and see next stay
        // disabled.
        type(register, R.id.activityRegister_checkPasswordTextInputEditText, checkPassword);

        Thread.sleep(600);
        register.findViewById(R.id.activityRegister_cityRelativeLayout).performClick();
        // The city tap opens CountryAndCityDialogActivity. Pressing done with nothing changed
        // sends back the default first city, which the main test reads as Taipei.
        CountryAndCityDialogActivity city = (CountryAndCityDialogActivity) FreshApp.next(register);
        city.findViewById(R.id.activityCountryAndCityDialog_doneTextView).performClick();
        // Idling delivers the city result to the register screen before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A gallery app that answers ACTION_GET_CONTENT for JPEG pictures. */
    private static void installGallery() throws Exception {
        // Registers a component and filter in Robolectric's package manager so an
        // ACTION_GET_CONTENT intent for JPEG resolves to an activity. The gallery tests call this
        // before picking.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    private static Uri photo(int width, int height) throws Exception {
        // A flat-coloured bitmap saved as JPEG at quality 90, so only its width and height matter
        // to the screens under test.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255, 122, 138));
        // Every call writes the same cache file name, so a later call overwrites the earlier
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the photo, picks the gallery and hands back the given picture from it. */
    private static void pickFromGallery(RegisterPicActivity pic, Uri picture) throws Exception {
        pic.findViewById(R.id.activityRegisterPic_photoFrescoImageView).performClick();
        // Item 0 of the source list is the gallery; item 1, used in the camera test, is the
        // camera.
        shadowOf(latestDialog().getListView()).performItemClick(0);
        Intent gallery = shadowOf(pic).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked picture comes back as the result's data URI, the way a gallery app returns
        // it.
        shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void registerWithAPhotoWelcomesTheNewMemberOnHome() throws Exception {
        // Completes the SMS step on the backend before any register screen is built.
        verify("0912000601");
        installGallery();
        login.findViewById(R.id.activityLogin_registerTextView).performClick();
        shadowOf(login).getNextStartedActivity(); // the SMS check, done above
        // RegisterActivity is built directly rather than from the SMS intent, because verification
        // already ran on the backend.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        fillForm(register, "pa55word");
        assertEquals("Male", ((TextView) register.findViewById(R.id.activityRegister_genderTextView)).getText().toString());
        assertEquals("Taipei", ((TextView) register.findViewById(R.id.activityRegister_cityTextView)).getText().toString());
        // Every field is set and the passwords match, so next is enabled.
        assertTrue(register.findViewById(R.id.activityRegister_nextPageTextView).isEnabled());
        // The city tap was the last click, so the same wait as in fillForm is needed before next.
        Thread.sleep(600);
        register.findViewById(R.id.activityRegister_nextPageTextView).performClick();
        RegisterPicActivity pic = (RegisterPicActivity) FreshApp.next(register);
        // Next stays disabled until a photo has come back from the editor.
        assertFalse(pic.findViewById(R.id.activityRegisterPic_nextPageTextView).isEnabled());

        // 800 by 800 passes the size check that photoUnder720PixelsIsRefused fails with a
        // 700-pixel side.
        pickFromGallery(pic, photo(800, 800));
        // The editor starts only after some delay once the picture is read, so the test waits for
        // its intent to be recorded.
        StandInRule.await(() -> shadowOf(pic).peekNextStartedActivity() != null);
        Intent editing = shadowOf(pic).getNextStartedActivity();
        // The editor is built from the recorded intent and its done button pressed. Its result
        // code and data are then replayed into the picture screen, which enables next.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editing).setup().get();
        editor.findViewById(IdResources.doneButton).performClick();
        StandInRule.await(editor::isFinishing);
        shadowOf(pic).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        pic.findViewById(R.id.activityRegisterPic_nextPageTextView).performClick();

        // Registering finishes the picture screen and the login screen, and the test waits for
        // both before reading what login started.
        StandInRule.await(() -> pic.isFinishing() && login.isFinishing());
        assertTrue(register.isFinishing());
        Set<String> opened = new HashSet<>();
        // Drains every intent login recorded. A set compares them, because home and the welcome
        // screen may be started in either order.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        // The male welcome screen matches the gender picked in fillForm.
        assertEquals(new HashSet<>(Arrays.asList(HomeActivity.class.getName(), WelcomeMaleActivity.class.getName())), opened);
        assertTrue(SessionPrefs.getInstance().isLoggedIn());
    }

    @Test
    public void anotherCountryBringsItsOwnCities() throws Exception {
        // No verification is done here, as only the city picker is exercised.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.activityRegister_cityRelativeLayout).performClick();
        CountryAndCityDialogActivity city = (CountryAndCityDialogActivity) FreshApp.next(register);

        city.findViewById(R.id.activityCountryAndCityDialog_countryRelativeLayout).performClick();
        // Country item 2 is the one whose first city is Tokyo. The city field updates as soon as
        // the country is chosen.
        shadowOf(latestDialog().getListView()).performItemClick(2);
        assertEquals("Tokyo", ((TextView) city.findViewById(R.id.activityCountryAndCityDialog_cityTextView)).getText().toString());
        city.findViewById(R.id.activityCountryAndCityDialog_doneTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done carries the picked city back to the register screen once the main looper has run.
        assertEquals("Tokyo", ((TextView) register.findViewById(R.id.activityRegister_cityTextView)).getText().toString());
    }

    @Test
    public void formNeedsMatchingPasswordsAndABirthdayEighteenToEightyYearsBack() throws Exception {
        verify("0912000602");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        // One character differs between the two passwords, and that alone keeps next disabled.
        fillForm(register, "pa55wort");
        assertFalse(register.findViewById(R.id.activityRegister_nextPageTextView).isEnabled());
        type(register, R.id.activityRegister_checkPasswordTextInputEditText, "pa55word");
        assertTrue(register.findViewById(R.id.activityRegister_nextPageTextView).isEnabled());

        // The latest dialog is still the birthday picker fillForm opened, with its limits set.
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar latest = Calendar.getInstance();
        // Max and min dates are compared by year only: the latest allowed birthday is 18 years
        // back and the earliest 80.
        latest.setTimeInMillis(birthday.getDatePicker().getMaxDate());
        Calendar earliest = Calendar.getInstance();
        earliest.setTimeInMillis(birthday.getDatePicker().getMinDate());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year - 18, latest.get(Calendar.YEAR));
        assertEquals(year - 80, earliest.get(Calendar.YEAR));
    }

    @Test
    public void photoUnder720PixelsIsRefused() throws Exception {
        installGallery();
        // Built directly with no verification, because only the size check is under test.
        RegisterPicActivity pic = Robolectric.buildActivity(RegisterPicActivity.class).setup().get();

        // 1080 by 700 is refused even though it is wide, so the 700-pixel height alone is enough
        // to refuse it.
        pickFromGallery(pic, photo(1080, 700));

        // The refusal is a plain message dialog. A null list view tells it apart from the
        // photo-source list shown earlier.
        StandInRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() == null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(pic.getString(R.string.peach_string00000216), message.getText().toString());
        // No editor is started for a refused picture.
        assertNull(shadowOf(pic).getNextStartedActivity());
    }

    @Test
    public void cameraShotGoesToTheEditorWithoutTheCropBar() throws Exception {
        RegisterPicActivity pic = Robolectric.buildActivity(RegisterPicActivity.class).setup().get();

        pic.findViewById(R.id.activityRegisterPic_photoFrescoImageView).performClick();
        // Item 1 of the source list opens the in-app camera screen, which is checked by its class
        // name string.
        shadowOf(latestDialog().getListView()).performItemClick(1);
        Intent camera = shadowOf(pic).getNextStartedActivity();
        assertEquals("com.sysaza.activity.camera.CameraCaptureActivity", camera.getComponent().getClassName());
        File shot = new File(photo(800, 800).getPath());
        // The camera hands back a File in OUTPUT_FILE_IMAGE rather than a data URI.
        shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("OUTPUT_FILE_IMAGE", shot));

        // Unlike the gallery path, the editor intent is recorded at once with no wait.
        Intent editing = shadowOf(pic).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editing.getComponent().getClassName());
        assertEquals(Uri.fromFile(shot), editing.getData());
        // With a default of true, a missing extra fails the assertion, so the screen must set
        // showCropBar to false explicitly.
        assertFalse(editing.getBooleanExtra("showCropBar", true));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        RegisterPicActivity pic = Robolectric.buildActivity(RegisterPicActivity.class).setup().get();
        TextView terms = pic.findViewById(R.id.activityRegisterPic_termsPrivacyTextView);
        // The terms text is a Spanned with exactly two clickable spans.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);

        for (ClickableSpan link : links) {
            // Clicking each span records a WebViewActivity intent with its page address in
            // INPUT_STRING_WEB_URL.
            link.onClick(terms);
        }

        Set<String> pages = new HashSet<>();
        // Intents are collected into a set so the check does not depend on span order.
        for (Intent next; (next = shadowOf(pic).getNextStartedActivity()) != null; ) {
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            pages.add(next.getStringExtra("INPUT_STRING_WEB_URL"));
        }
        assertEquals(new HashSet<>(Arrays.asList("https://api.service.example/rules/terms_of_service.php",
                "https://api.service.example/rules/privacy_policy.php")), pages);
    }
}
