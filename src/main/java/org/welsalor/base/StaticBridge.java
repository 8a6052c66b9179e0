package org.welsalor.base;

import android.content.Context;

import java.util.Map;

/**
 * The analytics service behind ActivityHelper.logEvent.
 */
public interface StaticBridge {
    void onEvent(Context ctx, String event, Map<String, String> params);
}
