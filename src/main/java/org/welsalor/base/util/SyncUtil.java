package org.welsalor.base.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import org.welsalor.base.dao.BaseCategoryDao;

/**
 * Mends category relations after a sync download: categories of one name that came from two
 * devices, and rows left pointing at a category that is gone.
 */
public class SyncUtil {

    public static abstract class AbstractDuplicateCategoryHandler {
        /** Moves the rows of category fromCategoryId to toCategoryId. */
        public abstract void transfer(long fromCategoryId, long toCategoryId);
    }

    public static abstract class AbstractDismissedCategoryHandler {
        /** The rows whose category is gone: column 0 their id, getRelationIndex() their category. */
        public abstract Cursor getDismissed();

        public abstract void updateRelation(long id, long newCategoryId);

        public abstract int getRelationIndex();
    }

    /** Keeps the oldest category of each name in the module, moving the rows of the others to it. */
    public static void handleRelationDuplicate(int module, AbstractDuplicateCategoryHandler handler) {
        Map<String, Long> kept = new HashMap<>();
        Cursor c = BaseCategoryDao.me().query(new String[] { "id", "name" }, "module=?",
                new String[] { String.valueOf(module) }, "id asc");
        try {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                Long keep = kept.get(c.getString(1));
                if (keep == null) {
                    kept.put(c.getString(1), id);
                } else {
                    handler.transfer(id, keep);
                    BaseCategoryDao.me().delete(id);
                }
            }
        } finally {
            c.close();
        }
    }

    /**
     * Points each row whose category is gone at the live category of the same name, or else at the
     * module's first category.
     */
    public static void handleRelationDismissed(int module, AbstractDismissedCategoryHandler handler) {
        long first = BaseCategoryDao.me().queryLong(BaseCategoryDao.me().getDbForQuery(),
                "select id from t_category where module=? and del=0 order by position asc limit 1",
                new String[] { String.valueOf(module) });
        Cursor c = handler.getDismissed();
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String name = BaseCategoryDao.me().getName(c.getLong(handler.getRelationIndex()));
                long target = name == null ? -1 : BaseCategoryDao.me().getIdByName(name);
                if (target < 0) {
                    target = first;
                }
                if (target >= 0) {
                    handler.updateRelation(c.getLong(0), target);
                }
            }
        } finally {
            c.close();
        }
    }
}
