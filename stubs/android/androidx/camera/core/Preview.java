// Stand-in for CameraX 1.0 (androidx.camera:camera-core); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. The live view: it shows on the PreviewView whose SurfaceProvider it holds while it
// is bound.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview(Size targetResolution) {
        super(targetResolution);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (surfaceProvider != null) {
            surfaceProvider.onStreamChanged(isAttached());
        }
    }

    /**
     * Fixed at ROTATION_0 here; CameraX reports the rotation that was set or the display's.
     */
    public int getTargetRotation() {
        return Surface.ROTATION_0;
    }

    @Override
    public void onAttached(CameraSelector camera, ViewPort viewPort) {
        super.onAttached(camera, viewPort);
        if (surfaceProvider != null) {
            surfaceProvider.onStreamChanged(camera != null);
        }
    }

    /**
     * CameraX passes a SurfaceRequest; here the provider learns only whether a stream shows.
     */
    public interface SurfaceProvider {
        /** Whether a camera stream now shows. */
        void onStreamChanged(boolean streaming);
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}
