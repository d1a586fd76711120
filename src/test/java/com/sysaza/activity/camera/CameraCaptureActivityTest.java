package com.sysaza.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.camera.view.PreviewView;

import com.hni.peach.R;
import com.sysaza.helper.PhotoPicker;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import lib.image.PhotoEditorActivity;
import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Native graphics mode makes BitmapFactory decode real pixel values, which the left/right pixel
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCaptureActivityTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void frontCameraShotIsMirroredAndOpensTheEditor() throws Exception {
        // The returned map carries the member's fields; memberId is used later to check the shot's
        // file name.
        Map<?, ?> member = server.signIn("0912000181", "1");
        // Granting before the activity is built lets the camera start at once, with no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A plain host activity runs PhotoPicker so the intent it starts can be captured and
        // replayed into CameraCaptureActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker picker = new PhotoPicker(host);
        picker.openCamera();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(154, started.requestCode);
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, started.intent).setup().get();
        PreviewView preview = camera.findViewById(R.id.activityCameraCapture_previewView);
        // Idling the main looper runs the posted camera start-up; a DKGRAY background is how these
        // tests see that the preview began.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.DKGRAY, ((ColorDrawable) preview.getBackground()).getColor());

        camera.findViewById(R.id.activityCameraCapture_shotRecodeButton).performClick();
        // The capture completes asynchronously, so the test polls until the activity finishes
        // instead of checking right after the click.
        StandInRule.await(camera::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        File shot = (File) result.getSerializableExtra("OUTPUT_FILE_IMAGE");
        assertEquals(camera.getCacheDir(), shot.getParentFile());
        // Expected name form is IMG_<memberId>_ followed by more text, so only the prefix is
        // checked.
        assertTrue(shot.getName().startsWith("IMG_" + member.get("memberId") + "_"));
        // The camera's white band runs down the left; the front lens's shot is mirrored.
        Bitmap picture = BitmapFactory.decodeFile(shot.getPath());
        // Column 470 lies near the right edge and column 10 near the left of the 480-wide shot;
        // finding white at 470 shows the left band was flipped.
        assertEquals(480, picture.getWidth());
        assertTrue(isWhite(picture.getPixel(470, 240)));
        assertFalse(isWhite(picture.getPixel(10, 240)));

        // Handing the result back with the same request code is what makes the picker start the
        // editor on the shot's file URI.
        picker.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        Intent editor = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(shot), editor.getData());
        // The default of true means this passes only if the editor intent carries showCropBar set
        // to false.
        assertFalse(editor.getBooleanExtra("showCropBar", true));
    }

    @Test
    public void backCameraShotKeepsItsSides() throws Exception {
        // Built without the picker's intent, so the activity starts directly under this member's
        // session.
        server.signIn("0912000182", "0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class).setup().get();
        // One click on the switch moves from the default front lens (used in the test above) to
        // the back lens.
        camera.findViewById(R.id.activityCameraCapture_switchCameraImageView).performClick();
        camera.findViewById(R.id.activityCameraCapture_shotRecodeButton).performClick();
        StandInRule.await(camera::isFinishing);

        File shot = (File) shadowOf(camera).getResultIntent().getSerializableExtra("OUTPUT_FILE_IMAGE");
        Bitmap picture = BitmapFactory.decodeFile(shot.getPath());
        // Here the white band stays on the left, showing the back-lens shot is not mirrored.
        assertTrue(isWhite(picture.getPixel(10, 240)));
        assertFalse(isWhite(picture.getPixel(470, 240)));
    }

    @Test
    public void cameraPromptGrantedShowsThePreviewDeniedLeadsToTheSettingsAndOut() throws Exception {
        server.signIn("0912000183", "1");
        // No permission is granted yet, so setup makes the activity request CAMERA.
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class).setup().get();
        PreviewView preview = camera.findViewById(R.id.activityCameraCapture_previewView);
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A null background shows the camera has not started.
        assertNull(preview.getBackground());
        // Until the camera starts, the shutter and the switch do nothing.
        camera.findViewById(R.id.activityCameraCapture_shotRecodeButton).performClick();
        camera.findViewById(R.id.activityCameraCapture_switchCameraImageView).performClick();
        assertFalse(camera.isFinishing());
        // The shadow grant comes before the result callback, so any re-check of the permission
        // sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.DKGRAY, ((ColorDrawable) preview.getBackground()).getColor());

        // A fresh activity is built under the denied permission; the denied result opens the
        // app-settings screen at once, with no dialog click in between.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        camera = Robolectric.buildActivity(CameraCaptureActivity.class).setup().get();
        request = shadowOf(camera).getLastRequestedPermission();
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, settings.requestCode);
        // Returning from settings with RESULT_CANCELED and no data is enough to make the activity
        // finish.
        shadowOf(camera).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void cameraOnceDeclinedIsExplainedAndCancellingLeaves() throws Exception {
        server.signIn("0912000185", "0");
        // With the rationale flag set, the activity shows an explanation dialog whose message is
        // the string resource checked below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.peach_string00000129),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());

        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the negative button's handler run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
    }

    /**
     * Each channel must exceed 200, which tolerates small colour shifts from encoding while still
     * rejecting DKGRAY, whose channels are all 0x44.
     */
    private static boolean isWhite(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
    }
}
