/*
 * Drives the voice page of the private user's greeting sheet under Robolectric. ShadowMicrophone
 * replaces MediaRecorder so each prepared take leaves a real file. openVoicePage grants the
 * microphone permission, opens the sheet from the chat list's greeting row and switches it to
 * voice mode. record then long-presses the record button, advances the main looper for the hold
 * time and lifts the finger. openVoicePage must run before record, because record and view read
 * the sheet field it sets.
 */
package com.sysaza.audio.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hni.peach.R;
import com.sysaza.activity.like.LikeTests;
import com.sysaza.activity.like.PrivateUserBoomMessageActivity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The voice greeting, page 2 of a private user's greeting sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecordFragmentTest.ShadowMicrophone.class)
public class AudioRecordFragmentTest {

    /**
     * Robolectric's MediaRecorder writes no file; this one writes an AAC frame to the file it was
     * given once it is prepared, as a recorder with a microphone does.
     */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophone extends ShadowMediaRecorder {
        /**
         * The MediaRecorder behind this shadow; prepare reads its output file from it.
         */
        @RealObject private MediaRecorder recorder;

        @Implementation
        @Override
        protected void prepare() {
            // The base shadow's prepare runs first, so its recorder state moves on as usual before
            // the file appears.
            super.prepare();
            // The output is read from MediaRecorder's private mFile field by reflection; if the
            // recorder was given no File, this is null and the write below throws.
            File file = ReflectionHelpers.getField(recorder, "mFile");
            try {
                // The fixed bytes replace any earlier content, so every prepared take is a
                // non-empty file that the upload and the later exists checks can see.
                Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x3F, (byte) 0xFC});
            } catch (IOException e) {
                // Rethrown unchecked because this override of prepare declares no checked
                // exception.
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Server the app talks to during each test; register and signIn create accounts on it, and
     * signIn also makes that account the app's session.
     */
    @Rule public StandInRule server = new StandInRule();

    /**
     * Set by openVoicePage and read by record and view.
     */
    private PrivateUserBoomMessageActivity sheet;

    @Test
    public void aHeldRecordingIsUploadedAndSentAsTheVoiceGreeting() throws Exception {
        // The recipient is only registered, while the signed-in account sends and its login token
        // later reads the room.
        String him = (String) server.register("0912000251", "pa55word", "1").get("memberId");
        String me = (String) server.signIn("0912000250", "0").get("loginToken");
        openVoicePage();

        // A 2500 ms hold is long enough to keep the take, so the send button is shown.
        File take = record(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, view(R.id.fragmentSendAudioBomb_sendTextView).getVisibility());
        // The shadow retriever knows no duration for a new path, so one is registered for the
        // take; these 2500 ms arrive as 2 seconds in the message, so whole seconds are kept and
        // the rest is dropped.
        ShadowMediaMetadataRetriever.addMetadata(take.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        view(R.id.fragmentSendAudioBomb_sendTextView).performClick();

        // Upload and send finish off the main thread, so the test polls until the toast reports
        // one recipient.
        StandInRule.await(() -> "Sent to 1 members".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<?, ?>> room = LikeTests.room(server, me, him);
        // The room's first entry must have type 4 and a JSON msg holding the seconds and the
        // uploaded file's URL.
        assertEquals(4, ((Number) room.get(0).get("type")).intValue());
        JsonObject audio = JsonParser.parseString((String) room.get(0).get("msg")).getAsJsonObject();
        assertEquals(2, audio.get("sec").getAsInt());
        assertTrue(audio.get("url").getAsString().endsWith(".aac"));
        assertEquals(0, SessionPrefs.getInstance().getInitEntity().getGreetShow());
        // The sheet is finishing only after 300 ms more of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aTakeUnderASecondIsDroppedAndDeleteThrowsATakeAway() throws Exception {
        server.signIn("0912000260", "0");
        openVoicePage();

        // A 500 ms hold is under a second, so on release the take's file is deleted and no send
        // button appears.
        File tooShort = record(Duration.ofMillis(500));
        assertFalse(tooShort.exists());
        assertEquals(View.GONE, view(R.id.fragmentSendAudioBomb_sendTextView).getVisibility());

        // A 1500 ms take is kept until the delete button removes its file and brings back the
        // record prompt.
        File take = record(Duration.ofMillis(1500));
        assertTrue(take.exists());
        view(R.id.fragmentSendAudioBomb_deleteImageView).performClick();
        assertFalse(take.exists());
        assertEquals(View.GONE, view(R.id.fragmentSendAudioBomb_sendTextView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fragmentSendAudioBomb_recordAudioActionTextView).getVisibility());
    }

    /** A private user opens the sheet from the chat list's greeting row and switches to the voice page. */
    private void openVoicePage() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LikeTests.becomePrivateUser();
        Intent intent = LikeTests.tapChatListGreeting();
        // setup takes the activity through create, start and resume with the intent from the
        // greeting row.
        sheet = Robolectric.buildActivity(PrivateUserBoomMessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        sheet.findViewById(R.id.activityPrivateUserBoomMessage_sendModeTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the record button for the given time, then lifts the finger; returns the take's file. */
    private File record(Duration hold) {
        View button = view(R.id.fragmentSendAudioBomb_recordAudioRecordButton);
        File cache = sheet.getCacheDir();
        // The long press starts a take, which must create exactly one taudio_ file in the cache;
        // this holds only while earlier takes have been deleted, as after a short take or a
        // delete.
        button.performLongClick();
        File[] takes = cache.listFiles((dir, name) -> name.startsWith("taudio_"));
        assertEquals(1, takes.length);
        // The hold is simulated by advancing the main looper, so timers posted by the recording
        // code see that much time pass.
        shadowOf(Looper.getMainLooper()).idleFor(hold);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at the current uptime ends the hold, and the idle after it runs whatever
        // the release posts, such as deleting a short take.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The File was captured before release, so callers can check whether it still exists.
        return takes[0];
    }

    private View view(int id) {
        return sheet.findViewById(id);
    }
}
