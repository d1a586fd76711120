package com.sysaza.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.auth.mobile.AuthMobileActivity;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.AppPreferences;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Contact us, from the SMS check before anyone has logged in. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Rule public StandInRule server = new StandInRule();
    /**
     * Holds the picked photo files, which JUnit deletes after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    private ContactUsActivity openFromSmsCheck() {
        // The preferences get a context here because no login screen ran to set one.
        AppPreferences.getInstance().setContext(RuntimeEnvironment.getApplication());
        // A bare Activity stands in for the caller, only to record the intent openAuthMobile
        // starts.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openAuthMobile(login, AuthMobileActivity.AuthMobileActionType.REGISTER.getAuthMobileActionTypeString());
        AuthMobileActivity sms = Robolectric.buildActivity(AuthMobileActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        sms.findViewById(R.id.activityAuthMobile_contactUsTextView).performClick();
        return Robolectric.buildActivity(ContactUsActivity.class, shadowOf(sms).getNextStartedActivity()).setup().get();
    }

    private Uri photo(String name) throws Exception {
        File file = folder.newFile(name);
        // A 64 by 48 black image. Its contents do not matter, only that the file is a readable
        // JPEG.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    @Test
    public void questionWithTwoPhotosIsSent() throws Exception {
        ContactUsActivity activity = openFromSmsCheck();
        RecyclerView photos = activity.findViewById(R.id.activityContactUs_photoCustomRecyclerView);
        // Idles so the photo list has bound its first holder before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first slot starts the picker, and its results are then fed in by hand.
        photos.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapterContactUsPhotoListItem_photoFrescoImageView).performClick();
        // The picker's results as the system picker hands them back.
        activity.onActivityResult(151, Activity.RESULT_OK, new Intent().setData(photo("a.jpg")));
        activity.onActivityResult(151, Activity.RESULT_OK, new Intent().setData(photo("b.jpg")));
        // Two picked photos give three items, so the list keeps one extra item beside the photos.
        assertEquals(3, photos.getAdapter().getItemCount());

        EditText email = activity.findViewById(R.id.activityContactUs_emailEditText);
        ((EditText) activity.findViewById(R.id.activityContactUs_messageEditText)).setText("I get no SMS code");
        // An address with nothing after the at sign but a bare name keeps send disabled.
        email.setText("someone@example");
        assertFalse(activity.findViewById(R.id.activityContactUs_sendTextView).isEnabled());
        email.setText("someone@example.com");
        Thread.sleep(600); // past the screen's 500 ms double-tap guard (wall clock)
        activity.findViewById(R.id.activityContactUs_sendTextView).performClick();

        StandInRule.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.peach_string00000094), ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = server.backend().contacts.get(0);
        assertEquals("someone@example.com", sent.get("email"));
        assertEquals("I get no SMS code", sent.get("question"));
        // pic arrives as a JSON array string, and its length of two shows both photos were sent.
        assertEquals(2, new com.google.gson.Gson().fromJson((String) sent.get("pic"), List.class).size());
    }

    @Test
    public void aPhotoRemovedBeforeSendingIsLeftOutAndTheQuestionStillGoes() throws Exception {
        ContactUsActivity activity = openFromSmsCheck();
        Uri gone = photo("gone.jpg");
        // The photo is picked and then its file deleted, so sending has to cope with a missing
        // file.
        activity.onActivityResult(151, Activity.RESULT_OK, new Intent().setData(gone));
        assertTrue(new File(gone.getPath()).delete());
        ((EditText) activity.findViewById(R.id.activityContactUs_messageEditText)).setText("I get no SMS code");
        ((EditText) activity.findViewById(R.id.activityContactUs_emailEditText)).setText("someone@example.com");
        Thread.sleep(600); // past the screen's 500 ms double-tap guard (wall clock)
        activity.findViewById(R.id.activityContactUs_sendTextView).performClick();

        StandInRule.await(activity::isFinishing);
        // The question is still recorded even though its photo could not be read.
        assertEquals("I get no SMS code", server.backend().contacts.get(0).get("question"));
    }
}
