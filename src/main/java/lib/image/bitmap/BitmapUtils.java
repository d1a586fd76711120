/*
 * Static helpers for loading, orienting and saving bitmaps. Loading opens a Uri through the
 * ContentResolver and either decodes it whole or in two passes, where a bounds-only decode feeds
 * calculateInSampleSize. readExifRotation turns a file's EXIF orientation into degrees for rotate.
 * saveBitmap starts a SaveTask that writes a JPEG off the main thread, either to the cache
 * directory or to public Pictures plus the MediaStore. The task then reports a Uri on the main
 * thread and recycles the bitmap.
 */
package lib.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {


    /**
     * 计算取样大小
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Doubles the sample size while both halved sides, divided by it, still exceed the
        // request, so each decoded side stays above the requested size. Example: 4000x3000 with
        // request 1000x750 gives halves 2000x1500; at 1 both exceed, so it becomes 2; then 1500/2
        // = 750 is not above 750, so 2 is returned.
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Stays 1 when neither side exceeds the request.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;

    }

    /**
     * 采用流读取方式
     *
     * @param uri
     * @return
     */
    public static Bitmap loadBitmap(Context mContext, Uri uri) {

        // Returns null when the Uri cannot be opened or the data does not decode; exceptions are
        // only printed.
        Bitmap bitmap = null;

        InputStream in = null;
        try {
            // 根据Uri获取输入流
            in = mContext.getContentResolver().openInputStream(uri);
            // 解析为Bitmap
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // 别忘了关闭输入流
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return bitmap;
    }

    /**
     * Bounds pass, then pixel pass: the first decode only reads the size into options, and the Uri
     * is reopened because that decode consumes the stream. Returns null if the second open fails
     * or the data does not decode.
     */
    public static Bitmap loadSampledBitmap(Context mContext, Uri uri, int reqWidth, int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        // get only size info
        options.inJustDecodeBounds = true;

        Bitmap bitmap = null;
        InputStream in = null;

        try {
            in = mContext.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Needs outWidth and outHeight from the bounds pass; clearing inJustDecodeBounds makes the
        // next decode return pixels.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        try {
            in = mContext.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return bitmap;
    }

    /**
     * 读图片的EXIF旋转方向值(Exchangeable image file(Exif)，Exif是专门为数码相机的照片设定的，
     * 可以记录数码照片的属性信息和拍摄数据)
     *
     * @param file
     * @return
     */
    public static int readExifRotation(File file) {
        // An unreadable file or a missing tag falls back to ORIENTATION_NORMAL, which maps to 0
        // degrees.
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (exifInterface != null) {
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }

        return exifToDegrees(orientation);
    }

    /**
     * Only the three rotation values map to degrees; every other value, mirrored ones included,
     * yields 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }

        return 0;
    }

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Returns a new rotated bitmap without filtering; degrees is reduced modulo 360, so 450
        // becomes 90 and -90 stays -90.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees % 360);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }


    /**
     * 转移bitmap到一个新的文件夹并生成Uri
     *
     * @param bitmap
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String albumName, String fileName, SaveTask.SaveCallback callback, boolean saveToInternal) {
        // The bitmap is recycled once the task finishes, so callers must not use it after this
        // call.
        new SaveTask(context, bitmap, albumName, fileName, callback, saveToInternal).execute();
    }

    /**
     * The constructor fixes the target File and a main-looper Handler; doInBackground picks the
     * writer by saveToInternal, and onPostExecute reports internal saves and recycles the bitmap.
     */
    public static class SaveTask extends AsyncTask<Void, Void, Void> {

        public interface SaveCallback {
            void onSaved(Uri newUri);
        }

        private Context context;
        private boolean saveToInternal;
        private Bitmap bitmap;
        private File file;
        private SaveCallback callback;
        private Handler handler;

        public SaveTask(Context context, Bitmap bitmap, String albumName, String fileName, SaveCallback callback, boolean saveToInternal) {
            this.context = context;
            this.bitmap = bitmap;
            this.callback = callback;
            this.saveToInternal = saveToInternal;

            File baseDir;
            if (saveToInternal) {
                baseDir = context.getCacheDir();
            } else {
                baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }

            File albumDir = new File(baseDir, albumName);
            if (!albumDir.exists())
                albumDir.mkdirs();

            // Example: album "Edits" and file "a.jpg" resolve to baseDir/Edits/a.jpg.
            file = new File(baseDir, albumName + "/" + fileName);

            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Writes the JPEG at quality 100, then inserts the same bitmap into the MediaStore and
         * posts the returned Uri, or null, to the callback on the main thread; if the file cannot
         * be opened it posts null.
         */
        private void saveToGallery(Bitmap bitmap, File file) {

            try {

                final File dir = file.getParentFile();
                dir.mkdirs();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));

                final String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), "");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onSaved(path != null ? Uri.parse(path) : null);
                    }
                });

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onSaved(null);
                    }
                });
            }

        }

        /**
         * A failed write is only printed; onPostExecute still reports the file Uri.
         */
        private void saveToInternal() {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            if (saveToInternal) {
                saveToInternal();
            } else {
                saveToGallery(bitmap, file);
            }

            return null;
        }

        /**
         * Runs on the main thread. Gallery saves already posted their Uri, so only internal saves
         * report here; the bitmap is recycled in both modes.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (saveToInternal && callback != null) {
                callback.onSaved(Uri.fromFile(file));
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

}
