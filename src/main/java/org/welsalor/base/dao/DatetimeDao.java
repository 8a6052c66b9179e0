/*
 * Gives the t_datetime table one lazily created DAO. Every query and write comes from BaseDao,
 * applied to that table name.
 */
package org.welsalor.base.dao;

/**
 * The named times in t_datetime.
 */
public class DatetimeDao extends BaseDao {

    private static DatetimeDao me;

    private DatetimeDao() {
    }

    public static DatetimeDao me() {
        if (me == null) {
            me = new DatetimeDao();
        }
        return me;
    }

    @Override
    protected String getTableName() {
        return "t_datetime";
    }
}
