// Stand-in for the unserved library com.nanotasks, called members only: runs work off the main thread
// and hands its result or error back on the main thread.
package com.nanotasks;

import android.content.Context;

/** Gets the work's result or error, on the main thread. */
public interface Completion<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
