package org.welsalor.base;

import android.content.Context;

/**
 * Shows the app's toasts (ActivityHelper.toast).
 */
public interface ToastBridge {
    void show(Context ctx, CharSequence msg, int duration);
}
