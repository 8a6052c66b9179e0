/*
 * Applies a scene. Silent and vibrate modes only set the ringer mode and return. Any other mode
 * sets normal ringing plus the ring, notification and media volumes, then turns vibrate when
 * ringing on only for S_MODE_VIBRATE_RINGTONE.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.TTWConst;

/**
 * Sets the ringer mode of a scene (TTWConst S_MODE_*) and, for the sounding modes, the media,
 * notification and ring volumes.
 */
public class SceneModeJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        setSceneMode(ctx, job.sceneMode, job.mediaVolume, job.notificationVolume, job.phoneVolume);
    }

    public static void setSceneMode(Context ctx, int mode, int media, int notification, int ring) {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        try {
            if (mode == TTWConst.S_MODE_SILENT) {
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                return;
            }
            if (mode == TTWConst.S_MODE_VIBRATE) {
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                return;
            }
            // Every mode other than silent and vibrate falls through to normal ringing.
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            am.setStreamVolume(AudioManager.STREAM_RING, ring, 0);
            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notification, 0);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, media, 0);
        } catch (SecurityException e) {
            // Leaving or entering silence needs the notification policy access.
            Utils.debug(SceneModeJob.class, "scene mode " + mode + " refused: " + e);
            // A refusal ends the method here, so vibrate when ringing is left as it was.
            return;
        }
        try {
            // Writing a system setting can be refused; that is logged without undoing the ringer
            // mode and volumes already set.
            Settings.System.putInt(ctx.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING,
                    mode == TTWConst.S_MODE_VIBRATE_RINGTONE ? 1 : 0);
        } catch (RuntimeException e) {
            Utils.debug(SceneModeJob.class, "vibrate when ringing refused: " + e);
        }
    }
}
