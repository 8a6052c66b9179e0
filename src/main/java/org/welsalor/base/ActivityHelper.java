/*
 * Holds the app-wide helper that the base layer reaches through me(): screen classes, feature
 * switches and shared services, with the app's subclass stored in instanceSuper and overriding the
 * getters that return null or false here. Data writes arrive through notifyDataModified, which
 * bumps a refresh counter; each screen's onResume then calls onActivityResume, which compares that
 * counter with the value the screen saw last and says whether to refresh. Alarms, the ongoing
 * notification, analytics, toasts and dialogs are thin layers over Android services and over the
 * bridges given through the setters, so setWrapper, setStaticBridge, setToastBridge and
 * onAppCreate must run before the calls that read them.
 */
package org.welsalor.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.activity.debug.ConfigOthersActivityWrapper;
import org.welsalor.base.dao.JobDataAPI;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.base.other.NotificationParams;
import org.welsalor.base.widget.dialog.CursorSelectDialogParam;

/**
 * The app's screen roles, feature switches and shared services (alarms, the persistent
 * notification, dialogs, analytics, toasts). The app's subclass is born into instanceSuper.
 */
public class ActivityHelper {
    /**
     * Static, so it is null until something assigns it; me() hands out whatever is stored here.
     */
    protected static ActivityHelper instanceSuper;

    /**
     * Channel id that buildPersistNotification creates on first use and reuses afterwards.
     */
    private static final String PERSIST_CHANNEL = "persist";

    /**
     * Set in onAppCreate and used by logEvent; it is the application context, which outlives any
     * single screen.
     */
    protected Context mAppContext;
    private Wrapper mWrapper;
    private StaticBridge mStaticBridge;
    private ToastBridge mToastBridge;
    private int mCurrentModule;
    /**
     * Counts requireRefresh() calls; it is only compared and never reset, so each request is
     * noticed once by each screen.
     */
    private int mRefreshRequest;
    /**
     * Last counter value each RefreshWhenToForeground screen saw on resume; the weak keys let a
     * destroyed screen drop out without being removed here.
     */
    private final Map<Activity, Integer> mRefreshSeen = new WeakHashMap<>();
    /**
     * One value per thread, so runs of executeUnderContext on different threads do not see each
     * other's context.
     */
    private final ThreadLocal<Object> mExecutorContext = new ThreadLocal<>();
    /**
     * Built lazily by getHelpList through initHelpList; addClzHelpItem needs it to exist first.
     */
    private List<HelpItem> mHelpList;

    public static ActivityHelper me() {
        return instanceSuper;
    }

    /** A screen that refreshes on its next return to the foreground after requireRefresh(). */
    public interface RefreshWhenToForeground {
    }

    /**
     * Unit of work passed to executeUnderContext and execUnderCondition.
     */
    public interface Executor {
        void execute();
    }

    /** Keyed condition: execUnderCondition runs once per key. */
    public static class Condition {
        /**
         * Becomes part of the stored flag name "condition_" + key, so two conditions with the same
         * key share a single run.
         */
        public final String key;

        public Condition(String key) {
            this.key = key;
        }
    }

    public interface OnSingleTextInputListener {
        void onFinishInput(String value);
    }

    /**
     * which is the row index, value the row's id column and label its name column; the clear
     * button reports -1, -1 and null.
     */
    public interface OnSingleChoiceSelectedListener {
        void onSelected(int which, long value, String label);
    }

    /** Screens of the UI layer the base opens (set by the gdbase layer). */
    public interface Wrapper {
        Class getHelpListActivityClass();

        Class getFileSelectorClass();
    }

    public static class HelpItem {
        public final String title;
        public final Class clz;

        public HelpItem(String title, Class clz) {
            this.title = title;
            this.clz = clz;
        }
    }

    /**
     * getAlarmHelpListActivityClass and getFileSelectorClass call through this wrapper, so it has
     * to be set before either is used.
     */
    public void setWrapper(Wrapper wrapper) {
        mWrapper = wrapper;
    }

    /** No screen shows ads or repeats, so neither bridge is kept. */
    public void setAdsBridge(AdsBridge bridge) {
    }

    public void setRepeatBridge(RepeatBridge bridge) {
    }

    public void setStaticBridge(StaticBridge bridge) {
        mStaticBridge = bridge;
    }

    public void setToastBridge(ToastBridge bridge) {
        mToastBridge = bridge;
    }

    public Context ctx() {
        return mAppContext;
    }

    // ---- life of the app and its screens

    public void onAppCreate(Context ctx) {
        // Stores the application context rather than the caller's, so a screen passed in here is
        // not retained.
        mAppContext = ctx.getApplicationContext();
    }

    /** Called by the home screen once it has loaded. */
    public void onMainActivityLoaded() {
        Config.me().setHomeLaunched(true);
    }

    /** Entry point for the DAOs after each write they do not ignore. */
    public void notifyDataModified() {
        // Goes through the overridable onAfterDataModified hook, which by default only flags a
        // refresh.
        onAfterDataModified();
    }

    protected void onAfterDataModified() {
        requireRefresh();
    }

    /** Screens implementing RefreshWhenToForeground refresh on their next return to the foreground. */
    public void requireRefresh() {
        // Only bumps the counter; screens learn of it in onActivityResume, so nothing refreshes
        // until a screen resumes.
        mRefreshRequest++;
    }

    /**
     * Called from each screen's onResume. Stops a playing ringtone where the app wants that, and
     * says whether the screen has to refresh because of a requireRefresh() since its last resume.
     */
    public boolean onActivityResume(Activity act) {
        // Runs for every screen and before the refresh check, so any screen coming back stops the
        // ringtone while the hook returns true.
        if (cancelMediaPlayWhenResumed()) {
            cancelMediaPlay();
        }
        // Screens that do not refresh are never put in the map.
        if (!(act instanceof RefreshWhenToForeground)) {
            return false;
        }
        // put stores the current counter and returns the previous one. Example: the counter is 3
        // when a screen first resumes, so seen is null and the result is false; two
        // requireRefresh() calls make it 5, the next resume sees 3 < 5 and returns true, storing
        // 5, so a further resume returns false. A screen's first resume never asks for a refresh.
        Integer seen = mRefreshSeen.put(act, mRefreshRequest);
        return seen != null && seen < mRefreshRequest;
    }

    protected boolean cancelMediaPlayWhenResumed() {
        return true;
    }

    public void cancelMediaPlay() {
        // The player is held weakly, so it may already be collected; both a null reference and a
        // cleared one are skipped.
        WeakReference<MediaPlayer> ref = Config.me().getMediaPlayer();
        MediaPlayer mp = ref == null ? null : ref.get();
        if (mp != null) {
            // stop() only while playing, release() in either case.
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
        }
        // Cleared every time, so a later call never touches a released player.
        Config.me().setMediaPlayer(null);
    }

    public void setCurrentModule(int module) {
        mCurrentModule = module;
    }

    public int getCurrentModule() {
        return mCurrentModule;
    }

    // ---- running code

    /** Runs the executor with ctx readable through getExecutorContext() on this thread. */
    public void executeUnderContext(Executor executor, Object ctx) {
        // The outer value is saved so nested calls restore it instead of clearing it.
        Object old = mExecutorContext.get();
        mExecutorContext.set(ctx);
        try {
            executor.execute();
        } finally {
            // Restored in finally, so the previous context comes back even when the executor
            // throws.
            mExecutorContext.set(old);
        }
    }

    public Object getExecutorContext() {
        return mExecutorContext.get();
    }

    /** Runs the executor only the first time its condition's key is met. */
    public void execUnderCondition(Executor executor, Condition condition) {
        // The flag lives in the app's local preferences, so the run-once rule holds across
        // restarts.
        String key = "condition_" + condition.key;
        if (Config.me().getLocalBoolean(key)) {
            return;
        }
        // The flag is set before running, so an executor that throws, or that re-enters with the
        // same key, is not run again.
        Config.me().putLocalBoolean(key, true);
        executor.execute();
    }

    /** Whether a portal remind item is shown for a time: it is still due today. */
    public boolean showRemindItem(long time) {
        // Due today means not earlier than now and on the same calendar day in the device's time
        // zone. Example: at 10:00, a time of 18:00 today gives true, 09:00 today gives false
        // because it is past, and 08:00 tomorrow gives false because it is another day.
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        return !at.before(now) && at.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && at.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    // ---- alarms and keeping alive

    public void setAlarm(Context ctx, long triggerAtMillis, PendingIntent pi) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // From API 31 exact alarms need a permission the app may not hold, and
        // setExactAndAllowWhileIdle would then throw; an inexact alarm is used instead, which the
        // system may deliver later.
        if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
        }
    }

    public void cancelAlarm(Context ctx, PendingIntent pi) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /** Arms the app's keep-alive alarm, when the app names one through needAlive. */
    public void keepMeAlive(Context ctx) {
        // needAlive returns null here, so keepMeAlive does nothing until a subclass returns an
        // intent.
        PendingIntent pi = needAlive(ctx);
        if (pi != null) {
            // Setting an alarm again with the same PendingIntent replaces the earlier one, so
            // repeated calls push it fifteen minutes past the latest call rather than stacking
            // alarms.
            setAlarm(ctx, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        }
    }

    protected PendingIntent needAlive(Context ctx) {
        return null;
    }

    // ---- persistent notification

    public boolean enablePersistNotification() {
        return true;
    }

    public int getPersistNotifyId() {
        // updatePersistNotification falls back to this id when params carry 0, while
        // cancelPersistNotification always cancels this id, so a notification posted under another
        // params id is not removed by it.
        return 10000;
    }

    public int getIconNotify() {
        return R.drawable.icon;
    }

    public Notification buildPersistNotification(Context ctx, NotificationParams params) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when missing; low importance makes it show without sound.
        if (nm.getNotificationChannel(PERSIST_CHANNEL) == null) {
            nm.createNotificationChannel(new NotificationChannel(PERSIST_CHANNEL,
                    ctx.getString(R.string.persist_notification), NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder builder = new Notification.Builder(ctx, PERSIST_CHANNEL)
                .setSmallIcon(params.getIcon() != 0 ? params.getIcon() : getIconNotify())
                .setContentTitle(params.getTitle())
                .setContentText(params.getContent())
                .setOngoing(true);
        if (params.getActivityClz() != null) {
            Intent intent = new Intent(ctx, params.getActivityClz());
            // The launch comes from the notification rather than from an activity, so it needs a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with UPDATE_CURRENT means every call reuses one PendingIntent and
            // replaces its extras with this intent's; FLAG_IMMUTABLE is required from API 31.
            builder.setContentIntent(PendingIntent.getActivity(ctx, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }

    public void updatePersistNotification(Context ctx, NotificationParams params) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A params id of 0 falls back to getPersistNotifyId(); posting again with the same id
        // updates the shown notification in place.
        int id = params.getNotifyId() != 0 ? params.getNotifyId() : getPersistNotifyId();
        nm.notify(id, buildPersistNotification(ctx, params));
    }

    public void cancelPersistNotification(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(getPersistNotifyId());
    }

    // ---- outside services

    public void logEvent(String event) {
        // Sends the event with an empty parameter map.
        logEvent(event, new HashMap<String, String>());
    }

    public void logEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        logEvent(event, params);
    }

    private void logEvent(String event, Map<String, String> params) {
        // Events go out only when an analytics bridge is set and the analytics switch is on; that
        // switch is false here, so events are dropped until a subclass enables it.
        if (mStaticBridge != null && enableUMeng()) {
            mStaticBridge.onEvent(mAppContext, event, params);
        }
    }

    public void toast(Context ctx, CharSequence msg) {
        // Always a short toast, shown through the bridge given by setToastBridge.
        mToastBridge.show(ctx, msg, Toast.LENGTH_SHORT);
    }

    public NeedOffersManager createNeedOffersManager(NeedOffersManager.Params params) {
        return new NeedOffersManager(params);
    }

    public JobDataAPI getJobDataAPI() {
        return null;
    }

    // ---- help list

    protected void initHelpList() {
        // Starts empty; a subclass that adds entries overrides this and calls addClzHelpItem after
        // super.
        mHelpList = new ArrayList<>();
    }

    protected void addClzHelpItem(String title, Class clz) {
        // Needs mHelpList to exist, so it is only usable from initHelpList or after getHelpList
        // has run.
        mHelpList.add(new HelpItem(title, clz));
    }

    public List<HelpItem> getHelpList() {
        // Built on first request and kept, so later calls return the same list.
        if (mHelpList == null) {
            initHelpList();
        }
        return mHelpList;
    }

    // ---- dialogs

    public void showYesNoDialog(Activity act, String msg, boolean cancelable,
            DialogInterface.OnClickListener yesListener) {
        // The no button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(act).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(android.R.string.yes, yesListener)
                .setNegativeButton(android.R.string.no, null).show();
    }

    public void showAlertDialog(Activity act, String msg, int positiveRes, int negativeRes,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Same dialog without a title.
        showAlertDialog(act, null, msg, positiveRes, negativeRes, positive, negative);
    }

    public void showAlertDialog(Activity act, String title, String msg, int positiveRes, int negativeRes,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
                .setPositiveButton(positiveRes, positive)
                .setNegativeButton(negativeRes, negative).show();
    }

    public void showSingleTextInputDialog(Activity act, String title, String value, String hint,
            final OnSingleTextInputListener listener) {
        // The field is captured by the OK handler, which reads its text when clicked rather than
        // when the dialog is built.
        final EditText edit = new EditText(act);
        edit.setSingleLine(true);
        edit.setText(value);
        edit.setHint(hint);
        new AlertDialog.Builder(act).setTitle(title).setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel has no listener, so the caller hears only about OK.
                        listener.onFinishInput(edit.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** One choice per cursor row; picking one closes the dialog and tells the listener. */
    public void showSingleChoiceDialog(final CursorSelectDialogParam param) {
        // ids and labels keep the cursor's row order, so the index a click reports picks both the
        // id and the label.
        final List<Long> ids = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        Cursor c = param.cursor;
        // An explicit selected index wins; a negative one lets the row whose id equals defaultId
        // be checked. Example: selected -1, defaultId 7, rows with ids 3, 7, 9 give checked 1.
        // With no match checked stays negative and no row starts checked.
        int checked = param.selected;
        // A null or empty cursor leaves both lists empty, so the dialog shows no rows.
        if (c != null && c.moveToFirst()) {
            do {
                ids.add(c.getLong(param.indexId));
                labels.add(c.getString(param.indexName));
                if (param.selected < 0 && c.getLong(param.indexId) == param.defaultId) {
                    checked = ids.size() - 1;
                }
            } while (c.moveToNext());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(param.context).setTitle(param.title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog first, then reports the pick.
                        dialog.dismiss();
                        param.selectedListener.onSelected(which, ids.get(which), labels.get(which));
                    }
                });
        if (param.canClear) {
            // Clear reports -1, -1 and null so the caller can drop its current choice.
            builder.setNegativeButton(R.string.clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    param.selectedListener.onSelected(-1, -1, null);
                }
            });
        } else {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        // The neutral button appears only when a label is given.
        if (param.customButtonLabel != null) {
            builder.setNeutralButton(param.customButtonLabel, param.customButtonClickListener);
        }
        builder.show();
    }

    public void setListViewDivider(ListView lv) {
        // Replaces the list's divider with a one-pixel line of a fixed color.
        lv.setDivider(new ColorDrawable(0xFFDDDDDD));
        lv.setDividerHeight(1);
    }

    // ---- feature switches and outside keys (the app's subclass sets them)

    public boolean isPersonalMode() {
        // Each switch below returns false and each key null in this class; the app's subclass
        // overrides the ones it uses.
        return false;
    }

    public boolean enableDebug() {
        return false;
    }

    public boolean enableTest() {
        return false;
    }

    public boolean enableUMeng() {
        return false;
    }

    public boolean enableAppX() {
        return false;
    }

    public boolean enableMzTrialMode() {
        return false;
    }

    public boolean enableShareApp() {
        return false;
    }

    public String getModuleTag() {
        return null;
    }

    public String getDefaultAppServer() {
        return null;
    }

    public String getIcpNo() {
        return null;
    }

    public String getAdmobBannerAdUnit() {
        return null;
    }

    public String getAdmobFullScreenAdUnit() {
        return null;
    }

    public String getGdtAppKey() {
        return null;
    }

    public String getGdtBannerKey() {
        return null;
    }

    public String getGdtFullScreenKey() {
        return null;
    }

    public String getGdtRewardVideoKey() {
        return null;
    }

    // ---- screens of the base layer

    public Class getAlarmHelpListActivityClass() {
        // Delegates to the wrapper given through setWrapper.
        return mWrapper.getHelpListActivityClass();
    }

    public Class getFileSelectorClass() {
        return mWrapper.getFileSelectorClass();
    }

    /** The wrapper of the debug screen (ConfigOthersActivity). */
    public ActivityWrapper getConfigOthersActivityWrapper(Activity act) {
        // Makes a new wrapper on each call, bound to the given screen.
        return new ConfigOthersActivityWrapper(act);
    }

    // ---- screens of the app (null until the app's subclass names them)

    public Class getHomeActivityClass() { return null; }
    public Class getTriggerHomeActivityClass() { return null; }
    public Class getTriggerListActivityClass() { return null; }
    public Class getLatestJobListActivityClass() { return null; }
    public Class getTriggerEditActivityClass() { return null; }
    public Class getEditActivityClass() { return null; }
    public Class getJobTypeListActivityClass() { return null; }
    public Class getJobListActivityClass() { return null; }
    public Class getSearchTriggerActivityClass() { return null; }
    public Class getCategoryListActivityClass() { return null; }
    public Class getSettingActivityClass() { return null; }
    public Class getPreferenceActvityClass() { return null; }
    public Class getAllDataActivityClass() { return null; }
    public Class getKeyGuardDismissActivityClass() { return null; }
    public Class getKeyGuardDismissReceiverClass() { return null; }
    public Class getRingtoneEditActivityClass() { return null; }
    public Class getWallpaperEditActivityClass() { return null; }
    public Class getStopMusicEditActivityClass() { return null; }
    public Class getNotificationEditActivityClass() { return null; }
    public Class getVibrateEditActivityClass() { return null; }
    public Class getWifiEditActivityClass() { return null; }
    public Class getDataNetworkEditActivityClass() { return null; }
    public Class getAirplaneEditActivityClass() { return null; }
    public Class getAlertDialogEditActivityClass() { return null; }
    public Class getSceneModeEditActivityClass() { return null; }
    public Class getSchemaEditActivityClass() { return null; }
    public Class getMessageEditActivityClass() { return null; }
    public Class getBrightnessEditActivityClass() { return null; }
    public Class getBluetoothEditActivityClass() { return null; }
    public Class getGPSEditActivityClass() { return null; }
    public Class getPlaySoundRecordEditActivityClass() { return null; }
    public Class getApplicationEditActivityClass() { return null; }
    public Class getRecorderEditActivityClass() { return null; }
    public Class getFlashLightEditActivityClass() { return null; }
    public Class getScreenOffEditActivityClass() { return null; }
}
