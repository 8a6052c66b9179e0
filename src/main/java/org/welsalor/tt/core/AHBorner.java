/*
 * Builds one activity helper and publishes it through three static instance fields. It then
 * attaches a GDBaseActivityHelper wrapper and the ads, repeat, statics and toast bridges to that
 * helper.
 */
package org.welsalor.tt.core;

import org.welsalor.ads.AdsBridgeImpl;
import org.welsalor.gdbase.core.GDBaseActivityHelper;
import org.welsalor.repeat.RepeatBridgeImpl;
import org.welsalor.statics.StaticBridgeImpl;
import org.welsalor.toast.ToastBridgeImpl;
import org.welsalor.tt.util.TTActivityHelper;

/**
 * Extending the helper from another package gives access to its protected static instance field.
 */
public class AHBorner extends TTActivityHelper {
    public static void born() {

        // One object fills all three fields, so every accessor level shares the same helper and
        // bridges.
        TTActivityHelper helper = new TTActivityHelper();
        instance = helper;
        instanceWrapper = helper;
        instanceSuper = helper;

        instance.setWrapper(new GDBaseActivityHelper());
        instance.setAdsBridge(new AdsBridgeImpl());

        instance.setRepeatBridge(new RepeatBridgeImpl());
        instance.setStaticBridge(new StaticBridgeImpl());
        instance.setToastBridge(new ToastBridgeImpl());
    }
}
