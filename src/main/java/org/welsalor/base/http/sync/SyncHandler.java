package org.welsalor.base.http.sync;

/**
 * Told by the sync engine after it took in (downloaded) or sent the data.
 */
public interface SyncHandler {
    void afterUpdateData();

    void afterUploadData();
}
