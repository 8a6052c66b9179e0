/*
 * Records microphone audio as AAC in MPEG-4 into the given folder, in a file named record_ plus a
 * yyyyMMdd_HHmmss stamp and .m4a. Only the recorder in sRecorder is kept: each start stops it
 * first, and the max-duration callback stops it when the limit is hit.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;

/**
 * Records the microphone into a new file of the folder, for at most a minute (ten seconds for a
 * preview).
 */
public class RecorderJob extends BaseJob {
    /**
     * Recording limits in milliseconds: 60000 for a job, 10000 for a preview.
     */
    private static final int MAX_DURATION = 60 * 1000;
    private static final int PREVIEW_DURATION = 10 * 1000;
    static MediaRecorder sRecorder;

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        startRecorder(ctx, job.recordPath, false);
    }

    public static void startRecorder(Context ctx, String dir, boolean preview) {
        // Stopping first releases any earlier recorder, so a new start does not leave two open.
        stopRecorder();
        new File(dir).mkdirs();
        File file = new File(dir, "record_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setMaxDuration(preview ? PREVIEW_DURATION : MAX_DURATION);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecorder();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            // The recorder is stored only after start succeeds, so sRecorder never holds an
            // unstarted recorder.
            sRecorder = recorder;
        } catch (Exception e) {
            // No RECORD_AUDIO permission or the microphone is busy.
            Utils.debug(RecorderJob.class, "recorder not started: " + e);
            // The failed recorder was never stored, so it is released here.
            recorder.release();
        }
    }

    private static void stopRecorder() {
        MediaRecorder recorder = sRecorder;
        sRecorder = null;
        if (recorder != null) {
            try {
                // stop throws when nothing was recorded yet; release must still run.
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
        }
    }
}
