package org.welsalor.ttw;

import android.app.admin.DeviceAdminReceiver;

/**
 * Receiver to enable screen off
 *
 */
public class ScreenOffAdminReceiver extends DeviceAdminReceiver {
}
