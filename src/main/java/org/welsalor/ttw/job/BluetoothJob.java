/*
 * Asks BluetoothService to switch Bluetooth, passing the wanted state as the boolean "_value_"
 * extra; a stored state of 1 means on and any other value means off.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.content.Intent;

import org.welsalor.ttw.BluetoothService;
import org.welsalor.ttw.JobInfo;

/**
 * Turns Bluetooth on (state 1) or off through BluetoothService.
 */
public class BluetoothJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        toggleBluetooth(ctx, job.bluetoothState == 1);
    }

    public static void toggleBluetooth(Context ctx, boolean on) {
        ctx.startService(new Intent(ctx, BluetoothService.class).putExtra("_value_", on));
    }
}
