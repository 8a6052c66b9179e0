package org.welsalor.ttw.job;

import android.content.Context;
import android.content.Intent;

import org.welsalor.ttw.JobInfo;

/**
 * Shows the title and content in a dialog of its own (AlertDialogActivity), over the lock screen.
 */
public class AlertDialogJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        showAlertDialog(ctx, job.title, job.content);
    }

    public static void showAlertDialog(Context ctx, String title, String content) {
        Intent intent = new Intent(ctx, AlertDialogActivity.class);
        intent.putExtra("_title_", title);
        intent.putExtra("_content_", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
