/*
 * Logs each broadcast's action under the concrete receiver's simple class name, for subclasses
 * that call super.onReceive.
 */
package org.welsalor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.welsalor.base.util.Utils;

/**
 * Base of the app's receivers.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.debug(this, "onReceive " + intent.getAction());
    }
}
