/*
 * Switches the torch of camera id "0" on and off through CameraManager.setTorchMode, fetching the
 * service from the given context on each call. open swallows every exception, while close catches
 * only CameraAccessException, so other errors from close reach the caller.
 */
package org.welsalor.ttw.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class FlashUtils {
    private static Camera camera;
    public static void open(Context context) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = "0";
            cameraManager.setTorchMode(cameraId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void close(Context context) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = "0";
            cameraManager.setTorchMode(cameraId, false);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
