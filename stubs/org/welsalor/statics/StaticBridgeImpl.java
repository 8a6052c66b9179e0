package org.welsalor.statics;

import android.content.Context;

import java.util.Map;

import org.welsalor.base.StaticBridge;

/**
 * Stand-in for the analytics service: sends nothing.
 */
public class StaticBridgeImpl implements StaticBridge {
    @Override
    public void onEvent(Context ctx, String event, Map<String, String> params) {
    }
}
