/*
 * Creates the app singletons in one call: activity helper first, then DAO, config and ads.
 */
package org.welsalor.tt.core;

import org.welsalor.ttw.TTConfig;
import org.welsalor.ttw.dao.TTBaseDao;

public class Borner {
    public static void bornAll() {
        AHBorner.born();
        TTBaseDao.born();

        TTConfig.born();
        ADBorner.born();
    }
}
