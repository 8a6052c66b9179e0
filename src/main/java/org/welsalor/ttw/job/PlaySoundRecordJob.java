/*
 * Plays a recorded sound file once on the music stream via RingtoneJob.play, which stops any
 * current player first. It then posts RingtoneJob's playing notification, titled with the trigger
 * name and showing the file name. The current time is passed as the log id and becomes the
 * notification time.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.dao.TriggerDao;

/**
 * Plays a recorded sound file once, through RingtoneJob's player, so the ringtone notification and
 * RingtoneJob.stop() stop it too.
 */
public class PlaySoundRecordJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        playSoundRecord(ctx, job.soundPath, TriggerDao.me().getTriggerName(triggerId),
                System.currentTimeMillis(), null, null);
    }

    public static void playSoundRecord(Context ctx, String path, String triggerName, long logId,
            MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnErrorListener onError) {
        try {
            RingtoneJob.play(ctx, Uri.fromFile(new File(path)), AudioManager.STREAM_MUSIC, 1,
                    onCompletion, onError);
        } catch (Exception e) {
            Utils.debug(PlaySoundRecordJob.class, "sound record " + path + " not played: " + e);
            // When playing fails, no notification is posted.
            return;
        }
        RingtoneJob.notifyPlaying(ctx, triggerName, new File(path).getName(), logId);
    }
}
