/*
 * Plays a ringtone or sound file through one shared MediaPlayer, held in sPlayer and mirrored into
 * Config. playRingtone picks the stream from the ringtone type, sets that stream's volume,
 * resolves the uri and calls play. play stops any earlier player, then starts the new one and
 * repeats it count times. stop releases the player and cancels the NOTIFY_ID notification.
 */
package org.welsalor.ttw.job;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import org.welsalor.base.Config;
import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.base.util.Utils;
import org.welsalor.tt.activity.RingtoneDialogActivity;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.TriggerDao;

/**
 * Plays a ringtone playCount times at the stored volume of its stream. The player is kept here and
 * in Config.getMediaPlayer(); a notification whose tap opens RingtoneDialogActivity stops it.
 */
public class RingtoneJob extends BaseJob {
    /**
     * A single id is shared by every playing notification, so a new one replaces the old one and
     * stop can cancel it.
     */
    static final int NOTIFY_ID = 10005;
    static MediaPlayer sPlayer;

    public interface RingtonePlayFinishListener {
        void onRingtonePlayFinished(boolean ok);
    }

    /**
     * Default end of play: stops and releases the player.
     */
    public static class RingtonePlayCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stop();
        }
    }

    public static class RingtonePlayErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Utils.debug(RingtoneJob.class, "ringtone play error " + what + "," + extra);
            stop();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    }

    /**
     * Runs the wrapped completion listener, then reports success to the finish listener; both must
     * be non-null.
     */
    public static class RingtonePlayCompletionListenerWrapper implements MediaPlayer.OnCompletionListener {
        private final MediaPlayer.OnCompletionListener mListener;
        private final RingtonePlayFinishListener mFinishListener;

        public RingtonePlayCompletionListenerWrapper(MediaPlayer.OnCompletionListener listener,
                RingtonePlayFinishListener finishListener) {
            mListener = listener;
            mFinishListener = finishListener;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mListener.onCompletion(mp);
            mFinishListener.onRingtonePlayFinished(true);
        }
    }

    /**
     * Same pattern for errors: runs the wrapped listener, then reports failure, and always marks
     * the error as handled.
     */
    public static class RingtonePlayErrorListenerWrapper implements MediaPlayer.OnErrorListener {
        private final MediaPlayer.OnErrorListener mListener;
        private final RingtonePlayFinishListener mFinishListener;

        public RingtonePlayErrorListenerWrapper(MediaPlayer.OnErrorListener listener,
                RingtonePlayFinishListener finishListener) {
            mListener = listener;
            mFinishListener = finishListener;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mListener.onError(mp, what, extra);
            mFinishListener.onRingtonePlayFinished(false);
            return true;
        }
    }

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        playRingtone(ctx, triggerId, System.currentTimeMillis(), job.playCount, job.ringtoneId,
                job.ringtoneUri, job.ringtonType, job.ringtoneVolume,
                new RingtonePlayCompletionListener(), new RingtonePlayErrorListener(), false);
    }

    /**
     * ringtoneUri null: the uri of ringtoneId in RingtoneDao. ringtoneType is a TTWConst R_TYPE_*
     * (-1: notification). A preview posts no notification.
     */
    public static void playRingtone(Context ctx, long triggerId, long time, int playCount,
            long ringtoneId, String ringtoneUri, int ringtoneType, int volume,
            MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnErrorListener onError,
            boolean preview) {
        // Alarm and ringtone types use their own streams; any other type, -1 included, plays on
        // the notification stream.
        int stream = ringtoneType == TTWConst.R_TYPE_ALARM ? AudioManager.STREAM_ALARM
                : ringtoneType == TTWConst.R_TYPE_RINGTONE ? AudioManager.STREAM_RING
                : AudioManager.STREAM_NOTIFICATION;
        // The volume is set even when playing fails below; a refused change is only logged.
        try {
            ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(stream, volume, 0);
        } catch (SecurityException e) {
            Utils.debug(RingtoneJob.class, "volume not set: " + e);
        }
        try {
            play(ctx, Uri.parse(ringtoneUri != null ? ringtoneUri : RingtoneDao.me().getUriById(ringtoneId)),
                    stream, playCount, onCompletion, onError);
        } catch (Exception e) {
            Utils.debug(RingtoneJob.class, "ringtone not played: " + e);
            // A failure is reported through onError with a null player, so the caller's listener
            // must accept null; a wrapper reports it as finished with false.
            onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        if (!preview) {
            // The notification shows the trigger name and the ringtone title, and tapping it opens
            // RingtoneDialogActivity.
            notifyPlaying(ctx, TriggerDao.me().getTriggerName(triggerId),
                    RingtoneDao.me().getTitleById(ringtoneId), time);
        }
    }

    /**
     * Starts a new player (stopping the one playing) that plays count times, then calls onCompletion
     * (or stops when it is null).
     */
    static void play(Context ctx, Uri uri, int stream, int count,
            final MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnErrorListener onError)
            throws IOException {
        // Stopping first keeps a single player alive and drops the old notification.
        stop();
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioStreamType(stream);
        mp.setDataSource(ctx, uri);
        // A one-element array lets the anonymous listener count down; a count below 1 still plays
        // once.
        final int[] left = { Math.max(count, 1) };
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                // With a count of 2, the first end drops left to 1 and restarts; the second end
                // drops it to 0 and goes on to onCompletion.
                if (--left[0] > 0) {
                    m.start();
                } else if (onCompletion != null) {
                    onCompletion.onCompletion(m);
                } else {
                    stop();
                }
            }
        });
        // Without a caller's listener, an error stops and releases the player.
        mp.setOnErrorListener(onError != null ? onError : new RingtonePlayErrorListener());
        mp.prepare();
        mp.start();
        // The player is stored only after it has started, so a failure in prepare leaves sPlayer
        // as stop() cleared it.
        sPlayer = mp;
        Config.me().setMediaPlayer(mp);
    }

    static void notifyPlaying(Context ctx, String title, String content, long time) {
        notify(ctx, NOTIFY_ID, title, content, time,
                activityIntent(ctx, new Intent(ctx, RingtoneDialogActivity.class)));
    }

    /**
     * Stops and releases the playing player, if any, and removes its notification.
     */
    public static void stop() {
        // Clearing the field before stopping makes a second call, such as one from a listener, a
        // no-op for the player.
        MediaPlayer mp = sPlayer;
        sPlayer = null;
        if (mp != null) {
            try {
                // stop throws on a player in an illegal state; release still runs.
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
        // Config's copy and the notification are cleared even when no player was playing.
        Config.me().setMediaPlayer(null);
        Context ctx = Config.me().getAppContext();
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
    }
}
