package org.welsalor.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.ref.WeakReference;

import org.welsalor.st.BuildConfig;

/**
 * App-wide settings: the app context, the user's preferences (the default SharedPreferences that
 * the settings screens write) and the app's own local values.
 */
public abstract class Config {
    protected static Config instanceSuper;

    protected Context context;
    protected SharedPreferences preferences;
    private SharedPreferences mLocal;
    private boolean mFirstTimeStart;
    private WeakReference<MediaPlayer> mMediaPlayer;

    public static Config me() {
        return instanceSuper;
    }

    /**
     * Called once from the application's onCreate, after born().
     */
    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mLocal = context.getSharedPreferences("local_config", Context.MODE_PRIVATE);
        // The flag is kept for the whole process, so screens opened during the first run still see it.
        mFirstTimeStart = !mLocal.getBoolean("app_started", false);
        if (mFirstTimeStart) {
            mLocal.edit().putBoolean("app_started", true).apply();
        }
        internalInit();
    }

    protected abstract void internalInit();

    public abstract void setHomeLaunched(boolean launched);

    public abstract boolean isHomeLaunched();

    public Context getAppContext() {
        return context;
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public String getLocalString(String key, String def) {
        return mLocal.getString(key, def);
    }

    public boolean getLocalBoolean(String key) {
        return mLocal.getBoolean(key, false);
    }

    public void putLocalBoolean(String key, boolean value) {
        mLocal.edit().putBoolean(key, value).apply();
    }

    /**
     * Sets the free uses of an offer key the first time only; later calls keep what is left.
     */
    public void initFreeCount(String key, int count) {
        if (!mLocal.contains("free_count_" + key)) {
            mLocal.edit().putInt("free_count_" + key, count).apply();
        }
    }

    /**
     * The free uses left for an offer key, or -1 when no free count was set for it.
     */
    public int getFreeCount(String key) {
        return mLocal.getInt("free_count_" + key, -1);
    }

    public void setFreeCount(String key, int count) {
        mLocal.edit().putInt("free_count_" + key, count).apply();
    }

    public boolean isAppFirstTimeStart() {
        return mFirstTimeStart;
    }

    public boolean isHuaweiChannel() {
        return "huawei".equals(BuildConfig.FLAVOR_market);
    }

    public boolean isPlayStoreChannel() {
        return "google".equals(BuildConfig.FLAVOR_market);
    }

    public boolean isEnLanguage() {
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The player of the ringtone that is playing, held weakly.
     */
    public WeakReference<MediaPlayer> getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mp) {
        mMediaPlayer = mp == null ? null : new WeakReference<>(mp);
    }

    public String getPrivateRecordingsDir() {
        File dir = new File(context.getFilesDir(), "recordings");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Online parameters, as last stored locally; empty when none was received.
     */
    public String getConfigParams(String key) {
        return mLocal.getString("config_param_" + key, "");
    }
}
