/*
 * Gives index-based access to a MediaCodec's input and output buffers across API levels. Below 21
 * the buffer arrays are fetched once at construction and indexed. From 21 on, each lookup asks the
 * codec directly and the arrays stay null.
 */
package media.codec.buffers;

import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

public class MediaCodecBuffers {
    final MediaCodec codec;
    final ByteBuffer[] inputBuffers;
    final ByteBuffer[] outputBuffers;

    public MediaCodecBuffers(MediaCodec codec) {
        this.codec = codec;
        // Before API 21 the codec only exposes its buffers as arrays
        if (Build.VERSION.SDK_INT < 21) {
            this.inputBuffers = codec.getInputBuffers();
            this.outputBuffers = codec.getOutputBuffers();
            return;
        }
        // Left null from API 21, so the array branches below are never reached there.
        this.outputBuffers = null;
        this.inputBuffers = null;
    }

    public ByteBuffer getInputBuffer(int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return this.codec.getInputBuffer(id);
        }
        return this.inputBuffers[id];
    }

    public ByteBuffer getOutputBuffer(int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return this.codec.getOutputBuffer(id);
        }
        return this.outputBuffers[id];
    }
}
