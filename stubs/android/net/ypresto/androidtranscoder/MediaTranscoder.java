// Stand-in for a video transcoder (android-transcoder's MediaTranscoder API, not served here). It
// does not re-encode: it copies the input to the output on a background thread and reports
// progress and completion (or failure) through the Listener, from that thread.
package net.ypresto.androidtranscoder;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MediaTranscoder {

    public interface Listener {
        /** progress runs from 0 to 1. */
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private static final MediaTranscoder INSTANCE = new MediaTranscoder();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static MediaTranscoder getInstance() {
        return INSTANCE;
    }

    public Future<?> transcodeVideo(final FileDescriptor in, final String outPath,
                                    MediaFormatStrategy strategy, final Listener listener) {
        // The strategy is ignored and onTranscodeCanceled never fires, even on Future.cancel; the
        // library reports cancelling through that callback and posts every callback through a
        // Handler.
        return executor.submit(() -> {
            // The descriptor belongs to the caller, so only the output is closed here.
            try (OutputStream output = new FileOutputStream(outPath)) {
                FileInputStream input = new FileInputStream(in);
                copy(input, input.getChannel().size(), output, listener);
            } catch (IOException | RuntimeException e) {
                listener.onTranscodeFailed(e);
                return;
            }
            listener.onTranscodeCompleted();
        });
    }

    private static void copy(InputStream input, long total, OutputStream output, Listener listener)
            throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            done += read;
            if (total > 0) {
                listener.onTranscodeProgress(Math.min(1.0, (double) done / total));
            }
        }
    }
}
