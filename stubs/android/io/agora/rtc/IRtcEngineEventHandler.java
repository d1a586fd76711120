// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc:full-sdk), whose engine is native and cannot
// load on a desktop JVM: the engine event callbacks CallActivity overrides. The engine calls them
// on the thread of the call that causes the event.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) { }

    public void onUserJoined(int uid, int elapsed) { }

    /** reason: 0 the user left, 1 the user dropped. */
    public void onUserOffline(int uid, int reason) { }

    public void onUserMuteVideo(int uid, boolean muted) { }

    public void onUserMuteAudio(int uid, boolean muted) { }

    public void onError(int err) { }
}
