// Stand-in for the unserved library com.nanotasks, called members only: runs work off the main thread
// and hands its result or error back on the main thread.
package com.nanotasks;

/** The work to run off the main thread. */
public interface BackgroundWork<T> {
    T doInBackground() throws Exception;
}
