package com.sysaza.activity.chat;

import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager2;
import com.sysaza.webservice.init.InitTask;
import com.sysaza.webservice.task.init.entity.InitEntity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** What the chat tests share: the signed-in member's init data and another member's messages. */
public final class ChatStandIn {

    private ChatStandIn() {
    }

    /** Loads init through InitTask and stores it as Home does on its success. */
    public static InitEntity loadInit() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        RequestManager2.getInstance().enqueue(new InitTask(new InitTask.Callback2() {
            @Override public void onSuccess(InitEntity entity) { result.set(entity); }
            @Override public void onFailure10(int status, String message) { result.set(message); }
            @Override public void onError17(ErrorType errorType) { result.set(errorType); }
        }), "init");
        StandInRule.await(() -> result.get() != null);
        InitEntity entity = (InitEntity) result.get();
        SessionPrefs.getInstance().setInitEntity(entity);
        return entity;
    }

    /** The member "from" sends a message of the given type to "to" through the stand-in. */
    public static void send(StandInRule server, Map<?, ?> from, Map<?, ?> to, int type, String msg) throws Exception {
        server.backend().post((String) from.get("loginToken"), "/chat/sendMessage/",
                "uId", (String) to.get("memberId"), "type", String.valueOf(type), "msg", msg);
    }
}
