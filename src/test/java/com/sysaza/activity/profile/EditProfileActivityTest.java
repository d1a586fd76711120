package com.sysaza.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.activity.home.DrawerActivity;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Editing one's own profile, reached from the own profile's Edit button. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Rule public StandInRule server = new StandInRule();
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    /**
     * Set by openEditor; serverProfile needs its loginToken and memberId, so it must not run
     * before openEditor.
     */
    private Map<?, ?> me;
    /**
     * Kept so a test can read the drawer's nickname after the editor finishes.
     */
    private DrawerActivity drawer;
    private UserProfileActivity profile;

    /** Signs in, opens the own profile from the drawer, waits for it and taps Edit. */
    private EditProfileActivity openEditor() throws Exception {
        me = server.signIn("0912000001", "0");
        ChatStandIn.loadInit();
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        drawer.findViewById(R.id.activityDrawer_profileEditLinearLayout).performClick();
        profile = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
        // Advancing the main looper 300 ms lets delayed work the profile posts on creation run
        // before the id is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView idView = profile.findViewById(R.id.viewUserProfile_userMemberIdTextView);
        // Waits until the loaded profile has written the member id, so the action button is
        // clicked on a loaded profile.
        StandInRule.await(() -> idView.getText().length() > 0);
        profile.findViewById(R.id.activityUserProfile_actionTextView).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
    }

    private Map<?, ?> serverProfile() {
        try {
            return (Map<?, ?>) server.backend().post((String) me.get("loginToken"), "/file/fileShow.php",
                    "memberId", (String) me.get("memberId")).get("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void savingNicknameAndBrief() throws Exception {
        EditProfileActivity activity = openEditor();
        EditText nickname = activity.findViewById(R.id.activityEditProfile_nicknameEditText);
        assertEquals("Member001", nickname.getText().toString());

        nickname.setText("Peach Fan");
        ((EditText) activity.findViewById(R.id.activityEditProfile_briefEditText)).setText("Likes long walks");
        activity.findViewById(R.id.activityEditProfile_saveTextView).performClick();

        // Finishing is taken as the sign that saving completed, before the backend and session are
        // read.
        StandInRule.await(activity::isFinishing);
        assertEquals("Peach Fan", serverProfile().get("nickname"));
        assertEquals("Likes long walks", serverProfile().get("brief"));
        assertEquals("Peach Fan", SessionPrefs.getInstance().getInitEntity().getNickname());
        // The drawer and the profile behind show the new name.
        assertEquals("Peach Fan", ((TextView) drawer.findViewById(R.id.activityDrawer_nicknameTextView)).getText().toString());
        Toolbar toolbar = profile.findViewById(R.id.activityUserProfile_toolbar);
        // The profile's toolbar title changes asynchronously, so it is polled rather than asserted
        // once.
        StandInRule.await(() -> "Peach Fan".contentEquals(toolbar.getTitle()));
    }

    @Test
    public void addingAndDeletingAPhoto() throws Exception {
        EditProfileActivity activity = openEditor();
        RecyclerView photos = activity.findViewById(R.id.activityEditProfile_photoCustomRecyclerView);
        // Idling lets the photo list lay out, so the view holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        // With no photos the list holds a single item; clicking its image starts picking. The item
        // count goes from 1 to 2 once a photo is added.
        photos.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapterContactUsPhotoListItem_photoFrescoImageView).performClick();
        // The picker's result as the photo editor hands it back.
        File jpeg = folder.newFile("photo.jpg");
        Files.write(jpeg.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Calling onActivityResult directly replaces the picker round trip; the file URI in the
        // result is what reaches the server.
        activity.onActivityResult(1978, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));

        // The backend's pic list and the adapter catch up independently, so both go into one
        // polled condition.
        StandInRule.await(() -> ((List<?>) serverProfile().get("pic")).size() == 1 && photos.getAdapter().getItemCount() == 2);
        String url = (String) ((List<?>) serverProfile().get("pic")).get(0);
        // The uploaded photo also becomes the session's pic.
        assertEquals(url, SessionPrefs.getInstance().getInitEntity().getPic());

        shadowOf(Looper.getMainLooper()).idle();
        // After the add, position 0 holds the uploaded photo; its delete icon removes it from the
        // server and shrinks the list back to one item.
        photos.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapterContactUsPhotoListItem_deleteImageView).performClick();
        StandInRule.await(() -> ((List<?>) serverProfile().get("pic")).isEmpty() && photos.getAdapter().getItemCount() == 1);
    }
}
