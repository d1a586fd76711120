// Stand-in for CameraX 1.0 (androidx.camera:camera-core); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. The process-wide CameraX: the statics that the project's own
// androidx/camera/core/{e,h,i}.java call, which record the configuration a config provider hands
// out and the instance whose initialisation has completed.
package androidx.camera.core;

public final class CameraX {
    private static CameraXConfig config;
    private static CameraX initialized;

    static synchronized void access$13100(CameraXConfig cameraXConfig) {
        config = cameraXConfig;
    }

    static synchronized void access$13900(CameraX cameraX, Void initResult) {
        initialized = cameraX;
    }

    static synchronized void access$16900(CameraXConfig cameraXConfig) {
        config = cameraXConfig;
    }
}
