/*
 * Config provider that hands its stored CameraXConfig to CameraX.access$16900 on each request,
 * then returns that same object.
 */
package androidx.camera.core;

public final class i implements CameraXConfig.Provider {
    public final CameraXConfig a;

    public i(CameraXConfig a) {
        this.a = a;
    }

    @Override
    public final CameraXConfig getCameraXConfig() {
        CameraX.access$16900(this.a);
        return this.a;
    }
}
