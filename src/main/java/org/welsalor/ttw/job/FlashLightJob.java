/*
 * Reads the job's flash light state column straight from its database row, since JobInfo has no
 * field for it, and switches the torch through FlashUtils.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.database.Cursor;

import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.util.FlashUtils;

/**
 * Turns the torch on (state 1) or off.
 */
public class FlashLightJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        Cursor c = getRow(job.id);
        if (c == null) {
            return;
        }
        boolean on = c.getInt(TTWConst.INDEX_JOB_FLASH_LIGHT_STATE) == 1;
        // The cursor is closed before the torch call, so a failing FlashUtils call cannot leave it
        // open.
        c.close();
        turn(ctx, on);
    }

    public static void turn(Context ctx, boolean on) {
        if (on) {
            FlashUtils.open(ctx);
        } else {
            FlashUtils.close(ctx);
        }
    }
}
