// Stand-in for CameraX 1.0 (androidx.camera:camera-core); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. A picture is a plain placeholder: a grey JPEG of the frame size with a white band
// down its left quarter (so that its orientation shows), written to the requested file and reported through the callback on the given executor.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_INVALID_CAMERA = 4;

    private ImageCapture(Size targetResolution) {
        super(targetResolution);
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        executor.execute(() -> {
            if (!isAttached()) {
                callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null));
                return;
            }
            // CameraX treats the target resolution only as a request and picks a size the camera
            // supports. Here the frame is exactly that resolution (or 640x480) trimmed to the view
            // port, and it is drawn and saved on the caller's executor.
            Size size = getFrameSize();
            Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            Paint band = new Paint();
            band.setColor(Color.WHITE);
            new Canvas(bitmap).drawRect(0, 0, size.getWidth() / 4f, size.getHeight(), band);
            try (OutputStream out = new FileOutputStream(options.file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ERROR_FILE_IO, "Failed to write the image", e));
                return;
            } finally {
                bitmap.recycle();
            }
            callback.onImageSaved(new OutputFileResults());
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileResults {
    }

    public static final class OutputFileOptions {
        final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetResolution);
        }
    }
}
