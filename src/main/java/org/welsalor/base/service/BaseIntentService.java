package org.welsalor.base.service;

import android.app.IntentService;

import org.welsalor.base.util.Utils;

/**
 * Base of the app's intent services: onHandleIntent runs off the main thread, one intent at a
 * time.
 */
public abstract class BaseIntentService extends IntentService {
    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.debug(this, "onCreate");
    }
}
