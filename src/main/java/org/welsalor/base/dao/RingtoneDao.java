package org.welsalor.base.dao;

import android.content.ContentValues;

/**
 * Ringtones chosen for jobs in t_ringtone: a local id for each ringtone uri and its title.
 */
public class RingtoneDao extends BaseDao {

    private static RingtoneDao me;

    private RingtoneDao() {
    }

    public static RingtoneDao me() {
        if (me == null) {
            me = new RingtoneDao();
        }
        return me;
    }

    @Override
    protected String getTableName() {
        return "t_ringtone";
    }

    /** The id stored for the uri, adding the ringtone first when it is new. */
    public long add(String uri, String title) {
        long id = getIdByUrl(uri);
        if (id >= 0) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        values.put("title", title);
        return insert(values);
    }

    public String getUriById(long id) {
        return queryString(getDbForQuery(), "select uri from " + getTableName() + " where id=?",
                new String[] { String.valueOf(id) });
    }

    public String getTitleById(long id) {
        return queryString(getDbForQuery(), "select title from " + getTableName() + " where id=?",
                new String[] { String.valueOf(id) });
    }

    /** -1 when the uri is not stored. */
    public long getIdByUrl(String uri) {
        return queryLong(getDbForQuery(), "select id from " + getTableName() + " where uri=? and del=0",
                new String[] { uri });
    }
}
