package com.sellevex.app.prowider;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * What a picker hands back on a device: a content Uri of the device's media store or documents
 * app, whose provider tells the file's name, size and path, and whose stream gives its bytes.
 */
public class PickedFiles extends ContentProvider {

    private static final Map<Uri, File> FILES = new HashMap<>();

    /** The content Uri under the given base (e.g. "content://media/external/images/media") for the file. */
    public static Uri offer(String base, File file) {
        Uri uri = Uri.parse(base + "/" + (FILES.size() + 1));
        Robolectric.setupContentProvider(PickedFiles.class, uri.getAuthority());
        FILES.put(uri, file);
        // the bytes as the provider's file descriptor would give them (Robolectric's own descriptors need java.io opened)
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = FILES.get(uri);
        String[] columns = projection != null ? projection : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = columns[i].equals(OpenableColumns.DISPLAY_NAME) ? file.getName()
                    : columns[i].equals(OpenableColumns.SIZE) ? file.length()
                    : columns[i].equals(MediaStore.MediaColumns.DATA) ? file.getPath() : null;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
