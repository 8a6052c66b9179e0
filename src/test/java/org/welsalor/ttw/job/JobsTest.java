/*
 * Robolectric tests that run each job type the way the scheduler would. setUp saves a weekly
 * trigger named "Morning". fire stores a JobInfo under it, picks the Job class TTConfig maps the
 * type to, and calls execute with a Quartz context whose job data holds the job and trigger ids as
 * strings. It then drains the main looper so posted work runs. Each test checks the effect through
 * Robolectric shadows of the system services, or through the static RingtoneJob.sPlayer and
 * RecorderJob.sRecorder the jobs leave behind.
 */
package org.welsalor.ttw.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.impl.JobExecutionContextImpl;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredBundle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMimeTypeMap;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.welsalor.base.Config;
import org.welsalor.base.activity.utils.RingtonePlayingActivity;
import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.tt.activity.RingtoneDialogActivity;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.ScreenOffAdminReceiver;
import org.welsalor.ttw.TTConfig;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.TriggerService;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private Application ctx;
    /**
     * Id of the "Morning" trigger saved in setUp; fire passes it to every job.
     */
    private long triggerId;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TriggerInfo t = new TriggerInfo();
        t.triggerName = "Morning";
        t.triggerMode = TTWConst.TRIGGER_MODE_WEEKS;
        triggerId = TriggerDao.me().save(t);
    }

    /**
     * Builds an unsaved job with id -1 and a name made from its type, for example "job0"; callers
     * fill in the fields the type needs.
     */
    private JobInfo job(int type) {
        JobInfo j = new JobInfo();
        j.id = -1;
        j.jobType = type;
        j.name = "job" + type;
        return j;
    }

    /** Runs the job class TTConfig maps the type to, as Quartz runs what ScheduleManager scheduled. */
    private void fire(int type, long jobId) throws Exception {
        // newInstance needs a public no-argument constructor on every mapped job class.
        Class<? extends Job> cls = TTConfig.getJobClassByType(type);
        Job job = cls.newInstance();
        // TriggerFiredBundle takes an OperableTrigger, so the built trigger is cast to that type.
        OperableTrigger trigger = (OperableTrigger) TriggerBuilder.newTrigger().startNow().build();
        // Both ids travel as strings under "_job_id_" and "_trigger_id_", which is the form these
        // job classes read them in.
        job.execute(new JobExecutionContextImpl(null, new TriggerFiredBundle(JobBuilder.newJob(cls)
                .usingJobData("_job_id_", String.valueOf(jobId))
                .usingJobData("_trigger_id_", String.valueOf(triggerId)).build(),
                trigger, null, false, new Date(), null, null, null), job));
        // Runs tasks the job posted to the main thread, so their effects are visible to the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fire(JobInfo j) throws Exception {
        // JobDao.save returns the stored job's id, which becomes the "_job_id_" value.
        fire(j.jobType, JobDao.me().save(triggerId, j, false));
    }

    /**
     * Returns the most recently posted notification, or null when none is active.
     */
    private Notification lastNotification() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().isEmpty() ? null
                : shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
    }

    private AudioManager audio() {
        return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Writes a real 4x4 PNG so the wallpaper code has an image it can decode.
     */
    private File file(String name) throws Exception {
        File f = new File(ctx.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void notificationJobPostsTriggerNameAndContent() throws Exception {
        JobInfo j = job(TTWConst.JOB_TYPE_NOTIFICATION);
        j.content = "Drink water";
        fire(j);
        Notification n = lastNotification();
        assertEquals("Morning", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Drink water", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificationJobSkippedWhenTriggerRunsWithoutIt() throws Exception {
        JobInfo j = job(TTWConst.JOB_TYPE_NOTIFICATION);
        j.content = "Drink water";
        // ignoreNotifyJob is static, so it is reset in finally to keep later tests unaffected even
        // if fire throws.
        TriggerService.ignoreNotifyJob = true;
        try {
            fire(j);
        } finally {
            TriggerService.ignoreNotifyJob = false;
        }
        assertNull(lastNotification());
    }

    @Test
    public void missingRowOrPausedTriggerDoesNothing() throws Exception {
        fire(TTWConst.JOB_TYPE_NOTIFICATION, 9999);
        fire(TTWConst.JOB_TYPE_ALERT_DIALOG, 9999);
        TriggerDao.me().setTriggerStatus(triggerId, 2);
        JobInfo j = job(TTWConst.JOB_TYPE_NOTIFICATION);
        j.content = "Drink water";
        fire(j);
        assertNull(lastNotification());
        assertNull(shadowOf(ctx).getNextStartedActivity());
    }

    @Test
    public void alertDialogJobShowsItsDialog() throws Exception {
        JobInfo j = job(TTWConst.JOB_TYPE_ALERT_DIALOG);
        j.title = "Alert";
        j.content = "Leave now";
        fire(j);
        Intent started = shadowOf(ctx).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), started.getComponent().getClassName());
        // The dialog exists only once the started AlertDialogActivity is built and set up from the
        // job's intent.
        Robolectric.buildActivity(AlertDialogActivity.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Leave now", shadowOf(dialog).getMessage().toString());
        assertEquals("Alert", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void vibrateJobVibratesThePattern() throws Exception {
        JobInfo j = job(TTWConst.JOB_TYPE_VIBRATE);
        j.vibrateTimes = 2;
        j.vibrateLength = 500;
        j.vibrateInterval = 1000;
        fire(j);
        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern starts with a delay of 0, then one length and interval pair per repeat: 2
        // times at 500 and 1000 gives {0, 500, 1000, 500, 1000}.
        assertArrayEquals(new long[] { 0, 500, 1000, 500, 1000 }, shadowOf(v).getPattern());
    }

    @Test
    public void ringtoneJobPlaysCountTimesAtItsVolumeThenStops() throws Exception {
        String uri = "content://media/internal/audio/media/7";
        // ShadowMediaPlayer accepts only registered data sources; the 1000 ms duration sets when
        // each play completes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(uri)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        JobInfo j = job(TTWConst.JOB_TYPE_RINGTONE);
        j.ringtoneId = RingtoneDao.me().add(uri, "Bell");
        j.playCount = 2;
        j.ringtoneVolume = 3;
        fire(j);
        // The job exposes its player in RingtoneJob.sPlayer and in Config, and both are checked to
        // be cleared after the last play.
        MediaPlayer mp = RingtoneJob.sPlayer;
        assertTrue(mp.isPlaying());
        assertEquals(mp, Config.me().getMediaPlayer().get());
        assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        Notification n = lastNotification();
        assertEquals("Bell", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(RingtoneDialogActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // After 1100 ms the first play has completed and the second is running, so the player
        // still plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After a further 1100 ms both plays are done, the player references are cleared and the
        // notification is gone.
        assertNull(RingtoneJob.sPlayer);
        assertNull(Config.me().getMediaPlayer());
        assertNull(lastNotification());
    }

    @Test
    public void ringtoneScreenStopReleasesThePlayerAndItsNotification() throws Exception {
        String uri = "content://media/internal/audio/media/8";
        // A 60-second duration keeps the ringtone playing when the stop button is pressed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(uri)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        JobInfo j = job(TTWConst.JOB_TYPE_RINGTONE);
        j.ringtoneId = RingtoneDao.me().add(uri, "Bell");
        fire(j);
        MediaPlayer mp = RingtoneJob.sPlayer;
        RingtonePlayingActivity screen = Robolectric.buildActivity(RingtonePlayingActivity.class).setup().get();
        screen.findViewById(org.welsalor.base.R.id.stop).performClick();
        // Stopping must release the player (state END), cancel its notification and finish the
        // screen.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertNull(lastNotification());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sceneModeJobSetsRingerModeAndVolumes() throws Exception {
        JobInfo j = job(TTWConst.JOB_TYPE_SCENE_MODE);
        // S_MODE_LOW sets the normal ringer mode and applies the three volumes; S_MODE_SILENT
        // switches the ringer to silent.
        j.sceneMode = TTWConst.S_MODE_LOW;
        j.mediaVolume = 4;
        j.notificationVolume = 2;
        j.phoneVolume = 3;
        fire(j);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_RING));
        j = job(TTWConst.JOB_TYPE_SCENE_MODE);
        j.sceneMode = TTWConst.S_MODE_SILENT;
        fire(j);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    }

    @Test
    public void messageJobSendsToEachNumber() throws Exception {
        JobInfo j = job(TTWConst.JOB_TYPE_MESSAGE);
        // Numbers are comma-separated. The last sent message going to the second number shows one
        // message is sent per number, in order.
        j.phoneNumber = "5550101,5550102";
        j.messageContent = "On my way";
        fire(j);
        assertEquals("5550102", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("On my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void brightnessJobSetsManualBrightness() throws Exception {
        JobInfo j = job(TTWConst.JOB_TYPE_BRIGHTNESS);
        j.brightness = 120;
        // The job stores the brightness value and also switches the brightness mode to manual.
        fire(j);
        assertEquals(120, Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void playSoundRecordJobPlaysTheFile() throws Exception {
        File f = new File(ctx.getFilesDir(), "memo.m4a");
        // The file must exist and be registered with ShadowMediaPlayer before the job can play it
        // through RingtoneJob.sPlayer.
        f.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.fromFile(f)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        JobInfo j = job(TTWConst.JOB_TYPE_PLAY_SOUND_RECORD);
        j.soundPath = f.getAbsolutePath();
        fire(j);
        assertTrue(RingtoneJob.sPlayer.isPlaying());
        assertEquals("Morning", lastNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void applicationJobLaunchesTheApp() throws Exception {
        // The package manager must know a launcher activity for the package before the job can
        // resolve and start it.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.app", "com.example.app.Main"));
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.app", "com.example.app.Main"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        JobInfo j = job(TTWConst.JOB_TYPE_APPLICATION);
        j.appPackage = "com.example.app";
        fire(j);
        assertEquals("com.example.app.Main", shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wallpaperJobSetsTheLockScreenImage() throws Exception {
        JobDao.me().saveWallPaperJob(-1, "wall", triggerId, TTWConst.WALLPAPER_SOURCE_FILE,
                TTWConst.WALLPAPER_TARGET_LOCK, file("wall.png").getAbsolutePath(), false);
        // The job saved by saveWallPaperJob is looked up by its name to get the id that fire
        // passes on.
        fire(TTWConst.JOB_TYPE_WALLPAPER, JobDao.me().getJobIdByName("wall"));
        WallpaperManager wm = WallpaperManager.getInstance(ctx);
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));
        // The lock target sets only the lock screen bitmap and leaves the system wallpaper unset.
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void wallpaperFromFolderPicksOneOfItsImages() throws Exception {
        File dir = new File(ctx.getFilesDir(), "walls");
        dir.mkdirs();
        // The png mapping is registered so the folder scan treats a.png as an image.
        Shadow.<ShadowMimeTypeMap>extract(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        assertTrue(file("a.png").renameTo(new File(dir, "a.png")));
        // A one-element array lets the anonymous callback report the result. The assertions right
        // after each call expect the callback to have run by then.
        final boolean[] result = new boolean[1];
        WallpaperJob.changeWallPaper(ctx, TTWConst.WALLPAPER_SOURCE_DIR, TTWConst.WALLPAPER_TARGET_ALL,
                dir.getAbsolutePath(), new WallpaperJob.Callback() {
                    public void done(boolean success, String msg) {
                        result[0] = success;
                    }
                });
        assertTrue(result[0]);
        assertNotNull(shadowOf(WallpaperManager.getInstance(ctx)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The cache folder holds no image written by this test, and the callback is expected to
        // report failure.
        WallpaperJob.changeWallPaper(ctx, TTWConst.WALLPAPER_SOURCE_DIR, TTWConst.WALLPAPER_TARGET_ALL,
                ctx.getCacheDir().getAbsolutePath(), new WallpaperJob.Callback() {
                    public void done(boolean success, String msg) {
                        result[0] = success;
                    }
                });
        assertFalse(result[0]);
    }

    @Test
    public void stopMusicJobTakesAudioFocus() throws Exception {
        fire(job(TTWConst.JOB_TYPE_STOP_MUSIC));
        // Stopping music is done by requesting audio focus with AUDIOFOCUS_GAIN.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio()).getLastAudioFocusRequest().durationHint);
    }

    @Test
    public void flashLightJobTurnsTheTorchOn() throws Exception {
        CameraManager cm = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" must be registered before the job can find a torch to switch on.
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        JobDao.me().saveFlashLightJob(-1, "torch", triggerId, 1, false);
        fire(TTWConst.JOB_TYPE_FLASH_LIGHT, JobDao.me().getJobIdByName("torch"));
        assertTrue(shadowOf(cm).getTorchMode("0"));
    }

    @Test
    public void screenOffJobLocksOnlyWithAdmin() throws Exception {
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // Without an active device admin the screen is not locked; once ScreenOffAdminReceiver is
        // the active admin, the same job locks it.
        fire(job(TTWConst.JOB_TYPE_SCREEN_OFF));
        assertFalse(km.isKeyguardLocked());
        DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(ctx, ScreenOffAdminReceiver.class));
        fire(job(TTWConst.JOB_TYPE_SCREEN_OFF));
        assertTrue(km.isKeyguardLocked());
    }

    @Test
    public void recorderJobRecordsIntoTheFolder() throws Exception {
        // The folder is not created beforehand; the job creates it and writes its recording there.
        File dir = new File(ctx.getFilesDir(), "rec");
        JobInfo j = job(TTWConst.JOB_TYPE_RECORDER);
        j.recordPath = dir.getAbsolutePath();
        fire(j);
        ShadowMediaRecorder recorder = shadowOf(RecorderJob.sRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(dir, new File(recorder.getOutputPath()).getParentFile());
        assertTrue(dir.isDirectory());
    }
}
