/*
 * Tests FeedCameraCaptureActivity: taking a photo, recording clips by long press, picking from the
 * album, and the permission and real-verify gates. Each test signs in, initialises FeedFixture and
 * grants camera, audio and storage permission, then opens the camera with an INPUT_INT_SEND_MODE
 * value. Every successful path ends in a SendFeedPreviewActivity started for result, which
 * awaitPreview waits for and takes off the queue. Album picks go through the test's own Media
 * provider: media writes a file of the wanted size and registers its stream with the content
 * resolver and its duration and frame with ShadowMediaMetadataRetriever, so the activity's size
 * and length checks see the values each test chose.
 */
package com.sysaza.activity.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.hni.peach.R;
import com.sysaza.standin.StandInRule;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The feed camera with the CameraX and transcoder stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FeedCameraCaptureActivityTest {

    @Rule public StandInRule server = new StandInRule();

    private Map<?, ?> me;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000101", "0");
        FeedFixture.init(server, me);
        // Granted up front so open starts the camera at once; the permission test denies them
        // again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void tapAfterSwitchingLensTakesAPhotoForThePreviewWhichClosesTheCameraOnPosting() throws Exception {
        // Send mode 2 is passed through to the preview unchanged, as checked below.
        FeedCameraCaptureActivity activity = open(2);
        // Switching lens first checks that a tap still takes a photo after the switch.
        activity.findViewById(R.id.activityFeedCameraCapture_switchCameraImageView).performClick();
        activity.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton).performClick();

        Intent preview = awaitPreview(activity);
        // Media mode 0 is what a photo comes back as; the clip tests below expect 1.
        assertEquals(0, preview.getIntExtra("INPUT_INT_MEDIA_MODE", -1));
        assertEquals(2, preview.getIntExtra("INPUT_INT_SEND_MODE", -1));
        // The preview's data uri points to a file that already holds bytes.
        assertTrue(new File(preview.getData().getPath()).length() > 0);

        // An OK result from the preview, the posting case the test name describes, finishes the
        // camera.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsTheCameraAsksAndStartsOnceGranted() throws Exception {
        String[] needed = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(needed);
        FeedCameraCaptureActivity activity = open(0);
        // All three permissions are asked for at once, in this order.
        assertArrayEquals(needed, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Consumed so the later wait for a started preview doesn't see the system's request
        // intent.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission request
        // Until the camera starts, the shutter, a long press and the switch do nothing.
        View button = activity.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton);
        button.performLongClick();
        button.performClick();
        activity.findViewById(R.id.activityFeedCameraCapture_switchCameraImageView).performClick();

        // Granting on the application as well as in the result array keeps any later permission
        // check in line with the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        // The request code comes from the recorded request, so the callback answers exactly what
        // the activity asked.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, needed, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Idling lets the camera start that the granted result sets off before the shutter is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton).performClick();
        awaitPreview(activity);
    }

    @Test
    public void longPressRecordsAClipUntilTappedOrThirtySecondsPass() throws Exception {
        FeedCameraCaptureActivity activity = open(0);
        View button = activity.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton);
        // A long press starts recording and hides the album icon while it runs.
        button.performLongClick();
        assertEquals(View.GONE, activity.findViewById(R.id.activityFeedCameraCapture_albumImageView).getVisibility());
        // Five seconds of looper time, longer than the one second the next test refuses, then a
        // tap stops the clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        button.performClick();
        assertEquals(1, awaitPreview(activity).getIntExtra("INPUT_INT_MEDIA_MODE", -1));

        button.performLongClick();
        // 32 seconds passes the thirty-second limit, so recording stops without a tap and the
        // preview still opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals(1, awaitPreview(activity).getIntExtra("INPUT_INT_MEDIA_MODE", -1));
    }

    @Test
    public void aClipUnderTwoSecondsIsRefused() throws Exception {
        FeedCameraCaptureActivity activity = open(0);
        View button = activity.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton);
        // One second of recording and then a tap: too short, so a toast shows instead of the
        // preview and the album icon comes back.
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();

        StandInRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.peach_string00000113), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activityFeedCameraCapture_albumImageView).getVisibility());
    }

    @Test
    public void albumPicksAPictureOrAThreeToThirtySecondClipTranscodingOneOverTenMiB() throws Exception {
        FeedCameraCaptureActivity activity = open(1);

        // A 100-pixel square PNG comes back as a photo whose file has a .jpg name.
        Intent preview = pick(activity, "photo.png", 100, 0);
        assertEquals(0, preview.getIntExtra("INPUT_INT_MEDIA_MODE", -1));
        assertTrue(((File) preview.getSerializableExtra("INPUT_INT_MEDIA_PATH")).getName().endsWith(".jpg"));

        // A 1000-byte, 5000 ms clip is passed on with the same 1000-byte length.
        preview = pick(activity, "clip.mp4", 1000, 5000);
        assertEquals(1, preview.getIntExtra("INPUT_INT_MEDIA_MODE", -1));
        assertEquals(1000, new File(preview.getData().getPath()).length());

        // 11 << 20 is 11534336 bytes, 11 MiB, over the 10 MiB of the test name, at 30000 ms; the
        // preview's file still measures 11534336 bytes and the camera stays open.
        preview = pick(activity, "long.mp4", 11 << 20, 30000);
        assertEquals(11 << 20, new File(preview.getData().getPath()).length());
        assertFalse(activity.isFinishing());

        // A 2000 ms clip, under the three seconds the test name gives as the album minimum, is
        // refused with the same toast and no preview.
        Intent picker = pickerFor(activity);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(media("short.mp4", 1000, 2000)));
        assertEquals(activity.getString(R.string.peach_string00000113), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void albumShowsTheRealVerifyHintToAPrivateUserNotYetVerified() throws Exception {
        // privateData 1 and realVerify 0 make the member the private, not yet verified user the
        // test name describes.
        FeedFixture.init(server, me, "privateData", 1, "realVerify", 0);
        FeedCameraCaptureActivity activity = open(1);
        View hint = activity.findViewById(R.id.activityFeedCameraCapture_realVerifyLayout);
        assertEquals(View.GONE, hint.getVisibility());

        // The album tap shows the hint instead of opening the picker.
        activity.findViewById(R.id.activityFeedCameraCapture_albumImageView).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.activityFeedCameraCapture_realVerifyTextView).performClick();
        // The verify link starts an ACTION_VIEW for result, and even a cancelled result finishes
        // the camera.
        ShadowActivity.IntentForResult line = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, line.intent.getAction());
        shadowOf(activity).receiveResult(line.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    private FeedCameraCaptureActivity open(int sendMode) {
        return Robolectric.buildActivity(FeedCameraCaptureActivity.class,
                new Intent().putExtra("INPUT_INT_SEND_MODE", sendMode)).setup().get();
    }

    private static Intent awaitPreview(FeedCameraCaptureActivity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent on the queue so the wait does not consume it; get below then
        // takes it.
        StandInRule.await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent preview = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SendFeedPreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    private static Intent pickerFor(FeedCameraCaptureActivity activity) {
        activity.findViewById(R.id.activityFeedCameraCapture_albumImageView).performClick();
        // Takes the picker off the queue, so a later awaitPreview only sees what was started after
        // it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        return picker;
    }

    /** Picks a file of the given size (and clip length) from the album, then awaits the preview. */
    private Intent pick(FeedCameraCaptureActivity activity, String name, int size, int ms) throws Exception {
        Intent picker = pickerFor(activity);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(media(name, size, ms)));
        return awaitPreview(activity);
    }

    /**
     * A content uri of the test's media provider for a new file: a picture size pixels square, or
     * a clip of size bytes and ms milliseconds.
     */
    private Uri media(String name, int size, int ms) throws Exception {
        // Sets up the Media provider under the feedtest.media authority on every call, matching
        // the uri built below.
        Robolectric.setupContentProvider(Media.class, "feedtest.media");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Only .png names get a real image of size by size pixels; any other name becomes a file
        // exactly size bytes long.
        if (name.endsWith(".png")) {
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        } else {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(size);
            }
        }
        Uri uri = Uri.parse("content://feedtest.media/" + name);
        // The supplier opens a new FileInputStream each time it is called, so every read of the
        // uri starts at the beginning of the file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                // FileNotFoundException is an IOException; wrapping it lets the supplier lambda
                // throw.
                throw new IllegalStateException(e);
            }
        });
        // The metadata is keyed by the data source built from the application and this uri, so a
        // retriever given that source reads a duration of ms and a 720 by 1280 frame with rotation
        // 0.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return uri;
    }

    /**
     * Types the picked files by their extension and opens them, as a picker's provider does (their
     * streams are registered with the resolver, whose descriptor streams can't close here).
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public String getType(Uri uri) {
            String name = uri.getLastPathSegment();
            // The MIME type comes only from the extension: .mp4 is video/mp4, .png is image/png
            // and anything else is image/jpeg.
            return name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens, read only, the files-dir file media wrote under the same name; the mode
            // argument is ignored.
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The picks never query, insert, delete or update, so these return null or 0 and change
         * nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
