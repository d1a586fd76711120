/*
 * End-to-end tests of the send-feed panel in ChatRoomActivity, which posts a priced feed for the
 * room's member. setUp opens a room with "him", with the share-rules flag set and camera, audio
 * and storage permissions granted, then opens the panel. takeMedia drives the camera and preview
 * activities by hand and hands each result back with receiveResult to the activity that started
 * it, so the panel gets its media as it would on a device. Tests then pick a price chip, send, and
 * check the posted feed through the backend as different viewers.
 */
package com.sysaza.activity.feed;

import static com.sysaza.activity.feed.FeedFixture.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.hni.peach.R;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.standin.StandInRule;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The send-feed panel in the chat room: a priced feed for the room's member. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendFeedFragmentTest {

    @Rule public StandInRule server = new StandInRule();

    private Map<?, ?> me;
    private Map<?, ?> him;
    /**
     * The room activity created in setUp; every test drives the panel inside it.
     */
    private ChatRoomActivity room;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000701", "0");
        him = server.register("0912000702", "pa55word", "1");
        // My init data has "privateType" replaced by 2, a field the backend keeps no state for.
        FeedFixture.init(server, me, "privateType", 2);
        AppPreferences.getInstance().setShareFeedRulesChecked(true);
        // Granted up front so permission checks pass without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The room is opened on the other member through the target-id extra.
        room = Robolectric.buildActivity(ChatRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatRoomActivity.class).putExtra("INPUT_STRING_TARGET_ID", id(him))).setup().get();
        room.findViewById(R.id.activityChatRoom_pickPhotoImageView).performClick();
        // Lets the panel finish showing before tests touch its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void photoFromTheCameraIsPostedAtThePickedPriceToTheRoomsMemberOnly() throws Exception {
        // Tapping the preview starts the camera for a result, captured below.
        room.findViewById(R.id.fragmentSendFeed_previewImageView).performClick();
        takePhoto(shadowOf(room).getNextStartedActivityForResult());
        ChipGroup prices = room.findViewById(R.id.activityChatRoom_bottomSheetPriceChipGroup);
        assertEquals(View.VISIBLE, prices.getVisibility());
        ((Chip) prices.getChildAt(1)).setChecked(true);
        View send = room.findViewById(R.id.activityChatRoom_bottomSheetSendTextView);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        // The success toast is the signal that the upload finished; the test polls for it.
        StandInRule.await(() -> room.getString(R.string.peach_string00000207).equals(ShadowToast.getTextOfLatestToast()));
        // The price row is hidden again after sending.
        assertEquals(View.GONE, prices.getVisibility());
        // He sees exactly one feed from me, with the picked price and the preview's text.
        List<?> his = feeds(him);
        assertEquals(1, his.size());
        assertEquals("30", ((Map<?, ?>) his.get(0)).get("unlockPoints"));
        assertEquals("Hi", ((Map<?, ?>) his.get(0)).get("feedContents"));
        // A newly registered member sees none, so the feed went only to the room's member.
        assertTrue(feeds(server.register("0912000703", "pa55word", "1")).isEmpty());
    }

    @Test
    public void aClipWithoutAFrameIsPostedWithABlackCover() throws Exception {
        room.findViewById(R.id.fragmentSendFeed_previewImageView).performClick();
        takeMedia(shadowOf(room).getNextStartedActivityForResult(), true);
        ((Chip) ((ChipGroup) room.findViewById(R.id.activityChatRoom_bottomSheetPriceChipGroup)).getChildAt(1)).setChecked(true);
        room.findViewById(R.id.activityChatRoom_bottomSheetSendTextView).performClick();

        StandInRule.await(() -> room.getString(R.string.peach_string00000207).equals(ShadowToast.getTextOfLatestToast()));
        // The JSON number is compared as a double with zero tolerance.
        assertEquals(2.0, ((Number) ((Map<?, ?>) feeds(him).get(0)).get("feedType")).doubleValue(), 0);
    }

    @Test
    public void aPriceWithoutMediaOpensTheCameraFirst() {
        ChipGroup prices = room.findViewById(R.id.activityChatRoom_bottomSheetPriceChipGroup);
        ((Chip) prices.getChildAt(2)).setChecked(true);

        ShadowActivity.IntentForResult camera = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(FeedCameraCaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera is opened in send mode 3, the same mode takeMedia expects.
        assertEquals(3, camera.intent.getIntExtra("INPUT_INT_SEND_MODE", -1));
        assertEquals(View.GONE, room.findViewById(R.id.activityChatRoom_bottomSheetSendTextView).getVisibility());
    }

    /** Takes a photo in the camera the panel opened, sends it back from the preview with a text. */
    private void takePhoto(ShadowActivity.IntentForResult forPanel) throws Exception {
        takeMedia(forPanel, false);
    }

    /** As takePhoto; a clip is recorded for 5 s first, and gives the retriever no frame. */
    private void takeMedia(ShadowActivity.IntentForResult forPanel, boolean clip) throws Exception {
        // The panel always opens the camera in send mode 3.
        assertEquals(3, forPanel.intent.getIntExtra("INPUT_INT_SEND_MODE", -1));
        FeedCameraCaptureActivity camera = Robolectric.buildActivity(FeedCameraCaptureActivity.class, forPanel.intent).setup().get();
        if (clip) {
            // A long press starts recording; idling 5 s of main-looper time lets the clip run
            // before the tap below ends it.
            camera.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton).performLongClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The tap takes the photo, or ends the clip, and the camera opens the preview
        // asynchronously.
        camera.findViewById(R.id.activityFeedCameraCapture_shotRecodeButton).performClick();
        StandInRule.await(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        Intent toPreview = shadowOf(camera).getNextStartedActivityForResult().intent;
        SendFeedPreviewActivity preview = Robolectric.buildActivity(SendFeedPreviewActivity.class, toPreview).setup().get();
        ((EditText) preview.findViewById(R.id.activitySendFeedPreview_messageEditText)).setText("Hi");
        preview.findViewById(R.id.activitySendFeedPreview_sendTextView).performClick();
        // The preview's result goes back to the camera, which must then finish and pass its own
        // result on.
        shadowOf(camera).receiveResult(toPreview, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(camera.isFinishing());
        // The camera's code and data go back to the room under the request intent the panel used.
        shadowOf(room).receiveResult(forPanel.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** The signed-in member's feeds as the stand-in shows them to the viewer. */
    private List<?> feeds(Map<?, ?> viewer) throws Exception {
        return (List<?>) server.backend().post(FeedFixture.token(viewer), "/feed/feedList.php", "event", "chat",
                "targetId", id(me)).get("data");
    }
}
