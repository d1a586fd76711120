// Stand-in for CameraX 1.0 (androidx.camera:camera-core); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. The process-wide CameraX settings (see CameraX).
package androidx.camera.core;

public final class CameraXConfig {
    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
