/*
 * Pauses other apps' music by requesting permanent audio focus on the music stream with no
 * listener. The focus is not abandoned here, and a refused request is only logged.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.media.AudioManager;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;

/**
 * Takes the audio focus for good, so the playing music apps pause.
 */
public class StopMusicJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        stopMusic(ctx);
    }

    public static void stopMusic(Context ctx) {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Utils.debug(StopMusicJob.class, "audio focus refused");
        }
    }
}
