package org.welsalor.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.ActivityHelper;

/**
 * One database shared by every table DAO: the helper and the registered DAOs are static.
 * Rows carry the sync columns of syncTableColumnForCreate(): id (set to the rowid on insert),
 * del (1 once deleted; the row stays for sync until realDelete) and lastUpdateTime.
 */
public abstract class BaseDao {

    protected static BaseDao instanceSuper;
    protected static Context appContext;
    protected static DatabaseHelper dbHelper;
    private static final List<BaseDao> tableDaos = new ArrayList<BaseDao>();

    public static BaseDao me() {
        return instanceSuper;
    }

    /**
     * Opens the database; calling it again reopens it and registers the table DAOs afresh.
     */
    public void init(Context context, boolean personalMode) {
        if (dbHelper != null) {
            dbHelper.close();
        }
        tableDaos.clear();
        internalInit(context, personalMode);
    }

    protected void internalInit(Context context, boolean personalMode) {
        appContext = context;
    }

    public static abstract class DatabaseHelper extends SQLiteOpenHelper {
        /** False in personal mode, where the file sits at a private absolute path. */
        public final boolean dataExternalizable;

        public DatabaseHelper(Context context, String name, int version, boolean dataExternalizable) {
            super(context, name, null, version);
            this.dataExternalizable = dataExternalizable;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            upgradeTable(db, oldVersion, newVersion);
            // Rows written straight through the database during an upgrade get their id here.
            for (BaseDao dao : tableDaos) {
                String table = dao.getTableName();
                if (table != null && hasColumn(db, table, "id")) {
                    db.execSQL("update " + table + " set id=rowid where id is null");
                }
            }
        }

        protected abstract void createTables(SQLiteDatabase db);

        protected abstract void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public void registerTableDao(BaseDao dao) {
        if (!tableDaos.contains(dao)) {
            tableDaos.add(dao);
        }
    }

    public String getDbName() {
        return dbHelper.getDatabaseName();
    }

    protected abstract String getTableName();

    protected String getSyncTableName() {
        return getTableName();
    }

    protected boolean enableOnlineSync() {
        return true;
    }

    /** Whether the table has a syncId column holding the server's id of each row. */
    protected boolean enableSyncId() {
        return false;
    }

    protected boolean ignoreDataModfied() {
        return false;
    }

    // ---- schema ----

    public static String syncTableColumnForCreate() {
        return "id INTEGER,del INTEGER default 0,lastUpdateTime Long default 0,";
    }

    public static void createConfigTable(SQLiteDatabase db) {
        db.execSQL("Create Table t_config (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + syncTableColumnForCreate() + "name Text,value Text);");
    }

    public static void createCategoryTable(SQLiteDatabase db) {
        db.execSQL("Create Table t_category (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + syncTableColumnForCreate()
                + "syncId INTEGER default -1,module INTEGER default 10,name Text,position INTEGER default 0);");
    }

    public static void createDateimeTable(Context context, SQLiteDatabase db) {
        db.execSQL("Create Table t_datetime (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + syncTableColumnForCreate() + "name Text,time Long);");
    }

    public static void createRingtoneTable(SQLiteDatabase db) {
        db.execSQL("Create Table t_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + syncTableColumnForCreate() + "syncId INTEGER default -1,uri Text,title Text);");
    }

    public static void createFeedbackTable(SQLiteDatabase db) {
        db.execSQL("Create Table t_feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + syncTableColumnForCreate()
                + "content Text,contact Text,time Long,model Text,version Integer);");
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(1))) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }

    /** Adds the column unless the table already has it (fresh tables are created complete). */
    public static void addTableColumn(SQLiteDatabase db, String table, String column, String type) {
        if (!hasColumn(db, table, column)) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        }
    }

    public static void addSyncIdForTable(SQLiteDatabase db, String table) {
        addTableColumn(db, table, "syncId", "INTEGER default -1");
    }

    public static void addSyncTableColumn(SQLiteDatabase db, String table) {
        addTableColumn(db, table, "id", "INTEGER");
        addTableColumn(db, table, "del", "INTEGER default 0");
        addTableColumn(db, table, "lastUpdateTime", "Long default 0");
    }

    /** Stores a last sync time of 0 for every registered table that takes part in online sync. */
    public static void initSyncLastUpdateTimeForRegisterTables(SQLiteDatabase db) {
        for (BaseDao dao : tableDaos) {
            if (dao.enableOnlineSync() && dao.getSyncTableName() != null) {
                ContentValues values = new ContentValues();
                values.put("name", "sync_last_update_" + dao.getSyncTableName());
                values.put("value", "0");
                long rowId = db.insert("t_config", null, values);
                db.execSQL("update t_config set id=rowid where rowid=?", new Object[] { rowId });
            }
        }
    }

    // ---- reads: deleted rows are skipped ----

    public SQLiteDatabase getDbForQuery() {
        return dbHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getDbForUpdate() {
        return dbHelper.getWritableDatabase();
    }

    private static String notDeleted(String selection) {
        return selection == null ? "del=0" : "(" + selection + ") and del=0";
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String orderBy) {
        return getDbForQuery().query(getTableName(), projection, notDeleted(selection), selectionArgs,
                null, null, orderBy);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs) {
        return query(projection, selection, selectionArgs, null);
    }

    public int queryCount(String selection, String[] selectionArgs) {
        return (int) queryLong(getDbForQuery(),
                "select count(*) from " + getTableName() + " where " + notDeleted(selection), selectionArgs);
    }

    /** First column of the first row; -1 when there is no row. */
    public long queryLong(SQLiteDatabase db, String sql, String[] selectionArgs) {
        Cursor c = db.rawQuery(sql, selectionArgs);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** First column of the first row; null when there is no row. */
    public String queryString(SQLiteDatabase db, String sql, String[] selectionArgs) {
        Cursor c = db.rawQuery(sql, selectionArgs);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    // ---- writes ----

    /** Returns the new row's id (its rowid), or -1 on failure. */
    public long insert(ContentValues values) {
        values.put("lastUpdateTime", System.currentTimeMillis());
        SQLiteDatabase db = getDbForUpdate();
        long rowId = db.insert(getTableName(), null, values);
        if (rowId != -1) {
            db.execSQL("update " + getTableName() + " set id=rowid where rowid=?", new Object[] { rowId });
        }
        afterDataModified();
        return rowId;
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        values.put("lastUpdateTime", System.currentTimeMillis());
        int count = getDbForUpdate().update(getTableName(), values, where, whereArgs);
        afterDataModified();
        return count;
    }

    /** Marks the matching rows deleted; they stay until realDelete so a sync can pass it on. */
    public int delete(String where, String[] whereArgs) {
        ContentValues values = new ContentValues();
        values.put("del", 1);
        return update(values, where, whereArgs);
    }

    public void delete(long id) {
        delete("id=?", new String[] { String.valueOf(id) });
    }

    public int realDelete(String where, String[] whereArgs) {
        int count = getDbForUpdate().delete(getTableName(), where, whereArgs);
        afterDataModified();
        return count;
    }

    /** Runs the statement; a row id of 0 or more marks that row of this table as modified. */
    public void sqlUpdate(String sql, Object[] bindArgs, long id) {
        SQLiteDatabase db = getDbForUpdate();
        db.execSQL(sql, bindArgs);
        if (id >= 0) {
            db.execSQL("update " + getTableName() + " set lastUpdateTime=? where id=?",
                    new Object[] { System.currentTimeMillis(), id });
        }
        afterDataModified();
    }

    /** Marks the rows matching where as modified now. */
    public void initSyncLastUpdateDate(String where) {
        getDbForUpdate().execSQL("update " + getTableName() + " set lastUpdateTime=? where " + where,
                new Object[] { System.currentTimeMillis() });
    }

    private void afterDataModified() {
        if (!ignoreDataModfied() && ActivityHelper.me() != null) {
            ActivityHelper.me().notifyDataModified();
        }
    }

    // ---- sync hooks: the sync engine calls these per column when it sends or takes in a row ----

    public interface ColumnEncoder {
        String encode(long id);
    }

    public interface ColumnDecoder {
        long decode(String value);
    }

    /** Returns true when it has put the outgoing column itself. */
    protected boolean interceptAddColumn(String colName, DBColumnInfo column) {
        return false;
    }

    /** Returns true when it has put the incoming column into the values itself. */
    protected boolean interceptInsertColumn(ContentValues values, DBColumnInfo column) {
        return false;
    }

    protected boolean encodeColumn(String targetColumn, String colName, DBColumnInfo column, ColumnEncoder encoder) {
        if (!targetColumn.equals(colName)) {
            return false;
        }
        column.value = encoder.encode(Long.parseLong(column.value));
        return true;
    }

    protected boolean decodeColumn(String targetColumn, DBColumnInfo column, ContentValues values, ColumnDecoder decoder) {
        if (!targetColumn.equals(column.name)) {
            return false;
        }
        values.put(targetColumn, decoder.decode(column.value));
        return true;
    }

    /** After a download: turns ids of related rows back into local ids. The base table has none. */
    public void restoreTableRelateId() {
    }

    /** Rewrites column values that hold a related row's syncId into that row's local id. */
    protected void restoreColumnRelateId(String table, String relateTable, String column) {
        getDbForUpdate().execSQL("update " + table + " set " + column + "=(select r.id from " + relateTable
                + " r where r.syncId=" + table + "." + column + ") where " + column + " in (select syncId from "
                + relateTable + " where syncId>0)");
    }
}
