/*
 * Function that passes the Void result and the held CameraX to CameraX.access$13900, then returns
 * that same CameraX.
 */
package androidx.camera.core;

import androidx.arch.core.util.Function;

public final class e implements Function<Void, CameraX> {
    public final CameraX a;

    public e(CameraX a) {
        this.a = a;
    }

    @Override
    public final CameraX apply(Void voidResult) {
        CameraX.access$13900(this.a, voidResult);
        return this.a;
    }
}
