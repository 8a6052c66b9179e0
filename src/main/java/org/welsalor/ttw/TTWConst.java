/*
 * Holds the constants the ttw package shares: data and settings keys, broadcast action strings,
 * integer codes for statuses, job types, modes and wallpaper targets, debug switches, and the
 * database's table and column names. Every member is a static field; there are no methods. The
 * PROJECTION_ arrays list columns in a fixed order, and the INDEX_ constants are positions within
 * the matching array, so the two must change together. Reading DEBUG runs this class's static
 * initializer, which calls ActivityHelper.me(), so that helper has to be usable by the time any
 * code first reads DEBUG or a field derived from it.
 */
package org.welsalor.ttw;

import org.welsalor.base.ActivityHelper;

/**
 * Has only static fields, so nothing here needs an instance.
 */
public class TTWConst {
	/**
	 * Each key is wrapped in underscores, and no two keys share the same text. A new key needs
	 * distinct text too, because two keys with equal text name the same entry.
	 */
	public static final String DATA_KEY_CMD = "_cmd_";
	public static final String DATA_KEY_CONTENT = "_content_";
	public static final String DATA_KEY_ID = "_id_";
	public static final String DATA_KEY_NAME = "_name_";
	public static final String DATA_KEY_PACKAGE = "_pkg_";
	public static final String DATA_KEY_TITLE = "_title_";
	public static final String DATA_KEY_TYPE = "_type_";
	public static final String DATA_KEY_URI = "_uri_";
	public static final String DATA_KEY_VALUE = "_value_";
	public static final String DATA_KEY_VOLUME_TYPE = "_volume_type_";
	public static final String DATA_KEY_VOLUME = "_volume_";
	public static final String DATA_KEY_VOLUME_MAX = "_volume_max_";
	public static final String DATA_KEY_NO_NEED_TO_WAKE = "_no_need_to_wake_";
	public static final String DATA_KEY_FINISH_EDIT_JOB = "_finish_edit_job_";
	public static final String DATA_KEY_IGNORE_NOTIFY_JOB = "_ignore_notify_job_";
	public static final String DATA_KEY_SHOW_JOB_SELECTOR = "_show_job_selector_";
	public static final String DATA_KEY_CATEGORY_ID = "_category_id_";
	public static final String DATA_KEY_JOB_ID = "_job_id_";
	public static final String DATA_KEY_TRIGGER_MODE = "_trigger_mode_";
	public static final String DATA_KEY_TRIGGER_ID = "_trigger_id_";
	
	

	// update time type
	public static final int UPATE_FIRE_TIME_INVALID = 0;
	/**
	 * INVALID takes 0, the default of an int, so a result that was never assigned reads as
	 * invalid. The codes run from 0 to 3.
	 */
	public static final int UPATE_FIRE_TIME_UNCHANGED = 1;
	public static final int UPATE_FIRE_TIME_CHANGED = 2;
	public static final int UPATE_FIRE_TIME_UNCHANGED_AND_PASSED = 3;

	// trigger status
	public static final int T_STATUS_UNINIT = 0;
	/**
	 * UNINIT takes 0, so a status that was never set reads as uninitialised. The codes run from 0
	 * to 4.
	 */
	public static final int T_STATUS_UNDER_WAY = 1;
	public static final int T_STATUS_PAUSE = 2;
	public static final int T_STATUS_RUNNING = 3;
	public static final int T_STATUS_STOP = 4;

	/**
	 * Not a constant expression: its value comes from enableDebug() once, when the class
	 * initializes. Unlike the literal constants, reading it from another class therefore triggers
	 * that initialization.
	 */
	public static final boolean DEBUG = ActivityHelper.me().enableDebug();
	/**
	 * These switches are literal false, which makes them constant expressions. Branches they guard
	 * are settled when the code is built, and turning one on means editing it here.
	 */
	public static final boolean DEBUG_TRIGGER_LIST = false;
	public static final boolean DEBUG_KEEP_ALIVE = false;
	public static final boolean DEBUG_TRIGGER_EDIT = false;
	/**
	 * Copies DEBUG, so it is on exactly when enableDebug() returned true at initialization, and
	 * like DEBUG it is not a constant expression.
	 */
	public static final boolean DEBUG_SCHEDULER_SERVICE = DEBUG;
	public static final boolean DEBUG_JOB_EXECUTE = false;
	public static final boolean DEBUG_DB = false;
	public static final boolean DEBUG_TRIGGER_EXECUTE = false;
	public static final boolean DEBUG_TRIGGER_AQUIRE = false;
	public static final boolean DEBUG_FOR_QUARTZ_THREAD = false;
	public static final boolean DEBUG_FOR_QUARTZ_THREAD_MAIN = false;

	public static final boolean DEBUG_SET_VOLUME = false;
	public static final boolean DEBUG_JOB_RINGTONE = false;
	public static final boolean DEBUG_JOB_SCENE_MODE = false;
	

	/**
	 * Per-component switches, each literal false like the group above.
	 */
	public static final boolean DEBUG_QUARTZ_SCHEDULER = false;
	public static final boolean DEBUG_QUARTZ_STDJDBC_DELEGATE = false;
	public static final boolean DEBUG_QUARTZ_JOB_STORE_SUPPORT = false;
	public static final boolean DEBUG_QUARTZ_DIRECT_SCH_FACTORY = false;
	public static final boolean DEBUG_QUARTZ_SCH_THREAD = false;
	public static final boolean DEBUG_QUARTZ_SIMPLE_THREAD_POOL = false;
	public static final boolean DEBUG_QUARTZ_STD_SCH_FACTORY = false;
	public static final boolean DEBUG_QUARTZ_JOB_RUN_SHELL = false;
	public static final boolean DEBUG_QUARTZ_SIMPLE_SEMAPHORE = false;
	
	public static final boolean ENABLE_DEFAULT_TRIGGERS = true;
	public static final boolean ENABLE_TEST_TRIGGERS = false;
	
	public static final int DEFAULT_VOLUME_LOUD = 5;
	public static final int DEFAULT_VOLUME_LOW = 4;
	public static final int DEFAULT_VOLUME_NORMAL = 6;

	public static final int MSG_STOP_WAITING = 0;
	public static final int REQUEST_STOP_WAITING = 0;

	/**
	 * Settings key names. Unlike the data keys they carry no surrounding underscores, and
	 * SETTING_INITIALIZED's text is the shorter setting_init. Refer to them by constant rather
	 * than rebuilding the text from the name.
	 */
	static public final String SETTING_DISABLE_QUIT_CONFIRM = "setting_disable_quit_confirm";
	static public final String SETTING_FORCE_RESCHEDULE = "setting_force_reschedule";
	static public final String SETTING_PERSIST_NOTIFICATION = "setting_persist_notification";
	static public final String SETTING_FIRST_LAUNCH_PENDING = "setting_first_launch_pending";
	static public final String SETTING_APP_FIRST_TIME_START = "setting_app_first_time_start";
	static public final String SETTING_INITIALIZED = "setting_init";
	static public final String SETTING_SIMPLE_LIST_MODE = "setting_simple_list_mode";

	/**
	 * Defaults exist here for three of the seven setting keys above, matched by name:
	 * FORCE_RESCHEDULE and SIMPLE_LIST_MODE start false, and PERSIST_NOTIFICATION starts true.
	 */
	static public final boolean DEFAULT_FORCE_RESCHEDULE = false;
	static public final boolean DEFAULT_SIMPLE_LIST_MODE = false;
	static public final boolean DEFAULT_PERSIST_NOTIFICATION = true;

	/**
	 * Actions are matched on the whole string, including the org.welsalor.tt prefix. Every sender and
	 * receiver should refer to these constants rather than a copy of the text.
	 */
	static public final String ACTION_STOP_WAITING = "org.welsalor.tt.ACTION_STOP_WAITING";
	static public final String ACTION_CLOSE_RINGTONE_DIALOG = "org.welsalor.tt.ACTION_CLOSE_RINGTONE_DIALOG";
	static public final String ACTION_JOB_EXECUTED = "org.welsalor.tt.ACTION_JOB_EXECUTED";

	/**
	 * The category actions use the same prefix as the actions above. A new action keeps that
	 * prefix and needs a suffix no other constant uses, so that no two actions hold the same text.
	 */
	static public final String ACTION_CATEGORY_ADD = "org.welsalor.tt.ACTION_CATEGORY_ADD";
	static public final String ACTION_CATEGORY_UPDATE = "org.welsalor.tt.ACTION_CATEGORY_UPDATE";
	static public final String ACTION_CATEGORY_DELETE = "org.welsalor.tt.ACTION_CATEGORY_DELETE";
	static public final String ACTION_CATEGORY_REFRESH = "org.welsalor.tt.ACTION_CATEGORY_REFRESH";

	// for job type
	public static final int JOB_TYPE_NOTIFICATION = 0;
	/**
	 * Job type codes run from 0 to 20 with no gaps, so a new type needs an unused value, the next
	 * free one being 21.
	 */
	public static final int JOB_TYPE_ALERT_DIALOG = 1;
	public static final int JOB_TYPE_VIBRATE = 2;
	public static final int JOB_TYPE_RINGTONE = 3;
	public static final int JOB_TYPE_WIFI = 4;
	public static final int JOB_TYPE_DATA_NETWORK = 5;
	public static final int JOB_TYPE_AIR_PLANE = 6;
	public static final int JOB_TYPE_SCENE_MODE = 7;
	public static final int JOB_TYPE_APPLICATION = 8;
	public static final int JOB_TYPE_MESSAGE = 9;
	public static final int JOB_TYPE_SHUTDOWN = 10;
	public static final int JOB_TYPE_PLAY_SOUND_RECORD = 11;
	public static final int JOB_TYPE_BLUETOOTH = 12;
	public static final int JOB_TYPE_GPS = 13;
	public static final int JOB_TYPE_BRIGHTNESS = 14;
	public static final int JOB_TYPE_RECORDER = 15;
	public static final int JOB_TYPE_SCHEMA = 16;
	public static final int JOB_TYPE_WALLPAPER = 17;
	public static final int JOB_TYPE_STOP_MUSIC = 18;
	public static final int JOB_TYPE_FLASH_LIGHT = 19;
	public static final int JOB_TYPE_SCREEN_OFF = 20;

	// scene mode
	public static final int S_MODE_SILENT = 0;
	/**
	 * Scene mode codes run from 0 (SILENT) to 4 and are a separate code space from the job types,
	 * which reuse the same small integers.
	 */
	public static final int S_MODE_VIBRATE = 1;
	public static final int S_MODE_LOUD = 2;
	public static final int S_MODE_LOW = 3;
	public static final int S_MODE_VIBRATE_RINGTONE = 4;

	// ringtone type
	public static final int R_TYPE_NOTIFICATION = 0;
	/**
	 * Ringtone types take 0 to 2. NOTIFICATION is 0, so an unset int reads as the notification
	 * type.
	 */
	public static final int R_TYPE_ALARM = 1;
	public static final int R_TYPE_RINGTONE = 2;

	/**
	 * The source and target codes below both start at 0; they are distinct code spaces and are
	 * compared only within their own group.
	 */
	public static final int WALLPAPER_SOURCE_FILE = 0;
	public static final int WALLPAPER_SOURCE_DIR = 1;

	/**
	 * ALL is its own value 2, not SYSTEM combined with LOCK: SYSTEM is 0, and 0 plus 1 gives 1.
	 * Targets are therefore matched by equality, not tested as bit flags.
	 */
	public static final int WALLPAPER_TARGET_SYSTEM = 0;
	public static final int WALLPAPER_TARGET_LOCK = 1;
	public static final int WALLPAPER_TARGET_ALL = 2;

	// trigger mode
	public static final int TRIGGER_MODE_WEEKS = 0;
	/**
	 * Trigger mode codes run from 0 to 4; WEEKS is 0, so an unset mode reads as the weekly mode.
	 */
	public static final int TRIGGER_MODE_FIX_DATE = 1;
	public static final int TRIGGER_MODE_DAYS = 2;
	public static final int TRIGGER_MODE_MONTHS = 3;
	public static final int TRIGGER_MODE_COUNTDOWN = 4;

	/**
	 * These two keys follow the plain lowercase style of the settings keys rather than the
	 * underscore-wrapped data keys.
	 */
	public static final String NEED_OFFER_ADD_TRIGGER = "need_offer_add_trigger";
	public static final String NEED_OFFER_ADD_JOB = "need_offer_add_job";

	/**
	 * POINT_TRIGGER is derived from POINT_JOB: 30 * 2 = 60. Changing POINT_JOB moves both, and
	 * both stay constant expressions.
	 */
	public static final int POINT_JOB = 30;
	public static final int POINT_TRIGGER = POINT_JOB * 2;

	/**
	 * Name of the database file; the table and column names below belong to it.
	 */
	public static final String DB_NAME = "jobdata.db";
	/**
	 * Raising this makes TTBaseDao's upgradeTable run with the stored version. Each new column must
	 * go both into the matching create statement and into a new version block.
	 */
	public static final int DB_VERSION = 16;
	/**
	 * Table names share the t_ prefix.
	 */
	public static final String DB_TABLE_TRIGGER = "t_trigger";
	public static final String DB_TABLE_JOB = "t_job";
	public static final String DB_TABLE_TRIGGER_JOB = "t_trigger_job";
	public static final String DB_TABLE_CATEGORY = "t_category";

	/**
	 * Listed apart from the four tables above. None of the PROJECTION_ arrays below names this
	 * table's columns.
	 */
	public static final String DB_TABLE_JOB_DATA = "t_job_data";

	/**
	 * Values are the column text used in the database, and some differ from the constant name. For
	 * example, DB_COLUMN_START_TIME_HOUR is startHour and DB_COLUMN_ARI_PLANE_STATE is
	 * airPlaneState, so search the schema by the string value.
	 */
	public static final String DB_COLUMN_NAME = "name";
	public static final String DB_COLUMN_DATA = "data";
	public static final String DB_COLUMN_APP_NAME = "appName";
	public static final String DB_COLUMN_APP_PACKAGE = "appPackage";
	public static final String DB_COLUMN_PHONE_NUMBER = "phoneNumber";
	public static final String DB_COLUMN_MESSAGE_CONTENT = "messageContent";
	public static final String DB_COLUMN_PHONE_NAME = "phoneName";
	public static final String DB_COLUMN_RINGTONE_ID = "ringtoneId";
	public static final String DB_COLUMN_SOUND_PATH = "soundPath";
	public static final String DB_COLUMN_RINGTONE_TYPE = "ringtoneType";
	public static final String DB_COLUMN_RINGTONE_URI = "ringtoneUri";
	public static final String DB_COLUMN_RINGTONE_VOLUME = "ringtoneVolume";

	public static final String DB_COLUMN_START_TIME_HOUR = "startHour";
	public static final String DB_COLUMN_START_TIME_MINUTE = "startMinute";
	public static final String DB_COLUMN_END_TIME_HOUR = "endHour";
	public static final String DB_COLUMN_END_TIME_MINUTE = "endMinute";
	public static final String DB_COLUMN_HOUR_LOOP_VALUE = "hourLoopValue";
	public static final String DB_COLUMN_HOUR_LOOP_UNIT = "hourLoopUnit";
	public static final String DB_COLUMN_TRIGGER_MODE = "triggerMode";
	public static final String DB_COLUMN_RANDOM_MINUTES = "randomMinutes";
	public static final String DB_COLUMN_RANDOM_MINUTES_START = "randomMinutesStart";
	public static final String DB_COLUMN_RANDOM_MINUTES_END = "randomMinutesEnd";
	public static final String DB_COLUMN_RANDOM_SECONDS = "randomSeconds";
	public static final String DB_COLUMN_WEEK_INDEX = "weekIndex";
	public static final String DB_COLUMN_COUNTDOWN = "countDown";
	public static final String DB_COLUMN_AUTO_IGNORE_HOLIDAYS = "autoIgnoreHolidays";
	public static final String DB_COLUMN_ENABLE_HOUR_LOOP = "enableHourLoop";
	public static final String DB_COLUMN_FROM_NOW = "fromNow";
	public static final String DB_COLUMN_WEEKS = "weeks";
	public static final String DB_COLUMN_START_DATE = "startDate";
	public static final String DB_COLUMN_BETWEEN_DAYS = "betweenDays";
	public static final String DB_COLUMN_MONTHS = "months";
	public static final String DB_COLUMN_EXCLUDE_DAYS = "excludeDays";
	public static final String DB_COLUMN_EXCLUDE_WEEKS = "excludeWeeks";
	public static final String DB_COLUMN_LOOP_MODE_IN_MONTH = "loopModeInMonth";
	public static final String DB_COLUMN_DAYS = "days";
	public static final String DB_COLUMN_NEXT_FIRE_TIME = "nextFireTime";
	public static final String DB_COLUMN_NEXT_FIRE_TIME_DATE = "nextFireTimeDate";
	public static final String DB_COLUMN_JOB_COUNT = "jobCount";
	public static final String DB_COLUMN_SUMMARY = "summary";
	public static final String DB_COLUMN_TRIGGER_STATUS = "triggerStatus";
	public static final String DB_COLUMN_TRIGGER_INDEX_COUNT = "triggerIndexCount";
	public static final String DB_COLUMN_HOUR_LOOP_CREATOR_INDEX_COUNT = "hourLoopCreatorIndexCount";

	/**
	 * Link columns: a row pairs a trigger id with a job id, plus an index count for that pairing.
	 */
	public static final String DB_COLUMN_JOB_ID = "jobId";
	public static final String DB_COLUMN_TRIGGER_ID = "triggerId";
	public static final String DB_COLUMN_JOB_INDEX_COUNT = "jobIndexCount";

	public static final String DB_COLUMN_VIBRATE_TIMES = "vibrateTimes";
	public static final String DB_COLUMN_VIBRATE_INTERVAL = "vibrateInterval";
	public static final String DB_COLUMN_VIBRATE_LENGTH = "vibrateLength";
	public static final String DB_COLUMN_PLAY_COUNT = "playCount";
	public static final String DB_COLUMN_TITLE = "title";
	public static final String DB_COLUMN_CONTENT = "content";
	public static final String DB_COLUMN_JOB_TYPE = "jobType";

	public static final String DB_COLUMN_WIFI_STATE = "wifiState";
	public static final String DB_COLUMN_DATA_NETWORK_STATE = "dataNetworkState";
	public static final String DB_COLUMN_ARI_PLANE_STATE = "airPlaneState";
	public static final String DB_COLUMN_SCENE_MODE = "sceneMode";
	public static final String DB_COLUMN_PHONE_VOLUME = "phoneVolume";
	public static final String DB_COLUMN_MEDIA_VOLUME = "mediaVolume";
	public static final String DB_COLUMN_NOTIFICATION_VOLUME = "notificationVolume";
	public static final String DB_COLUMN_APP_STATE = "appState";
	public static final String DB_COLUMN_BLUETOOTH_STATE = "bluetoothState";
	public static final String DB_COLUMN_GPS_STATE = "gpsState";
	public static final String DB_COLUMN_BRIGHTNESS = "brightness";
	public static final String DB_COLUMN_RECORDER_PATH = "recorderPath";
	public static final String DB_COLUMN_WALLPAPER_SOURCE = "wallPaperSource";
	public static final String DB_COLUMN_WALLPAPER_TARGET = "wallPaperTarget";
	public static final String DB_COLUMN_WALLPAPER_PATH = "wallPaperPath";
	public static final String DB_COLUMN_FLASH_LIGHT_STATE = "flashLightState";

	/**
	 * Log columns; PROJECTION_LOG lists them after the literal id column.
	 */
	public static final String DB_COLUMN_LOG_CONTENT = "logContent";
	public static final String DB_COLUMN_LOG_CLASS = "logClass";
	public static final String DB_COLUMN_LOG_TIME = "logTime";

	/**
	 * categoryId and wakeScreen appear in PROJECTION_TRIGGERS, while position appears in
	 * PROJECTION_CATEGORY.
	 */
	public static final String DB_COLUMN_CATEGORY_ID = "categoryId";
	public static final String DB_COLUMN_POSITION = "position";
	public static final String DB_COLUMN_WAKE_SCREEN = "wakeScreen";

	/**
	 * 34 columns. The literal "id" comes first, with no DB_COLUMN_ constant of its own. Order is
	 * fixed by INDEX_TRIGGER_*: position 0 is id, 26 is nextFireTime and 33 is autoIgnoreHolidays.
	 * A new column goes at the end with index 34, because inserting one earlier shifts every later
	 * INDEX_TRIGGER_ value.
	 */
	public static final String[] PROJECTION_TRIGGERS = new String[] { "id", DB_COLUMN_NAME,
			DB_COLUMN_START_TIME_HOUR, DB_COLUMN_START_TIME_MINUTE, DB_COLUMN_TRIGGER_MODE, DB_COLUMN_WEEKS,
			DB_COLUMN_START_DATE, DB_COLUMN_BETWEEN_DAYS, DB_COLUMN_EXCLUDE_DAYS, DB_COLUMN_EXCLUDE_WEEKS,
			DB_COLUMN_MONTHS, DB_COLUMN_DAYS, DB_COLUMN_LOOP_MODE_IN_MONTH, DB_COLUMN_WEEK_INDEX, DB_COLUMN_COUNTDOWN,
			DB_COLUMN_JOB_COUNT, DB_COLUMN_SUMMARY, DB_COLUMN_FROM_NOW, DB_COLUMN_ENABLE_HOUR_LOOP,
			DB_COLUMN_HOUR_LOOP_VALUE, DB_COLUMN_END_TIME_HOUR, DB_COLUMN_END_TIME_MINUTE, DB_COLUMN_HOUR_LOOP_UNIT,
			DB_COLUMN_TRIGGER_INDEX_COUNT, DB_COLUMN_HOUR_LOOP_CREATOR_INDEX_COUNT, DB_COLUMN_TRIGGER_STATUS,
			DB_COLUMN_NEXT_FIRE_TIME, DB_COLUMN_CATEGORY_ID, DB_COLUMN_WAKE_SCREEN, DB_COLUMN_RANDOM_SECONDS,
			DB_COLUMN_RANDOM_MINUTES, DB_COLUMN_RANDOM_MINUTES_START, DB_COLUMN_RANDOM_MINUTES_END,
			DB_COLUMN_AUTO_IGNORE_HOLIDAYS };
	/**
	 * 36 columns, with "id" and "schema" as literals rather than constants. "schema" sits at
	 * position 31, the value of INDEX_JOB_SCEHMA. As with triggers, a new column goes at the end,
	 * at position 36.
	 */
	public static final String[] PROJECTION_JOBS = new String[] { "id", DB_COLUMN_NAME, DB_COLUMN_CONTENT,
			DB_COLUMN_JOB_TYPE, DB_COLUMN_TITLE, DB_COLUMN_VIBRATE_TIMES, DB_COLUMN_VIBRATE_INTERVAL,
			DB_COLUMN_VIBRATE_LENGTH, DB_COLUMN_RINGTONE_URI, DB_COLUMN_PLAY_COUNT, DB_COLUMN_RINGTONE_VOLUME,
			DB_COLUMN_WIFI_STATE, DB_COLUMN_DATA_NETWORK_STATE, DB_COLUMN_ARI_PLANE_STATE, DB_COLUMN_SCENE_MODE,
			DB_COLUMN_PHONE_VOLUME, DB_COLUMN_MEDIA_VOLUME, DB_COLUMN_NOTIFICATION_VOLUME, DB_COLUMN_APP_STATE,
			DB_COLUMN_APP_NAME, DB_COLUMN_APP_PACKAGE, DB_COLUMN_PHONE_NUMBER, DB_COLUMN_MESSAGE_CONTENT,
			DB_COLUMN_PHONE_NAME, DB_COLUMN_RINGTONE_TYPE, DB_COLUMN_RINGTONE_ID, DB_COLUMN_SOUND_PATH,
			DB_COLUMN_BLUETOOTH_STATE, DB_COLUMN_GPS_STATE, DB_COLUMN_BRIGHTNESS, DB_COLUMN_RECORDER_PATH,
			"schema", DB_COLUMN_WALLPAPER_SOURCE, DB_COLUMN_WALLPAPER_TARGET, DB_COLUMN_WALLPAPER_PATH,
			DB_COLUMN_FLASH_LIGHT_STATE };
	/**
	 * Has no id column, so triggerId sits at position 0, matching INDEX_TJ_TRIGGER_ID.
	 */
	public static final String[] PROJECTION_TRIGGER_JOBS = new String[] { DB_COLUMN_TRIGGER_ID, DB_COLUMN_JOB_ID,
			DB_COLUMN_JOB_INDEX_COUNT };
	/**
	 * Four columns, read by INDEX_LOG_ID to INDEX_LOG_TIME (0 to 3).
	 */
	public static final String[] PROJECTION_LOG = new String[] { "id", DB_COLUMN_LOG_CONTENT,
			DB_COLUMN_LOG_CLASS, DB_COLUMN_LOG_TIME };
	/**
	 * Three columns, read by INDEX_CATEGORY_ID to INDEX_CATEGORY_POSITION (0 to 2).
	 */
	public static final String[] PROJECTION_CATEGORY = new String[] { "id", DB_COLUMN_NAME, DB_COLUMN_POSITION };
	
    public static final String HTTP_SERVER = "http://203.0.113.76:9096";
	
	/**
	 * Four file names that share the testdb base name and differ only in extension.
	 */
	public static final String DB_FILE_SCRIPT = "testdb.script";
	public static final String DB_FILE_PROP = "testdb.properties";
	public static final String DB_FILE_LOG = "testdb.log";
	public static final String DB_FILE_LOCK = "testdb.lck";

	/**
	 * Positions in PROJECTION_TRIGGERS, numbered 0 to 33 in that array's order. For example,
	 * INDEX_TRIGGER_START_DATE is 6, the seventh entry, startDate.
	 */
	public static final int INDEX_TRIGGER_ID = 0;
	public static final int INDEX_TRIGGER_NAME = 1;
	public static final int INDEX_TRIGGER_START_TIME_HOUR = 2;
	public static final int INDEX_TRIGGER_START_TIME_MINUTE = 3;
	public static final int INDEX_TRIGGER_TRIGGER_MODE = 4;
	public static final int INDEX_TRIGGER_WEEKS = 5;
	public static final int INDEX_TRIGGER_START_DATE = 6;
	public static final int INDEX_TRIGGER_BETWEEN_DAYS = 7;
	public static final int INDEX_TRIGGER_EXCLUDE_DAYS = 8;
	public static final int INDEX_TRIGGER_EXCLUDE_WEEKS = 9;
	public static final int INDEX_TRIGGER_MONTHS = 10;
	public static final int INDEX_TRIGGER_DAYS = 11;
	public static final int INDEX_TRIGGER_LOOP_MODE = 12;
	public static final int INDEX_TRIGGER_WEEK_INDEX = 13;
	public static final int INDEX_TRIGGER_COUNT_DOWN = 14;
	public static final int INDEX_TRIGGER_JOB_COUNT = 15;
	public static final int INDEX_TRIGGER_SUMMARY = 16;
	public static final int INDEX_TRIGGER_FROM_NOW = 17;
	public static final int INDEX_TRIGGER_ENABLE_HOUR_LOOP = 18;
	public static final int INDEX_TRIGGER_HOUR_LOOP_VALUE = 19;
	public static final int INDEX_TRIGGER_END_TIME_HOUR = 20;
	public static final int INDEX_TRIGGER_END_TIME_MINUTE = 21;
	public static final int INDEX_TRIGGER_HOUR_LOOP_UNIT = 22;
	public static final int INDEX_TRIGGER_TRIGGER_INDEX_COUNT = 23;
	public static final int INDEX_TRIGGER_HOUR_LOOP_CREATOR_INDEX_COUNT = 24;
	public static final int INDEX_TRIGGER_TRIGGER_STATUS = 25;
	public static final int INDEX_TRIGGER_NEXT_FIRE_TIME = 26;
	public static final int INDEX_TRIGGER_CATEGORY_ID = 27;
	public static final int INDEX_TRIGGER_WAKE_SCREEN = 28;
	public static final int INDEX_TRIGGER_RANDOM_SECONDS = 29;
	public static final int INDEX_TRIGGER_RANDOM_MINUTES = 30;
	public static final int INDEX_TRIGGER_RANDOM_MINUTES_START = 31;
	public static final int INDEX_TRIGGER_RANDOM_MINUTES_END = 32;
	/**
	 * The last index, 33, is one less than the projection's length of 34; a new trailing column
	 * would take 34.
	 */
	public static final int INDEX_TRIGGER_AUTO_IGNORE_HOLIDAYS = 33;

	/**
	 * Positions in PROJECTION_JOBS, numbered 0 to 35 in that array's order. For example,
	 * INDEX_JOB_RINGTONE_URI is 8, the ninth entry, ringtoneUri.
	 */
	public static final int INDEX_JOB_ID = 0;
	public static final int INDEX_JOB_NAME = 1;
	public static final int INDEX_JOB_CONTENT = 2;
	public static final int INDEX_JOB_TYPE = 3;
	public static final int INDEX_JOB_TITLE = 4;
	public static final int INDEX_JOB_VIBRATE_TIMES = 5;
	public static final int INDEX_JOB_VIBRATE_INTERVAL = 6;
	public static final int INDEX_JOB_VIBRATE_LENGTH = 7;
	public static final int INDEX_JOB_RINGTONE_URI = 8;
	public static final int INDEX_JOB_PLAY_COUNT = 9;
	public static final int INDEX_JOB_RINGTONE_VOLUME = 10;
	public static final int INDEX_JOB_WIFI_STATE = 11;
	public static final int INDEX_JOB_DATA_NETWORK_STATE = 12;
	public static final int INDEX_JOB_ARI_PLANE_STATE = 13;
	public static final int INDEX_JOB_SCENE_MODE = 14;
	public static final int INDEX_JOB_PHONE_VOLUME = 15;
	public static final int INDEX_JOB_MEDIA_VOLUME = 16;
	public static final int INDEX_JOB_NOTIFICATION_VOLUME = 17;
	public static final int INDEX_JOB_APP_STATE = 18;
	public static final int INDEX_JOB_APP_NAME = 19;
	public static final int INDEX_JOB_APP_PACKAGE = 20;
	public static final int INDEX_JOB_PHONE_NUMBER = 21;
	public static final int INDEX_JOB_MESSAGE_CONTENT = 22;
	public static final int INDEX_JOB_PHONE_NAME = 23;
	public static final int INDEX_JOB_RINGTONE_TYPE = 24;
	public static final int INDEX_JOB_RINGTONE_ID = 25;
	public static final int INDEX_JOB_SOUND_PATH = 26;
	public static final int INDEX_JOB_BLUETOOTH_STATE = 27;
	public static final int INDEX_JOB_GPS_STATE = 28;
	public static final int INDEX_JOB_BRIGHTNESS = 29;

	public static final int INDEX_JOB_RECORDER_PATH = 30;
	/**
	 * Points at the literal "schema" entry, the one job column with no DB_COLUMN_ constant;
	 * renaming that column means editing the projection's string directly.
	 */
	public static final int INDEX_JOB_SCEHMA = 31;
	public static final int INDEX_JOB_WALLPAPER_SOURCE = 32;
	public static final int INDEX_JOB_WALLPAPER_TARGET = 33;
	public static final int INDEX_JOB_WALLPAPER_PATH = 34;
	/**
	 * The last job index, 35, is one less than the projection's length of 36.
	 */
	public static final int INDEX_JOB_FLASH_LIGHT_STATE = 35;

	public static final int INDEX_LOG_ID = 0;
	public static final int INDEX_LOG_CONTENT = 1;
	public static final int INDEX_LOG_CLASS = 2;
	public static final int INDEX_LOG_TIME = 3;

	/**
	 * Positions in PROJECTION_TRIGGER_JOBS: trigger id, job id, then index count.
	 */
	public static final int INDEX_TJ_TRIGGER_ID = 0;
	public static final int INDEX_TJ_JOB_ID = 1;
	public static final int INDEX_TJ_JOB_INDEX_COUNT = 2;

	/**
	 * Positions in PROJECTION_CATEGORY: id, name, then position.
	 */
	public static final int INDEX_CATEGORY_ID = 0;
	public static final int INDEX_CATEGORY_NAME = 1;
	public static final int INDEX_CATEGORY_POSITION = 2;

}
