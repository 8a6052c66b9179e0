package org.welsalor.base.http.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the handlers the online sync engine tells. The engine and its server are an account
 * service that is not part of this app, so no sync runs here.
 */
public class SyncManager {
    private static final SyncManager instance = new SyncManager();

    private final List<SyncHandler> mHandlers = new ArrayList<>();

    public static SyncManager me() {
        return instance;
    }

    public void registerSyncHandler(SyncHandler handler) {
        mHandlers.add(handler);
    }
}
