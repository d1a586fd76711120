/*
 * Checks what ChatRoomActivity's toolbar menu and taps on message rows lead to. Tests use
 * ChatRoomTestBase's room, server and members. The menu helper fires items the way a choice does,
 * and next takes the newest intent the room started. Started activities are checked by class and
 * extras. Server-side effects are read back through server.backend(): pins, blocks and unlocked
 * feeds. Pins are also read from the broadcasts the application heard. Results that come after a
 * network call are polled with StandInRule.await before being read.
 */
package com.sysaza.activity.chat.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.hni.peach.R;
import com.sysaza.activity.call.CallActivity;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.activity.chat.album.ChatAlbumActivity;
import com.sysaza.activity.chat.album.ZoomAlbumsActivity;
import com.sysaza.activity.feed.FeedDetailActivity;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.setting.ReportMessageActivity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.feed.AddFeedTask;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room's menu and what a tap on a message opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMenuAndTapsTest extends ChatRoomTestBase {

    private void menu(int itemId) {
        Toolbar toolbar = room.findViewById(R.id.activityChatRoom_toolbar);
        // Runs the item's action as choosing it from the menu does, without opening the overflow.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    private Intent next() {
        // Each call removes the intent it returns, so the next call sees the following start.
        return shadowOf(room).getNextStartedActivity();
    }

    @Test
    public void theMenuOpensHerAlbumAndProfileAndPinsAndUnpinsTheRoom() throws Exception {
        ChatStandIn.send(server, her, me, 1, "hello");
        open(null);
        menu(R.id.menuChatRoom_actionAlbumItem);
        Intent album = next();
        assertEquals(ChatAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album is told its target, where it was opened from and her nickname.
        assertEquals(her.get("memberId"), album.getStringExtra("targetId"));
        assertEquals("chat", album.getStringExtra("from"));
        assertEquals("Member102", album.getStringExtra("nickname"));
        menu(R.id.menuChatRoom_actionProfileItem);
        Intent profile = next();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY").contains((String) her.get("memberId")));

        // A pin is checked twice: the chat list's favorite flag, and the ACTION_PIN broadcast's
        // state. A second tap must clear both to 0.
        menu(R.id.menuChatRoom_actionPinItem);
        StandInRule.await(() -> favorite() == 1);
        StandInRule.await(() -> pinBroadcast() == 1);
        menu(R.id.menuChatRoom_actionPinItem);
        StandInRule.await(() -> favorite() == 0 && pinBroadcast() == 0);
    }

    @Test
    public void theCallSheetShowsMyPriceTipAndCallsFromIt() throws Exception {
        // A purchase is recorded for me before opening, so the call price tip reflects it.
        server.backend().post((String) me.get("loginToken"), "/pay/gpCheckout.php",
                "gD", "{\"productId\":\"vip_month\",\"purchaseToken\":\"t1\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open(null);
        menu(R.id.menuChatRoom_actionCallItem);
        // 500 ms lets the call sheet open before its voice button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        room.findViewById(R.id.activityChatRoom_bottomCallVoiceImageView).performClick();

        Dialog tip = ShadowDialog.getLatestDialog();
        TextView price = tip.findViewById(R.id.dialogCallTip_subtitleTextView);
        // The tip's subtitle is the string template with "##" replaced by 20.
        assertEquals(room.getString(R.string.peach_string00000487).replace("##", "20"), price.getText().toString());
        tip.findViewById(R.id.dialogCallTip_callTextView).performClick();
        // The call starts only after an asynchronous step, so the started activity is polled for.
        StandInRule.await(() -> shadowOf(room).peekNextStartedActivity() != null);
        assertEquals(CallActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aRoomOpenedForHerAlbumOpensItOnceLoaded() throws Exception {
        // This extra makes the room open her album by itself once loading is done.
        open(new Intent().putExtra("INPUT_BOOLEAN_GO_ALBUM", true));
        StandInRule.await(() -> shadowOf(room).peekNextStartedActivity() != null);
        assertEquals(ChatAlbumActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Whether my room with her is pinned, as the chat list gives it. */
    private int favorite() {
        try {
            List<?> rooms = (List<?>) server.backend().post((String) me.get("loginToken"), "/chat/list/",
                    "filterType", "All", "lts", "").get("data");
            // Reads the first room only, which is the only room in these tests.
            return ((Number) field(rooms.get(0), "favorite")).intValue();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The pin state of the last pin broadcast the chat list hears, -1 before any. */
    private int pinBroadcast() {
        // Scans newest first, so the latest pin wins. Each pin broadcast must also name her as the
        // target.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("ACTION_PIN".equals(sent.get(i).getAction())) {
                assertEquals(her.get("memberId"), sent.get(i).getStringExtra("INPUT_STRING_TARGET_ID"));
                return sent.get(i).getIntExtra("INT_PIN", -1);
            }
        }
        return -1;
    }

    @Test
    public void blockingHerAfterTheConfirmationClosesTheRoom() throws Exception {
        open(null);
        menu(R.id.menuChatRoom_actionBlockItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.await(() -> room.isFinishing());
        assertEquals(room.getString(R.string.peach_string00000209), ShadowToast.getTextOfLatestToast());
        List<?> blocked = (List<?>) server.backend().post((String) me.get("loginToken"), "/file/blockList.php").get("data");
        assertEquals(her.get("memberId"), field(blocked.get(0), "memberId"));
    }

    @Test
    public void aReportTypeLeadsToTheReportScreen() throws Exception {
        open(null);
        menu(R.id.menuChatRoom_actionReportItem);
        // The report type list appears asynchronously, so the test waits for an AlertDialog with a
        // list before choosing.
        StandInRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        chooseItem(0);
        Intent report = next();
        assertEquals(ReportMessageActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets a JSON entity naming her.
        assertTrue(report.getStringExtra("STRING_JSON_REPORT_INPUT_DATA_ENTITY").contains((String) her.get("memberId")));
    }

    @Test
    public void herPhotoOpensTheZoomAlbumAndHerAvatarHerProfile() throws Exception {
        String url = "https://api.service.example/files/photo.jpg";
        // A type 3 body with the url and size. Tapping the photo opens the zoom album with the url
        // first, and tapping her avatar opens her profile.
        ChatStandIn.send(server, her, me, 3, "{\"url\":\"" + url + "\",\"width\":\"40\",\"height\":\"30\"}");
        open(null);
        row("photo.jpg").findViewById(R.id.adapterChatRoomItem_yourContentPhotoImageView).performClick();
        Intent zoom = next();
        assertEquals(ZoomAlbumsActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(url, zoom.getStringArrayExtra("photos")[0]);
        row("photo.jpg").findViewById(R.id.adapterChatRoomItem_yourProfilePhotoImageView).performClick();
        assertEquals(UserProfileActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aChatLinkOpensWithMyLoginToken() throws Exception {
        ChatStandIn.send(server, her, me, 1, "see https://web.chatlink.example/promo/ now");
        open(null);
        TextView text = row("promo").findViewById(R.id.adapterChatRoomItem_yourMsgTextView);
        // The link in her text is a ClickableSpan. Clicking it opens the address with my login
        // token appended directly.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://web.chatlink.example/promo/" + SessionPrefs.getInstance().getLoginToken(), view.getDataString());
    }

    @Test
    public void herLimitedFeedLoadsAndOpensTheFeedDetail() throws Exception {
        // A limited feed is posted for me, and the room receives a type 14 message that names it.
        String feedId = ChatStandIn.postFeed(her, AddFeedTask.OpenType.LIMIT, me, "for you");
        // What the server posts to the room for a limited feed.
        ChatStandIn.send(server, her, me, 14, "{\"feedId\":\"" + feedId + "\",\"feedImage\":\"\",\"feedMsg\":\"for you\",\"payPoints\":\"30\"}");
        open(null);
        row(feedId).findViewById(R.id.adapterChatRoomItemNewLimitedPic_yourPicTextView).performClick();
        StandInRule.await(() -> shadowOf(room).peekNextStartedActivity() != null);
        Intent detail = next();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the row opens the feed detail for her as the target member.
        assertEquals(her.get("memberId"), detail.getStringExtra("INPUT_STRING_TARGET_ID"));
    }

    @Test
    public void acceptingHerRequestUnlocksMyPrivateFeedForHer() throws Exception {
        // The second account posts a private feed. She asks for it through a type 9 message, and
        // the accept button on that row answers her.
        me = server.signIn("0912000103", "0");
        String feedId = ChatStandIn.postFeed(me, AddFeedTask.OpenType.PRIVATE, null, "only for some");
        ChatStandIn.send(server, her, me, 9, "{\"feedReq\":\"1\",\"feedId\":\"" + feedId + "\",\"feedImage\":\"\",\"feedMsg\":\"may I?\"}");
        open(null);
        row(feedId).findViewById(R.id.adapterChatRoomItemRequestPrivatePic_yourBottomAcceptTextView).performClick();
        StandInRule.await(() -> unlockedForHer(feedId));
    }

    private boolean unlockedForHer(String feedId) {
        try {
            // Lists my feeds as she sees them. The single feed must be the requested one and now
            // have unlockFeed 1.
            List<?> feeds = (List<?>) server.backend().post((String) her.get("loginToken"), "/feed/feedList.php",
                    "event", "file", "targetId", (String) me.get("memberId")).get("data");
            return feedId.equals(field(feeds.get(0), "feedId")) && ((Number) field(feeds.get(0), "unlockFeed")).intValue() == 1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
