/*
 * Application class that names HomeActivity as the home screen and installs MultiDex as the base
 * context attaches. It runs first-time setup unless Config.me().isHuaweiChannel() is true, and
 * hands born() to Borner.bornAll().
 */
package org.welsalor.tt;

import android.content.Context;

import androidx.multidex.MultiDex;

import org.welsalor.base.ApplicationHandler;
import org.welsalor.base.Config;
import org.welsalor.gdbase.core.GDBaseApplication;
import org.welsalor.tt.activity.HomeActivity;
import org.welsalor.tt.core.Borner;
import org.welsalor.ttw.util.MyUtils;

public class Application extends GDBaseApplication implements ApplicationHandler{
    @Override
    public Class<?> getHomeActivityClass() {
        return HomeActivity.class;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void firstTimeInit() {
        if (Config.me().isHuaweiChannel()) {
            return;
        }
        MyUtils.firstTimeInitHelper(getApplicationContext());
    }

    @Override
    public void born() {
        Borner.bornAll();
    }
}
