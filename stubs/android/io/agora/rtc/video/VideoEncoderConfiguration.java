// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc:full-sdk), whose engine is native and cannot
// load on a desktop JVM: the encoder settings CallActivity gives the engine (see RtcEngine).
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static final VideoDimensions VD_840x480 = new VideoDimensions(840, 480);

    public enum ORIENTATION_MODE { ORIENTATION_MODE_FIXED_PORTRAIT }

    /**
     * The SDK defaults instead to 640x360 and adaptive orientation.
     */
    public VideoDimensions dimensions = VD_840x480;
    public ORIENTATION_MODE orientationMode = ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;

    public static class VideoDimensions {
        public final int width;
        public final int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
