package com.sysaza.activity.chat.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity.SendStatus;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The chat room against the stand-in: a male member ("me") talks with a female member ("her"). */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    @Rule public StandInRule server = new StandInRule();

    private Map<?, ?> me;
    private Map<?, ?> her;
    private ActivityController<ChatRoomActivity> controller;
    private ChatRoomActivity room;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(HeartBeatManager.class, "instance", null);
        me = server.signIn("0912000101", "1");
        her = server.register("0912000102", "pa55word", "0");
    }

    private ChatRoomActivity open(Intent extras) throws Exception {
        ChatStandIn.loadInit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("INPUT_STRING_TARGET_ID", (String) her.get("memberId"));
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        room = controller.get();
        StandInRule.await(() -> room.findViewById(R.id.activityChatRoom_recyclerView).getVisibility() == View.VISIBLE
                && !ReflectionHelpers.<Map<?, ?>>getField(room, "pplMap").isEmpty());
        return room;
    }

    private List<ChatRoomItemEntity> messages() {
        return ReflectionHelpers.getField(room, "messages");
    }

    /** The bound row view of the newest message whose msg contains the text. */
    private View row(String text) {
        RecyclerView list = room.findViewById(R.id.activityChatRoom_recyclerView);
        for (int i = 0; i < messages().size(); i++) {
            if (messages().get(i).getMsg() != null && messages().get(i).getMsg().contains(text)) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    private ChatRoomItemEntity message(String text) {
        for (ChatRoomItemEntity m : messages()) {
            if (m.getMsg() != null && m.getMsg().contains(text)) {
                return m;
            }
        }
        return null;
    }

    private void type(String text) {
        ((EditText) room.findViewById(R.id.activityChatRoom_msgEditText)).setText(text);
        room.findViewById(R.id.activityChatRoom_sendMsgImageView).performClick();
    }

    /** What the other member's side of the room holds, newest first. */
    private List<?> herRoom() throws Exception {
        return (List<?>) server.backend().post((String) her.get("loginToken"), "/chat/room/",
                "targetId", (String) me.get("memberId")).get("data");
    }

    /** Picks an item of the list dialog on top. */
    static void chooseItem(int which) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object json, String name) {
        return ((Map<?, ?>) json).get(name);
    }

    @Test
    public void historyShowsAndTypedTextIsSent() throws Exception {
        ChatStandIn.send(server, her, me, 1, "hello");
        open(null);
        View hello = row("hello");
        assertEquals("hello", ((android.widget.TextView) hello.findViewById(R.id.adapterChatRoomItem_yourMsgTextView)).getText().toString());
        assertEquals("Member102", room.<androidx.appcompat.widget.Toolbar>findViewById(R.id.activityChatRoom_toolbar).getTitle().toString());

        type("hi, how are you?");
        ChatRoomItemEntity sent = message("hi, how are you?");
        assertEquals(SendStatus.SENDING, sent.getStatus());
        StandInRule.await(() -> sent.getStatus() == SendStatus.SUCCESS);
        assertEquals("", ((EditText) room.findViewById(R.id.activityChatRoom_msgEditText)).getText().toString());
        assertEquals("hi, how are you?", field(herRoom().get(0), "msg"));
        assertEquals(1, ((Number) field(herRoom().get(0), "type")).intValue());
        assertEquals(field(herRoom().get(0), "uId"), sent.getUId());
    }

    @Test
    public void anEmptyBoxSendsNothing() throws Exception {
        open(null);
        type("");
        assertTrue(messages().isEmpty());
    }

    @Test
    public void olderPagesLoadOnScrollToTheTop() throws Exception {
        for (int i = 1; i <= 45; i++) {
            ChatStandIn.send(server, her, me, 1, "message " + i);
        }
        open(null);
        int loaded = messages().size();
        assertTrue(loaded == 20 || loaded == 40);
        assertEquals("message 45", messages().get(0).getMsg());
        RecyclerView list = room.findViewById(R.id.activityChatRoom_recyclerView);
        StandInRule.await(() -> {
            list.scrollToPosition(messages().size() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return messages().size() == 45;
        });
        assertEquals("message 1", messages().get(44).getMsg());
    }

    @Test
    public void aFailedMessageCanBeResentOrDeleted() throws Exception {
        open(null);
        server.backend().post((String) her.get("loginToken"), "/file/updFileEvent.php",
                "event", "block", "targetId", (String) me.get("memberId"));
        type("first");
        type("second");
        StandInRule.await(() -> message("second").getStatus() == SendStatus.FAILED
                && message("first").getStatus() == SendStatus.FAILED);
        assertEquals("This member can't receive your messages", ShadowToast.getTextOfLatestToast());

        server.backend().post((String) her.get("loginToken"), "/file/updFileEvent.php",
                "event", "unblock", "targetId", (String) me.get("memberId"));
        row("first").findViewById(R.id.adapterChatRoomItem_mySendErrorImageView).performClick();
        chooseItem(0);
        StandInRule.await(() -> message("first").getStatus() == SendStatus.SUCCESS);

        row("second").findViewById(R.id.adapterChatRoomItem_mySendErrorImageView).performClick();
        chooseItem(1);
        assertEquals(null, message("second"));
        assertEquals(1, herRoom().size());
    }

    @Test
    public void theHeartbeatBringsHerMessagesAndUnreadIsClearedOnOpenAndPause() throws Exception {
        ChatStandIn.send(server, her, me, 1, "hello");
        open(null);
        StandInRule.await(() -> unread() == 0);
        StandInRule.await(() -> !AppPreferences.getInstance().getLastHeartbeatTs().isEmpty());

        ChatStandIn.send(server, her, me, 1, "still there?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandInRule.await(() -> message("still there?") != null);
        assertEquals("still there?", messages().get(0).getMsg());
        assertEquals(1, unread());
        controller.pause();
        StandInRule.await(() -> unread() == 0);
    }

    /** My unread count in the room with her, as the chat list gives it. */
    private int unread() {
        try {
            List<?> rooms = (List<?>) server.backend().post((String) me.get("loginToken"), "/chat/list/",
                    "filterType", "All", "lts", "").get("data");
            return ((Number) field(rooms.get(0), "unread")).intValue();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
