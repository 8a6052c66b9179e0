package org.welsalor.base.util;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import java.io.OutputStream;
import java.util.Random;

public class Utils {

    private static final Random RANDOM = new Random();

    public static void debug(Object instance, String info) {
        Log.d(instance == null ? "Utils" : instance.getClass().getSimpleName(), String.valueOf(info));
    }

    public static void debug(Class<?> cls, String info) {
        Log.d(cls.getSimpleName(), String.valueOf(info));
    }

    public static void error(Object instance, String info) {
        Log.e(instance == null ? "Utils" : instance.getClass().getSimpleName(), String.valueOf(info));
    }

    /**
     * A background app may only start services in the foreground (minSdk 26); the service then
     * calls startForeground itself.
     */
    public static void startService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Intents that differ only in extras share one PendingIntent; callers make the action unique.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getRandomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * Saves the bitmap as a PNG picture in the shared image collection. Returns its uri, or null
     * when it could not be written.
     */
    public static Uri storeImage(Context context, String name, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            error(Utils.class, "Failed to store image " + name);
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return uri;
        } catch (Exception e) {
            error(Utils.class, "Failed to store image " + name + ": " + e);
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Resources res, int drawableId) {
        Drawable drawable = res.getDrawable(drawableId, null);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Sets the wall clock; only allowed to apps holding SET_TIME, so it returns false otherwise.
     */
    public static boolean updateSystemTime(long timeMillis) {
        boolean ok = SystemClock.setCurrentTimeMillis(timeMillis);
        if (!ok) {
            error(Utils.class, "Failed to set system time to " + timeMillis);
        }
        return ok;
    }
}
