package com.sysaza.activity.like;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hni.peach.R;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.chat.list.ChatListFragment;
import com.sysaza.session.LikeStore;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.init.InitTask;
import com.sysaza.webservice.task.init.entity.InitEntity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set-up shared by the like-area tests: the signed-in member's init data, as Home loads it. */
public final class LikeTests {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private LikeTests() {
    }

    /** Runs InitTask against the stand-in and keeps its answer in the session, as HomeActivity does. */
    public static InitEntity loadInit() throws InterruptedException {
        // One slot for whichever callback answers first, so a single non-null check covers
        // success, failure and error alike.
        AtomicReference<Object> answer = new AtomicReference<>();
        RequestManager.getInstance().enqueue(new InitTask(new InitTask.Callback() {
            @Override public void onSuccess(InitEntity entity) {
                // The session is written before the answer is published, so by the time the await
                // below returns, the session already holds the entity.
                SessionPrefs.getInstance().setInitEntity(entity);
                answer.set(entity);
            }
            @Override public void onInitFailure(int status, String message) { answer.set(message); }
            @Override public void onInitError(ErrorType errorType) { answer.set(errorType); }
        }), "init");
        StandInRule.await(() -> answer.get() != null);
        // When init did not succeed, the assertion fails with the stored message or error type as
        // its text.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof InitEntity);
        // LikeStore is a process-wide singleton that caches what it read; start each test clean.
        LikeStore.getInstance().reset();
        return (InitEntity) answer.get();
    }

    /**
     * Opens Home, whose first tab is the swipe cards, and waits until the stand-in's pool has
     * given count cards.
     */
    public static LikeFragment showCards(int count) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's fragments are added after setup, so this waits until a LikeFragment is among them
        // and then takes the first one.
        StandInRule.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LikeFragment));
        LikeFragment fragment = (LikeFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LikeFragment).findFirst().get();
        RecyclerView cards = fragment.getView().findViewById(R.id.fragmentLike_customRecyclerView);
        // The wait needs the adapter to hold exactly count items, so a pool giving more cards does
        // not satisfy it either.
        StandInRule.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == count);
        // A further second of looper time lets work posted on the cards run before a test taps
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment;
    }

    /**
     * Marks the signed-in member a private user (privateType 2) in the session: the stand-in has
     * no such users, its init always answers 0.
     */
    public static void becomePrivateUser() throws InterruptedException {
        // The init entity is turned into a JSON tree so that privateType can be changed on a copy;
        // loadInit has already stored the original, and the edited copy replaces it in the
        // session.
        JsonObject init = new Gson().toJsonTree(loadInit()).getAsJsonObject();
        init.addProperty("privateType", 2);
        SessionPrefs.getInstance().setInitEntity(new Gson().fromJson(init, InitEntity.class));
    }

    /** Shows the chat list and taps its greeting row's send button; returns what that opens. */
    public static Intent tapChatListGreeting() throws InterruptedException {
        // A bare FragmentActivity hosts the chat list, so the intent the tap starts is read from
        // this host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatListFragment chats = new ChatListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chats).commitNow();
        RecyclerView list = chats.getView().findViewById(R.id.fragmentChatList_recyclerView);
        // Waits until the list has bound the greeting row and its send button exists.
        StandInRule.await(() -> list.findViewById(R.id.adapterChatListItemBombMsg_sendButton) != null);
        list.findViewById(R.id.adapterChatListItemBombMsg_sendButton).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** The member ids of a stand-in list answer (pool, follow list, ...). */
    public static List<Object> ids(Map<String, Object> answer) {
        // Expects data to be a list of maps and takes each entry's memberId in list order, giving
        // null where an entry has none.
        return ((List<?>) answer.get("data")).stream().map(o -> ((Map<?, ?>) o).get("memberId")).collect(Collectors.toList());
    }

    /** Whom the member holding token likes, as the stand-in keeps it. */
    public static List<Object> follows(StandInRule server, String token) {
        return ids(post(server, token, "/file/pool.php", "event", "followList"));
    }

    /** The chat messages between the member holding token and other, newest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<?, ?>> room(StandInRule server, String token, String other) {
        // Casts the answer's data list to message maps without a check; callers treat get(0) as
        // the newest message.
        return (List<Map<?, ?>>) post(server, token, "/chat/room/", "targetId", other).get("data");
    }

    /** A stand-in request as the member holding token. */
    public static Map<String, Object> post(StandInRule server, String token, String path, String... fields) {
        try {
            return server.backend().post(token, path, fields);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
