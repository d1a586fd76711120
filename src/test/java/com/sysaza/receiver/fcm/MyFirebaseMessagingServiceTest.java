/*
 * Builds MyFirebaseMessagingService with Robolectric, hands it RemoteMessages assembled by
 * receive, and reads the shadow NotificationManager to see which ones become notifications.
 * NotificationActionService is started with a tap intent to check where a tapped notification
 * leads. Between calls, AppPreferences flags for the open chat, an active call and a running Home
 * are set to steer both services. setUp resets the app and signs in, keeping the member id as the
 * recipient.
 */
package com.sysaza.receiver.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.sysaza.activity.base.AppStartActivity;
import com.sysaza.standin.FreshApp;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Push notifications and the FCM token. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Rule public StandInRule server = new StandInRule();

    private NotificationManager notifications;
    private String myId;

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
        myId = (String) server.signIn("0912000701", "1").get("memberId");
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void receive(String actionType, String to, String from) {
        // Sends with no image and channel 2.
        receive(actionType, to, from, null);
    }

    private static void receive(String actionType, String to, String from, String image) {
        // Channel 2 is the default for messages that carry an image.
        receive(actionType, to, from, image, "2");
    }

    /**
     * Every message carries the same channel name, title, body and unread count, and channelId and
     * image are added only when non-null, so tests can send messages without them.
     */
    private static void receive(String actionType, String to, String from, String image, String channelId) {
        Map<String, String> data = new HashMap<>();
        data.put("fcmCollapse", actionType);
        if (channelId != null) {
            data.put("channelId", channelId);
        }
        data.put("channelName", "Chat");
        data.put("uno", to);
        data.put("fromUserNo", from);
        data.put("title", "Member702");
        data.put("body", "hi");
        data.put("unread", "3");
        if (image != null) {
            data.put("image", image);
        }
        // A new service instance is created for each message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm").setData(data).build());
    }

    @Test
    public void aChatMessageIsNotifiedAndItsTapOpensHome() throws Exception {
        receive("2", myId, "200002", "https://api.service.example/stickers/s1.png");

        // The notification appears asynchronously, so the test waits until exactly one is posted.
        StandInRule.await(() -> shadowOf(notifications).size() == 1);
        // The channel is created from the message's channelId, and the image URL becomes the
        // notification's big picture.
        assertNotNull(notifications.getNotificationChannel("2"));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Member702", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2", notification.getChannelId());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // The tap starts NotificationActionService; Home is running, so it opens Home with the message.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // With Home marked active, the service starts Home with ACTION_NOTIFICATION and the
        // message entity.
        AppPreferences.getInstance().setHomeActive(true);
        NotificationActionService service = Robolectric.buildService(NotificationActionService.class, tap).create().startCommand(0, 1).get();
        Intent home = shadowOf(service).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ACTION_NOTIFICATION", home.getAction());
        assertNotNull(home.getSerializableExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY"));
    }

    @Test
    public void aMessageWithoutAChannelAndWithAPhotoThatFailsIsStillNotified() throws Exception {
        // A missing channelId and an image that fails to load still yield a notification, only
        // without a picture.
        receive("2", myId, "200002", "https://api.service.example/files/none.jpg", null);

        StandInRule.await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Member702", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messagesForOthersFromTheOpenChatOrCallsDuringACallAreNotShown() throws Exception {
        // Dropped because uno names another recipient; the next message is dropped because its
        // sender is the open chat's target.
        receive("2", "999999", "200002");
        AppPreferences.getInstance().setChattingTargetId("200002");
        receive("2", myId, "200002");
        // The chat target is cleared first, so only the active call is set for the last two
        // messages.
        AppPreferences.getInstance().setChattingTargetId(null);
        AppPreferences.getInstance().setCallActive(true);
        receive("6", myId, "200003");
        receive("0", myId, "200002");

        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aTapWithHomeClosedGoesThroughTheStart() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationActionService.class);
        // This tap intent carries no extras and Home is not active, so the service opens
        // AppStartActivity.
        NotificationActionService service = Robolectric.buildService(NotificationActionService.class, tap).create().startCommand(0, 1).get();
        assertEquals(AppStartActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());

        // Home running but logged out: nothing opens.
        AppPreferences.getInstance().setHomeActive(true);
        // Home is active but the session is logged out, so the tap starts nothing.
        SessionPrefs.getInstance().logout();
        service = Robolectric.buildService(NotificationActionService.class, tap).create().startCommand(0, 1).get();
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void aNewTokenIsStored() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // The main looper is idled so any work onNewToken posted there has run before the token is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("token-1", AppPreferences.getInstance().getFcmToken());
    }
}
