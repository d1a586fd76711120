package com.sysaza.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.google.gson.Gson;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager2;
import com.sysaza.webservice.init.InitTask;
import com.sysaza.webservice.task.init.entity.InitEntity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void freshHeartbeat() {
        // the poller is a process-wide singleton: each test starts with its own
        ReflectionHelpers.setStaticField(HeartBeatManager.class, "instance", null);
        // the host plays any sound: the ringtone is a 3 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void maleMemberCallsFromAProfile() throws Exception {
        Map<?, ?> her = server.register("0912000502", "pa55word", "0");
        Map<?, ?> me = server.signIn("0912000501", "1");
        server.backend().post((String) me.get("loginToken"), "/pay/gpCheckout.php",
                "gD", "{\"productId\":\"points_100\",\"purchaseToken\":\"t1\"}");
        loadInit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        UserProfileActivity profile = openProfile((String) her.get("memberId"));
        profile.findViewById(R.id.activityUserProfile_bottomCallVoiceImageView).performClick();
        View call = ShadowDialog.getLatestDialog().findViewById(R.id.dialogCallTip_callTextView);
        call.performClick();

        StandInRule.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        TextView nickname = activity.findViewById(R.id.activityCall_nicknameTextView);
        assertEquals("Member502", nickname.getText().toString());
        View info = activity.findViewById(R.id.activityCall_infoImageView);
        info.performClick();
        TextView infoText = activity.findViewById(R.id.activityCall_infoTextView);
        assertTrue(infoText.getText().toString().contains("voice call, 20 points"));
    }

    @Test
    public void heartbeatCallRingsAndIsCaught() throws Exception {
        Map<?, ?> him = server.register("0912000511", "pa55word", "1");
        Map<?, ?> me = signInWithInit("0912000512", "0");
        Map<?, ?> call = callFrom(him, me, "1");

        CallActivity activity = ringingCall();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        TextView nickname = activity.findViewById(R.id.activityCall_nicknameTextView);
        assertEquals("Member511", nickname.getText().toString());

        Engine his = new Engine();
        activity.findViewById(R.id.activityCall_catchCallImageView).performClick();
        TextView speaker = activity.findViewById(R.id.activityCall_speakerEnableTextView);
        StandInRule.await(() -> speaker.getVisibility() == View.VISIBLE);
        assertFalse(shadowOf(vibrator).isVibrating());
        his.join((String) call.get("agoraToken"), (String) call.get("callId"), (String) him.get("memberId"));
        assertEquals(1, his.joined.size());
        his.leave();
    }

    @Test
    public void videoCallRunsItsTicks() throws Exception {
        Map<?, ?> him = server.register("0912000521", "pa55word", "1");
        Map<?, ?> me = signInWithInit("0912000522", "0");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Map<?, ?> call = callFrom(him, me, "2");
        CallActivity activity = ringingCall();
        Engine his = new Engine();
        activity.findViewById(R.id.activityCall_catchCallImageView).performClick();
        TextView speaker = activity.findViewById(R.id.activityCall_speakerEnableTextView);
        StandInRule.await(() -> speaker.getVisibility() == View.VISIBLE);

        ViewGroup remote = activity.findViewById(R.id.activityCall_mainVideoChatVideoViewContainer);
        assertEquals(0, remote.getChildCount());
        his.join((String) call.get("agoraToken"), (String) call.get("callId"), (String) him.get("memberId"));
        assertEquals(1, remote.getChildCount());

        TextView camera = activity.findViewById(R.id.activityCall_videoEnableTextView);
        camera.performClick();
        assertEquals(Boolean.TRUE, his.muted.get(his.joined.get(0)));
        assertEquals(activity.getString(R.string.peach_string00000435), camera.getText().toString());
        speaker.performClick();
        assertEquals(activity.getString(R.string.peach_string00000458), speaker.getText().toString());

        String hisToken = (String) him.get("loginToken");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StandInRule.await(() -> ReflectionHelpers.<Integer>getField(activity, "nextHeartSec") == 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StandInRule.await(() -> points(hisToken) == 60);
        StandInRule.await(() -> ReflectionHelpers.<Integer>getField(activity, "nextPaySec") == 120);
        his.leave();
    }

    /** Signs in and gets the init data as HomeActivity does at start. */
    private Map<?, ?> signInWithInit(String number, String gender) throws Exception {
        Map<?, ?> me = server.signIn(number, gender);
        loadInit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return me;
    }

    /**
     * The other member calls while his chat room is open on this side (as ChatRoomActivity marks it)
     * and the heartbeat runs; returns the call he placed.
     */
    private Map<?, ?> callFrom(Map<?, ?> him, Map<?, ?> me, String callType) throws Exception {
        AppPreferences.getInstance().setChattingTargetId((String) him.get("memberId"));
        HeartBeatManager.getInstance().start();
        StandInRule.await(() -> !AppPreferences.getInstance().getLastHeartbeatTs().isEmpty());
        Map<String, Object> answer = server.backend().post((String) him.get("loginToken"), "/call/call.php",
                "callType", callType, "memberId", (String) me.get("memberId"));
        return (Map<?, ?>) answer.get("data");
    }

    /** The call screen the heartbeat opened. */
    private CallActivity ringingCall() throws Exception {
        nextBeat(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    private int points(String loginToken) {
        try {
            Map<?, ?> data = (Map<?, ?>) server.backend().post(loginToken, "/init/info.php").get("data");
            return ((Number) data.get("points")).intValue();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The other member's Agora engine, in this process beside the app's. */
    static final class Engine extends IRtcEngineEventHandler {
        final List<Integer> joined = new ArrayList<>();
        final List<Integer> offline = new ArrayList<>();
        final Map<Integer, Boolean> muted = new HashMap<>();
        final RtcEngine engine;

        Engine() throws Exception {
            engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "other", this);
        }

        void join(String token, String channel, String account) {
            engine.joinChannelWithUserAccount(token, channel, account);
        }

        void leave() {
            engine.leaveChannel();
        }

        @Override public void onUserJoined(int uid, int elapsed) { joined.add(uid); }
        @Override public void onUserOffline(int uid, int reason) { offline.add(uid); }
        @Override public void onUserMuteVideo(int uid, boolean mute) { muted.put(uid, mute); }
    }

    /** Lets the heartbeat's next poll go out and waits for what it brings. */
    private static void nextBeat(BooleanSupplier condition) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandInRule.await(condition);
    }

    /** Gets the init data as HomeActivity does at start. */
    private void loadInit() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        RequestManager2.getInstance().enqueue(new InitTask(new InitTask.Callback2() {
            @Override public void onSuccess(InitEntity entity) { SessionPrefs.getInstance().setInitEntity(entity); done.set(true); }
            @Override public void onFailure10(int status, String message) { }
            @Override public void onError17(ErrorType errorType) { }
        }), "init");
        StandInRule.await(done::get);
    }

    private UserProfileActivity openProfile(String memberId) throws Exception {
        UserProfileInputDataEntity input = new UserProfileInputDataEntity();
        input.setMemberId(memberId);
        Intent intent = new Intent(app, UserProfileActivity.class)
                .putExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY", new Gson().toJson(input));
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        View voice = profile.findViewById(R.id.activityUserProfile_bottomCallVoiceImageView);
        StandInRule.await(() -> voice.hasOnClickListeners());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return profile;
    }
}
