/*
 * Returns the first byte of a buffer as the NAL header, read by absolute index so the buffer
 * position stays unchanged.
 */
package media.extract;

import java.nio.ByteBuffer;

public class NalUtil {
    public static byte getNalHeader(ByteBuffer buffer) {
        return buffer.get(0);
    }
}
