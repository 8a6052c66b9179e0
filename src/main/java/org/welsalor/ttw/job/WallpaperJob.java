/*
 * Sets the wallpaper from a file or from a random image in a folder. run reads source, target and
 * path from the job's row, since JobInfo lacks those columns, and closes the cursor before the
 * work. changeWallPaper reports each outcome through the Callback, and run's callback only logs
 * failures.
 */
package org.welsalor.ttw.job;

import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Random;

import org.welsalor.base.util.FileUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.TTWConst;

/**
 * Sets the wallpaper from an image file, or from a random image of a folder, on the system, lock
 * or both screens (TTWConst WALLPAPER_*).
 */
public class WallpaperJob extends BaseJob {

    public interface Callback {
        void done(boolean success, String msg);
    }

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        Cursor c = getRow(job.id);
        if (c == null) {
            return;
        }
        int source = c.getInt(TTWConst.INDEX_JOB_WALLPAPER_SOURCE);
        int target = c.getInt(TTWConst.INDEX_JOB_WALLPAPER_TARGET);
        String path = c.getString(TTWConst.INDEX_JOB_WALLPAPER_PATH);
        c.close();
        changeWallPaper(ctx, source, target, path, new Callback() {
            @Override
            public void done(boolean success, String msg) {
                if (!success) {
                    Utils.debug(WallpaperJob.class, "wallpaper not set: " + msg);
                }
            }
        });
    }

    public static void changeWallPaper(final Context ctx, int source, int target, String path,
            Callback callback) {
        File file = new File(path);
        // For a folder source, any file FileUtil accepts as an image may be chosen, each with
        // equal chance; with 3 images, nextInt(3) picks index 0, 1 or 2.
        if (source == TTWConst.WALLPAPER_SOURCE_DIR) {
            File[] images = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return FileUtil.isImage(ctx, f);
                }
            });
            // listFiles returns null when the path is not a readable folder; that case is handled
            // like an empty folder.
            if (images == null || images.length == 0) {
                callback.done(false, "no image in " + path);
                return;
            }
            file = images[new Random().nextInt(images.length)];
        }
        WallpaperManager wm = WallpaperManager.getInstance(ctx);
        try (InputStream in = new FileInputStream(file)) {
            // Targets other than system and lock, including the both case, set both screens.
            int which = target == TTWConst.WALLPAPER_TARGET_SYSTEM ? WallpaperManager.FLAG_SYSTEM
                    : target == TTWConst.WALLPAPER_TARGET_LOCK ? WallpaperManager.FLAG_LOCK
                    : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
            // A null crop hint uses the whole image, and true lets the system keep it as a restore
            // backup.
            wm.setStream(in, null, true, which);
            callback.done(true, null);
        } catch (Exception e) {
            callback.done(false, String.valueOf(e.getMessage()));
        }
    }
}
