/*
 * Produces a readable file path for a picked Uri and reports it through PickiTCallbacks. A
 * file-scheme Uri completes at once, on the calling thread, with its own path and no start
 * callback. For any other Uri, the start callback fires, then a worker thread copies the content
 * into a cache subfolder. Progress and the final path, or the exception's message, are posted back
 * through the main-thread handler. The CallBackTask methods forward to the listener, and
 * deleteTemporaryFile empties the copy folder afterwards.
 */
package com.sellevex.app.prowider.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a path the app can read. A file Uri is its own path; the content
 * of any other Uri is copied, off the main thread, to a temporary file named like the original.
 */
public class PickiT implements CallBackTask {

    private final Context context;
    private final PickiTCallbacks listener;
    /**
     * Progress and completion of a copy are posted to the main looper, so those listener calls run
     * on the main thread even though the copy runs on a worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PickiT(Context context, PickiTCallbacks listener) {
        this.context = context;
        this.listener = listener;
    }

    public void getPath(Uri uri, int sdkInt) {
        // A file Uri needs no copy: it reports success with wasUnknownProvider false and an empty
        // reason before getPath returns.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            listener.PickiTonCompleteListener(uri.getPath(), false, false, true, "");
            return;
        }
        PickiTonPreExecute();
        final boolean wasDriveFile = uri.getAuthority() != null && uri.getAuthority().startsWith("com.google.android.apps.docs");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                String reason = "";
                // Any failure, including an unreadable stream, leaves path null and keeps the
                // message; String.valueOf turns a missing message into the text "null" rather than
                // a null reason.
                try {
                    path = copyToTemporaryFile(uri);
                } catch (Exception e) {
                    reason = String.valueOf(e.getLocalizedMessage());
                }
                final String result = path;
                final String failure = reason;
                // Posted after the copy ends, so it queues behind every progress post made during
                // the copy and the listener sees all progress before the path.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PickiTonPostExecute(result, wasDriveFile, true, failure);
                    }
                });
            }
        }).start();
    }

    private String copyToTemporaryFile(Uri uri) throws Exception {
        String name = "picked_file";
        long size = -1;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex != -1 && cursor.getString(nameIndex) != null) {
                    // getName keeps only the last segment, so "docs/cv.pdf" becomes "cv.pdf" and
                    // the copy stays in the folder; a later file with the same name overwrites the
                    // earlier copy.
                    name = new File(cursor.getString(nameIndex)).getName();
                }
                if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
            cursor.close();
        }
        File folder = temporaryFolder();
        folder.mkdirs();
        File file = new File(folder, name);
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException("Can't read " + uri);
        }
        OutputStream output = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        long copied = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            copied += read;
            // Progress is posted once per chunk, and only when the provider gave a size; 16384
            // bytes in 8192-byte chunks report 50 then 100. Multiplying as long avoids overflow
            // before the division.
            if (size > 0) {
                final int progress = (int) (copied * 100 / size);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PickiTonProgressUpdate(progress);
                    }
                });
            }
        }
        output.close();
        input.close();
        return file.getAbsolutePath();
    }

    private File temporaryFolder() {
        return new File(context.getCacheDir(), "PickiT");
    }

    /**
     * Deletes the copies made by getPath.
     */
    public void deleteTemporaryFile() {
        File[] files = temporaryFolder().listFiles();
        // listFiles gives null when the folder does not exist yet, so nothing is deleted before
        // the first copy.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public void PickiTonPreExecute() {
        listener.PickiTonStartListener();
    }

    @Override
    public void PickiTonProgressUpdate(int progress) {
        listener.PickiTonProgressUpdate(progress);
    }

    @Override
    public void PickiTonPostExecute(String path, boolean wasDriveFile, boolean wasUnknownProvider, String reason) {
        // wasSuccessful is true exactly when a path came back, so a failed copy reports false with
        // the exception's message.
        listener.PickiTonCompleteListener(path, wasDriveFile, wasUnknownProvider, path != null, reason);
    }
}
