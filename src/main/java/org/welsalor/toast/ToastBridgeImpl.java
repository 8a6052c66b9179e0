/*
 * Shows each message as a standard Android Toast, using the given context and duration.
 */
package org.welsalor.toast;

import android.content.Context;
import android.widget.Toast;

import org.welsalor.base.ToastBridge;

public class ToastBridgeImpl implements ToastBridge {
    @Override
    public void show(Context ctx, CharSequence msg, int duration) {
        Toast.makeText(ctx, msg, duration).show();
    }
}
