// Stand-in for CameraX 1.0 (androidx.camera:camera-core); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. The error an ImageCapture reports.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
