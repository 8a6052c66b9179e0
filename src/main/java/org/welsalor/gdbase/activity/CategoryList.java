/*
 * Lists the current module's categories from BaseCategoryDao, ordered by position, as one line of
 * text per row. The wrapper supplies the cursor, the adapter and the empty message. The add item
 * and the row menu open input or yes/no dialogs, and each accepted change goes through onChanged,
 * which broadcasts, sets the result and reloads the list.
 */
package org.welsalor.gdbase.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import greendroid.widget.ActionBarItem;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.TriggerDao;

/**
 * The categories of the current module: the action bar's add item adds one, a row offers rename
 * and delete. Each change is broadcast so the tab screens rebuild, and the caller gets RESULT_OK.
 */
public class CategoryList extends BaseGDListActivity {

    @Override
    protected ListActivityWrapper createWrapper() {
        return new CategoryListWrapper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.category_management);
        addActionBarItem(ActionBarItem.Type.Add);
    }

    class CategoryListWrapper extends ListActivityWrapper {

        CategoryListWrapper(Activity activity) {
            super(activity);
        }

        @Override
        public CharSequence getListEmptyMessage() {
            return getString(R.string.category_empty);
        }

        @Override
        protected Cursor getDataCursor() {
            // The id column is aliased to _id because CursorAdapter needs a column of that name;
            // the list passes that value back as the row id in onListItemClick.
            return BaseCategoryDao.me().query(new String[] { "id as _id", "name" }, "module=?",
                    new String[] { String.valueOf(ActivityHelper.me().getCurrentModule()) }, "position asc");
        }

        @Override
        protected BaseAdapter createAdapter() {
            // Flag 0 turns off the adapter's own requery and observer, so the list shows new data
            // only when onChanged calls refresh.
            return new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1,
                    getManagedDataCursor(), new String[] { "name" }, new int[] { android.R.id.text1 }, 0);
        }

        @Override
        public void onActionBarItemClicked(int position) {
            super.onActionBarItemClicked(position);
            ActivityHelper.me().showSingleTextInputDialog(getActivity(), getString(R.string.category_add), null,
                    getString(R.string.category_name_hint), new ActivityHelper.OnSingleTextInputListener() {
                        @Override
                        public void onFinishInput(String value) {
                            // A blank or whitespace-only name is ignored, so the dialog closes
                            // without adding anything. A name such as "  Work " is stored as
                            // "Work".
                            if (TextUtils.isEmpty(value.trim())) {
                                return;
                            }
                            long id = BaseCategoryDao.me().add(ActivityHelper.me().getCurrentModule(), value.trim());
                            onChanged(TTWConst.ACTION_CATEGORY_ADD, id);
                        }
                    });
        }

        @Override
        public void onListItemClick(ListView l, View v, final int position, final long id) {
            // Column 1 is "name" in the projection from getDataCursor. The item is the adapter's
            // cursor moved to the clicked row, so the name is read before the dialog changes
            // anything.
            final String name = ((Cursor) getListAdapter().getItem(position)).getString(1);
            new AlertDialog.Builder(getActivity()).setTitle(name)
                    .setItems(new String[] { getString(R.string.category_rename), getString(R.string.category_delete) },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog lists rename first and delete second, so index 0
                                    // renames and index 1 deletes.
                                    if (which == 0) {
                                        rename(id, name);
                                    } else {
                                        delete(id, name);
                                    }
                                }
                            }).show();
        }

        private void rename(final long id, String name) {
            ActivityHelper.me().showSingleTextInputDialog(getActivity(), getString(R.string.category_rename), name,
                    getString(R.string.category_name_hint), new ActivityHelper.OnSingleTextInputListener() {
                        @Override
                        public void onFinishInput(String value) {
                            if (TextUtils.isEmpty(value.trim())) {
                                return;
                            }
                            ContentValues values = new ContentValues();
                            values.put("name", value.trim());
                            BaseCategoryDao.me().update(values, "id=?", new String[] { String.valueOf(id) });
                            onChanged(TTWConst.ACTION_CATEGORY_UPDATE, id);
                        }
                    });
        }

        private void delete(final long id, String name) {
            // The category name fills the confirmation text, and the listener runs the deletion.
            ActivityHelper.me().showYesNoDialog(getActivity(), getString(R.string.category_delete_confirm, name), true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseCategoryDao.me().delete(id);
                            // Runs after the row is gone, with -1 as the new category. A new
                            // trigger in TriggerEditActivityWrapper also gets category -1 when
                            // "_category_id_" is missing.
                            TriggerDao.me().transferCategoryId(id, -1);
                            onChanged(TTWConst.ACTION_CATEGORY_DELETE, id);
                        }
                    });
        }

        /**
         * Shared by add, rename and delete. The broadcast carries the action and the category id
         * so other screens can react, RESULT_OK tells the caller something changed, and refresh
         * reloads the cursor.
         */
        private void onChanged(String action, long id) {
            sendBroadcast(new Intent(action).putExtra(TTWConst.DATA_KEY_CATEGORY_ID, id));
            setResult(Activity.RESULT_OK);
            refresh();
        }
    }
}
