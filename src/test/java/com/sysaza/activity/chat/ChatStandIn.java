package com.sysaza.activity.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.init.InitTask;
import com.sysaza.webservice.task.feed.AddFeedTask;
import com.sysaza.webservice.task.feed.entity.SimpleFeedEntity;
import com.sysaza.webservice.task.init.entity.InitEntity;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;
import java.util.concurrent.atomic.AtomicReference;

/** What the chat tests share: the signed-in member's init data and another member's messages. */
public final class ChatStandIn {

    /**
     * Only static helpers; no instances.
     */
    private ChatStandIn() {
    }

    /**
     * Loads init through InitTask and stores it as Home does on its success. Pairs of names and
     * values stand for what the server says of a member the stand-in has no flag for (a private
     * member's privateType and privateData).
     */
    public static InitEntity loadInit(Object... answer) throws InterruptedException {
        // Whichever of the three callbacks fires stores its value here; await polls until one has
        // arrived.
        AtomicReference<Object> result = new AtomicReference<>();
        RequestManager.getInstance().enqueue(new InitTask(new InitTask.Callback() {
            @Override public void onSuccess(InitEntity entity) { result.set(entity); }
            @Override public void onInitFailure(int status, String message) { result.set(message); }
            @Override public void onInitError(ErrorType errorType) { result.set(errorType); }
        }), "init");
        StandInRule.await(() -> result.get() != null);
        // Only a success stores an InitEntity, and this cast relies on that.
        InitEntity entity = (InitEntity) result.get();
        // Round-tripping through a Gson tree lets each name/value pair set any field by its
        // serialized name. For example, ("privateType", t, "privateData", d) adds or replaces both
        // fields before the tree is read back into a new InitEntity.
        JsonObject json = new Gson().toJsonTree(entity).getAsJsonObject();
        // Names sit at even indexes and values at the following odd ones, so the arguments must
        // come in whole pairs.
        for (int i = 0; i < answer.length; i += 2) {
            json.add((String) answer[i], new Gson().toJsonTree(answer[i + 1]));
        }
        entity = new Gson().fromJson(json, InitEntity.class);
        // Storing the entity in SessionPrefs makes later app code see it as the current init data.
        SessionPrefs.getInstance().setInitEntity(entity);
        return entity;
    }

    /**
     * The member posts a feed (a picture, open to all, private or limited to one target) through
     * the app's AddFeedTask under its own login; returns the feed id.
     */
    public static String postFeed(Map<?, ?> owner, AddFeedTask.OpenType open, Map<?, ?> target, String text)
            throws InterruptedException {
        SessionPrefs session = SessionPrefs.getInstance();
        // The current token is kept so it can be restored after the owner's post has completed.
        String mine = session.getLoginToken();
        session.setLoginToken((String) owner.get("loginToken"));
        AtomicReference<Object> result = new AtomicReference<>();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // A null target passes a null member id. Every open type other than PUBLIC passes "30" in
        // the next position, and PUBLIC passes null.
        RequestManager.getInstance().enqueue(new AddFeedTask(open, jpeg, null, "feed.jpg", null, "0", text,
                target == null ? null : (String) target.get("memberId"), open == AddFeedTask.OpenType.PUBLIC ? null : "30",
                new AddFeedTask.AddFeedCallback() {
                    @Override public void onSuccess(SimpleFeedEntity feed) { result.set(feed); }
                    @Override public void onFailure(int resultId, String resultMsg) { result.set(resultMsg); }
                    @Override public void onError(ErrorType errorType) { result.set(errorType); }
                }), "feed");
        StandInRule.await(() -> result.get() != null);
        // Restored only after the callback has arrived, so the request is sent under the owner's
        // token.
        session.setLoginToken(mine);
        // The feed id is read by field name through reflection from whatever the callback stored.
        return ReflectionHelpers.getField(result.get(), "feedId");
    }

    /** The member "from" sends a message of the given type to "to" through the stand-in. */
    public static void send(StandInRule server, Map<?, ?> from, Map<?, ?> to, int type, String msg) throws Exception {
        server.backend().post((String) from.get("loginToken"), "/chat/sendMessage/",
                "uId", (String) to.get("memberId"), "type", String.valueOf(type), "msg", msg);
    }
}
