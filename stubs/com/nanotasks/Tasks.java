// Stand-in for the unserved library com.nanotasks, called members only: runs work off the main thread
// and hands its result or error back on the main thread.
package com.nanotasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tasks {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Tasks() {
    }

    /** Runs the work on a pool thread, then calls the completion with the context on the main thread. */
    public static <T> void executeInBackground(final Context context, final BackgroundWork<T> work, final Completion<T> completion) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final T result = work.doInBackground();
                main.post(() -> completion.onSuccess(context, result));
            } catch (final Exception e) {
                main.post(() -> completion.onError(context, e));
            }
        });
    }
}
