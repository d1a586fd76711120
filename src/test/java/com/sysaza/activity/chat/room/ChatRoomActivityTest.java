/*
 * Robolectric tests that drive the chat room activity against an in-process server. Each test
 * seeds the server through ChatStandIn or server.backend().post, opens the room, works its views,
 * then checks both the room's ChatRoomItemEntity list and what the other member's side holds.
 * Sends, uploads and heartbeats complete asynchronously, so checks on a later state go through
 * StandInRule.await, while the paused main looper is advanced by hand with
 * shadowOf(Looper.getMainLooper()). Seeding comes before open wherever a message must arrive as
 * history rather than through the heartbeat, and unread counts are read back from the server's
 * chat list, not from the room.
 */
package com.sysaza.activity.chat.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.activity.customize.EditCustomizeMsgActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;
import com.sysaza.webservice.task.customize.entity.CustomizeMsgEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity.SendStatus;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

/** The room's own jobs: history, sending every kind of message, the heartbeat and unread. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest extends ChatRoomTestBase {

    /**
     * One received text is seeded first, so its row and the toolbar title come from the history
     * loaded at open.
     */
    @Test
    public void historyShowsAndTypedTextIsSentButAnEmptyBoxNothing() throws Exception {
        ChatStandIn.send(server, her, me, 1, "hello");
        open(null);
        View hello = row("hello");
        assertEquals("hello", ((TextView) hello.findViewById(R.id.adapterChatRoomItem_yourMsgTextView)).getText().toString());
        assertEquals("Member102", room.<androidx.appcompat.widget.Toolbar>findViewById(R.id.activityChatRoom_toolbar).getTitle().toString());

        // An empty box must add no entity: the count stays at the one history message.
        type("");
        assertEquals(1, messages().size());
        type("hi, how are you?");
        ChatRoomItemEntity sent = message("hi, how are you?");
        // Checked right after typing, before any await, because the send reaches SUCCESS only once
        // the server has answered.
        assertEquals(SendStatus.SENDING, sent.getStatus());
        StandInRule.await(() -> sent.getStatus() == SendStatus.SUCCESS);
        // The box is cleared after a successful send, ready for the next message.
        assertEquals("", ((EditText) room.findViewById(R.id.activityChatRoom_msgEditText)).getText().toString());
        assertEquals("hi, how are you?", herLastMsg());
        // Type 1 is plain text; the other tests here check 2 for stickers, 3 for pictures, 4 for
        // audio, 7 for feed replies and 11 for the subscription card.
        assertEquals(1, herLastType());
        // After success the entity carries the server's message id: /chat/sendMessage/ answers
        // with uId set to the stored message's id, which her room lists as uId too.
        assertEquals(field(herRoom().get(0), "uId"), sent.getUId());
    }

    @Test
    public void olderPagesLoadOnScrollToTheTop() throws Exception {
        // 45 messages are more than two pages of 20, so reaching the oldest takes at least one
        // load past the first.
        for (int i = 1; i <= 45; i++) {
            ChatStandIn.send(server, her, me, 1, "message " + i);
        }
        open(null);
        int loaded = messages().size();
        // The first load may already have fetched a second page, so both 20 and 40 are accepted.
        assertTrue(loaded == 20 || loaded == 40);
        // Index 0 is the newest, since the server pages by timestamp, newest first.
        assertEquals("message 45", messages().get(0).getMsg());
        RecyclerView list = room.findViewById(R.id.activityChatRoom_recyclerView);
        // Each round scrolls to the last, oldest row, which asks for the next page, and idles the
        // main looper 50 ms so the load can land; the loop ends once all 45 are held, e.g. 20,
        // then 40, then 45.
        StandInRule.await(() -> {
            list.scrollToPosition(messages().size() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return messages().size() == 45;
        });
        // With every page loaded, the oldest message sits at the end of the list.
        assertEquals("message 1", messages().get(44).getMsg());
    }

    @Test
    public void aFailedMessageCanBeResentOrDeleted() throws Exception {
        open(null);
        // While she blocks me the server refuses each send with s=-2 and "This member can't
        // receive your messages", which the room shows as a toast and turns into FAILED.
        sheBlocksMe(true);
        type("first");
        // Two failures are made so that one can be resent and the other deleted.
        type("second");
        StandInRule.await(() -> message("second").getStatus() == SendStatus.FAILED
                && message("first").getStatus() == SendStatus.FAILED);
        assertEquals("This member can't receive your messages", ShadowToast.getTextOfLatestToast());

        sheBlocksMe(false);
        // The error icon opens a choice dialog; item 0 resends and item 1 deletes, as the awaits
        // and asserts that follow show.
        row("first").findViewById(R.id.adapterChatRoomItem_mySendErrorImageView).performClick();
        chooseItem(0);
        // She no longer blocks me, so the resend succeeds.
        StandInRule.await(() -> message("first").getStatus() == SendStatus.SUCCESS);

        row("second").findViewById(R.id.adapterChatRoomItem_mySendErrorImageView).performClick();
        chooseItem(1);
        assertEquals(null, message("second"));
        // Only the resent "first" ever reached her room; "second" failed and was deleted without
        // another try.
        assertEquals(1, herRoom().size());
    }

    @Test
    public void theHeartbeatBringsHerMessagesAndUnreadIsClearedOnOpenAndPause() throws Exception {
        ChatStandIn.send(server, her, me, 1, "hello");
        open(null);
        // Opening the room clears my unread count for her on the server.
        StandInRule.await(() -> unread() == 0);
        // The server's listen answers only events newer than the timestamp it is sent; waiting
        // until a heartbeat has stored one makes the next message fall after it.
        StandInRule.await(() -> !AppPreferences.getInstance().getLastHeartbeatTs().isEmpty());

        ChatStandIn.send(server, her, me, 1, "still there?");
        // Advances the paused main looper six seconds so the room's scheduled heartbeat work can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandInRule.await(() -> message("still there?") != null);
        // A message from the heartbeat goes to index 0, as the newest.
        assertEquals("still there?", messages().get(0).getMsg());
        // The server counts it unread although the room is open; pausing the room is what clears
        // it again.
        assertEquals(1, unread());
        controller.pause();
        StandInRule.await(() -> unread() == 0);
    }

    @Test
    public void aStickerIsPreviewedThenSentAfterTheFirstTimePointNotice() throws Exception {
        open(null);
        room.findViewById(R.id.activityChatRoom_stickerImageView).performClick();
        RecyclerView groups = room.findViewById(R.id.activityChatRoom_stickerGroupRecyclerView);
        RecyclerView grid = room.findViewById(R.id.activityChatRoom_stickerRecyclerView);
        // The server's sticker list gives two groups; the first group's grid shows four stickers
        // and the second group's three.
        StandInRule.await(() -> groups.getChildCount() == 2 && grid.getChildCount() == 4);
        groups.getChildAt(1).findViewById(R.id.adapterChatStickerGroup_stickerImageView).performClick();
        StandInRule.await(() -> grid.getChildCount() == 3);

        // A tap on a sticker only previews it.
        grid.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.activityChatRoom_stickerPreviewLayout).getVisibility());
        // The first tap on the preview shows a dialog and sends nothing; once that is dismissed,
        // the next tap sends.
        room.findViewById(R.id.activityChatRoom_stickerPreviewImageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(messages().isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        room.findViewById(R.id.activityChatRoom_stickerPreviewImageView).performClick();
        StandInRule.await(() -> !messages().isEmpty() && messages().get(0).getStatus() == SendStatus.SUCCESS);
        // The preview closes after the send.
        assertEquals(View.GONE, room.findViewById(R.id.activityChatRoom_stickerPreviewLayout).getVisibility());
        assertEquals(2, herLastType());
        // A sticker goes out as type 2 with a JSON body naming the sticker id.
        assertEquals("{\"id\":\"2-2\"}", herLastMsg());
    }

    @Test
    public void aFemaleMembersPhotoIsUploadedAndAFailedOneResentWithIt() throws Exception {
        // Signs in as a different member before the room opens; for this member the pick-photo
        // button is shown.
        me = server.signIn("0912000103", "0");
        open(null);
        View pick = room.findViewById(R.id.activityChatRoom_pickPhotoImageView);
        assertEquals(View.VISIBLE, pick.getVisibility());
        pick.performClick();
        // The picker dialog offers two entries.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        // A real JPEG is written so the server can decode the upload for its width and height.
        File photo = new File(room.getCacheDir(), "edited.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Uploaded, but not delivered while she blocks me; the resend carries the uploaded picture.
        sheBlocksMe(true);
        // Calls onActivityResult directly with request code 1978 and the file URI, as if a photo
        // had been picked.
        room.onActivityResult(1978, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picture entity is added at index 0 at once, before the upload finishes.
        ChatRoomItemEntity picture = messages().get(0);
        assertEquals(3, picture.getType());
        StandInRule.await(() -> picture.getStatus() == SendStatus.FAILED);
        sheBlocksMe(false);
        RecyclerView list = room.findViewById(R.id.activityChatRoom_recyclerView);
        // Idling lays out the list, so findViewHolderForAdapterPosition finds a holder for
        // position 0.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterChatRoomItem_mySendErrorImageView).performClick();
        chooseItem(0);
        StandInRule.await(() -> picture.getStatus() == SendStatus.SUCCESS);
        assertEquals(3, herLastType());
        // The delivered body holds a /files/ URL, the form the server gives stored uploads.
        assertTrue(herLastMsg().contains("/files/"));
    }

    @Test
    public void aPictureThatCanNotBeReadEndsAsAFailedSend() throws Exception {
        me = server.signIn("0912000103", "0");
        open(null);
        // The file is never written, so reading it fails; the picture entity is still added and
        // must end FAILED rather than stay SENDING.
        room.onActivityResult(1978, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(room.getCacheDir(), "gone.jpg"))));
        ChatRoomItemEntity picture = messages().get(0);
        assertEquals(3, picture.getType());
        StandInRule.await(() -> picture.getStatus() == SendStatus.FAILED);
    }

    @Test
    public void aHeldRecordingIsSentAShortOneDroppedAndHerClipPlaysPausesAndResumes() throws Exception {
        // Granting RECORD_AUDIO up front lets the record button record instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Her type 4 clip is seeded as JSON with a URL and a length in seconds, so its row can be
        // played later.
        ChatStandIn.send(server, her, me, 4, "{\"url\":\"https://api.service.example/files/clip.aac\",\"sec\":3}");
        open(null);
        room.findViewById(R.id.activityChatRoom_recordAudioImageView).performClick();
        // A 500 ms hold is too short: its file is deleted and the audio state layout stays hidden.
        File shortTake = hold(500);
        assertFalse(shortTake.exists());
        assertEquals(View.GONE, room.findViewById(R.id.activityChatRoom_audioStateLayout).getVisibility());
        // A 1500 ms hold is kept and waits, with its delete button shown, until send is pressed.
        File[] recorded = {hold(1500)};
        assertEquals(View.VISIBLE, room.findViewById(R.id.activityChatRoom_audioStateDeleteImageView).getVisibility());

        room.findViewById(R.id.activityChatRoom_sendMsgImageView).performClick();
        StandInRule.await(() -> messages().get(0).getType() == 4 && messages().get(0).getSelf() == 1
                && messages().get(0).getStatus() == SendStatus.SUCCESS);
        assertEquals(4, herLastType());
        // For the 1500 ms hold, hold registers a 2500 ms duration, and the message carries
        // "sec":2.
        assertTrue(herLastMsg().contains("\"sec\":2"));
        // The recorded file is removed once it has been sent.
        assertFalse(recorded[0].exists());

        ChatRoomItemEntity clip = message("clip.aac");
        // Each tap on her clip's state icon toggles play: PLAYING, then PAUSE, then PLAYING again
        // from the pause.
        row("clip.aac").findViewById(R.id.adapterChatRoomItem_yourAudioStateImageView).performClick();
        assertEquals(ChatRoomItemEntity.AudioPlayStatus.PLAYING, clip.getPlayStatus());
        row("clip.aac").findViewById(R.id.adapterChatRoomItem_yourAudioStateImageView).performClick();
        assertEquals(ChatRoomItemEntity.AudioPlayStatus.PAUSE, clip.getPlayStatus());
        row("clip.aac").findViewById(R.id.adapterChatRoomItem_yourAudioStateImageView).performClick();
        assertEquals(ChatRoomItemEntity.AudioPlayStatus.PLAYING, clip.getPlayStatus());
    }

    /** Holds the record button for the given time; returns the take's file. */
    private File hold(long ms) throws Exception {
        View button = room.findViewById(R.id.activityChatRoom_recordAudioRecordButton);
        // The long click starts a take; by the time it returns the room has set its audioFile
        // field, which the next line reads by reflection.
        button.performLongClick();
        // The recorder writes the file it was given; here the test writes it.
        File take = ReflectionHelpers.getField(room, "audioFile");
        // A few fixed bytes make the take an existing, non-empty file.
        Files.write(take.toPath(), new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC});
        // The shadow retriever reports ms + 1000 as the duration for that path, e.g. 2500 for a
        // 1500 ms hold.
        ShadowMediaMetadataRetriever.addMetadata(take.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms + 1000));
        // The main looper is advanced by the hold time so time-based work in the room sees the
        // button held that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Lifting the finger ends the take; the event uses down time, event time and position all
        // 0.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return take;
    }

    @Test
    public void aMemberWhoBlockedMeLeavesOnlyTheMutedTip() throws Exception {
        ChatStandIn.send(server, her, me, 1, "hello");
        // She blocks me before the room opens, so the room's first load already reports it.
        sheBlocksMe(true);
        open(null);
        assertEquals(View.VISIBLE, room.findViewById(R.id.activityChatRoom_mutedTipTextView).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.activityChatRoom_recyclerView).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.activityChatRoom_bottomView).getVisibility());
        // The toolbar gets no menu items in this state.
        assertEquals(0, room.<androidx.appcompat.widget.Toolbar>findViewById(R.id.activityChatRoom_toolbar).getMenu().size());
    }

    @Test
    public void aReplyToASharedFeedGoesOutAsType7() throws Exception {
        // A feed built by Gson from JSON, with just its id, picture and text, is passed in the
        // start intent.
        ProfileFeedEntity feed = new Gson().fromJson("{\"feedId\":\"f1\",\"pic\":\"https://api.service.example/files/f1.jpg\","
                + "\"feedContents\":\"at the beach\"}", ProfileFeedEntity.class);
        open(new Intent().putExtra("INPUT_PROFILE_FEED_ENTITY", feed));
        // The reply bar shows while a feed is attached.
        assertEquals(View.VISIBLE, room.findViewById(R.id.activityChatRoom_feedResponseLayout).getVisibility());

        type("nice photo");
        StandInRule.await(() -> messages().get(0).getStatus() == SendStatus.SUCCESS);
        assertEquals(7, herLastType());
        // The feed reply is sent as JSON of the feed's id, image and text, with the typed text as
        // replyMsg.
        assertEquals("{\"feedId\":\"f1\",\"feedImage\":\"https://api.service.example/files/f1.jpg\","
                + "\"feedMsg\":\"at the beach\",\"replyMsg\":\"nice photo\"}", herLastMsg());
        // The bar hides after the send, so the next message is plain text again.
        assertEquals(View.GONE, room.findViewById(R.id.activityChatRoom_feedResponseLayout).getVisibility());
    }

    /** Signs in a female private member (privateType 2, privateData 1) with one quick message. */
    private void signInAsPrivateMember() throws Exception {
        me = server.signIn("0912000103", "0");
        // Quick messages belong to the signed-in member, so one is added on the server with this
        // member's login token before the room loads them.
        server.backend().post((String) me.get("loginToken"), "/file/customMessage.php", "event", "add", "msg", "See you tonight");
        ChatStandIn.loadInit("privateType", 2, "privateData", 1);
        initLoaded = true;
    }

    @Test
    public void quickMessagesFillTheBoxAndANewOneJoinsTheList() throws Exception {
        signInAsPrivateMember();
        open(null);
        room.findViewById(R.id.activityChatRoom_addCustomizeMsgImageView).performClick();
        // Idling 300 ms lets the bottom sheet settle in STATE_EXPANDED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView quick = room.findViewById(R.id.activityChatRoom_customizeMsgRecyclerView);
        // Two rows: the one stored message and a row that opens the editor, as the taps below
        // show.
        StandInRule.await(() -> quick.getChildCount() == 2);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(
                room.findViewById(R.id.activityChatRoom_bottomCustomizeMsgLayout)).getState());
        quick.getChildAt(0).performClick();
        assertEquals("See you tonight", ((EditText) room.findViewById(R.id.activityChatRoom_msgEditText)).getText().toString());

        // The second row starts EditCustomizeMsgActivity for a result instead of filling the box.
        quick.getChildAt(1).performClick();
        Intent edit = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(EditCustomizeMsgActivity.class.getName(), edit.getComponent().getClassName());
        CustomizeMsgEntity added = new Gson().fromJson("{\"msgId\":\"9\",\"msg\":\"Good morning\"}", CustomizeMsgEntity.class);
        // Returning a new entity through receiveResult adds a third row.
        shadowOf(room).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("OUTPUT_CUSTOMIZE_MSG_ENTITY", added));
        StandInRule.await(() -> quick.getChildCount() == 3);
    }

    @Test
    public void thePhotoButtonOfAPrivateMemberOpensThePaidMediaPanel() throws Exception {
        signInAsPrivateMember();
        open(null);
        room.findViewById(R.id.activityChatRoom_pickPhotoImageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(
                room.findViewById(R.id.activityChatRoom_bottomSheetLayout)).getState());
        // The price chip group holds four chips.
        assertEquals(4, ((ViewGroup) room.findViewById(R.id.activityChatRoom_bottomSheetPriceChipGroup)).getChildCount());
        // The panel hosts a fragment for sending the paid media.
        assertNotNull(room.getSupportFragmentManager().findFragmentById(R.id.activityChatRoom_bottomSheetSendFeedFragment));
    }

    @Test
    public void theSubscriptionBarSendsMySubscriptionLink() throws Exception {
        signInAsPrivateMember();
        open(null);
        TextView send = room.findViewById(R.id.activityChatRoom_shareSendTextView);
        // The bar's send text gets its click listener only after the subscription card has loaded,
        // so both are awaited.
        StandInRule.await(() -> send.getVisibility() == View.VISIBLE && send.hasOnClickListeners());
        send.performClick();
        StandInRule.await(() -> messages().get(0).getStatus() == SendStatus.SUCCESS);
        assertEquals(11, herLastType());
        // The card is this member's own: the server fills subTitle with the requesting member's
        // nickname.
        assertTrue(herLastMsg().contains("\"subTitle\":\"Member103\""));
    }

    /** My unread count in the room with her, as the chat list gives it. */
    private int unread() {
        try {
            // Asks for the first page (empty lts) of all rooms and takes the first room as hers.
            List<?> rooms = (List<?>) server.backend().post((String) me.get("loginToken"), "/chat/list/",
                    "filterType", "All", "lts", "").get("data");
            return ((Number) field(rooms.get(0), "unread")).intValue();
        } catch (Exception e) {
            // Checked exceptions are wrapped so that unread() can sit inside the await conditions.
            throw new IllegalStateException(e);
        }
    }
}
