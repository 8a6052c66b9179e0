/*
 * Module configuration for the TT app, held as one shared instance: fixed ad unit ids and ad keys,
 * feature switches, a module tag, a default server, and the activity class for each screen role
 * the shared framework asks about. AHBorner creates the instance and stores it in the static
 * field, so me() works only after that has run. Each override returns a constant; nothing is read
 * from storage or computed. Changing a screen or a flag therefore means editing the matching
 * getter here.
 */
package org.welsalor.tt.util;

import org.welsalor.gdbase.activity.CategoryList;
import org.welsalor.tt.activity.AirplaneEditActivity;
import org.welsalor.tt.activity.AlertDialogEditActivity;
import org.welsalor.tt.activity.ApplicationEditActivity;
import org.welsalor.tt.activity.BluetoothEditActivity;
import org.welsalor.tt.activity.BrightnessEditActivity;
import org.welsalor.tt.activity.DataNetworkEditActivity;
import org.welsalor.tt.activity.FlashLightEditActivity;
import org.welsalor.tt.activity.GPSEditActivity;
import org.welsalor.tt.activity.HomeActivity;
import org.welsalor.tt.activity.JobListActivity;
import org.welsalor.tt.activity.JobTypeList;
import org.welsalor.tt.activity.LatestJobListActivity;
import org.welsalor.tt.activity.MessageEditActivity;
import org.welsalor.tt.activity.NotificationEditActivity;
import org.welsalor.tt.activity.PlaySoundRecordEditActivity;
import org.welsalor.tt.activity.RecorderEditActivity;
import org.welsalor.tt.activity.RingtoneEditActivity;
import org.welsalor.tt.activity.SceneModeEditActivity;
import org.welsalor.tt.activity.ScreenOffEditActivity;
import org.welsalor.tt.activity.SearchTriggerActivity;
import org.welsalor.tt.activity.StopMusicEditActivity;
import org.welsalor.tt.activity.TTSettingsActivity;
import org.welsalor.tt.activity.TriggerEditActivity;
import org.welsalor.tt.activity.TriggerListActivity;
import org.welsalor.tt.activity.VibrateEditActivity;
import org.welsalor.tt.activity.WallpaperEditActivity;
import org.welsalor.tt.activity.WifiEditActivity;
import org.welsalor.ttw.TTKeyGuardDismissReceiver;
import org.welsalor.ttw.activity.TTKeyGuardDismissActivity;
import org.welsalor.ttw.activity.TTPreferenceActivity;
import org.welsalor.ttw.util.TTWActivityHelper;

public class TTActivityHelper extends TTWActivityHelper {
	/**
	 * Written by AHBorner.born(). It stays null until then, and each further call to born()
	 * replaces it with a new helper.
	 */
	protected static TTActivityHelper instance;

	/**
	 * Returns null if called before the helper has been born.
	 */
	public static TTActivityHelper me() {
		return instance;
	}

	/**
	 * The banner and full-screen ad unit ids are fixed strings returned unchanged.
	 */
	@Override
	public String getAdmobBannerAdUnit() {
		return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	}
	@Override
	public String getAdmobFullScreenAdUnit() {
		return "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	}

    @Override
    public String getModuleTag() {
        return "TT";
    }

    @Override
    public boolean enableUMeng() {
        return true;
    }

    @Override
    public boolean enableDebug() {
        return false;
    }

    @Override
    public boolean enableTest() {
        return false;
    }
    @Override
    public String getGdtAppKey() {
        return "YOUR_GDT_APP_KEY";
    }
    @Override
    public String getGdtBannerKey() {
        return "YOUR_GDT_BANNER_KEY";
    }

    @Override
    public String getGdtFullScreenKey() {
        return "YOUR_GDT_FULLSCREEN_KEY";
    }

    @Override
    public String getGdtRewardVideoKey() {
        return "YOUR_GDT_REWARD_VIDEO_KEY";
    }

    @Override
    public Class getTriggerListActivityClass() {
        return TriggerListActivity.class;
    }

	@Override
	public Class getLatestJobListActivityClass()
	{
		return LatestJobListActivity.class;
	}

    /**
     * getEditActivityClass returns this same class, so both roles open one editor.
     */
    @Override
    public Class getTriggerEditActivityClass() {
        return TriggerEditActivity.class;
    }

    @Override
    public Class getJobTypeListActivityClass() {
        return JobTypeList.class;
    }

    @Override
    public Class getRingtoneEditActivityClass() {
        return RingtoneEditActivity.class;
    }

    @Override
    public Class getSearchTriggerActivityClass() {
        return SearchTriggerActivity.class;
    }

    @Override
    public Class getWallpaperEditActivityClass() {
        return WallpaperEditActivity.class;
    }

    @Override
    public Class getStopMusicEditActivityClass() {
        return StopMusicEditActivity.class;
    }

    @Override
    public Class getNotificationEditActivityClass() {
        return NotificationEditActivity.class;
    }

    @Override
    public Class getVibrateEditActivityClass() {
        return VibrateEditActivity.class;
    }

    @Override
    public Class getWifiEditActivityClass() {
        return WifiEditActivity.class;
    }
    @Override
    public Class getDataNetworkEditActivityClass() {
        return DataNetworkEditActivity.class;
    }

    @Override
    public Class getAirplaneEditActivityClass() {
        return AirplaneEditActivity.class;
    }

    @Override
    public Class getAlertDialogEditActivityClass() {
        return AlertDialogEditActivity.class;
    }

    @Override
    public Class getSceneModeEditActivityClass() {
        // getSchemaEditActivityClass also returns this class, so both roles share the scene mode
        // editor.
        return SceneModeEditActivity.class;
    }

    @Override
    public Class getMessageEditActivityClass() {
        return MessageEditActivity.class;
    }

    @Override
    public Class getBrightnessEditActivityClass() {
        return BrightnessEditActivity.class;
    }

    @Override
    public Class getBluetoothEditActivityClass() {
        return BluetoothEditActivity.class;
    }

    @Override
    public Class getGPSEditActivityClass() {
        return GPSEditActivity.class;
    }

    @Override
    public Class getPlaySoundRecordEditActivityClass() {
        return PlaySoundRecordEditActivity.class;
    }

    @Override
    public Class getApplicationEditActivityClass() {
        return ApplicationEditActivity.class;
    }
	@Override
	public Class getJobListActivityClass()
	{
		return JobListActivity.class;
	}
	@Override
	public String getDefaultAppServer()
	{
			return "http://203.0.113.1:9096";
	}
    @Override
    public boolean enableShareApp() {
        return false;
    }

    @Override
    public Class getHomeActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public Class getPreferenceActvityClass() {
        return TTPreferenceActivity.class;
    }

    @Override
    public Class getEditActivityClass() {
        return TriggerEditActivity.class;
    }

    @Override
    public Class getTriggerHomeActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public Class getSchemaEditActivityClass() {
        return SceneModeEditActivity.class;
    }

    @Override
    public Class getCategoryListActivityClass() {
        return CategoryList.class;
    }

    @Override
    public Class getSettingActivityClass() {
        return TTSettingsActivity.class;
    }

    @Override
    public Class getRecorderEditActivityClass() {
        return RecorderEditActivity.class;
    }

    @Override
    public Class getKeyGuardDismissActivityClass() {
        return TTKeyGuardDismissActivity.class;
    }

    @Override
    public Class getKeyGuardDismissReceiverClass() {
        return TTKeyGuardDismissReceiver.class;
    }

    @Override
    public Class getFlashLightEditActivityClass() {
        return FlashLightEditActivity.class;
    }

    @Override
    public Class getAllDataActivityClass() {
        return null;
    }

    @Override
    public Class getScreenOffEditActivityClass() {
        return ScreenOffEditActivity.class;
    }

    @Override
    public int getPersistNotifyId() {
        return 10004;
    }

    @Override
    public String getIcpNo() {
        // The value is a fixed string with Unicode escapes; nothing formats it at run time.
        return "\u4eacICP\u59070000000000\u53f7-1A";
    }

	@Override
	public boolean enableMzTrialMode() {
		return false;
	}
}
