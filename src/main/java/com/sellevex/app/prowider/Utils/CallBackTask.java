/*
 * Package-private callbacks: start, int progress, and finish with a path, two flags and a reason.
 */
package com.sellevex.app.prowider.Utils;

interface CallBackTask {
    void PickiTonPreExecute();

    void PickiTonProgressUpdate(int progress);

    void PickiTonPostExecute(String path, boolean wasDriveFile, boolean wasUnknownProvider, String reason);
}
