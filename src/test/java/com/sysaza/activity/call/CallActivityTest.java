/*
 * Robolectric tests of voice and video calls. The app plays one member, and the test plays the
 * other by posting to the rule's backend and by running a second Agora engine (Engine) in the same
 * process. Screens built through open() are kept in screens and destroyed newest first after each
 * test, along with every Engine's channel and the heartbeat. A call reaches the app in one of
 * three ways: a tap on a profile's call button (placeCall), the heartbeat noticing a call the
 * other member placed (callFrom, then ringingCall), or a push message. Timed steps such as the
 * ring timeout, the heart and the pay are driven by idling the main looper, and changes that come
 * over the network are waited for.
 */
package com.sysaza.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.activity.purchase.point.PurchasePointActivity;
import com.sysaza.helper.PushMessageHandler;
import com.sysaza.receiver.fcm.entity.FirebaseMessageDataEntity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.init.InitTask;
import com.sysaza.webservice.task.call.entity.CallEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;
import com.sysaza.webservice.task.init.entity.InitEntity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Voice and video calls against the backend stand-in. The other member is played through the
 * stand-in's API and an Agora stand-in engine of their own in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * The application whose queue of started activities and whose permissions the tests read and
     * change.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open(), in creation order, so tearDown can destroy them in
     * reverse.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Each Engine adds itself here when it is created; tearDown makes each one leave its channel.
     */
    private final List<Engine> engines = new ArrayList<>();

    /**
     * Every media source the player is given reports a length of 3000 ms and no preparation delay.
     */
    @Before
    public void setUp() {
        // the host plays any sound: the ringtone is a 3 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        // Newest first, so a screen goes before the one that opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Every engine leaves its channel, so the next test starts with no one joined.
        engines.forEach(e -> e.engine.leaveChannel());
        // The heartbeat singleton is stopped so its requests do not carry on into the next test.
        HeartBeatManager.getInstance().stopHeartBeat();
    }

    @Test
    public void maleMemberCallsFromAProfileThroughThePriceTip() throws Exception {
        // She is only registered, and he is signed in as the app's user; the last argument is the
        // gender, "1" for him and "0" for her.
        Map<?, ?> her = server.register("0912000502", "pa55word", "0");
        Map<?, ?> me = server.signIn("0912000501", "1");
        // he has bought points: the voice-call tip shows the price per minute
        server.backend().post((String) me.get("loginToken"), "/pay/gpCheckout.php",
                "gD", "{\"productId\":\"points_100\",\"purchaseToken\":\"t1\"}");
        // Init is loaded after the purchase; the price check on the tip below relies on that
        // purchase.
        loadInit();

        UserProfileActivity profile = openProfile(her);
        profile.findViewById(R.id.activityUserProfile_bottomCallVoiceImageView).performClick();
        // The voice button opens the call tip first, not the call; the tip's subtitle is a Spanned
        // with the price coloured.
        Dialog tip = ShadowDialog.getLatestDialog();
        Spanned price = (Spanned) ((TextView) tip.findViewById(R.id.dialogCallTip_subtitleTextView)).getText();
        // The first coloured span covers exactly 20, and the whole text is the string with ##
        // replaced by 20.
        ForegroundColorSpan[] spans = price.getSpans(0, price.length(), ForegroundColorSpan.class);
        assertEquals("20", price.subSequence(price.getSpanStart(spans[0]), price.getSpanEnd(spans[0])).toString());
        assertEquals(profile.getString(R.string.peach_string00000487).replace("##", "20"), price.toString());
        tip.findViewById(R.id.dialogCallTip_callTextView).performClick();
        // Calling through the tip turns it off for key 1, the same key the other tests turn off by
        // hand before placeCall.
        assertFalse(AppPreferences.getInstance().isShowCallTip(1));
        // The call screen starts only after the backend answers, hence the wait.
        StandInRule.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        CallActivity activity = open(CallActivity.class, shadowOf(profile).getNextStartedActivity());
        TextView nickname = activity.findViewById(R.id.activityCall_nicknameTextView);
        assertEquals("Member502", nickname.getText().toString());
        // The caller gets no catch button.
        assertEquals(View.GONE, activity.findViewById(R.id.activityCall_catchCallImageView).getVisibility());
        // While he waits for her answer the device vibrates and the waiting text shows.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        TextView waiting = activity.findViewById(R.id.activityCall_waitingCatchInfoTextView);
        assertEquals(activity.getString(R.string.peach_string00000431), waiting.getText().toString());
        // The info icon shows her name, the call kind and the price per minute in one line.
        activity.findViewById(R.id.activityCall_infoImageView).performClick();
        TextView info = activity.findViewById(R.id.activityCall_infoTextView);
        assertEquals("Member502 - voice call, 20 points per minute", info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void manIsAskedForTheMicrophoneThenOfferedPointsBeforeHisFirstCall() throws Exception {
        Map<?, ?> her = server.register("0912000592", "pa55word", "0");
        // signInWithInit grants the microphone, so it is denied again after the profile opens to
        // force the request.
        signInWithInit("0912000591", "1");
        UserProfileActivity profile = openProfile(her);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);

        profile.findViewById(R.id.activityUserProfile_bottomCallVoiceImageView).performClick();
        // The request goes out with code 30, and no dialog shows before it is answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        assertEquals(30, asked.requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is delivered by calling the result method directly, since Robolectric only
        // records permission requests.
        profile.onRequestPermissionsResult(30, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // he has bought nothing yet: the tip offers points, and no call goes out
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogVipTip_getVipTextView).performClick();
        // The offer leads to PurchasePointActivity, and ringing() shows that she was never called.
        assertEquals(PurchasePointActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ringing(her));
    }

    @Test
    public void heartbeatCallRingsAndIsCaught() throws Exception {
        // He calls with type "1" while his chat room is open on her side; her heartbeat then
        // starts the call screen.
        Map<?, ?> him = server.register("0912000511", "pa55word", "1");
        Map<?, ?> me = signInWithInit("0912000512", "0");
        Map<?, ?> call = callFrom(him, me, "1");

        CallActivity activity = ringingCall();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        TextView nickname = activity.findViewById(R.id.activityCall_nicknameTextView);
        assertEquals("Member511", nickname.getText().toString());

        Engine his = new Engine();
        // Catching stops the vibration and, once the backend answers, shows the speaker switch.
        activity.findViewById(R.id.activityCall_catchCallImageView).performClick();
        TextView speaker = activity.findViewById(R.id.activityCall_speakerEnableTextView);
        StandInRule.await(() -> speaker.getVisibility() == View.VISIBLE);
        assertFalse(shadowOf(vibrator).isVibrating());
        his.join(call, him);
        // His engine reports each other user who joins, so exactly one uid means she is in the
        // channel.
        assertEquals(1, his.joined.size());
    }

    @Test
    public void videoCallRunsItsTicks() throws Exception {
        Map<?, ?> him = server.register("0912000521", "pa55word", "1");
        Map<?, ?> me = signInWithInit("0912000522", "0");
        // Only the camera is granted here; loadInit grants just the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Map<?, ?> call = callFrom(him, me, "2");
        CallActivity activity = ringingCall();
        Engine his = new Engine();
        activity.findViewById(R.id.activityCall_catchCallImageView).performClick();
        TextView speaker = activity.findViewById(R.id.activityCall_speakerEnableTextView);
        StandInRule.await(() -> speaker.getVisibility() == View.VISIBLE);

        // his picture appears when he joins; when he turns his camera off the blurred photo covers it
        ViewGroup remote = activity.findViewById(R.id.activityCall_mainVideoChatVideoViewContainer);
        View background = activity.findViewById(R.id.activityCall_backgroundImageView);
        his.join(call, him);
        // His join puts one view in the main container and hides the background photo.
        assertEquals(1, remote.getChildCount());
        assertEquals(View.GONE, background.getVisibility());
        // His mute reaches her screen through the engine's callbacks, which run once the main
        // looper idles.
        his.engine.muteLocalVideoStream(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, background.getVisibility());
        ViewGroup local = activity.findViewById(R.id.activityCall_subVideoChatVideoViewContainer);
        assertEquals(View.VISIBLE, local.getChildAt(0).getVisibility());

        // her camera and speaker
        TextView camera = activity.findViewById(R.id.activityCall_videoEnableTextView);
        // Her camera switch mutes her video: his engine sees her uid as muted, the label changes
        // and her preview hides.
        camera.performClick();
        assertEquals(Boolean.TRUE, his.muted.get(his.joined.get(0)));
        assertEquals(activity.getString(R.string.peach_string00000435), camera.getText().toString());
        assertEquals(View.GONE, local.getChildAt(0).getVisibility());
        // The speaker switch shows its other label.
        speaker.performClick();
        assertEquals(activity.getString(R.string.peach_string00000458), speaker.getText().toString());

        // heart at 30 s, pay at 60 s: he is charged, her next ticks move on, the pay renews her token
        String hisToken = (String) him.get("loginToken");
        // Each 30 s idle fires the next timed request: the heart at 30 s moves nextHeartSec to 60,
        // and the pay at 60 s charges him and moves nextPaySec to 120; both fields are read by
        // reflection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StandInRule.await(() -> ReflectionHelpers.<Integer>getField(activity, "nextHeartSec") == 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StandInRule.await(() -> points(hisToken) == 60);
        StandInRule.await(() -> ReflectionHelpers.<Integer>getField(activity, "nextPaySec") == 120);
        // Her engine's token changes once a heartbeat delivers the token the pay renewed.
        StandInRule.awaitBeats(() -> !call.get("agoraToken").equals(engineToken(activity)));

        // he hangs up: the heartbeat's end event closes her screen
        server.backend().post(hisToken, "/call/end.php", "callId", (String) call.get("callId"));
        his.engine.leaveChannel();
        // The end reaches her through her heartbeat: the end button hides, and 1.5 s later the
        // screen finishes.
        StandInRule.awaitBeats(() -> activity.findViewById(R.id.activityCall_endCallImageView).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callerHangsUpAndTheChatRoomShowsTheCall() throws Exception {
        Map<?, ?> her = server.register("0912000532", "pa55word", "0");
        signInWithInit("0912000531", "1");
        // The tip is turned off so the call button starts the call at once.
        AppPreferences.getInstance().setShowCallTip(false, 1);
        // Her engine exists before he calls, so it records his leaving in offline.
        Engine hers = new Engine();
        CallActivity activity = placeCall(her, R.id.activityUserProfile_bottomCallVoiceImageView);

        // she catches; his heartbeat hears of it, he joins and starts
        Map<?, ?> call = catchCall(activity, her);
        TextView speaker = activity.findViewById(R.id.activityCall_speakerEnableTextView);
        // He learns of the catch only through his heartbeat, hence awaitBeats.
        StandInRule.awaitBeats(() -> speaker.getVisibility() == View.VISIBLE);
        hers.join(call, her);
        assertEquals(1, hers.joined.size());

        // His hang-up shows on her engine as one offline event; his screen finishes 1.5 s later.
        activity.findViewById(R.id.activityCall_endCallImageView).performClick();
        StandInRule.await(() -> hers.offline.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());

        // Opening her chat room afterwards shows the call as the last message, of type 17.
        Intent intent = new Intent(app, ChatRoomActivity.class).putExtra("INPUT_STRING_TARGET_ID", (String) her.get("memberId"));
        ChatRoomActivity room = open(ChatRoomActivity.class, intent);
        // messages is the room's private list, read by reflection and filled when its load
        // returns.
        List<ChatRoomItemEntity> messages = ReflectionHelpers.getField(room, "messages");
        StandInRule.await(() -> !messages.isEmpty());
        assertEquals(17, messages.get(messages.size() - 1).getType());
    }

    @Test
    public void backAsksBeforeEndingTheCall() throws Exception {
        Map<?, ?> her = server.register("0912000542", "pa55word", "0");
        signInWithInit("0912000541", "1");
        AppPreferences.getInstance().setShowCallTip(false, 1);
        CallActivity activity = placeCall(her, R.id.activityUserProfile_bottomCallVoiceImageView);

        // Back does not end the call at once; it asks first, and the negative button keeps the
        // call going.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.peach_string00000452), message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Two seconds pass to show the call is still up after the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());

        Thread.sleep(600); // Back within 500 ms counts as a double tap
        // The second Back is confirmed with the positive button, which ends the call.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.await(() -> activity.findViewById(R.id.activityCall_endCallImageView).getVisibility() == View.GONE);
        // his call never started: he is told so
        assertEquals(activity.getString(R.string.peach_string00000468), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unansweredCallEndsAtTheRingTimeout() throws Exception {
        Map<?, ?> her = server.register("0912000552", "pa55word", "0");
        signInWithInit("0912000551", "1");
        AppPreferences.getInstance().setShowCallTip(false, 1);
        CallActivity activity = placeCall(her, R.id.activityUserProfile_bottomCallVoiceImageView);

        // At 29 s the call still rings for her; one more second reaches the ring timeout, and the
        // end button hides once the call is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(ringing(her));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandInRule.await(() -> activity.findViewById(R.id.activityCall_endCallImageView).getVisibility() == View.GONE);
        assertFalse(ringing(her));
    }

    @Test
    public void lowPointsAreNoticedAndEndTheCall() throws Exception {
        Map<?, ?> her = server.register("0912000562", "pa55word", "0");
        signInWithInit("0912000561", "1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The video button's tip is turned off under key 2, as the voice button's is under key 1.
        AppPreferences.getInstance().setShowCallTip(false, 2);
        CallActivity activity = placeCall(her, R.id.activityUserProfile_bottomCallVideoImageView);
        // She catches through the backend; she has no screen of her own.
        Map<?, ?> call = catchCall(activity, her);
        TextView speaker = activity.findViewById(R.id.activityCall_speakerEnableTextView);
        StandInRule.awaitBeats(() -> speaker.getVisibility() == View.VISIBLE);
        // a man's video call has no camera switch
        assertEquals(View.GONE, activity.findViewById(R.id.activityCall_videoEnableTextView).getVisibility());

        // her two minutes cost him 80 of his 100 points: a notice, its tap leads to buying points
        for (int i = 0; i < 2; i++) {
            // Each pay post as her charges him for one minute of the call.
            server.backend().post((String) her.get("loginToken"), "/call/pay.php", "callId", (String) call.get("callId"));
        }
        TextView info = activity.findViewById(R.id.activityCall_infoTextView);
        // The warning reaches him through his heartbeat, and its tap opens PurchasePointActivity.
        StandInRule.awaitBeats(() -> "Points are running low".contentEquals(info.getText()));
        info.performClick();
        assertEquals(PurchasePointActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // his next heart is answered -99: he is told and the call ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The toast is waited for because the heart's answer comes over the network.
        StandInRule.await(() -> activity.getString(R.string.peach_string00000467).equals(ShadowToast.getTextOfLatestToast()));
        StandInRule.await(() -> activity.findViewById(R.id.activityCall_endCallImageView).getVisibility() == View.GONE);
    }

    @Test
    public void droppedMemberEndsTheCall() throws Exception {
        Map<?, ?> him = server.register("0912000571", "pa55word", "1");
        Map<?, ?> me = signInWithInit("0912000572", "0");
        Map<?, ?> call = callFrom(him, me, "1");
        CallActivity activity = ringingCall();
        Engine his = new Engine();
        activity.findViewById(R.id.activityCall_catchCallImageView).performClick();
        TextView speaker = activity.findViewById(R.id.activityCall_speakerEnableTextView);
        StandInRule.await(() -> speaker.getVisibility() == View.VISIBLE);
        his.join(call, him);

        // the engine reports him dropped: she ends the call
        IRtcEngineEventHandler handler = ReflectionHelpers.getField(activity, "rtcEventHandler");
        // The handler is called directly with the activity's own remoteUid, as if the engine had
        // reported him gone; the reason 1 is passed as it is.
        handler.onUserOffline(ReflectionHelpers.getField(activity, "remoteUid"), 1);
        StandInRule.await(() -> activity.findViewById(R.id.activityCall_endCallImageView).getVisibility() == View.GONE);
        // Her leaving shows on his engine as one offline event.
        assertEquals(1, his.offline.size());
        // After the drop, no call rings for her, and the s of his heart's answer is no longer 1.
        assertFalse(ringing(me) || server.backend().post((String) him.get("loginToken"), "/call/heart.php",
                "callId", (String) call.get("callId")).get("s").equals(1));
    }

    @Test
    public void callHeardAwayFromHisChatRoomComesByPush() throws Exception {
        Map<?, ?> him = server.register("0912000581", "pa55word", "1");
        Map<?, ?> me = signInWithInit("0912000582", "0");
        // No chat room is opened here; the heartbeat is started directly instead.
        Map<?, ?> call = callFrom(him, me, "1", false);
        // The timestamp before the call, so a later heartbeat can be seen.
        String ts = AppPreferences.getInstance().getLastHeartbeatTs();
        // the heartbeat hears of the call but leaves it to the push
        StandInRule.awaitBeats(() -> !ts.equals(AppPreferences.getInstance().getLastHeartbeatTs()));
        // A heartbeat has passed, but no screen was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The push carries fcmCollapse 6 and his member id as the sender, and is handed to
        // PushMessageHandler as an intent extra.
        FirebaseMessageDataEntity push = new Gson().fromJson(
                "{\"fcmCollapse\":6,\"fromUserNo\":\"" + him.get("memberId") + "\"}", FirebaseMessageDataEntity.class);
        PushMessageHandler.handle(app, new Intent().putExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY", push));
        StandInRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The started intent carries a CallEntity whose channel name is the call id.
        assertEquals(call.get("callId"), ((CallEntity) intent.getSerializableExtra("CALL_ENTITY")).getChannelName());
        CallActivity activity = open(CallActivity.class, intent);
        TextView nickname = activity.findViewById(R.id.activityCall_nicknameTextView);
        assertEquals("Member581", nickname.getText().toString());
        // The catch button shows, as for the call that came by heartbeat.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activityCall_catchCallImageView).getVisibility());
    }

    // ---------------------------------------------------------------- the app's side

    /** Signs in and gets the init data as HomeActivity does at start. */
    private Map<?, ?> signInWithInit(String number, String gender) throws Exception {
        // Signs in before loading init, so init runs with the new session.
        Map<?, ?> me = server.signIn(number, gender);
        loadInit();
        return me;
    }

    private void loadInit() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // Enqueues InitTask under the tag init. Only success stores the entity and sets done, so a
        // failure leaves done false.
        RequestManager.getInstance().enqueue(new InitTask(new InitTask.Callback() {
            @Override public void onSuccess(InitEntity entity) { SessionPrefs.getInstance().setInitEntity(entity); done.set(true); }
            @Override public void onInitFailure(int status, String message) { }
            @Override public void onInitError(ErrorType errorType) { }
        }), "init");
        StandInRule.await(done::get);
        // The microphone is granted here, so every test signed in through this helper starts with
        // it granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume; the controller is kept so
        // tearDown can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Opens her profile, taps a call button and opens the call screen it starts. */
    private CallActivity placeCall(Map<?, ?> her, int button) throws Exception {
        UserProfileActivity profile = openProfile(her);
        profile.findViewById(button).performClick();
        // peek waits without taking the intent; it is taken next and checked to be the call
        // screen.
        StandInRule.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        return open(CallActivity.class, next);
    }

    private UserProfileActivity openProfile(Map<?, ?> her) throws Exception {
        UserProfileInputDataEntity input = new UserProfileInputDataEntity();
        input.setMemberId((String) her.get("memberId"));
        Intent intent = new Intent(app, UserProfileActivity.class)
                .putExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY", new Gson().toJson(input));
        UserProfileActivity profile = open(UserProfileActivity.class, intent);
        View voice = profile.findViewById(R.id.activityUserProfile_bottomCallVoiceImageView);
        // The call buttons get their listeners once the profile loads; the extra 500 ms lets
        // delayed posts run before a tap.
        StandInRule.await(voice::hasOnClickListeners);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return profile;
    }

    /** The call screen the heartbeat opened. */
    private CallActivity ringingCall() throws Exception {
        // The heartbeat starts the screen from the application, so the application's queue is
        // read, not an activity's.
        StandInRule.awaitBeats(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        return open(CallActivity.class, intent);
    }

    private static String engineToken(CallActivity activity) {
        // Reads the private token field of the activity's rtcEngine by reflection.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "rtcEngine"), "token");
    }

    // ---------------------------------------------------------------- the other member's side

    /**
     * He calls while his chat room is open on her side (or while she is elsewhere) and her
     * heartbeat runs; returns the call he placed.
     */
    private Map<?, ?> callFrom(Map<?, ?> him, Map<?, ?> me, String callType) throws Exception {
        return callFrom(him, me, callType, true);
    }

    private Map<?, ?> callFrom(Map<?, ?> him, Map<?, ?> me, String callType, boolean inHisRoom) throws Exception {
        // In the room case only his chat room is opened; otherwise the heartbeat is started by
        // hand. Either way, a heartbeat must be recorded before he calls.
        if (inHisRoom) {
            open(ChatRoomActivity.class, new Intent(app, ChatRoomActivity.class)
                    .putExtra("INPUT_STRING_TARGET_ID", (String) him.get("memberId")));
        } else {
            HeartBeatManager.getInstance().start();
        }
        StandInRule.await(() -> !AppPreferences.getInstance().getLastHeartbeatTs().isEmpty());
        // He calls by posting to the backend as himself; the answer's data holds the call, with
        // its callId and agoraToken.
        Map<String, Object> answer = server.backend().post((String) him.get("loginToken"), "/call/call.php",
                "callType", callType, "memberId", (String) me.get("memberId"));
        return (Map<?, ?>) answer.get("data");
    }

    /** She catches the call ringing on the screen; returns the call with her token. */
    private Map<?, ?> catchCall(CallActivity activity, Map<?, ?> her) throws Exception {
        // The call id is the channel name of the CallEntity in the screen's intent.
        String callId = ((CallEntity) activity.getIntent().getSerializableExtra("CALL_ENTITY")).getChannelName();
        Map<String, Object> answer = server.backend().post((String) her.get("loginToken"), "/call/catch.php", "callId", callId);
        // Copied into a new map so that callId can be added for Engine.join.
        Map<String, Object> call = new HashMap<>((Map<String, Object>) answer.get("data"));
        call.put("callId", callId);
        return call;
    }

    /** Whether a call rings for her. */
    private boolean ringing(Map<?, ?> her) throws Exception {
        // A call rings for her when the check answers with data; null data means none.
        return server.backend().post((String) her.get("loginToken"), "/call/check.php").get("data") != null;
    }

    private int points(String loginToken) {
        try {
            Map<?, ?> data = (Map<?, ?>) server.backend().post(loginToken, "/init/info.php").get("data");
            // Any failure is rethrown unchecked so this can be called inside an await lambda.
            return ((Number) data.get("points")).intValue();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The other member's Agora engine, in this process beside the app's. */
    final class Engine extends IRtcEngineEventHandler {
        final List<Integer> joined = new ArrayList<>();
        final List<Integer> offline = new ArrayList<>();
        final Map<Integer, Boolean> muted = new HashMap<>();
        final RtcEngine engine;

        Engine() throws Exception {
            // Created with its own app id, "other", beside the app's engine in the same process.
            engine = RtcEngine.create(app, "other", this);
            engines.add(this);
        }

        void join(Map<?, ?> call, Map<?, ?> member) {
            engine.joinChannelWithUserAccount((String) call.get("agoraToken"), (String) call.get("callId"), (String) member.get("memberId"));
            // Idling runs the callbacks posted to the main looper, so joined and muted are filled
            // in by the time join returns.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * The callbacks only record what they see, for the tests' assertions.
         */
        @Override public void onUserJoined(int uid, int elapsed) { joined.add(uid); }
        @Override public void onUserOffline(int uid, int reason) { offline.add(uid); }
        @Override public void onUserMuteVideo(int uid, boolean mute) { muted.put(uid, mute); }
    }
}
