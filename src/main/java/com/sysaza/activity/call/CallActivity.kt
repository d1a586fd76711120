/*
 * Runs one voice or video call screen, from ringing through the live call to teardown. onCreate
 * reads the target and call data from the Intent, starts CallTimer to count the ringing period,
 * plays the alert and asks for microphone or camera permission. The call is answered either
 * through this side's catch button (CallCatchTask, then onCatched) or by a "catch" event arriving
 * in onHeartBeat; both create the RtcEngine, join the channel and send CallStartTask. Its reply,
 * or a "start" event, sets callStarted and restarts the timer from zero. Each later tick compares
 * elapsed seconds with nextHeartSec and nextPaySec to send heartbeat and pay requests, and any end
 * reply leads to endCall, which leaves the channel and finishes after a short pause.
 */
package com.sysaza.activity.call

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.hni.peach.R
import com.sysaza.activity.base.SessionBaseActivity
import com.sysaza.binding.CallActivityBinding
import com.sysaza.helper.BroadcastReceiverHelper
import com.sysaza.helper.BroadcastSender
import com.sysaza.helper.DeepLinkHelper
import com.sysaza.helper.IncomingCallAlert
import com.sysaza.helper.IntentNavigator
import com.sysaza.session.AppPreferences
import com.sysaza.session.SessionPrefs
import com.sysaza.util.TimeFormatter
import com.sysaza.util.ViewUtils
import com.sysaza.webservice.ErrorType
import com.sysaza.webservice.call.CallCatchTask
import com.sysaza.webservice.call.CallEndTask
import com.sysaza.webservice.call.CallHeartTask
import com.sysaza.webservice.call.CallPayTask
import com.sysaza.webservice.call.CallStartTask
import com.sysaza.webservice.task.call.entity.CallEntity
import com.sysaza.webservice.task.call.entity.CallHeartEntity
import com.sysaza.webservice.task.call.entity.CallPayEntity
import com.sysaza.webservice.task.call.entity.CallStartEntity
import com.sysaza.webservice.task.call.entity.CatchEntity
import com.sysaza.webservice.task.heart.entity.EventCallEntity
import com.sysaza.webservice.task.heart.entity.EventEntity
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity
import com.sysaza.webservice.task.heart.entity.PPL
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.CameraCapturerConfiguration
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as the callback for every call task it sends, since each task is built with
 * this@CallActivity. It is also the heartbeat listener that BroadcastReceiverHelper notifies
 * between registerListener in onCreate and unregisterListener in onDestroy.
 */
class CallActivity : SessionBaseActivity(), BroadcastReceiverHelper.HeartBeatListener, CallEndTask.CallEndCallback, CallCatchTask.CallCatchCallback,
                     CallStartTask.CallStartCallback, CallHeartTask.CallHeartCallback, CallPayTask.CallPayCallback {

    /**
     * Inflated in onCreate only after the saved-state check passes, so any view access before that
     * point would hit the uninitialized lateinit.
     */
    internal lateinit var binding: CallActivityBinding

    /**
     * Built in init. Before callStarted its ticks measure ringing time against timeoutSec;
     * afterwards they measure call time against nextHeartSec and nextPaySec.
     */
    private var timer: CallTimer? = null
    /**
     * Created on the first startInfoAnimation and reused, so later replays only start it again
     * when it is not already running.
     */
    private var infoAnimatorSet: AnimatorSet? = null

    /**
     * Filled from the Intent in init; onCreate finishes the screen while this or callRole is still
     * NONE.
     */
    private var callType = CallType.NONE
    private var callRole = CallRole.NONE

    /**
     * Shown by bindInfoTextView as newline-joined text; a "notice" heartbeat event replaces it.
     */
    private var infoLines: List<String>? = null
    /**
     * Only checked for emptiness in onCreate and written to a log; an empty id closes the screen.
     */
    private var targetId = ""
    private var targetPhotoUrl = ""
    private var nickname = ""

    // 통화방(채널명)
    private var channelName = ""
    // Agora
    private var token = ""
    /**
     * Recorded in onUserJoined so that onUserMuteVideo can ignore mute changes from any other uid.
     */
    private var remoteUid = 0

    // 안내 문구 url
    private var noticeUrl: String? = null
    // 안내문구 타입
    private var noticeType = 0

    // callStart 시 서버에서 받은 정보
    // 다음 callHeartTick 시작 시간(초)
    private var nextHeartSec = 0
    // 다음 callPayTick 시작 시간(초)
    private var nextPaySec = 0

    /**
     * Last tick duration in milliseconds, stored only once the call has started.
     */
    private var currentDuration = 0L
    /**
     * Ringing limit in seconds: when a pre-start tick reaches it, the timer is finished and an end
     * request is sent. With 0, the very first notification at 0 ms already matches.
     */
    private var timeoutSec = 0

    // 수화기 버튼
    private var speakerOn = true
    // 빵빵이 시작 되었는가?
    private var callStarted = false
    // endCall 호출 되었는가?
    private var callEnded = false
    // 비디오 꺼졌는지 상태
    private var videoMuted = false

    /**
     * Set in onCreate to the audio or video code, so onRequestPermissionsResult only reacts to its
     * own request.
     */
    private var permissionRequestCode = 0
    /**
     * Created by initRtcEngine once the call is caught and released through RtcEngine.destroy in
     * onDestroy. Every use is null-safe, so engine calls made before catching do nothing.
     */
    private var rtcEngine: RtcEngine? = null

    // Coroutine scope
    private val scope = MainScope()

    /**
     * Receives engine events; every view change is posted with runOnUiThread rather than made
     * inside the callback.
     */
    private val rtcEventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onJoinChannelSuccess() called with: channel = $channel, uid = $uid, elapsed = $elapsed")
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onUserJoined() called with: uid = $uid, elapsed = $elapsed")
            // Stored before the video check, so the mute filter also has a uid on voice calls.
            remoteUid = uid

            // On video calls the joined user gets the full-size remote view, and the blurred
            // background is hidden behind it.
            if (callType == CallType.VIDEO) {
                runOnUiThread {
                    startRemoteVideo(uid)
                    ViewUtils.hide(binding.activityCallBackgroundImageView)
                }
            }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onUserOffline() called with: uid = $uid, reason = $reason")
            runOnUiThread {
                // Only reason code 1 ends the call from this side; any other offline reason is
                // ignored.
                if (reason == 1) {
                    // This sends CallEndTask. endCall itself runs only when onEnded or an end
                    // error callback answers.
                    requestEndCall()
                }
            }
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            if (uid == remoteUid) {
                runOnUiThread {
                    // Launched on the MainScope, so it is cancelled together with the other screen
                    // work in onDestroy.
                    scope.launch { updateBackgroundForMute(muted, this@CallActivity) }
                }
            }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onUserMuteAudio() called with: uid = $uid, muted = $muted")
        }

        override fun onError(err: Int) {
            if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onError() called with: err = $err")
        }
    }

    /**
     * Shows or hides child 0 of the small video container, which is the local preview view that
     * startLocalVideo adds.
     */
    private fun setVideoMutedView(muted: Boolean) {
        if (muted) {
            ViewUtils.hide(binding.subVideoChatVideoViewContainer.getChildAt(0))
        } else {
            ViewUtils.show(binding.subVideoChatVideoViewContainer.getChildAt(0))
        }
    }

    /**
     * 배경사진
     */
    private fun loadTargetBackground() {
        // Blurs a center-cropped copy of the same photo used for the round avatar, with radius 20
        // and sampling 4.
        Glide.with(this)
            .asBitmap()
            .load(targetPhotoUrl)
            .transform(CenterCrop(), jp.wasabeef.glide.transformations.BlurTransformation(20, 4))
            .into(binding.activityCallBackgroundImageView)
    }

    /**
     * 빠진벨 끄기
     */
    private fun stopRinging() {
        // Called on catching (from onCatched or a "catch" event) and again in onDestroy.
        IncomingCallAlert.stop()
    }

    /**
     * 타겟 사진
     */
    private fun loadTargetPhoto() {
        Glide.with(this)
            .asBitmap()
            .load(targetPhotoUrl)
            .transform(CircleCrop())
            .into(binding.activityCallTargetPhotoImageView)
    }

    /**
     * 스피커 사용 변화
     * 기본 ON
     */
    private fun toggleSpeaker() {
        // speakerOn starts true to match enableDefaultSpeaker, so the first tap turns the
        // speakerphone off. The label and icon follow the new state, and the engine change is
        // posted on the main dispatcher; before catching, rtcEngine is null and only the label
        // changes.
        speakerOn = !speakerOn

        val speakerText = if (speakerOn) R.string.peach_string00000459 else R.string.peach_string00000458
        val speakerIcon = if (speakerOn) R.drawable.icon_sound_open else R.drawable.icon_sound_close

        binding.activityCallSpeakerEnableTextView.setText(speakerText)
        binding.activityCallSpeakerEnableTextView.setCompoundDrawablesWithIntrinsicBounds(0, speakerIcon, 0, 0)

        // Agora 스피커 설정
        scope.launch(Dispatchers.Main) { rtcEngine?.setEnableSpeakerphone(speakerOn) }
    }

    /**
     * 빠진벨 버튼(빠잇 버튼)
     */
    private fun bindCatchButton() {
        val button = binding.activityCallCatchCallImageView

        // Only the catching side sees the catch button; the calling side only waits.
        if (callRole == CallRole.CATCHER) {
            ViewUtils.show(button)
        } else {
            ViewUtils.hide(button)
        }

        button.setOnClickListener {
            // isDoubleClick comes from the base activity; a tap sends CallCatchTask only when it
            // reports false.
            if (!isDoubleClick) {
                requestCatch()
            }
        }
    }

    /** 카메라 ON/OFF  */
    private fun toggleVideo() {
        // Flips the local camera. muteLocalVideoStream stops sending video, and the local preview
        // (child 0 of the sub container) is hidden to match.
        videoMuted = !videoMuted

        val videoText = if (videoMuted) R.string.peach_string00000435 else R.string.peach_string00000436
        val videoIcon = if (videoMuted) R.drawable.icon_video_close else R.drawable.icon_video_open
        binding.activityCallVideoEnableTextView.setText(videoText)
        binding.activityCallVideoEnableTextView.setCompoundDrawablesWithIntrinsicBounds(0, videoIcon, 0, 0)

        // Does nothing until the engine exists.
        rtcEngine?.muteLocalVideoStream(videoMuted)

        val view = binding.subVideoChatVideoViewContainer.getChildAt(0)
        if (videoMuted) ViewUtils.hide(view) else ViewUtils.show(view)
    }

    /** 통화종료 버튼  */
    private fun bindEndButton() {
        // Ending is a server request; the screen only closes after onEnded or an end error calls
        // endCall.
        binding.activityCallEndCallImageView.setOnClickListener {
            if (!isDoubleClick) {
                requestEndCall()
            }
        }
    }

    /** 안내 버튼  */
    private fun bindRejectButtons() {
        // Both icons replay the info animation. startInfoAnimation clears these listeners while it
        // runs and installs rejectClick and hangUpClick after the fade-out.
        binding.activityCallInfoImageView.setOnClickListener { startInfoAnimation() }
        binding.activityCallVideoInfoImageView.setOnClickListener { startInfoAnimation() }
    }

    /** 빵빵이 안내 텍스트  */
    private fun bindInfoTextView() {
        // Builds the info text from infoLines joined by '\n'; for example, ["a","b"] becomes
        // "a\nb". Null infoLines gives an empty span on P and newer, and null text below P.
        val text: CharSequence?

        text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Each line is wrapped in a SpannableString, and a newline is added only between
            // lines, so no break follows the last one.
            val builder: SpannableStringBuilder = SpannableStringBuilder()

            infoLines?.let {
                it.forEachIndexed { i, str ->
                    builder.append(SpannableString(str))
                    if (i != it.lastIndex) builder.append('\n')
                }
            }

            SpannableString.valueOf(builder)
        } else {
            // Local identity extension used as the joinToString transform, so this branch yields
            // plain text.
            fun String.asCharSequence() = this

            infoLines?.joinToString("\n", transform=String::asCharSequence)
        }

        // Reinstalled on every bind, so it reads the current noticeUrl and noticeType. A non-empty
        // url opens as an https deep link; otherwise type 1 opens the point purchase screen, and
        // any other type does nothing.
        binding.activityCallInfoTextView.setOnClickListener {
            noticeUrl.let { url ->
                if (url.isNullOrEmpty().not()) {
                    DeepLinkHelper.handleHttpsLink(this, url!!.toUri())
                } else if (noticeType == 1) {
                    IntentNavigator.openPurchasePoint(this)
                }
            }
        }
        binding.activityCallInfoTextView.setText(text)
    }

    /** 빵빵 요청한 캐릭터 닉네임  */
    private fun bindNickname() {
        // Writes the nickname to both the voice layout and the video overlay, so whichever layout
        // setupCatchingUi shows already has it.
        binding.activityCallNicknameTextView.setText(nickname)
        binding.activityCallVideoNicknameTextView.setText(nickname)
    }

    /**
     * 타이머
     **/
    private fun resetTimers() {
        // Both timers show the zero duration and stay hidden until onStarted or a "start" event
        // reveals the one matching callType.
        binding.activityCallTimerTextView.text = TimeFormatter.formatDuration(0)
        ViewUtils.hide(binding.activityCallTimerTextView)
        binding.activityCallVideoTimerTextView.text = TimeFormatter.formatDuration(0)
        ViewUtils.hide(binding.activityCallVideoTimerTextView)
    }

    /** 대기 안내 텍스트  */
    private fun showWaitingText() {
        // Shown during ringing; setupCatchingUi and resetCallViews hide it again.
        binding.activityCallWaitingCatchInfoTextView.text = ViewUtils.getString(R.string.peach_string00000431)
        ViewUtils.show(binding.activityCallWaitingCatchInfoTextView)
    }

    /**
     * 통화 종료처리
     **/
    private fun endCall() {
        // callEnded is set first, so the back-button dialog and a later "end" heartbeat event no
        // longer act.
        callEnded = true
        leaveChannel()
        // Finishing the timer means the listener ignores the FINISHED notification, so no
        // heartbeat or pay request goes out from it.
        timer?.finishTimer()

        // Runs on the main-thread MainScope; scope.cancel in onDestroy stops a pending delay.
        scope.launch {
            BroadcastSender.broadcastInitTask(this@CallActivity)

            // A caller whose call never started gets a toast before the screen closes.
            if (callStarted.not() && callRole == CallRole.CALLER) {
                Toast.makeText(this@CallActivity, R.string.peach_string00000468, Toast.LENGTH_SHORT).show()
            }

            resetCallViews()
            // The 1.5 s pause leaves the cleared screen, and any toast, in view before finish.
            delay(1500L)
            finish()
        }

    }

    /**
     * Order matters: the engine must exist before the video setup and speaker route are applied,
     * and joinChannel runs last with the token already stored by the caller.
     */
    private fun startCallMedia() {
        initRtcEngine()

        if (callType == CallType.VIDEO) {
            startLocalVideo()
        }

        enableDefaultSpeaker()
        joinChannel()
    }

    /**
     * 윈도우 플래그 설정
     */
    private fun setupWindowFlags() {
        // FLAG_SECURE keeps the call screen out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Both bars get a 30% black overlay over the full-screen content.
        window.statusBarColor = Color.argb(0.3f, 0f, 0f, 0f)
        window.navigationBarColor = Color.argb(0.3f, 0f, 0f, 0f)

        // On R and newer, content is drawn behind the bars and the light-bar appearance bits are
        // cleared, so bar icons stay light. Older versions get layout flags and a translucent
        // navigation bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                it.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
                it.show(WindowInsetsCompat.Type.systemBars())
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /** agora engine 초기화  */
    private fun initRtcEngine() {
        try {
            // Uses the base context, the app id from resources and rtcEventHandler for events.
            rtcEngine = RtcEngine.create(baseContext, getString(R.string.agora_id), rtcEventHandler)
        } catch (e: Exception) {
            if (AppPreferences.getInstance().isHomeActive) Log.e("LOG_TAG", Log.getStackTraceString(e))
            // A creation failure is rethrown unchecked with its stack trace, so the screen does
            // not continue without an engine.
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e))
        }
    }

    private fun joinChannel() {
        // Joins with the member id as the user account and with the token from the catch reply or
        // event.
        rtcEngine?.joinChannelWithUserAccount(token, channelName, SessionPrefs.getInstance().memberId)
    }

    private fun leaveChannel() {
        rtcEngine?.leaveChannel()
    }

    private fun requestEndCall() {
        // Every call request is keyed by channelName alone, and its result arrives on this
        // activity's callbacks.
        sendRequest(CallEndTask(channelName, this@CallActivity))
    }

    private fun requestCallHeart() {
        sendRequest(CallHeartTask(channelName, this@CallActivity))
    }

    private fun requestCallPay() {
        sendRequest(CallPayTask(channelName, this@CallActivity))
    }

    /** Intent 에서 파라미터 가져옴  */
    private fun init() {
        // Missing extras fall back to empty strings; an empty targetId makes onCreate finish.
        targetId = intent.getStringExtra("STRING_TARGET_ID") ?: ""
        targetPhotoUrl = intent.getStringExtra("STRING_SPIC") ?: ""
        nickname = intent.getStringExtra("STRING_NICKNAME") ?: ""

        // Accepts either a CallEntity or a heartbeat EventCallEntity. Any other extra leaves
        // callType NONE, which closes the screen.
        val extra = intent.getSerializableExtra("CALL_ENTITY")

        if (extra is CallEntity) {
            infoLines = extra.infoList
            // Indexes values() by position, so 0, 1 and 2 map to NONE, VOICE and VIDEO. A value
            // outside 0..2 throws ArrayIndexOutOfBoundsException.
            callType = CallType.values()[extra.callType]
            channelName = extra.channelName ?: ""
            timeoutSec = extra.timeoutSec
        } else if (extra is EventCallEntity) {
            infoLines = extra.descriptionList
            callType = CallType.values()[extra.callType]
            channelName = extra.callId ?: ""
            timeoutSec = extra.timeOutSec
        }

        // Uses the same positional lookup for the role: 1 is CALLER and 2 is CATCHER, and a
        // missing extra gives NONE.
        callRole = CallRole.values()[intent.getIntExtra("INT_CALL_ROLE", CallRole.NONE.value)]

        // resetTimer is posted before the listener is set, but the message is handled later on the
        // main looper, so the RESET notification still reaches the listener.
        timer = CallTimer().apply {
            resetTimer()
            setTickListener { action, timeString, duration ->
                if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "tick: action = $action, timeString = $timeString, currentDuration = $duration")

                // After the start, ticks update both timer labels and drive the server schedule;
                // before it, they only count toward timeoutSec.
                if (callStarted) {
                    // FINISHED carries no new second, so it neither updates the labels nor fires
                    // requests.
                    if (action == CallTimer.ACTION_FINISHED) return@setTickListener

                    binding.activityCallTimerTextView.text = timeString
                    binding.activityCallVideoTimerTextView.text = timeString

                    currentDuration = duration

                    val durationSec = duration / 1000L
                    var isCallHeartTask = false
                    var isCallPayTask = false

                    // Example: a start reply with heartSec 60 sends CallHeartTask on the tick at
                    // 60000 ms. If onHeartbeat then adds heartSec 60, the next one goes out at 120
                    // s.
                    if (nextHeartSec.toLong() == durationSec) {
                        isCallHeartTask = true
                        requestCallHeart()
                    }

                    // A pay request goes out only when the session gender passes
                    // ViewUtils.isFemale and the second equals nextPaySec. A null initEntity or
                    // gender skips it.
                    if ((SessionPrefs.getInstance().initEntity?.gender?.let { ViewUtils.isFemale(it) } == true) && nextPaySec.toLong() == durationSec) {
                        isCallPayTask = true
                        requestCallPay()
                    }

                    if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "tick: ${callRole.name} timeString:$timeString currentDuration:$duration " +
                            "nextHeartSec:$nextHeartSec nextPaySec:$nextPaySec isCallHeartTask:$isCallHeartTask isCallPayTask:$isCallPayTask")
                } else {
                    // Example: timeoutSec 30 matches the tick at 30000 ms (30000 / 1000 = 30), so
                    // the timer is finished and CallEndTask is sent.
                    if (timeoutSec.toLong() == duration/1000L) {
                        // A FINISHED notification landing on the timeout second does not send the
                        // end request a second time.
                        if (action != CallTimer.ACTION_FINISHED) {
                            timer?.finishTimer()
                            requestEndCall()
                        }
                    }

                    if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "tick: ${callRole.name} timeString:$timeString currentDuration:$duration " +
                            "nextHeartSec:$nextHeartSec nextPaySec:$nextPaySec timeoutSec:$timeoutSec")
                }
            }
        }
    }

    /**
     * Sent right after joining; onStarted, or a "start" event, then switches the screen to the
     * live call.
     */
    private fun requestStartCall() {
        sendRequest(CallStartTask(channelName, this@CallActivity))
    }

    private fun requestCatch() {
        sendRequest(CallCatchTask(channelName, this@CallActivity))
    }

    /**
     * Sets the default route before joinChannel; toggleSpeaker changes it afterwards.
     */
    private fun enableDefaultSpeaker() {
        rtcEngine?.setDefaultAudioRoutetoSpeakerphone(true)
    }

    private fun startLocalVideo() {
        val videoEncoderConfiguration = VideoEncoderConfiguration()
        // Encoding is locked to portrait at 840x480, and the front camera captures at 640x480.
        videoEncoderConfiguration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        videoEncoderConfiguration.dimensions = VideoEncoderConfiguration.VD_840x480
        rtcEngine?.setVideoEncoderConfiguration(videoEncoderConfiguration)

        val cameraCapturerConfiguration = CameraCapturerConfiguration(
            CameraCapturerConfiguration.CD_640x480,
            CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT
        )
        rtcEngine?.setCameraCapturerConfiguration(cameraCapturerConfiguration)
        rtcEngine?.enableVideo()

        val localSurfaceView = RtcEngine.CreateRendererView(this)
        // Media-overlay z-order lets the small local surface draw above the full-size remote
        // surface.
        localSurfaceView.setZOrderMediaOverlay(true)
        binding.subVideoChatVideoViewContainer.addView(localSurfaceView)

        rtcEngine?.setupLocalVideo(VideoCanvas(localSurfaceView).apply { renderMode = 1 })
    }

    private fun startRemoteVideo(uid: Int) {
        val remoteSurfaceView = RtcEngine.CreateRendererView(this)
        // A new renderer view, bound to that uid, is added for each onUserJoined on video calls.
        binding.mainVideoChatVideoViewContainer.addView(remoteSurfaceView)
        rtcEngine?.setupRemoteVideo(VideoCanvas(remoteSurfaceView, 1, uid))
    }

    /**
     * Puts the screen into its closed state for endCall's final pause: buttons, waiting text and
     * both animations are removed, and the audio info icon's listener is cleared.
     */
    private fun resetCallViews() {
        binding.activityCallInfoImageView.setOnClickListener(null)

        ViewUtils.hide(binding.activityCallWaitingCatchInfoTextView)

        binding.activityCallWaitingLottieView.cancelAnimation()
        ViewUtils.hide(binding.activityCallWaitingLottieView)

        binding.activityCallAudioWaveLottieView.cancelAnimation()
        ViewUtils.hide(binding.activityCallAudioWaveLottieView)

        ViewUtils.hide(binding.activityCallEndCallImageView)
        ViewUtils.hide(binding.activityCallCatchCallImageView)

        ViewUtils.hide(binding.activityCallVideoEnableTextView)
        ViewUtils.hide(binding.activityCallSpeakerEnableTextView)
    }

    /**
     * Runs after init, so targetPhotoUrl, nickname and callRole have already been read.
     */
    private fun setupViews() {
        loadTargetBackground()
        loadTargetPhoto()
        bindNickname()

        bindRejectButtons()

        showWaitingText()
        resetTimers()

        bindCatchButton()
        bindEndButton()
    }

    override fun onBackPressed() {
        // Back press never closes the screen directly. It only asks for confirmation, and does
        // nothing once endCall has run.
        if (!isDoubleClick && !callEnded)
            showExitDialog()
    }

    /** 통화 종료 확인 팝업 */
    private fun showExitDialog() {
        // Any exception while showing the dialog is swallowed, so a failed show leaves the call as
        // it is.
        try {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.peach_string00000452)
            builder.setPositiveButton(R.string.peach_string00000185) { _: DialogInterface?, _: Int -> requestEndCall() }
            builder.setNegativeButton(R.string.peach_string00000044) { _: DialogInterface?, _: Int -> }
            builder.show()
        } catch (ignored: Exception) {
        }
    }

    /**
     * A two-step error: this first dialog only offers to show the server message through
     * showDialogMessage.
     */
    private fun showErrorDialog(code: Int, errorMessage: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.peach_string00000454)
        builder.setPositiveButton(R.string.peach_string00000249) { _: DialogInterface?, _: Int -> showDialogMessage(code, errorMessage) }
        builder.setNegativeButton(R.string.peach_string00000044) { _: DialogInterface?, _: Int -> }
        builder.show()
    }

    /** 통화 시작 화면  */
    private fun setupCatchingUi() {
        // Switches from ringing to the live layout. The catch button and waiting animation go,
        // voice calls get the wave animation, and video calls move nickname, info icon and timer
        // to the video overlay.
        ViewUtils.hide(binding.activityCallCatchCallImageView)
        binding.activityCallWaitingLottieView.cancelAnimation()
        ViewUtils.hide(binding.activityCallWaitingLottieView)
        if (callType == CallType.VOICE) {
            binding.activityCallAudioWaveLottieView.playAnimation()
            ViewUtils.show(binding.activityCallAudioWaveLottieView)
        }
        ViewUtils.hide(binding.activityCallWaitingCatchInfoTextView)
        ViewUtils.hide(binding.rejectCallTextView)
        if (callType == CallType.VIDEO) {
            ViewUtils.hide(binding.activityCallTargetPhotoImageView)
            ViewUtils.hide(binding.activityCallNicknameTextView)
            ViewUtils.hide(binding.activityCallInfoImageView)
            ViewUtils.hide(binding.activityCallTimerTextView)

            ViewUtils.show(binding.activityCallVideoNicknameTextView)
            ViewUtils.show(binding.activityCallVideoInfoImageView)
            ViewUtils.show(binding.activityCallVideoTimerTextView)

            // 플레이어 카메라 사용설정
            val gender = SessionPrefs.getInstance().initEntity!!.gender
            // Only female players get the camera toggle, reset to its on label with videoMuted
            // false. The gender read above requires a non-null initEntity.
            if (ViewUtils.isFemale(gender)) {
                binding.activityCallVideoEnableTextView.setText(R.string.peach_string00000436)
                binding.activityCallVideoEnableTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_video_open, 0, 0)
                videoMuted = false
                ViewUtils.show(binding.activityCallVideoEnableTextView)
                binding.activityCallVideoEnableTextView.setOnClickListener { toggleVideo() }
            }
        }
        // The speaker control is shown for every call type, with the on label and icon.
        binding.activityCallSpeakerEnableTextView.setText(R.string.peach_string00000459)
        binding.activityCallSpeakerEnableTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_sound_open, 0, 0)
        ViewUtils.show(binding.activityCallSpeakerEnableTextView)
        binding.activityCallSpeakerEnableTextView.setOnClickListener { toggleSpeaker() }
    }

    /**
     * 빵빵이 애니메이션
     */
    internal fun startInfoAnimation() {
        // Clearing both listeners keeps taps from restarting the set while it runs; the fade-out's
        // end or cancel reinstalls them.
        binding.activityCallInfoImageView.setOnClickListener(null)
        binding.activityCallVideoInfoImageView.setOnClickListener(null)

        // Rebinds the text and its click handler each time, so a new notice is in place before the
        // fade-in.
        bindInfoTextView()

        // Timeline: fade in over 500 ms, hold through the second animator's 3500 ms start delay,
        // then fade out over 600 ms, for 4600 ms in all.
        if (infoAnimatorSet == null) {
            infoAnimatorSet = AnimatorSet().apply {
                val duration = 500L

                playSequentially(
                    ObjectAnimator.ofFloat(binding.activityCallInfoTextView, "alpha", 0.0f, 1.0f).apply {
                        this.duration = duration
                        this.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {
                                binding.activityCallInfoTextView.alpha = 0.0f
                                ViewUtils.show(binding.activityCallInfoTextView)
                            }
                            override fun onAnimationCancel(animation: Animator) {
                                binding.activityCallInfoTextView.alpha = 0.0f
                                ViewUtils.hide(binding.activityCallInfoTextView)
                            }
                            override fun onAnimationEnd(animation: Animator) {
                                binding.activityCallInfoTextView.alpha = 1.0f
                                ViewUtils.show(binding.activityCallInfoTextView)
                            }
                        })
                    },
                    ObjectAnimator.ofFloat(binding.activityCallInfoTextView, "alpha", 1.0f, 0.0f).apply {
                        startDelay = 3500L
                        this.duration = duration + 100L
                        this.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {
                                binding.activityCallInfoTextView.alpha = 1.0f
                                ViewUtils.show(binding.activityCallInfoTextView)
                            }
                            // A cancel, such as the one in onDestroy, hides the text and restores
                            // the icon listeners just like a normal end.
                            override fun onAnimationCancel(animation: Animator) {
                                binding.activityCallInfoTextView.alpha = 0.0f
                                ViewUtils.hide(binding.activityCallInfoTextView)
                                binding.activityCallInfoImageView.setOnClickListener { rejectClick() }
                                binding.activityCallVideoInfoImageView.setOnClickListener { hangUpClick() }
                            }
                            override fun onAnimationEnd(animation: Animator) {
                                binding.activityCallInfoTextView.alpha = 0.0f
                                ViewUtils.hide(binding.activityCallInfoTextView)
                                binding.activityCallInfoImageView.setOnClickListener { rejectClick() }
                                binding.activityCallVideoInfoImageView.setOnClickListener { hangUpClick() }
                            }
                        })
                    }
                )
            }
        }
        infoAnimatorSet?.apply {
            // A replay request while the set is running is dropped, and the current run continues.
            if (isRunning.not()) start()
        }
    }

    private fun rejectClick() {
        if (!isDoubleClick) startInfoAnimation()
    }

    private fun hangUpClick() {
        if (!isDoubleClick) startInfoAnimation()
    }

    /**
     * Stores the token before startCallMedia reads it in joinChannel; a null entity joins with an
     * empty token.
     */
    override fun onCatched(catchEntity: CatchEntity?) {
        token = catchEntity?.agoraToken ?: ""
        stopRinging()
        startCallMedia()
        requestStartCall()
    }

    /**
     * Example: with paySec 60 from the start reply, a pay reply with paySec 60 moves the next pay
     * to 120 s. A null entity leaves the target unchanged.
     */
    override fun onPayed(payEntity: CallPayEntity?) {
        payEntity?.let {
            nextPaySec += it.paySec
        }
    }

    /**
     * Heartbeats accumulate the same way: the reply's heartSec is added to the current target
     * second.
     */
    override fun onHeartbeat(heartEntity: CallHeartEntity?) {
        heartEntity?.let {
            nextHeartSec += it.heartSec
        }
    }

    /**
     * callStarted flips before the timer restarts, so the START notification at 0 ms already runs
     * the started branch.
     */
    override fun onStarted(startEntity: CallStartEntity?) {
        callStarted = true
        startEntity?.let {
            nextHeartSec = it.heartSec
            nextPaySec = it.paySec
        }

        if (callType == CallType.VIDEO) {
            ViewUtils.show(binding.activityCallVideoTimerTextView)
            ViewUtils.hide(binding.activityCallTimerTextView)
        } else {
            ViewUtils.hide(binding.activityCallVideoTimerTextView)
            ViewUtils.show(binding.activityCallTimerTextView)
        }

        setupCatchingUi()
        // Restarting resets elapsed time to 0, so call time leaves out the ringing time.
        timer?.startCallTimer()
    }

    override fun onEnded() {
        endCall()
    }

    override fun onStartServerError(resultCode: Int, errorMessage: String?) {
        showDialogMessage(resultCode, errorMessage)
    }

    override fun onStartError(errorType: ErrorType?) {
        showNetworkError(errorType, true)
    }

    override fun onPayServerError(code: Int, errorMessage: String?) {
        showDialogMessage(code, errorMessage)
    }

    override fun onServerError(code: Int, errorMessage: String?) {
        // Result code -99 shows a toast and requests the end; any other code only shows the server
        // message.
        if (code == -99) {
            Toast.makeText(this, R.string.peach_string00000467, Toast.LENGTH_SHORT).show()
            requestEndCall()
        } else {
            showDialogMessage(code, errorMessage)
        }
    }

    override fun onError(errorType: ErrorType?) {
        showNetworkError(errorType, true)
    }

    /**
     * An end failure still closes the screen locally after showing the message.
     */
    override fun onEndServerError(resultCode: Int, errorMessage: String?) {
        showDialogMessage(resultCode, errorMessage)
        endCall()
    }

    override fun onCatchError(errorType: ErrorType?) {
        showNetworkError(errorType, true)
    }

    override fun onCatchServerError(resultCode: Int, errorMessage: String?) {
        // Code -99 gets the two-step error dialog; any other code shows the message directly.
        if (resultCode == -99) {
            showErrorDialog(resultCode, errorMessage)
        } else {
            showDialogMessage(resultCode, errorMessage)
        }
    }

    override fun onPayError(errorType: ErrorType?) {
        showNetworkError(errorType, true)
    }

    override fun onEndError(errorType: ErrorType?) {
        showNetworkError(errorType, true)
        endCall()
    }

    override fun onHeartBeat(
        response: HeartBeatDataEntity?,
        skipMap: HashMap<String, PPL>?
    ) {
        // Collects this call's events first, then applies them in list order. start, pay, catch
        // and end must match both the member id and channelName, while notice only needs
        // channelName; skipMap is not read.
        if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onActionHeartBeat: $response")

        val list = mutableListOf<EventEntity>()
        response?.eventList?.forEach { event ->
            if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onActionHeartBeat: ${event.task}")

            // Events whose task is not "call" are skipped, and so are unknown callTask values.
            if (event.task == "call") {
                if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onActionHeartBeat: ${event.callTask} ${SessionPrefs.getInstance().memberId} ${event.userNO} ${channelName} ${event.callId}")

                when(event.callTask) {
                    "start", "pay", "catch" -> if (SessionPrefs.getInstance().memberId == event.userNO && channelName == event.callId) {list.add(event)}
                    "end" -> {
                        if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onActionHeartBeat: end ${SessionPrefs.getInstance().memberId} ${targetId} ${event.userNO} ${(SessionPrefs.getInstance().memberId == event.userNO && channelName == event.callId)}")

                        if (SessionPrefs.getInstance().memberId == event.userNO && channelName == event.callId) {list.add(event)}
                    }
                    "notice" -> if (channelName == event.callId) {list.add(event)}
                }
            }
        }

        list.forEach { event ->
            val call = event.toEventCallEntity()
            if (AppPreferences.getInstance().isHomeActive) Log.d(LOG_TAG, "onActionHeartBeat: ${call.callTask}")
            when (call.callTask) {
                "start" -> {
                    // Guards against a duplicate start, since onStarted may already have set
                    // callStarted. Unlike onStarted, this path does not call setupCatchingUi.
                    if (callStarted.not()) {
                        callStarted = true
                        nextHeartSec = call.nextHeartSec
                        nextPaySec = call.nextPaySec

                        if (callType == CallType.VIDEO) {
                            ViewUtils.show(binding.activityCallVideoTimerTextView)
                            ViewUtils.hide(binding.activityCallTimerTextView)
                        } else {
                            ViewUtils.hide(binding.activityCallVideoTimerTextView)
                            ViewUtils.show(binding.activityCallTimerTextView)
                        }

                        timer?.startCallTimer()
                    }
                }
                "pay" -> {
                    // Only a non-empty token replaces the current one and is renewed on the
                    // engine.
                    val token = call.agoraToken
                    if (token.isNullOrEmpty().not()) {
                        this.token = token!!
                        rtcEngine?.renewToken(this.token)
                    }
                }
                "end" -> if (callEnded.not()) { endCall() }
                "catch" -> {
                    // Same steps as onCatched, plus hiding the catch button and setting the timer
                    // back to zero. resetTimer's cancelMessages drops the FINISHED message just
                    // queued, so only RESET is delivered.
                    token = call.agoraToken ?: ""
                    stopRinging()
                    ViewUtils.hide(binding.activityCallCatchCallImageView)

                    timer?.finishTimer()
                    timer?.resetTimer()

                    startCallMedia()
                    requestStartCall()
                }
                "notice" -> {
                    // A notice replaces the info lines and the link target, then replays the
                    // animation with them.
                    infoLines = call.descriptionList
                    noticeUrl = call.purchaseUrl
                    noticeType = call.showPurchase
                    startInfoAnimation()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A restored instance is closed at once instead of being rebuilt.
        if (savedInstanceState != null) {
            finish()
            return
        }

        binding = CallActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupWindowFlags()
        init()

        // 전달된 데이터와 권한 확인
        if (callType == CallType.NONE || targetId.isEmpty() || callRole == CallRole.NONE) {
            // Anything invalid from init closes the screen before any listener, timer or alert is
            // started.
            finish()
            return
        }

        // 빵빵 관련 BROADCAST 수신
        BroadcastReceiverHelper.registerListener(this)
        // Marks a call as active until onDestroy clears the flag.
        AppPreferences.getInstance().setCallActive(true)

        // 빵빵 타이머 시작
        timer?.startCallTimer()

        setupViews()
        
        // 빠잇 재생
        IncomingCallAlert.start(this@CallActivity)

        // Male users get a toast on open; initEntity must be non-null here.
        if (SessionPrefs.getInstance().initEntity!!.gender.let { ViewUtils.isMale(it) }) {
            Toast.makeText(this@CallActivity, R.string.peach_string00000446, Toast.LENGTH_SHORT).show()
        }

        // Voice needs the microphone; video needs the microphone and the camera.
        val audioEnabled = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        val videoEnabled = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val permissions = when (callType) {
            CallType.VIDEO -> VIDEO_PERMISSIONS
            else -> AUDIO_PERMISSIONS
        }
        permissionRequestCode = if (callType == CallType.VIDEO) PERMISSION_REQUEST_CODE_VIDEO else PERMISSION_REQUEST_CODE_AUDIO

        when (callType) {
            // With permissions already granted, onCreate ends here; otherwise the request below
            // runs and onRequestPermissionsResult continues.
            CallType.VIDEO -> if (audioEnabled && videoEnabled) return
            CallType.VOICE -> if (audioEnabled) return
            CallType.NONE -> {
                finish()
                return
            }
        }

        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Teardown order: the listener and timer stop first, so no tick or broadcast touches the
        // views. Then ringing, coroutines and animation stop, and the engine leaves the channel
        // before RtcEngine.destroy releases it.
        AppPreferences.getInstance().setCallActive(false)
        BroadcastReceiverHelper.unregisterListener(this)
        // stopTimer also drops the tick listener, so a message still in flight notifies nobody.
        timer?.stopTimer()

        stopRinging()

        scope.cancel()
        infoAnimatorSet?.cancel()

        leaveChannel()
        RtcEngine.destroy()
        rtcEngine = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            // An empty permissions array, as from an interrupted request, changes nothing.
            if (permissions.isEmpty()) {
                return
            }

            // Every requested permission must be granted; any denial runs endCall, which closes
            // the screen.
            val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (granted) {
                when (permissionRequestCode) {
                    PERMISSION_REQUEST_CODE_AUDIO, PERMISSION_REQUEST_CODE_VIDEO -> {
                        // On grant, the setup from onCreate is repeated: listener, active flag,
                        // timer restart, views and ringing.
                        BroadcastReceiverHelper.registerListener(this)
                        AppPreferences.getInstance().setCallActive(true)

                        timer?.startCallTimer()

                        setupViews()

                        // 빠잇 재생
                        IncomingCallAlert.start(this@CallActivity)
                    }
                }
            } else {
                endCall()
            }
        }
    }

    /**
     * Declared order matches value, so the positional lookup in init and value agree.
     */
    enum class CallType(val value: Int) {
        NONE(0),
        VOICE(1),
        VIDEO(2)
    }
    /**
     * value serves as the Intent default for INT_CALL_ROLE.
     */
    enum class CallRole(val value: Int) {
        NONE(0),
        CALLER(1),
        CATCHER(2)
    }

    /**
     * 빵빵 콜 타이머 처리 Handler
     */
    private class CallTimer : Handler(Looper.getMainLooper()) {

        /**
         * startUptime anchors every tick. Each TICK is scheduled at startUptime + elapsedMillis
         * rather than relative to the previous message, so handler delays do not add up;
         * uptimeMillis is the clock Handler's AtTime methods use.
         */
        private var startUptime = 0L
        private var elapsedMillis = 0L

        private var tickListener: ((action: Int, timeString: String, duration: Long) -> Unit)? = null
        /**
         * With the limit at Long.MAX_VALUE, finishing comes from finishTimer rather than from the
         * limit check in ACTION_TICK.
         */
        private val limitMillis = Long.MAX_VALUE

        /**
         * Clears every queued action, so start, reset, finish and stop each replace any pending
         * schedule.
         */
        private fun cancelMessages() {
            removeMessages(ACTION_RESET)
            removeMessages(ACTION_START)
            removeMessages(ACTION_FINISHED)
            removeMessages(ACTION_TICK)
        }

        private fun notifyTick(action: Int, timeFormat: String, duration: Long) {
            tickListener?.invoke(action, timeFormat, duration)
        }

        /**
         * Also drops the listener, so the timer can no longer reach the activity.
         */
        fun stopTimer() {
            cancelMessages()
            tickListener = null
        }

        /**
         * 초로 변환된 시간을 View Text 용 시간으로 변환
         * @param elapsedMillis 경과 시간(milli second)
         * @return format string
         */
        fun formatTime(elapsedMillis: Long): String {
            return TimeFormatter.formatDuration(elapsedMillis)
        }

        /**
         * 타이머 초기화
         */
        fun resetTimer() {
            cancelMessages()
            // RESET reports 0 without scheduling ticks, so the labels read zero but nothing counts
            // until startCallTimer.
            sendEmptyMessage(ACTION_RESET)
        }

        /**
         * 타이머 listener 등록
         * @param listener
         */
        fun setTickListener(listener: (action: Int, timeString: String, duration: Long) -> Unit) {
            this.tickListener = listener
        }

        /**
         * 타이머 시작
         */
        fun startCallTimer() {
            cancelMessages()
            // Each start begins again from 0, discarding any earlier count.
            sendEmptyMessage(ACTION_START)
        }

        /**
         * 타이머 종료
         */
        fun finishTimer() {
            cancelMessages()
            sendEmptyMessage(ACTION_FINISHED)
        }

        /**
         * 1초 정도를 delay 함.
         * @param msg
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ACTION_RESET -> {
                    elapsedMillis = 0

                    val time = formatTime(elapsedMillis)
                    notifyTick(msg.what, time, elapsedMillis)
                }
                // START reports 0 ms and schedules the first TICK 1000 ms after startUptime.
                ACTION_START -> {
                    startUptime = SystemClock.uptimeMillis()
                    elapsedMillis = 0

                    val time = formatTime(elapsedMillis)
                    notifyTick(msg.what, time, elapsedMillis)

                    elapsedMillis += 1000L
                    sendEmptyMessageAtTime(ACTION_TICK, startUptime + elapsedMillis)
                }
                // TICK reports the current value before adding 1000, so ticks report 1000, 2000
                // and 3000 ms at startUptime + 1000, + 2000 and + 3000.
                ACTION_TICK -> {
                    val time = formatTime(elapsedMillis)
                    notifyTick(msg.what, time, elapsedMillis)

                    elapsedMillis += 1000L
                    if (elapsedMillis >= limitMillis) {
                        sendEmptyMessageAtTime(ACTION_FINISHED, startUptime + elapsedMillis)
                    } else {
                        sendEmptyMessageAtTime(ACTION_TICK, startUptime + elapsedMillis)
                    }
                }
                // FINISHED reports the elapsed value without scheduling anything more.
                ACTION_FINISHED -> {
                    val time = formatTime(elapsedMillis)
                    notifyTick(msg.what, time,  elapsedMillis)
                }
            }
        }

        companion object {

            /**
             * Passed to the listener as its action argument; CallActivity checks only FINISHED.
             */
            const val ACTION_RESET = 0
            const val ACTION_START = 1
            const val ACTION_FINISHED = 2
            const val ACTION_TICK = 10
        }
    }

    companion object {

        private const val LOG_TAG = "CallActivity"

        // 빵빵 동영상 요청
        private const val PERMISSION_REQUEST_CODE_AUDIO = 0x1e
        /**
         * Two distinct request codes let onRequestPermissionsResult tell the voice request from
         * the video one.
         */
        private const val PERMISSION_REQUEST_CODE_VIDEO = 0x1f

        private val AUDIO_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
        private val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    }
}
