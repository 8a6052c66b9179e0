package org.welsalor.base.dao;

/**
 * Local name/value settings in t_config, such as each table's last sync time. Kept on the device.
 */
public class ConfigDao extends BaseDao {

    private static ConfigDao me;

    private ConfigDao() {
    }

    public static ConfigDao me() {
        if (me == null) {
            me = new ConfigDao();
        }
        return me;
    }

    @Override
    protected String getTableName() {
        return "t_config";
    }

    @Override
    protected boolean enableOnlineSync() {
        return false;
    }
}
