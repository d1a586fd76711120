package com.sysaza.activity.chat.room;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The chat room against the stand-in: a male member ("me") talks with a female member ("her").
 * Opening the room as a chat-list row does, and what the tests read from it.
 */
abstract class ChatRoomTestBase {

    @Rule public StandInRule server = new StandInRule();

    Map<?, ?> me;
    Map<?, ?> her;
    ActivityController<ChatRoomActivity> controller;
    ChatRoomActivity room;
    /* Set by a test that stored its own init answer. */
    boolean initLoaded;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000101", "1");
        her = server.register("0912000102", "pa55word", "0");
    }

    ChatRoomActivity open(Intent extras) throws Exception {
        if (!initLoaded) {
            ChatStandIn.loadInit();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("INPUT_STRING_TARGET_ID", (String) her.get("memberId"));
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        room = controller.get();
        // The first room page has arrived once its points note is set.
        StandInRule.await(() -> !"".equals(ReflectionHelpers.getField(room, "sharedNote")));
        return room;
    }

    List<ChatRoomItemEntity> messages() {
        return ReflectionHelpers.getField(room, "messages");
    }

    /** The bound row view of the newest message whose msg contains the text. */
    View row(String text) {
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

    ChatRoomItemEntity message(String text) {
        for (ChatRoomItemEntity m : messages()) {
            if (m.getMsg() != null && m.getMsg().contains(text)) {
                return m;
            }
        }
        return null;
    }

    void type(String text) {
        ((EditText) room.findViewById(R.id.activityChatRoom_msgEditText)).setText(text);
        room.findViewById(R.id.activityChatRoom_sendMsgImageView).performClick();
    }

    /** What the other member's side of the room holds, newest first. */
    List<?> herRoom() throws Exception {
        return (List<?>) server.backend().post((String) her.get("loginToken"), "/chat/room/",
                "targetId", (String) me.get("memberId")).get("data");
    }

    /** Picks an item of the list dialog on top. */
    static void chooseItem(int which) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object json, String name) {
        return ((Map<?, ?>) json).get(name);
    }
}
