/*
 * Intent service that switches the default Bluetooth adapter on or off, following each intent's
 * boolean "_value_" extra.
 */
package org.welsalor.ttw;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.welsalor.base.service.BaseIntentService;
import org.welsalor.base.util.Utils;

public class BluetoothService extends BaseIntentService {

	public BluetoothService(String name) {
		super(name);
	}

	public BluetoothService() {
		super("Toggle Bluetooth");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Devices without Bluetooth have no default adapter, so the intent is ignored.
		if (bluetoothAdapter == null)
			return;

		// A missing extra counts as false, which disables Bluetooth.
		boolean enable = intent.getBooleanExtra("_value_",
				false);
		Utils.debug(this, "Enable bluetooth?" + enable);

		if (enable) {
			bluetoothAdapter.enable();
		} else {
			bluetoothAdapter.disable();
		}
	}
}
