// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc:full-sdk), whose engine is native and cannot
// load on a desktop JVM: the camera settings CallActivity gives the engine (see RtcEngine).
package io.agora.rtc.video;

public class CameraCapturerConfiguration {
    public static final CaptureDimensions CD_640x480 = new CaptureDimensions(640, 480);

    /**
     * Only the front camera is declared; the SDK's enum also has CAMERA_REAR.
     */
    public enum CAMERA_DIRECTION { CAMERA_FRONT }

    public final CaptureDimensions dimensions;
    public final CAMERA_DIRECTION cameraDirection;

    public CameraCapturerConfiguration(CaptureDimensions dimensions, CAMERA_DIRECTION cameraDirection) {
        this.dimensions = dimensions;
        this.cameraDirection = cameraDirection;
    }

    public static class CaptureDimensions {
        public final int width;
        public final int height;

        public CaptureDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
