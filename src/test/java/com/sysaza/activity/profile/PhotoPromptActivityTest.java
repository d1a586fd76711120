package com.sysaza.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The photo prompt, opened as Home's profile-completion call opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPromptActivityTest {

    @Rule public StandInRule server = new StandInRule();
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    @Test
    public void pickedPhotoBecomesTheProfilePhoto() throws Exception {
        Map<?, ?> me = server.signIn("0912000001", "1");
        // Any activity serves as the launcher, since only the intent it starts is used.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openProfileCompletion(home);
        PhotoPromptActivity activity = Robolectric.buildActivity(PhotoPromptActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.activityPhotoPrompt_updatePhotoTextView).performClick();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists two sources; no source is chosen, and the result is handed back
        // directly.
        assertEquals(2, sources.getListView().getCount());
        // The picker's result as the photo editor hands it back.
        File jpeg = folder.newFile("photo.jpg");
        Files.write(jpeg.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        activity.onActivityResult(1978, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));

        // Finishing marks the end of the upload, after which the toast and the stored data are
        // checked.
        StandInRule.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.peach_string00000209), ShadowToast.getTextOfLatestToast());
        Map<?, ?> data = (Map<?, ?>) server.backend().post((String) me.get("loginToken"), "/file/fileShow.php",
                "memberId", (String) me.get("memberId")).get("data");
        String url = (String) ((List<?>) data.get("pic")).get(0);
        assertEquals(url, SessionPrefs.getInstance().getInitEntity().getPic());
        // Saving the photo also sets the init's upPic to 1.
        assertEquals(1, SessionPrefs.getInstance().getInitEntity().getUpPic());
    }
}
