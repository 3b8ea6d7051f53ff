/*
 * Serves files from the app's bundled assets through content URIs, reporting each file as a JPEG
 * image. The URI path, minus its leading slash, is the asset path. Both the plain and the typed
 * open calls resolve that path with the AssetManager obtained in onCreate. query opens the same
 * asset only to read its length for the metadata row. Writes are not supported: insert returns
 * null, and delete and update report zero rows.
 */
package com.dorvivel.Home.Exercise;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which the platform runs before any other callback, so the open and query
     * methods can use it.
     */
    private AssetManager assetManager;

    /**
     * Builds the localized error text from the unable_to_open_file resource, with the URI as its
     * argument.
     */
    private static String buildOpenErrorMessage(final Uri uri) {
        return AndromoApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // The type is fixed for every URI, whatever the asset's real format.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Drops the leading slash, so a URI path of /img/a.jpg becomes the asset path img/a.jpg.
        String path = uri.getPath().substring(1);

        // This should never happen.
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd reports a missing asset as an IOException, which is rethrown as
            // FileNotFoundException because that is the only checked exception this method may
            // throw.
            return assetManager.openFd(path);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);

        // This should never happen.
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        String path = uri.getPath().substring(1);
        // Zero stands both for an empty asset and for one whose length could not be read.
        long fileSize = 0;

        if (path != null) {
            try {
                final AssetFileDescriptor descriptor = assetManager.openFd(path);

                if (descriptor != null) {
                    fileSize = descriptor.getLength();

                    try {
                        descriptor.close();
                    } catch (final IOException ignore) {
                        // The size read before closing is kept.
                    }
                }
            } catch (final IOException ignore) {
                // The asset cannot be opened, so its size stays unknown.
            }
        }

        // The SIZE column is included only when a nonzero length was read, so a zero-byte or
        // unopenable asset yields three columns instead of four.
        final String[] columns = (fileSize == 0) ? new String[] { OpenableColumns.DISPLAY_NAME, "mime_type", "_data" } : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data" };
        final MatrixCursor cursor = new MatrixCursor(columns);
        // The row must line up with the columns chosen above; both the display name and _data take
        // the URI's last path segment, e.g. a.jpg.
        cursor.addRow((fileSize == 0) ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } : new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });

        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
