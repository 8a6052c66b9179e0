/*
 * Shows a platform alert dialog over the lock screen, with the screen turned on, titled and filled
 * from the launching intent's "_title_" and "_content_" extras. The activity lives only as long as
 * its dialog: when the dialog is dismissed, by the OK button or otherwise, the activity finishes.
 */
package org.welsalor.ttw.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The dialog of an alert dialog job: shown over the lock screen, closed by its button.
 */
public class AlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 27 and up use the activity methods; older releases need the matching window flags
        // instead.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("_title_"))
                .setMessage(getIntent().getStringExtra("_content_"))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
