/*
 * Application-level DAO singleton that opens this app's SQLite database, registers the per-table
 * DAOs, and owns the schema: it builds every table on a fresh database and migrates older versions
 * one step at a time. One of the born methods must run before instance() returns anything but
 * null. internalInit chooses the database path from the mode and builds the nested helper, whose
 * createTables and upgradeTable hooks both rely on the appContext it sets first. The public static
 * create methods are the latest table definitions used when a database is created.
 */
package org.welsalor.ttw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.dao.ConfigDao;
import org.welsalor.base.dao.DatetimeDao;
import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.ttw.DatabaseInitializer;
import org.welsalor.ttw.TTWConst;

public class TTBaseDao extends BaseDao {

    /**
     * Static and unset until bornOnlyMyselfAndBase() or born() runs.
     */
    private static TTBaseDao me;

    public static final String DB_NAME = "jobdata.db";

    /**
     * Returns null if neither born method has been called yet.
     */
    public static TTBaseDao instance() {
        return me;
    }

    /**
     * Replaces only this class's instance and leaves the inherited instanceSuper as it was.
     */
    public static void bornOnlyMyselfAndBase() {
        me = new TTBaseDao();
    }
    
    /**
     * Stores one new object in both this class's field and the inherited instanceSuper, so callers
     * through either reach the same instance.
     */
    public static void born() {
        instanceSuper = me = new TTBaseDao();
    }
    
    @Override
    protected void internalInit(Context context, boolean personalMode) {
        // Must be set before the helper is built, because createTables and upgradeTable pass
        // appContext to createDateimeTable.
        appContext = context;
        // In personal mode getFileStreamPath gives an absolute path inside the app's private files
        // directory; otherwise only the bare file name is handed on.
        String dbName = personalMode ? context.getFileStreamPath(DB_NAME).getPath() : DB_NAME;
        // dataExternalizable is the inverse of personal mode, so it is true only for the bare-name
        // database.
        dbHelper = new DatabaseHelper(context, dbName, !personalMode);
        // The three base-library table DAOs are registered first, then this app's trigger, job and
        // link DAOs, and the config DAO last.
        registerTableDao(DatetimeDao.me());
        registerTableDao(BaseCategoryDao.me());
        registerTableDao(RingtoneDao.me());

        registerTableDao(TriggerDao.me());
        registerTableDao(JobDao.me());
        registerTableDao(TriggerJobDao.me());
        registerTableDao(ConfigDao.me());
    }

    /**
     * Declared as an inner, non-static class so its hooks can read the outer appContext.
     */
    private class DatabaseHelper extends org.welsalor.base.dao.BaseDao.DatabaseHelper {

        public DatabaseHelper(Context context, String name, boolean dataExternalizable) {
            // TTWConst.DB_VERSION is the version that upgradeTable later receives as newVersion.
            super(context, name, TTWConst.DB_VERSION, dataExternalizable);
        }

        @Override
        protected void createTables(SQLiteDatabase db) {
            createConfigTable(db);
            createJobDataTable(db);
            createTriggerTable(db);
            createJobTable(db);
            createTriggerJobTable(db);
            createCategoryTable(db);
            createDateimeTable(appContext, db);
            createRingtoneTable(db);
            createFeedbackTable(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        /**
         * Each block runs when oldVersion is at or below its start and newVersion reaches its
         * target, so steps apply cumulatively in order. For example, 14 to 16 runs the 14→15 and
         * 15→16 blocks, and 3 to 16 runs every block from 3→4 on.
         */
        @Override
        protected void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 1 && newVersion >= 2) {
                BaseDao.createCategoryTable(db);
                // Rows that already exist get categoryId -1, the same default a fresh t_trigger
                // uses.
                db.execSQL("ALTER TABLE t_trigger ADD COLUMN categoryId INTEGER DEFAULT(-1)");
                // Runs after the category table is created in this same step, since it seeds that
                // table.
                DatabaseInitializer.initDefaultCategory(db);
            }
            if (oldVersion <= 2 && newVersion >= 3) {
                // Needs appContext, just as table creation does.
                createDateimeTable(appContext, db);
                createRingtoneTable(db);
                db.execSQL("ALTER TABLE t_job ADD COLUMN ringtoneId INTEGER DEFAULT(-1)");
                db.execSQL("ALTER TABLE t_trigger ADD COLUMN wakeScreen INTEGER");
            }
            if (oldVersion <= 3 && newVersion >= 4) {
                db.execSQL("ALTER TABLE t_job ADD COLUMN soundPath Text");
            }
            if (oldVersion <= 4 && newVersion >= 5) {
                db.execSQL("ALTER TABLE t_job ADD COLUMN bluetoothState Integer");
                db.execSQL("ALTER TABLE t_job ADD COLUMN gpsState Integer");
            }
            if (oldVersion <= 5 && newVersion >= 6) {
                db.execSQL("ALTER TABLE t_job ADD COLUMN brightness Integer");
            }
            if (oldVersion <= 6 && newVersion >= 7) {
                db.execSQL("ALTER TABLE t_job ADD COLUMN recorderPath Text");
            }
            if (oldVersion <= 7 && newVersion >= 8) {
                db.execSQL("ALTER TABLE t_trigger ADD COLUMN nextFireTimeDate Date");
            }
            if (oldVersion <= 8 && newVersion >= 9) {
                createFeedbackTable(db);
                db.execSQL("ALTER TABLE t_job ADD COLUMN schema Text ");
            }
            if (oldVersion <= 9 && newVersion >= 10) {
                // Adds the syncId column to the two tables that a fresh schema defines with syncId
                // default -1.
                addSyncIdForTable(db, "t_job");
                addSyncIdForTable(db, "t_trigger");
            }
            if (oldVersion <= 10 && newVersion >= 11) {
                addTableColumn(db, "t_feedback", "model", " Text ");
                addTableColumn(db, "t_feedback", "version", " Integer ");
            }
            if (oldVersion <= 11 && newVersion >= 12) {
                // Creates the config table for databases that predate it, in the same step that
                // adds sync columns to t_feedback.
                createConfigTable(db);
                addSyncTableColumn(db, "t_feedback");
                initSyncLastUpdateTimeForRegisterTables(db);
            }
            if (oldVersion <= 13 && newVersion >= 14) {
                addTableColumn(db, "t_job", "wallPaperSource", " Integer ");
                addTableColumn(db, "t_job", "wallPaperPath", " Text ");
                addTableColumn(db, "t_job", "wallPaperTarget", " Integer ");
            }
            if (oldVersion <= 14 && newVersion >= 15) {
                addTableColumn(db, "t_trigger", "randomSeconds", " Integer ");
                addTableColumn(db, "t_job", "flashLightState", " Integer ");
            }
            if (oldVersion <= 15 && newVersion >= 16) {
                addTableColumn(db, "t_trigger", "randomMinutes", " Integer ");
                addTableColumn(db, "t_trigger", "randomMinutesStart", " Integer ");
                addTableColumn(db, "t_trigger", "randomMinutesEnd", " Integer ");
                // Existing triggers get 0 here, matching the default in createTriggerTable.
                addTableColumn(db, "t_trigger", "autoIgnoreHolidays", " Integer default 0");
            }
        }
    }

    public static void createJobDataTable(SQLiteDatabase db) {
        // name is the primary key, so each name holds at most one data blob.
        db.execSQL("Create Table t_job_data ("
                + syncTableColumnForCreate()
                + "name Text PRIMARY KEY,"
                + "data Blob);");
    }

    public static void createTriggerTable(SQLiteDatabase db) {
        // syncId and categoryId default to -1, and the status and counter columns default to 0.
        db.execSQL("Create Table t_trigger ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name Text,"
                + "startHour INTEGER ,"
                + "syncId INTEGER default -1,"
                + "startMinute INTEGER ,"
                + "triggerMode INTEGER ,"
                + "categoryId INTEGER default -1,"
                + "weeks Text,"
                + syncTableColumnForCreate()
                + "summary Text,"
                + "startDate Long ,"
                + "nextFireTime Long ,"
                + "nextFireTimeDate Date ,"
                + "betweenDays INTEGER ,"
                + "excludeDays Text ,"
                + "excludeWeeks Text ,"
                + "months Text ,"
                + "days Text ,"
                + "loopModeInMonth INTEGER ,"
                + "weekIndex Text ,"
                + "countDown INTEGER ,"
                + "fromNow INTEGER ,"
                + "enableHourLoop INTEGER ,"
                + "randomSeconds INTEGER ,"
                + "randomMinutes INTEGER ,"
                + "randomMinutesStart INTEGER ,"
                + "randomMinutesEnd INTEGER ,"
                + "wakeScreen INTEGER ,"
                + "hourLoopValue INTEGER ,"
                + "endHour INTEGER ,"
                + "endMinute INTEGER ,"
                + "hourLoopUnit INTEGER ,"
                + "triggerStatus INTEGER default 0,"
                + "autoIgnoreHolidays INTEGER default 0,"
                + "triggerIndexCount INTEGER default 0,"
                + "hourLoopCreatorIndexCount INTEGER default 0,"
                + "jobCount INTEGER default 0);");
    }

    public static void createJobTable(SQLiteDatabase db) {
        db.execSQL("Create Table t_job (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name Text,"
                + "syncId INTEGER default -1,"
                + "jobType INTEGER,"
                + "vibrateTimes INTEGER,"
                + "vibrateLength INTEGER,"
                + "vibrateInterval INTEGER,"
                + "playCount INTEGER,"
                + syncTableColumnForCreate()
                + "brightness INTEGER,"
                + "ringtoneVolume INTEGER,"
                + "phoneVolume INTEGER,"
                + "notificationVolume INTEGER,"
                + "mediaVolume INTEGER,"
                + "wifiState INTEGER,"
                + "flashLightState INTEGER,"
                + "ringtoneType INTEGER ,"
                + "dataNetworkState INTEGER,"
                + "airPlaneState INTEGER,"
                + "sceneMode INTEGER,"
                + "appState INTEGER,"
                + "bluetoothState INTEGER,"
                + "gpsState INTEGER,"
                + "ringtoneId INTEGER default -1,"
                + "appName Text,"
                + "appPackage Text,"
                + "recorderPath Text,"
                + "content Text,"
                + "messageContent Text,"
                + "phoneNumber Text,"
                + "phoneName Text,"
                + "schema Text,"
                + "soundPath Text,"
                + "wallPaperSource INTEGER,"
                + "wallPaperPath Text,"
                + "wallPaperTarget INTEGER,"
                + "ringtoneUri Text,"
                + "title Text);");
    }

    public static void createTriggerJobTable(SQLiteDatabase db) {
        // No key or uniqueness constraint is declared, so nothing in the schema stops the same
        // triggerId/jobId pair from being stored twice; jobIndexCount starts at 0.
        db.execSQL("Create Table t_trigger_job ("
                + "triggerId INTEGER,"
                + "jobId INTEGER,"
                + syncTableColumnForCreate()
                + "jobIndexCount INTEGER default 0);");
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    @Override
    protected String getSyncTableName() {
        // Returns null because this DAO stands for the whole database rather than a single table.
        return null;
    }

    @Override
    protected String getTableName() {
        return null;
    }

    @Override
    protected boolean ignoreDataModfied() {
        // Returns true in personal mode, as reported by ActivityHelper at the moment of the call.
        return ActivityHelper.me().isPersonalMode();
    }
}
