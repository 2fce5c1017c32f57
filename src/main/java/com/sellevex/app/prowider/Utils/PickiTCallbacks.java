package com.sellevex.app.prowider.Utils;

/**
 * What PickiT reports while it turns a picked Uri into a file path: the start of a copy, its
 * progress in percent, then the path (or the reason it failed). Called on the main thread.
 */
public interface PickiTCallbacks {
    void PickiTonStartListener();

    void PickiTonProgressUpdate(int progress);

    void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason);
}
