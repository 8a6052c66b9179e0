package org.welsalor.base.dao;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Categories in t_category, grouped by module (the trigger lists use module 10) and ordered by
 * position.
 */
public class BaseCategoryDao extends BaseDao {

    private static BaseCategoryDao me;

    private BaseCategoryDao() {
    }

    public static BaseCategoryDao me() {
        if (me == null) {
            me = new BaseCategoryDao();
        }
        return me;
    }

    @Override
    protected String getTableName() {
        return "t_category";
    }

    /** Adds the category after the module's last one and returns its id. */
    public long add(int module, String name) {
        long max = queryLong(getDbForQuery(), "select ifnull(max(position),-1) from " + getTableName()
                + " where module=? and del=0", new String[] { String.valueOf(module) });
        ContentValues values = new ContentValues();
        values.put("module", module);
        values.put("name", name);
        values.put("position", max + 1);
        return insert(values);
    }

    /** Every category but the given one, by position: column 0 id, column 1 name. */
    public Cursor queryAllExclude(long categoryId) {
        return query(new String[] { "id", "name" }, "id<>?", new String[] { String.valueOf(categoryId) },
                "position asc");
    }

    public long getSyncId(long id) {
        return queryLong(getDbForQuery(), "select syncId from " + getTableName() + " where id=?",
                new String[] { String.valueOf(id) });
    }

    public String getName(long id) {
        return queryString(getDbForQuery(), "select name from " + getTableName() + " where id=?",
                new String[] { String.valueOf(id) });
    }

    /** The local id of the category with this syncId, or -1. */
    public long getRealId(String syncId) {
        return queryLong(getDbForQuery(), "select id from " + getTableName() + " where syncId=? and del=0",
                new String[] { syncId });
    }

    /** The local id of the category with this name, or -1. */
    public long getIdByName(String name) {
        return queryLong(getDbForQuery(), "select id from " + getTableName() + " where name=? and del=0",
                new String[] { name });
    }
}
