// Stand-in for CameraX 1.0 (androidx.camera:camera-view); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. A plain view that turns dark
// while a bound Preview streams to it.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/**
 * Only stored, never read here; CameraX's PreviewView scales the preview inside the view by it.
 */
public class PreviewView extends FrameLayout {
    public enum ScaleType { FILL_CENTER, FIT_START }

    private ScaleType scaleType = ScaleType.FILL_CENTER;
    private final Preview.SurfaceProvider surfaceProvider =
            streaming -> post(() -> setBackgroundColor(streaming ? Color.DKGRAY : Color.TRANSPARENT));

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
