/*
 * Finds a file-system path for a uri: a file uri gives its own path, a content uri is queried
 * through the content resolver for its data column, and any other scheme gives null.
 */
package lib.image.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class UriUtils {

    /**
     * File path behind the uri: the path of a file uri, or the data column of a content uri.
     * Null when the uri has no file behind it.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        // Only the data column is requested. A null cursor, a missing column (index -1) or an
        // empty result each leave path null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // Only the first row is read, even if the query returns more.
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }
}
