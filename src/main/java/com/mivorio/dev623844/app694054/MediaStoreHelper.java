package com.mivorio.dev623844.app694054;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Registers an exported photo in the media store, so that other apps can take it by a content URI.
 */
final class MediaStoreHelper {

    private MediaStoreHelper() {
    }

    /**
     * Before Android 10 the row points at the file itself. From then on the media store keeps
     * files of its own (and from Android 14 refuses a given path): the row takes the file's name
     * and Pictures folder, then a copy of its bytes.
     * @return the row's content URI, or null when it can't be made
     */
    static Uri insertImage(ContentResolver resolver, File file) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // The parent folder's name becomes a subfolder of Pictures: a file in an "Album" folder
        // goes to Pictures/Album.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + file.getParentFile().getName());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Without a row there is nothing to copy into.
        if (uri == null)
            return null;
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            // FileUtils.copy exists only from Android 10, and this branch runs only there.
            FileUtils.copy(in, out);
            return uri;
        }
        catch (IOException e) {
            // A failed copy returns null, the same as a failed insert.
            return null;
        }
    }
}
