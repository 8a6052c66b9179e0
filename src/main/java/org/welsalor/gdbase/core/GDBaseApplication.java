package org.welsalor.gdbase.core;

import android.app.Application;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.ApplicationHandler;
import org.welsalor.base.Config;
import org.welsalor.base.dao.BaseDao;

/**
 * Starts the base layer: the app's instances, Config, the database, the helper, and on the first
 * start the app's seeding.
 */
public abstract class GDBaseApplication extends Application implements ApplicationHandler {
    @Override
    public void onCreate() {
        super.onCreate();
        born();
        Config.me().init(this);
        BaseDao.me().init(this, ActivityHelper.me().isPersonalMode());
        ActivityHelper.me().onAppCreate(this);
        if (Config.me().isAppFirstTimeStart()) {
            firstTimeInit();
        }
    }
}
