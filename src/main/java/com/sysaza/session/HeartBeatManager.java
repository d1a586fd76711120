/*
 * Runs a polling loop that sends a heartbeat request, keeps the events in each reply that concern
 * the signed-in member, sends them out as broadcasts, and schedules the next beat on a Handler
 * 6000 ms later, or 3000 ms while a call is active. The loop goes on only through the heartbeat
 * callbacks, which repost this Runnable; requestInFlight stops sendHeartBeat from starting a
 * second request while one is pending, and failureCount bounds the retries after errors. The
 * timestamp from each reply is kept in memory and in AppPreferences and sent with the next beat. A
 * successful chat init starts the loop, and a chat init failure or error enqueues another chat
 * init at once.
 */
package com.sysaza.session;

import android.os.Handler;
import android.util.Log;

import com.sysaza.activity.call.CallActivity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.util.DeviceInfo;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.heartbeat.HeartBeatTask;
import com.sysaza.webservice.task.chat.ChatInitTask;
import com.sysaza.webservice.task.heart.entity.EventEntity;
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class HeartBeatManager implements HeartBeatTask.Callback, Runnable, ChatInitTask.Listener {

    private static HeartBeatManager instance;
    private Handler handler;
    private int failureCount = 0;
    private String lastHeartbeatTs;
    private boolean requestInFlight;

    private HeartBeatManager() {
        // new Handler() binds to the looper of the thread that first calls getInstance, and every
        // posted beat runs there.
        handler = new Handler();
    }

    public static HeartBeatManager getInstance() {
        if (instance == null) {
            instance = new HeartBeatManager();
        }
        return instance;
    }

    private boolean isHeartbeatDisabled() {
        SessionPrefs prefs = SessionPrefs.getInstance();
        return !prefs.isLoggedIn();
    }

    @Override
    public void onSuccess() {
        start();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        initChat();
    }

    @Override
    public void run() {
        // Posted by the handler; each run sends the timestamp from the last successful reply.
        sendHeartBeat(lastHeartbeatTs);
    }

    @Override
    public void onError(ErrorType errorType) {
        initChat();
    }

    @Override
    public void onSuccess(HeartBeatDataEntity heartBeatDataEntity, String ts, HashMap<String, PPL> pplMap) {
        // The in-flight flag is cleared first so the next posted beat is not skipped, and a
        // success resets the retry count.
        requestInFlight = false;
        lastHeartbeatTs = ts;
        failureCount = 0;

        List<EventEntity> eventList = heartBeatDataEntity.getEventList();
        // Keeps a call with empty userNO or a userNO equal to the member id, a chat whose uId
        // before the first "-" matches ignoring case, and a targetPointsCnt whose uId matches
        // ignoring case; like, refresh and unknown tasks pass, and a null task is dropped.
        // Example: uId "42-7" is kept when the member id is "42".
        eventList = CollectionsKt.filter(eventList, entity -> {
            if (AppPreferences.getInstance().isHostTypeLoaded()) {
                Log.d("HeartBeat", entity.toString());
            }
            if (entity.getTask() == null) {
                return false;
            }
            switch (entity.getTask()) {
                case "call":
                    if (StringUtils.isEmpty(entity.getUserNO())) {
                        return true;
                    }
                    return SessionPrefs.getInstance().getMemberId().equals(entity.getUserNO());
                case "chat":
                    String chatToUserId = entity.getUId().split("-")[0];
                    return SessionPrefs.getInstance().getMemberId().equalsIgnoreCase(chatToUserId);
                case "like":
                    return true;
                case "targetPointsCnt":
                    return SessionPrefs.getInstance().getMemberId().equalsIgnoreCase(entity.getUId());
                case "refresh":
                    return true;
            }
            return true;
        });

        // Refresh and call events are both taken from the filtered list, before the reply is
        // broadcast.
        dispatchRefreshEvents(eventList);

        dispatchCallEvents(eventList);

        // The filtered list is written back so the broadcast carries only the kept events.
        heartBeatDataEntity.setEventList(eventList);
        AppPreferences.getInstance().setLastHeartbeatTs(ts);
        BroadcastSender.broadcastHeartBeat(AppPreferences.getInstance().getContext(), heartBeatDataEntity, pplMap);
        // Example: 6000 / 2 = 3000 ms during a call, otherwise 6000 / 1 = 6000 ms.
        handler.postDelayed(this, 6000L / (AppPreferences.getInstance().isCallActive() ? 2 : 1));
    }

    private void dispatchRefreshEvents(List<EventEntity> eventList) {
        // Each refresh event sends one init-task broadcast, so two refresh events in one reply
        // send two.
        eventList = CollectionsKt.filter(eventList, entity -> "refresh".equals(entity.getTask()));
        if (!eventList.isEmpty()) {
            for (EventEntity entity : eventList) {
                if (!"refresh".equals(entity.getTask())) {
                    continue;
                }
                BroadcastSender.broadcastInitTask(AppPreferences.getInstance().getContext());
            }
        }
    }

    /**
     * Opens the incoming call screen only when the caller's userNO equals the member whose chat
     * room is open (ignoring case) and the app is in the foreground. An exception on one event is
     * printed, and the remaining events are still handled.
     */
    private void dispatchCallEvents(List<EventEntity> eventList) {
        eventList = CollectionsKt.filter(eventList, entity -> "call".equals(entity.getTask()));
        if (!eventList.isEmpty()) {
            for (EventEntity entity : eventList) {
                // Only events whose callTask is also "call" can open the call screen.
                if (!"call".equals(entity.getCallTask())) {
                    continue;
                }
                try {
                    String callerNo = entity.getUserInfo().getUserNO();
                    String chattingTargetId = AppPreferences.getInstance().getChattingTargetId();
                    if (StringUtils.isEqualIgnoreCase(chattingTargetId, callerNo)
                            && DeviceInfo.isAppInForeground(AppPreferences.getInstance().getContext())) {
                        IntentNavigator.openCallFromEvent(AppPreferences.getInstance().getContext(), entity.toEventCallEntity(), CallActivity.CallRole.CATCHER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(int errorCode) {
        requestInFlight = false;
        // Error code -999 stops the loop with no retry and leaves failureCount as it is.
        if (errorCode == -999) {
            return;
        }
        // Retries while failureCount is 0 to 3, giving four retries after back-to-back failures;
        // the fifth resets the count and leaves the loop stopped until start or sendHeartBeat is
        // called.
        if (failureCount <= 3) {
            failureCount += 1;
            handler.postDelayed(this, 6000L / (AppPreferences.getInstance().isCallActive() ? 2 : 1));
        } else {
            failureCount = 0;
        }
    }

    @Override
    public void onHeartBeatError(ErrorType errorType) {
        requestInFlight = false;
        // Shares failureCount with onFailure, so failures and errors count toward one limit.
        if (failureCount <= 3) {
            failureCount += 1;
            handler.postDelayed(this, 6000L / (AppPreferences.getInstance().isCallActive() ? 2 : 1));
        } else {
            failureCount = 0;
        }
    }

    public void initChat() {
        RequestManager requestManager = RequestManager.getInstance();
        ChatInitTask task = new ChatInitTask(this);
        requestManager.enqueue(task, "chatInit");
    }

    public void start() {
        // The saved timestamp is loaded only when the one in memory is null, empty or "0"; a saved
        // value that does not parse as a long becomes "", so the beat goes out with an empty
        // timestamp.
        if (this.lastHeartbeatTs == null || this.lastHeartbeatTs.isEmpty() || this.lastHeartbeatTs.equalsIgnoreCase("0")) {
            this.lastHeartbeatTs = AppPreferences.getInstance().getLastHeartbeatTs();
            if (!this.lastHeartbeatTs.isEmpty()) {
                try {
                    Long.valueOf(this.lastHeartbeatTs);
                } catch (Exception e) {
                    lastHeartbeatTs = "";
                }
            }
        }
        sendHeartBeat(lastHeartbeatTs);
    }

    public void sendHeartBeat(String ts) {
        // When logged out or while a request is pending, nothing is sent and nothing is
        // rescheduled. The loop stays stopped until start or sendHeartBeat is called
        // again.
        if (isHeartbeatDisabled() || requestInFlight) {
            return;
        }

        // Set before enqueueing, and cleared by each heartbeat callback and by stopHeartBeat.
        requestInFlight = true;

        if (handler == null) {
            handler = new Handler();
        }
        // A send replaces the queued run, so one loop goes on at a time.
        handler.removeCallbacks(this);

        RequestManager requestManager = RequestManager.getInstance();
        final HeartBeatTask task = new HeartBeatTask(ts, this);
        requestManager.enqueue(task, "HB");
    }

    public void stopHeartBeat() {
        // Clears the in-flight flag and retry count, drops any queued beat and cancels the pending
        // request by its "HB" tag, so a later start sends at once.
        requestInFlight = false;
        failureCount = 0;
        handler.removeCallbacks(this);
        RequestManager.getInstance().cancelByTag("HB");
    }
}
