/*
 * App-specific Config singleton. born creates the single instance once and also installs it as the
 * base Config instance, so base-class lookups get this subclass. It keeps in-memory flags (home
 * launched, refresh needed, ringtone volume to restore) and maps job type constants to Quartz job
 * classes. me() returns null until born or bornOnlyMyself has run.
 */
package org.welsalor.ttw;

import android.content.Context;
import android.content.SharedPreferences;

import org.welsalor.base.Config;
import org.welsalor.ttw.job.AirplaneJob;
import org.welsalor.ttw.job.AlertDialogJob;
import org.welsalor.ttw.job.ApplicationJob;
import org.welsalor.ttw.job.BluetoothJob;
import org.welsalor.ttw.job.BrightnessJob;
import org.welsalor.ttw.job.DataNetworkJob;
import org.welsalor.ttw.job.FlashLightJob;
import org.welsalor.ttw.job.GPSJob;
import org.welsalor.ttw.job.MessageJob;
import org.welsalor.ttw.job.NotificationJob;
import org.welsalor.ttw.job.PlaySoundRecordJob;
import org.welsalor.ttw.job.RecorderJob;
import org.welsalor.ttw.job.RingtoneJob;
import org.welsalor.ttw.job.SceneModeJob;
import org.welsalor.ttw.job.SchemaJob;
import org.welsalor.ttw.job.ScreenOffJob;
import org.welsalor.ttw.job.ShutdownJob;
import org.welsalor.ttw.job.StopMusicJob;
import org.welsalor.ttw.job.VibrateJob;
import org.welsalor.ttw.job.WallpaperJob;
import org.welsalor.ttw.job.WifiJob;
import org.quartz.Job;

public class TTConfig extends Config {
	private static TTConfig instance;

	public static void born() {
		if (instance == null) {
			// Both fields are assigned, so Config and TTConfig lookups share one object; later
			// calls keep the first instance.
			instanceSuper = instance = new TTConfig();
		}
	}

	public static void bornOnlyMyself() {
		// Always replaces the instance and leaves instanceSuper untouched, so the base Config may
		// then refer to a different object.
		instance = new TTConfig();
	}

	private TTConfig() {
	}

	@Override
	public Context getAppContext() {
		return context;
	}

	public static TTConfig me() {
		return instance;
	}

	private int getValueInt(SharedPreferences sp, String key, int def) {
		if (sp == null) {
			return def;
		}
		return Integer.valueOf(sp.getString(key, String.valueOf(def)));
	}

	/**
	 * Returns def when no SharedPreferences is available.
	 */
	private boolean getValueBoolean(SharedPreferences sp, String key, boolean def) {
		if (sp == null) {
			return def;
		}
		return sp.getBoolean(key, def);
	}

	@Override
	protected void internalInit() {
	}

	@Override
	public void setHomeLaunched(boolean launched) {
		homeLaunched = launched;
	}

	/**
	 * Held only in memory and false until set; it is lost when the process ends.
	 */
	private boolean homeLaunched;

	@Override
	public boolean isHomeLaunched() {
		return homeLaunched;
	}

	/**
	 * Maps a stored job type to the Quartz Job class that runs it. An unknown type returns null,
	 * so callers must check before building a job.
	 */
	public static Class<? extends Job> getJobClassByType(int type) {
		switch (type) {
			case TTWConst.JOB_TYPE_NOTIFICATION:
				return NotificationJob.class;
			case TTWConst.JOB_TYPE_ALERT_DIALOG:
				return AlertDialogJob.class;
			case TTWConst.JOB_TYPE_VIBRATE:
				return VibrateJob.class;
			case TTWConst.JOB_TYPE_RINGTONE:
				return RingtoneJob.class;
			case TTWConst.JOB_TYPE_WIFI:
				return WifiJob.class;
			case TTWConst.JOB_TYPE_DATA_NETWORK:
				return DataNetworkJob.class;
			case TTWConst.JOB_TYPE_AIR_PLANE:
				return AirplaneJob.class;
			case TTWConst.JOB_TYPE_SCENE_MODE:
				return SceneModeJob.class;
			case TTWConst.JOB_TYPE_APPLICATION:
				return ApplicationJob.class;
			case TTWConst.JOB_TYPE_MESSAGE:
				return MessageJob.class;
			case TTWConst.JOB_TYPE_SHUTDOWN:
				return ShutdownJob.class;
			case TTWConst.JOB_TYPE_PLAY_SOUND_RECORD:
				return PlaySoundRecordJob.class;
			case TTWConst.JOB_TYPE_BLUETOOTH:
				return BluetoothJob.class;
			case TTWConst.JOB_TYPE_GPS:
				return GPSJob.class;
			case TTWConst.JOB_TYPE_BRIGHTNESS:
				return BrightnessJob.class;
			case TTWConst.JOB_TYPE_RECORDER:
				return RecorderJob.class;
			case TTWConst.JOB_TYPE_SCHEMA:
				return SchemaJob.class;
			case TTWConst.JOB_TYPE_WALLPAPER:
				return WallpaperJob.class;
			case TTWConst.JOB_TYPE_STOP_MUSIC:
				return StopMusicJob.class;
			case TTWConst.JOB_TYPE_FLASH_LIGHT:
				return FlashLightJob.class;
			case TTWConst.JOB_TYPE_SCREEN_OFF:
				return ScreenOffJob.class;
		}
		return null;
	}

	public boolean isSimpleListMode() {
		return getValueBoolean(preferences, "setting_simple_list_mode", TTWConst.DEFAULT_SIMPLE_LIST_MODE);
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * needRefresh and ringtoneVolumeToRecover live only in memory, starting at false and 0.
	 */
	private boolean needRefresh;
	private int ringtoneVolumeToRecover;

	public int getRingtoneVolumeToRecover() {
		return ringtoneVolumeToRecover;
	}

	public void setRingtoneVolumeToRecover(int ringtoneVolumeToRecover) {
		this.ringtoneVolumeToRecover = ringtoneVolumeToRecover;
	}
}
