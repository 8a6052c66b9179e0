/*
 * Stores named binary blobs in t_job_data for the JobDataAPI interface. Insert first deletes every
 * row with that name, so a name maps to at most one row after insert or update. get returns the
 * blob as a stream, or an empty stream when the name is missing. Online sync is turned off for
 * this table.
 */
package org.welsalor.ttw.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.welsalor.base.dao.JobDataAPI;

public class JobDataDao extends TTBaseDao implements JobDataAPI {

    private static JobDataDao me;

    private JobDataDao() {

    }

    public static JobDataDao me() {
        if (me == null) {
            me = new JobDataDao();
        }
        return me;
    }

    protected String getTableName() {
        return "t_job_data";
    }

    @Override
    protected boolean enableOnlineSync() {
        return false;
    }

    @Override
    public void insert(String id, byte[] data) {
        delete(id);
        ContentValues vs = new ContentValues();
        vs.put("name", id);
        vs.put("data", data);
        insert(vs);
    }

    @Override
    public void delete(String id) {
        realDelete("name=?", new String[] { id });
    }

    @Override
    public void update(String id, byte[] data) {
        // Same effect as insert alone, since insert already deletes first.
        delete(id);
        insert(id, data);
    }

    @Override
    public InputStream get(String id) {
        Cursor c = query(new String[] { "data" }, "name=?", new String[] { id }, null);
        try {
            if (c != null && c.moveToNext()) {
                byte[] data = c.getBlob(0);
                return new ByteArrayInputStream(data);
            }
            return new ByteArrayInputStream(new byte[] {});
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
