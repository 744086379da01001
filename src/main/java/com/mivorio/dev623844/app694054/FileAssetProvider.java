/*
 * Serves the app's bundled assets through content URIs. The URI path without its leading slash
 * names the asset. openAssetFile and openTypedAssetFile return a descriptor from
 * AssetManager.openFd and turn any IOException into FileNotFoundException with a localized
 * message. query returns a one-row cursor with the display name, the size when it is known, a
 * fixed JPEG MIME type and a data column holding the last path segment. Insert, update and delete
 * change nothing, and getType reports JPEG for every URI.
 */
package com.mivorio.dev623844.app694054;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This content provider can be used to provide assets to external systems (i.e. Intent.ACTION_VIEW)
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; every open and query call reads through it.
     */
    private AssetManager assets;

    private static String unableToOpenMessage(Uri uri) {
        // Static, so it gets its string resources from the application instance instead of the
        // provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filePath = uri.getPath();
        // Drops the leading slash, so a path of "/img/a.jpg" becomes the asset name "img/a.jpg".
        filePath = filePath.substring(1);
        if (filePath == null)
            throw new FileNotFoundException(unableToOpenMessage(uri));
        try {
            // AssetManager.openFd only works for assets stored uncompressed in the package;
            // compressed ones raise an IOException that is rethrown below.
            return assets.openFd(filePath);
        }
        catch (IOException ioe) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filePath = uri.getPath();
        filePath = filePath.substring(1);
        if (filePath == null)
            throw new FileNotFoundException(unableToOpenMessage(uri));
        try {
            // The MIME filter and options are not checked; this opens the asset the same way
            // openAssetFile does.
            return assets.openFd(filePath);
        }
        catch (IOException ioe) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String filePath = uri.getPath();
        filePath = filePath.substring(1);
        // 0 stands for both an unknown size and a failed open, so an empty asset is reported like
        // a missing one.
        long fileSize = 0;
        if (filePath != null) {
            try {
                AssetFileDescriptor assetFile = assets.openFd(filePath);
                if (assetFile != null) {
                    fileSize = assetFile.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed right
                        // away.
                        assetFile.close();
                    } catch (IOException closeException) {
                        // keep the size already read
                    }
                }
            } catch (IOException ioe) {
                fileSize = 0;
            }
        }
        // The SIZE column is left out when the size is 0, so a missing or empty asset yields a
        // cursor with three columns instead of four.
        String[] cols = fileSize == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA};
        /* mark that file size length is unknown */
        MatrixCursor cursor = new MatrixCursor(cols);
        // Row values follow the column order chosen above, and the display name and data column
        // both hold the last path segment.
        cursor.addRow(fileSize == 0 ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
                new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Assets are read-only, so no rows are ever reported as changed.
        return 0;
    }
}
