/*
 * Logs service creation under the subclass's simple class name, after the framework's onCreate has
 * run.
 */
package org.welsalor.base.service;

import android.app.Service;

import org.welsalor.base.util.Utils;

/**
 * Base of the app's services.
 */
public abstract class BaseService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.debug(this, "onCreate");
    }
}
