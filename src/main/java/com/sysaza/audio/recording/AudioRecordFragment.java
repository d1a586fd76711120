/*
 * Records up to 30 seconds of microphone audio into an AAC file in the cache directory while the
 * record button is held, then offers delete or send. A long press starts the MediaRecorder and a
 * countdown label. Lifting the finger, a cancelled touch or the max-duration event ends the take,
 * and clips under about a second are discarded. Send reads the clip's duration and Base64 content
 * and uploads it with AddChatAudioTask. On success it passes the returned URL and the duration in
 * seconds to GreetTask. Pausing discards an active take, and stopping releases the recorder.
 */
package com.sysaza.audio.recording;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hni.peach.R;
import com.sysaza.activity.base.CustomMessageFragment;
import com.sysaza.activity.like.PrivateUserBoomMessageActivity;
import com.sysaza.binding.FragmentSendAudioBombBinding;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.ErrorHandler;
import com.sysaza.session.SessionPrefs;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.chat.AddChatAudioTask;
import com.sysaza.webservice.task.chat.entity.AddChatAudioResponseEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;
import com.sysaza.webservice.task.like.GreetTask;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

import okio.BufferedSource;
import okio.Okio;

public class AudioRecordFragment extends CustomMessageFragment implements
        AddChatAudioTask.Listener,
        GreetTask.GreetListener {

    /**
     * Bound to the main looper, so label updates run on the UI thread.
     */
    private final AudioRecordFragment.RecordTimer timer = new AudioRecordFragment.RecordTimer();
    private final View.OnLongClickListener longClickListener = this::onRecordLongClick;
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener touchListener = this::onRecordTouch;

    private MediaRecorder recorder;
    private File outputFile;
    /**
     * True from startRecording until a stop path runs; it gates the touch and pause handlers so
     * the recorder is stopped only once.
     */
    private boolean recording;
    private FragmentSendAudioBombBinding binding;

    private void initView() {
        resetRecordingUi();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resetRecordingUi() {
        binding.recordAudioRecordButton.setImageResource(R.drawable.icon_upload_record);
        binding.recordAudioRecordButton.setOnLongClickListener(longClickListener);
        binding.recordAudioRecordButton.setOnTouchListener(touchListener);
        binding.recordAudioTimeTextView.setText("");
        binding.recordAudioActionTextView.setVisibility(View.VISIBLE);
        binding.recordAudioActionSubTextView.setVisibility(View.VISIBLE);
        binding.recordingAudioTextView.setVisibility(View.GONE);
        binding.audioStateAnimationView.setVisibility(View.GONE);
        binding.audioStateAnimationView.cancelAnimation();
        binding.deleteImageView.setVisibility(View.GONE);
        binding.deleteImageView.setOnClickListener(this::onCancelClick);
        binding.sendTextView.setVisibility(View.GONE);
        bindSendClick();
    }

    private void bindSendClick() {
        binding.sendTextView.setOnClickListener(this::onSendClick);
    }

    private void stopRecording() {
        // Used when pausing; unlike finishRecording, it always throws the take away.
        recording = false;
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Exception e) {
            // stop() throws if no audio was captured; reset returns the recorder to idle so it can
            // be configured again.
            recorder.reset();
        }
        timer.resetTimer();
        discardRecording();
    }

    private void onCancelClick(View v) {
        discardRecording();
    }

    private void onSendClick(View view) {
        if (outputFile != null) {
            showProgressDialog(null, getString(R.string.peach_string00000079));
            try {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(outputFile.getPath());
                // Duration in milliseconds as a string, or null; a missing or unparsable value
                // leaves duration at 0.
                String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                metadataRetriever.release();

                int duration = 0;
                if (durationStr != null) {
                    try {
                        duration = Integer.parseInt(durationStr);
                    } catch (Exception ignore) {
                    }
                }

                BufferedSource source = Okio.buffer(Okio.source(outputFile));
                String content = source.readByteString().base64();
                source.close();

                sendAudio(content, duration);
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }

    private boolean onRecordLongClick(View v) {
        if (!recording) {
            // Removing the listener keeps a repeated long press from restarting the recorder until
            // resetRecordingUi re-arms it.
            binding.recordAudioRecordButton.setOnLongClickListener(null);
            startRecording();
        }
        return true;
    }

    private boolean onRecordTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    finishRecording();
                }
                break;
        }
        // Passing the event on to the view's own handling lets it still detect the long press that
        // starts recording.
        return v.onTouchEvent(event);
    }

    private void onRecorderInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Fires when the 30 s limit from setMaxDuration is hit, ending the take as if the finger
        // were lifted.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            finishRecording();
        }
    }

    private void sendAudio(String audioData, int duration) {
        AddChatAudioTask addChatAudioTask = new AddChatAudioTask(audioData, duration, null, this);
        sendRequest(addChatAudioTask);
    }

    private void sendAudioChat(int duration, String audioUrl) {
        // Duration arrives in milliseconds and GreetTask gets whole seconds, so 12,345 ms becomes
        // "12".
        GreetTask greetTask = new GreetTask(AudioRecordFragment.this, audioUrl, String.valueOf(duration / 1000));
        sendRequest(greetTask);
    }

    private void discardRecording() {
        // outputFile is cleared only when the delete succeeds. resetRecordingUi hides the send
        // button either way.
        if (outputFile != null && outputFile.exists()) {
            if (outputFile.delete()) {
                outputFile = null;
            }
        }
        resetRecordingUi();
    }

    private void startRecording() {
        recording = true;
        // Reused across takes; onStop releases and nulls it, so a fresh one is created here on the
        // next use.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        // MediaRecorder requires source, then format, then encoder, all set before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setMaxDuration(30_000);

        // A millisecond timestamp in the name gives each take its own file.
        outputFile = new File(
                getContext().getCacheDir(),
                String.format(Locale.US, "taudio_%d.aac", System.currentTimeMillis())
        );
        recorder.setOutputFile(outputFile);
        recorder.setOnInfoListener(this::onRecorderInfo);
        try {
            recorder.prepare();
            recorder.start();

            binding.deleteImageView.setVisibility(View.GONE);
            binding.recordingAudioTextView.setVisibility(View.VISIBLE);
            binding.audioStateAnimationView.setVisibility(View.VISIBLE);
            binding.audioStateAnimationView.playAnimation();
            // startTimer clears the reset message queued here, but its own start message zeroes
            // elapsed anyway. configure sets the label before that first update shows "30s".
            timer.resetTimer();
            timer.configure(binding.recordAudioTimeTextView);
            timer.startTimer();
        } catch (Exception e) {
            e.printStackTrace();
            // If prepare or start fails, the recorder returns to idle and the idle UI comes back
            // with no file.
            recorder.reset();
            recording = false;
            discardRecording();
            outputFile = null;
        }
    }

    private void finishRecording() {
        // Shares the stop-or-reset logic with stopRecording but keeps the file for preview.
        recording = false;
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Exception e) {
            recorder.reset();
        }
        timer.stopTimer();

        // Discard recordings shorter than 1 second
        if (timer.getElapsed() < 1000) {
            discardRecording();
            return;
        }

        // Transfer to preview mode
        binding.recordAudioRecordButton.setImageResource(R.drawable.icon_upload_recording);
        binding.recordAudioRecordButton.setVisibility(View.VISIBLE);
        binding.deleteImageView.setVisibility(View.VISIBLE);
        binding.sendTextView.setVisibility(View.VISIBLE);
        binding.recordAudioActionTextView.setVisibility(View.GONE);
        binding.recordAudioActionSubTextView.setVisibility(View.GONE);
        binding.recordingAudioTextView.setVisibility(View.GONE);
        binding.audioStateAnimationView.setVisibility(View.GONE);
        binding.audioStateAnimationView.pauseAnimation();
    }

    @Override
    public void onNetworkError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void onSendFail(int errorCode, String errorMessage, ChatRoomItemEntity rejectedChat) {
        dismissProgressDialog();
        ErrorHandler.showError(getContext(), errorCode, errorMessage);
    }

    @Override
    public void onChatAudioAdded(AddChatAudioResponseEntity entity, int audioDuration, ChatRoomItemEntity rejectedChat) {
        // The progress dialog from onSendClick stays up through the greet request; onSuccess or an
        // error callback dismisses it.
        String audioUrl = entity.getUrl();
        sendAudioChat(audioDuration, audioUrl);
    }

    @Override
    public void onSendError(ErrorType errorType, ChatRoomItemEntity rejectedChat) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {
        dismissProgressDialog();
        ErrorHandler.showErrorWithCode(getContext(), errorCode, errorMessage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding is valid from here until onDestroyView nulls it, and the view-touching methods
        // rely on that window.
        binding = FragmentSendAudioBombBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and the label reference, so no queued message touches a destroyed
        // view.
        timer.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen mid-take discards it rather than keeping a partial clip.
        if (recording) {
            stopRecording();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recorder != null) {
            // Releasing frees the microphone, and startRecording builds a new recorder next time.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onSuccess(String message) {
        dismissProgressDialog();
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        // After a successful greeting the greeting row is switched off, the chat list refreshes and
        // the sheet slides out.
        SessionPrefs.getInstance().getInitEntity().setGreetShow(0);
        BroadcastSender.broadcastRefreshChatList(getContext());
        // The cast requires the host to be PrivateUserBoomMessageActivity; any other host throws
        // ClassCastException.
        PrivateUserBoomMessageActivity activity = (PrivateUserBoomMessageActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.animateSheet(false);
        }
    }

    private static class RecordTimer extends Handler {

        private TextView label;
        /**
         * Mode 0 shows whole seconds such as "29s". Mode 1 shows minutes and seconds, so 75,000 ms
         * becomes "01:15".
         */
        private int displayMode;
        /**
         * When true, the label counts down from 30,000 ms: 250 ms elapsed gives (30000-250)/1000 =
         * 29, shown as "29s".
         */
        private boolean countDown;
        private long elapsed;
        private long startTime;
        private long limit;
        private Function0<Void> onFinished;

        public RecordTimer() {
            super(Looper.getMainLooper());
        }

        /**
         * The message codes are 0 reset, 1 start, 2 final value and 10 tick. Clearing all four
         * keeps a stale tick from running after a new command.
         */
        private void clearMessages() {
            removeMessages(0);
            removeMessages(1);
            removeMessages(2);
            removeMessages(10);
        }

        private void updateLabel(String s) {
            if (label != null) {
                label.setText(s);
            }
            // Runs after every label update, not only at the end.
            if (onFinished != null) {
                onFinished.invoke();
            }
        }

        long getElapsed() {
            return elapsed;
        }

        void reset() {
            clearMessages();
            this.label = null;
            this.onFinished = null;
        }

        String formatElapsed(long elapsed) {
            if (countDown) {
                elapsed = 30000 - elapsed;
            }

            switch (displayMode) {
                case 0:
                    return (elapsed / 1000) + "s";
                case 1:
                    return String.format(
                            Locale.US,
                            "%02d:%02d",
                            elapsed / 60000,
                            (elapsed % 60000) / 1000
                    );
                default:
                    return "";
            }
        }

        void resetTimer() {
            clearMessages();
            sendEmptyMessage(0);
        }

        void configure(final TextView label) {
            this.label = label;
            this.onFinished = null;
            this.displayMode = 0;
            this.countDown = true;
            this.limit = 30000;
        }

        void startTimer() {
            clearMessages();
            sendEmptyMessage(1);
        }

        void stopTimer() {
            clearMessages();
            sendEmptyMessage(2);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0: {
                    elapsed = 0;
                    updateLabel(formatElapsed(0));
                    break;
                }
                case 1: {
                    startTime = SystemClock.uptimeMillis();
                    elapsed = 0;
                    updateLabel(formatElapsed(0));
                    elapsed += 250;
                    // Ticks are scheduled at the absolute time startTime + elapsed, so handler
                    // delays do not accumulate drift.
                    sendMessageAtTime(obtainMessage(10), startTime + elapsed);
                    break;
                }
                case 2: {
                    updateLabel(formatElapsed(elapsed));
                    break;
                }
                case 10: {
                    updateLabel(formatElapsed(elapsed));
                    elapsed += 250;
                    // At 30,000 ms the last tick schedules message 2, which repaints "0s" and ends
                    // the chain.
                    if (elapsed >= limit) {
                        sendEmptyMessageAtTime(2, startTime + elapsed);
                    } else {
                        sendEmptyMessageAtTime(10, startTime + elapsed);
                    }
                    break;
                }
            }
        }
    }
}
