/*
 * One Robolectric test checks that PhotoPreviewActivity shows the photo file passed in and returns
 * it on OK. A 60 by 40 red JPEG is written to the cache directory and passed as a File extra. The
 * test checks the drawable's width, clicks OK, then checks the result code and that the same File
 * comes back under a different extra key.
 */
package com.sysaza.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.hni.peach.R;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics is needed so compressing and decoding the bitmap produce a real image with real
 * dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewActivityTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void givenPhotoIsShownAndOkReturnsIt() throws Exception {
        server.signIn("0912000184", "0");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.jpg");
        // A width of 60 differs from the height of 40, so the intrinsic-width check shows the
        // decoded file itself was shown.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("INPUT_INT_MEDIA_PATH", photo);
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ImageView image = preview.findViewById(R.id.activityPhotoPreview_photoImageView);
        assertNotNull(image.getDrawable());
        assertEquals(60, image.getDrawable().getIntrinsicWidth());

        preview.findViewById(R.id.activityPhotoPreview_okButton).performClick();
        // OK finishes synchronously; no await is needed before checking the result.
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(photo, shadowOf(preview).getResultIntent().getSerializableExtra("OUTPUT_INT_MEDIA_PATH"));
    }
}
