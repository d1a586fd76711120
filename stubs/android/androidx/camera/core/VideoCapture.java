// Stand-in for CameraX 1.0 (androidx.camera:camera-core); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. A clip is a plain placeholder: on stopRecording an MP4 holding only its header (no
// tracks, the recorded length as its duration) is written to the requested file and reported
// through the callback on the given executor.
package androidx.camera.core;

import android.os.SystemClock;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_ENCODER = 1;
    public static final int ERROR_FILE_IO = 4;
    public static final int ERROR_INVALID_CAMERA = 5;

    private OutputFileOptions recordingOptions;
    private Executor recordingExecutor;
    private OnVideoSavedCallback recordingCallback;
    private long recordingStart;

    private VideoCapture(Size targetResolution) {
        super(targetResolution);
    }

    public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback) {
        if (!isAttached()) {
            executor.execute(() -> callback.onError(ERROR_INVALID_CAMERA, "Not bound to a Camera", null));
            return;
        }
        if (recordingCallback != null) {
            // A second start reports ERROR_ENCODER here, where CameraX reports
            // ERROR_RECORDING_IN_PROGRESS.
            executor.execute(() -> callback.onError(ERROR_ENCODER, "A recording is in progress", null));
            return;
        }
        recordingOptions = options;
        recordingExecutor = executor;
        recordingCallback = callback;
        recordingStart = SystemClock.elapsedRealtime();
    }

    public void stopRecording() {
        if (recordingCallback == null) {
            return;
        }
        OutputFileOptions options = recordingOptions;
        OnVideoSavedCallback callback = recordingCallback;
        long durationMs = SystemClock.elapsedRealtime() - recordingStart;
        recordingCallback = null;
        recordingExecutor.execute(() -> {
            try (OutputStream out = new FileOutputStream(options.file)) {
                out.write(emptyMovie(durationMs));
            } catch (IOException e) {
                callback.onError(ERROR_FILE_IO, "Failed to write the clip", e);
                return;
            }
            callback.onVideoSaved(new OutputFileResults());
        });
    }

    @Override
    public void onAttached(CameraSelector camera, ViewPort viewPort) {
        super.onAttached(camera, viewPort);
        if (camera == null) {
            stopRecording();
        }
    }

    /** An ISO base media file: an ftyp box, then a moov box holding only its mvhd header. */
    private static byte[] emptyMovie(long durationMs) {
        ByteBuffer buffer = ByteBuffer.allocate(24 + 8 + 108);
        buffer.putInt(24).put("ftypisom".getBytes()).putInt(0x200).put("isommp41".getBytes());
        buffer.putInt(8 + 108).put("moov".getBytes());
        buffer.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0);
        buffer.putInt(1000).putInt((int) durationMs).putInt(0x00010000).putShort((short) 0x0100);
        buffer.position(buffer.position() + 10);
        for (int value : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            buffer.putInt(value);
        }
        buffer.position(buffer.position() + 24);
        buffer.putInt(1);
        return buffer.array();
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileResults {
    }

    public static final class OutputFileOptions {
        final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class Builder {
        private Size targetResolution;

        /**
         * The bit rate is ignored here; CameraX passes it to the video encoder.
         */
        public Builder setBitRate(int bitRate) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public VideoCapture build() {
            return new VideoCapture(targetResolution);
        }
    }
}
