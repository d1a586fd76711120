// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage:gpuimage-library 1.4.0), the renderer
// only: the served one draws through EGL/OpenGL ES, which this host lacks. It takes the filter and
// hands back a new copy of the picture, unfiltered. The filter classes stay the served library's.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private GPUImageFilter filter = new GPUImageFilter();
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    /**
     * Context ignored; the library's constructor throws where the device lacks OpenGL ES 2.0.
     */
    public GPUImage(Context context) {
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
