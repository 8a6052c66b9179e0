/*
 * Activity with no UI of its own that stops the ringtone. If Config holds a MediaPlayer reference
 * that is set and not yet cleared, it stops that player and RingtoneJob, then finishes at once.
 */
package org.welsalor.tt.activity;

import android.media.MediaPlayer;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.welsalor.base.Config;
import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.ttw.job.RingtoneJob;

public class RingtoneDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeakReference<MediaPlayer> mpRef = Config.me().getMediaPlayer();
        if (mpRef != null && mpRef.get() != null) {
            mpRef.get().stop();
            RingtoneJob.stop();
        }
        // Finishes even when nothing was playing, so opening this activity never leaves a screen
        // behind.
        finish();
    }
}
