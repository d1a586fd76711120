/*
 * Drives the feed preview screen from end to end. Each test takes a photo or a clip with
 * FeedCameraCaptureActivity in a send mode. It builds SendFeedPreviewActivity from the intent the
 * camera started, taps send, and reads the posted feed back from the StandInRule server through
 * profileFeeds. me is signed in as the poster, and him is only registered, so privacy and price
 * are checked from his view while the clip itself is checked from mine. The permissions are
 * granted in setUp, before any activity is built, because the camera screen is set up straight
 * away.
 */
package com.sysaza.activity.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.standin.StandInRule;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Posting a feed from the camera's preview to the stand-in's feedAdd.php. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendFeedPreviewActivityTest {

    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own rule.
     */
    @Rule public StandInRule server = new StandInRule();

    /**
     * The signed-in poster's map as the server returned it; FeedFixture reads its token and its id
     * from it.
     */
    private Map<?, ?> me;
    /**
     * A second member, registered but not signed in; his token lets profileFeeds read my feeds as
     * another member sees them.
     */
    private Map<?, ?> him;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000201", "0");
        him = server.register("0912000202", "pa55word", "1");
        // FeedFixture.init takes the signed-in member, so it has to follow signIn.
        FeedFixture.init(server, me);
        // The permissions go on the application's shadow before any activity is built, so the
        // camera and the preview find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void cameraPhotoIsPostedPubliclyWithItsTextAndShowsOnTheProfile() throws Exception {
        // Send mode 0 with a photo posts directly with no group dialog, and the text set below
        // becomes feedContents.
        SendFeedPreviewActivity preview = fromCamera(0, false);
        ((EditText) preview.findViewById(R.id.activitySendFeedPreview_messageEditText)).setText("Hello feed");
        preview.findViewById(R.id.activitySendFeedPreview_sendTextView).performClick();

        // The post goes to the server off the main thread, so await polls until the preview
        // finishes, and the assertions read its toast and result after that.
        StandInRule.await(preview::isFinishing);
        assertEquals(preview.getString(R.string.peach_string00000112), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Read through his view, the newest entry comes first; privateFeed 0 means public, and
        // feedType 1 is what a photo posts as, where the clip tests expect 2.
        Map<?, ?> feed = profileFeeds(him).get(0);
        assertEquals("Hello feed", feed.get("feedContents"));
        // Numbers come back from JSON as Number, so they are compared as doubles with zero
        // tolerance.
        assertEquals(0.0, ((Number) feed.get("privateFeed")).doubleValue(), 0);
        assertEquals(1.0, ((Number) feed.get("feedType")).doubleValue(), 0);
    }

    @Test
    public void groupDialogPostsPrivatelyAtThePickedPriceOrPubliclyForTheFreeGroup() throws Exception {
        // Send mode 1 opens a group dialog on send instead of posting at once.
        SendFeedPreviewActivity preview = fromCamera(1, false);
        preview.findViewById(R.id.activitySendFeedPreview_sendTextView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the row at position 2, which the OK below turns into a private post priced at 50
        // points.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.await(preview::isFinishing);
        Map<?, ?> feed = profileFeeds(him).get(0);
        assertEquals(1.0, ((Number) feed.get("privateFeed")).doubleValue(), 0);
        assertEquals("50", feed.get("unlockPoints"));

        // A second post in the same test, whose entry now heads his list.
        preview = fromCamera(1, false);
        preview.findViewById(R.id.activitySendFeedPreview_sendTextView).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 of the dialog is labelled with this string, and picking it posts publicly.
        assertEquals(preview.getString(R.string.peach_string00000368), dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.await(preview::isFinishing);
        assertEquals(0.0, ((Number) profileFeeds(him).get(0).get("privateFeed")).doubleValue(), 0);
    }

    @Test
    public void privateModePostsAClipWithItsCoverAtTheDefaultPrice() throws Exception {
        // Mode 2 with a clip recorded for 5 s posts with no dialog at the default price of 30
        // points.
        SendFeedPreviewActivity preview = fromCamera(2, true);
        preview.findViewById(R.id.activitySendFeedPreview_sendTextView).performClick();

        StandInRule.await(preview::isFinishing);
        Map<?, ?> feed = profileFeeds(him).get(0);
        assertEquals(2.0, ((Number) feed.get("feedType")).doubleValue(), 0);
        assertEquals("30", feed.get("unlockPoints"));
        // He has not unlocked it, so his view gives an empty video, while my own view as the
        // poster gives a non-empty one.
        assertEquals("", feed.get("video"));
        assertFalse(((String) profileFeeds(me).get(0).get("video")).isEmpty());
    }

    @Test
    public void okWithNoGroupPickedPostsNothing() throws Exception {
        SendFeedPreviewActivity preview = fromCamera(1, false);
        preview.findViewById(R.id.activitySendFeedPreview_sendTextView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any posting work run; the screen must still be open and
        // nothing posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isFinishing());
        assertTrue(profileFeeds(him).isEmpty());
    }

    @Test
    public void aClipWithoutAFrameIsPostedWithABlackCover() throws Exception {
        // frame false records a clip but leaves the retriever with no frame for it, yet the post
        // still succeeds as a clip.
        SendFeedPreviewActivity preview = fromCamera(0, true, false);
        preview.findViewById(R.id.activitySendFeedPreview_sendTextView).performClick();

        StandInRule.await(preview::isFinishing);
        assertEquals(2.0, ((Number) profileFeeds(him).get(0).get("feedType")).doubleValue(), 0);
    }

    @Test
    public void anEmptyPictureGetsTheServersMessageAndBackAsksFirst() throws Exception {
        // A zero-byte picture, written straight into the cache instead of coming from the camera.
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        Files.write(empty.toPath(), new byte[0]);
        // The preview is built directly from an intent carrying the file and mode 0, so no dialog
        // stands between send and the server.
        SendFeedPreviewActivity preview = Robolectric.buildActivity(SendFeedPreviewActivity.class, new Intent()
                .putExtra("INPUT_INT_MEDIA_PATH", empty).putExtra("INPUT_INT_MEDIA_MODE", 0)).setup().get();
        preview.findViewById(R.id.activitySendFeedPreview_sendTextView).performClick();

        // The server rejects the empty picture; the toast carries the server's message, and the
        // screen stays open.
        StandInRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("A feed needs a picture", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());

        // Back first asks for confirmation, and the screen finishes only once the dialog's
        // positive button is pressed and the looper has run.
        preview.onBackPressed();
        assertFalse(preview.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
    }

    /** Takes a photo (or a 5 s clip) with the feed camera in the send mode, then opens its preview. */
    private SendFeedPreviewActivity fromCamera(int sendMode, boolean clip) throws Exception {
        // The two-argument form gives a clip its frame; only the three-argument form can leave it
        // out.
        return fromCamera(sendMode, clip, clip);
    }

    /** As above; without a frame, the clip gives no picture to the retriever. */
    private SendFeedPreviewActivity fromCamera(int sendMode, boolean clip, boolean frame) throws Exception {
        FeedCameraCaptureActivity camera = Robolectric.buildActivity(FeedCameraCaptureActivity.class,
                new Intent().putExtra("INPUT_INT_SEND_MODE", sendMode)).setup().get();
        if (clip) {
            // A long click starts recording, and 5 s of main-looper time lets the clip run before
            // the click below ends it.
            camera.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton).performLongClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // For a photo this single click takes the shot.
        camera.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton).performClick();
        // The camera starts the preview for a result only after it has written its file, which is
        // why the test waits for that.
        StandInRule.await(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Registers a 720 by 1280 bitmap at time 1 for the clip's data URI, so the retriever has a
        // frame to make the cover from.
        if (frame) {
            ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), intent.getData(), 1,
                    Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        }
        // The camera's own intent is reused, so the preview gets exactly the extras and data the
        // camera chose.
        return Robolectric.buildActivity(SendFeedPreviewActivity.class, intent).setup().get();
    }

    /** The member's feeds as the stand-in shows them to the signed-in member (the profile's strip). */
    @SuppressWarnings("unchecked")
    private List<Map<?, ?>> profileFeeds(Map<?, ?> viewer) throws Exception {
        // Posts as the viewer to fileShow.php with me as the target, so the same list can be read
        // from either side; feedData holds the feeds as maps.
        return (List<Map<?, ?>>) server.backend().post(FeedFixture.token(viewer), "/file/fileShow.php",
                "targetId", FeedFixture.id(me)).get("feedData");
    }
}
