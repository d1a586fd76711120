// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc:full-sdk), whose engine is native and cannot
// load on a desktop JVM: the members CallActivity calls. No media flows. Channels live in this
// process: joining reports onJoinChannelSuccess to the joiner, and each side of a channel learns of
// the other's join, leave and video mute through its handler. Renderer views are plain views.
// create() makes the newest engine current; the static destroy() releases the current one.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Deque<RtcEngine> ENGINES = new ArrayDeque<>();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Map<String, Integer> UIDS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private String token;
    private boolean videoEnabled;
    private boolean localVideoMuted;
    private boolean speakerphone;
    private VideoEncoderConfiguration encoderConfiguration;
    private CameraCapturerConfiguration capturerConfiguration;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.push(engine);
        return engine;
    }

    public static synchronized void destroy() {
        RtcEngine engine = ENGINES.poll();
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * Unlike the Agora SDK, the token is only stored and never checked, and each account gets a
     * uid from a table in this process, numbered from 1.
     */
    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17; // already in a channel
            }
            Integer id = UIDS.get(userAccount);
            if (id == null) {
                id = UIDS.size() + 1;
                UIDS.put(userAccount, id);
            }
            this.token = token;
            channel = channelName;
            uid = id;
            joinedAt = System.currentTimeMillis();
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        handler.onJoinChannelSuccess(channelName, uid, 0);
        for (RtcEngine other : others) {
            handler.onUserJoined(other.uid, elapsed());
            other.handler.onUserJoined(uid, other.elapsed());
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        int leftUid = uid;
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            others = new ArrayList<>(members);
            channel = null;
            remoteCanvases.clear();
        }
        for (RtcEngine other : others) {
            other.handler.onUserOffline(leftUid, 0);
        }
        return 0;
    }

    public int renewToken(String token) {
        this.token = token;
        return 0;
    }

    /**
     * This and the other video, camera and speakerphone setters only keep their arguments, which
     * nothing here reads, so no capture, encoding, rendering or audio routing happens as it would
     * in the SDK.
     */
    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        capturerConfiguration = config;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            others = new ArrayList<>(CHANNELS.get(channel));
            others.remove(this);
        }
        for (RtcEngine other : others) {
            other.handler.onUserMuteVideo(uid, muted);
        }
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }
}
