/*
 * Pulls the H.264 sequence parameter set out of a MediaFormat's csd-0 buffer. extractSps copies
 * the buffer into a writable one, and checkStartCode consumes a 3- or 4-byte start code. The next
 * NAL header byte must be one of three accepted values, or extractSps throws. The returned slice
 * begins just after that header byte.
 */
package media.extract;

import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AvcSpsExtractor {
    private static final byte[] startCode3 = new byte[]{(byte) 0, (byte) 0, (byte) 1};
    private static final byte[] startCode4 = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 1};

    public static ByteBuffer extractSps(MediaFormat format) {
        ByteBuffer readonlyCsd = format.getByteBuffer("csd-0").asReadOnlyBuffer();
        // The copy keeps the source's length and byte order; reading through the read-only view
        // leaves the format's own buffer position untouched.
        ByteBuffer csd = ByteBuffer.allocate(readonlyCsd.limit()).order(readonlyCsd.order());
        csd.put(readonlyCsd);
        // Called through Buffer so the call resolves on runtimes without ByteBuffer.flip()
        ((Buffer) csd).flip();
        checkStartCode(csd);
        // Reads the byte right after the start code, so the slice below starts past it.
        byte nalHeader = csd.get();
        // Accepted SPS NAL unit header bytes
        if (nalHeader == (byte) 103 || nalHeader == (byte) 39 || nalHeader == (byte) 71) {
            return csd.slice();
        }
        throw new IllegalStateException("Got non SPS NAL data.");
    }

    /**
     * Reads 3 bytes; if they are not 00 00 01 it reads a fourth and requires 00 00 00 01, leaving
     * the position just after the start code.
     */
    private static void checkStartCode(ByteBuffer buffer) {
        byte[] tmpStartCode = new byte[3];
        buffer.get(tmpStartCode);
        if (!Arrays.equals(tmpStartCode, startCode3)) {
            // Extends the 3 bytes already read instead of rewinding, e.g. 00 00 00 followed by 01
            // matches the 4-byte form.
            tmpStartCode = Arrays.copyOf(tmpStartCode, 4);
            tmpStartCode[3] = buffer.get();
            if (!Arrays.equals(tmpStartCode, startCode4)) {
                throw new IllegalStateException("AVC NAL start code does not found in csd.");
            }
        }
    }
}
