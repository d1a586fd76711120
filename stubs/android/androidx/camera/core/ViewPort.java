// Stand-in for CameraX 1.0 (androidx.camera:camera-core); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. The crop that preview and capture share.
package androidx.camera.core;

import android.util.Rational;

public final class ViewPort {
    public static final int FILL_CENTER = 1;

    private final Rational aspectRatio;

    private ViewPort(Rational aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Rational getAspectRatio() {
        return aspectRatio;
    }

    public static final class Builder {
        private final Rational aspectRatio;

        /**
         * The rotation is dropped here; CameraX's ViewPort keeps it and returns it from
         * getRotation.
         */
        public Builder(Rational aspectRatio, int rotation) {
            this.aspectRatio = aspectRatio;
        }

        /** Only FILL_CENTER is served. */
        public Builder setScaleType(int scaleType) {
            return this;
        }

        public ViewPort build() {
            return new ViewPort(aspectRatio);
        }
    }
}
