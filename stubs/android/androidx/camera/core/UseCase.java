// Stand-in for CameraX 1.0 (androidx.camera:camera-core); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. The base of Preview, ImageCapture and VideoCapture: a use case works while a
// ProcessCameraProvider holds it bound to a lifecycle.
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {
    private final Size targetResolution;
    private CameraSelector camera;
    private ViewPort viewPort;

    protected UseCase(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    /** Called by ProcessCameraProvider on bind (camera non-null) and unbind (camera null). */
    public void onAttached(CameraSelector camera, ViewPort viewPort) {
        this.camera = camera;
        this.viewPort = viewPort;
    }

    protected boolean isAttached() {
        return camera != null;
    }

    /** The size of a captured frame: the target resolution (default 640x480) cropped to the view port. */
    protected Size getFrameSize() {
        Size size = targetResolution != null ? targetResolution : new Size(640, 480);
        if (viewPort == null) {
            return size;
        }
        int width = size.getWidth();
        int height = Math.round(width / viewPort.getAspectRatio().floatValue());
        if (height > size.getHeight()) {
            height = size.getHeight();
            width = Math.round(height * viewPort.getAspectRatio().floatValue());
        }
        return new Size(width, height);
    }
}
