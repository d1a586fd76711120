package com.sysaza.activity.chat.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Test
    public void historyLoadsAndTextIsSent() throws Exception {
        Map<?, ?> me = server.signIn("0912000101", "1");
        Map<?, ?> her = server.register("0912000102", "pa55word", "0");
        server.backend().post((String) her.get("loginToken"), "/chat/sendMessage/",
                "uId", (String) me.get("memberId"), "type", "1", "msg", "hello");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("INPUT_STRING_TARGET_ID", (String) her.get("memberId"));
        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        ChatRoomActivity activity = controller.get();
        List<ChatRoomItemEntity> messages = ReflectionHelpers.getField(activity, "messages");
        StandInRule.await(() -> !messages.isEmpty());
        assertEquals("hello", messages.get(0).getMsg());
    }
}
