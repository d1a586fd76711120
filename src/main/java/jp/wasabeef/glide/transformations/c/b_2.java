/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns that same bitmap. The
 * method creates a RenderScript context and wraps the source in an input allocation. It runs the
 * blur into an output allocation of the same type, then copies the result back into the source.
 * The finally block releases the context and the allocations whether or not a step throws.
 */
package jp.wasabeef.glide.transformations.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class b_2 {

  public static Bitmap a(Context context, Bitmap source, int radius) {
    // These start as null so that the finally block destroys only what was created before a
    // failure.
    Allocation input = null;
    Allocation output = null;
    ScriptIntrinsicBlur blurScript = null;

    RenderScript rs = null;
    try {
      rs = RenderScript.create(context);
      rs.setMessageHandler(new RenderScript.RSMessageHandler());

      input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
      output = Allocation.createTyped(rs, input.getType());

      // The script works on four unsigned bytes per pixel, which matches ARGB_8888 bitmaps.
      blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
      blurScript.setInput(input);
      // ScriptIntrinsicBlur accepts radii above 0 and up to 25, and setRadius throws for values
      // outside that range.
      blurScript.setRadius(radius);
      blurScript.forEach(output);
      
      // Overwrites the caller's bitmap, so its original pixels are lost and the return value is
      // the argument itself.
      output.copyTo(source);
    } finally {
      if (rs != null) {
        // From API 23, every RenderScript context in the process is released, not just this one;
        // earlier versions destroy only this context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          RenderScript.releaseAllContexts();
        } else {
          rs.destroy();
        }
      }
      if (input != null) {
        input.destroy();
      }
      if (output != null) {
        output.destroy();
      }
      if (blurScript != null) {
        blurScript.destroy();
      }
    }

    return source;
  }
}
