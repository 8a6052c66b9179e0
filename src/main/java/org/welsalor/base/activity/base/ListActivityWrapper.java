/*
 * Drives a list screen through overridable hooks. onCreate sets up the empty view and the
 * long-press handler. onPostCreate sets the empty text and does the first load, and resume reloads
 * only when ActivityHelper flagged the screen. A long press builds a popup menu from
 * onCreateContextMenu and passes the chosen item's id to onClickContextMenu.
 */
package org.welsalor.base.activity.base;

import android.app.Activity;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuCustomItem;
import com.shehabic.droppy.DroppyMenuPopup;

import org.welsalor.base.R;

/**
 * Wrapper of a list screen: the list shows createAdapter() (or what refresh() sets), an empty view
 * shows getListEmptyMessage(), and a long press opens the popup menu onCreateContextMenu builds.
 */
public class ListActivityWrapper extends ActivityWrapper {
    /** The adapter refresh() set from createAdapter(). */
    protected BaseAdapter mAdapter;

    public ListActivityWrapper(Activity activity) {
        super(activity);
    }

    /**
     * The hosting activity must be a ListActivity, or every list call throws ClassCastException.
     */
    private ListActivity list() {
        return (ListActivity) mActivity;
    }

    public ListView getListView() {
        return list().getListView();
    }

    public void setListAdapter(ListAdapter adapter) {
        list().setListAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return list().getListAdapter();
    }

    public void registerForContextMenu(View view) {
        mActivity.registerForContextMenu(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list shows emptyMessage while its adapter has no rows; the text is set later in
        // onPostCreate.
        getListView().setEmptyView(findViewById(R.id.emptyMessage));
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // When showContextMenu returns false, the long press is left unconsumed.
                return showContextMenu(view, position);
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((TextView) findViewById(R.id.emptyMessage)).setText(getListEmptyMessage());
        // The first load happens here, after the subclass's onCreate, so data it prepares there is
        // ready for createAdapter().
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the super call got the refresh flag from ActivityHelper; otherwise the
        // list keeps its adapter across resumes.
        if (mRefreshRequired) {
            refresh();
        }
    }

    public CharSequence getListEmptyMessage() {
        return null;
    }

    /** Reloads the list from createAdapter(). */
    public void refresh() {
        // A null adapter leaves both the shown list and mAdapter unchanged, so the default
        // createAdapter(), which returns null, never clears a list.
        BaseAdapter adapter = createAdapter();
        if (adapter != null) {
            mAdapter = adapter;
            setListAdapter(adapter);
        }
    }

    protected Cursor getDataCursor() {
        return null;
    }

    protected BaseAdapter createAdapter() {
        return null;
    }

    /** getDataCursor(), managed by the activity (requeried on restart, closed on destroy). */
    protected Cursor getManagedDataCursor() {
        // A null from getDataCursor() is returned as is, and nothing is registered.
        Cursor c = getDataCursor();
        if (c != null) {
            startManagingCursor(c);
        }
        return c;
    }

    /** A row was removed from the data: the list is reloaded. */
    protected void onListItemDeleted() {
        refresh();
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    private boolean showContextMenu(View anchor, int position) {
        // The popup is anchored to the pressed row's view, and the subclass adds its items
        // straight into this builder.
        DroppyMenuPopup.Builder builder = new DroppyMenuPopup.Builder(getActivity(), anchor);
        if (!onCreateContextMenu(builder, position)) {
            return false;
        }
        // The row position isn't passed to the click handler. Only the id given to addContextMenu
        // reaches onClickContextMenu, so a subclass that needs the row must keep the position from
        // onCreateContextMenu.
        builder.setOnClick(new DroppyClickCallbackInterface() {
            public void call(View v, int id) {
                onClickContextMenu(id);
            }
        });
        builder.build().show();
        return true;
    }

    /** Adds the items of the row's menu; returns whether there is a menu to show. */
    protected boolean onCreateContextMenu(DroppyMenuPopup.Builder builder, int position) {
        return false;
    }

    protected void addContextMenu(DroppyMenuPopup.Builder builder, int id, int iconRes, int titleRes) {
        addContextMenu(builder, id, iconRes, getString(titleRes));
    }

    protected void addContextMenu(DroppyMenuPopup.Builder builder, int id, int iconRes, String title) {
        // Inflated with no parent, so the root's XML layout params are not applied. Its icon and
        // name children are then filled in.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.context_menu_item, null);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.name)).setText(title);
        DroppyMenuCustomItem item = new DroppyMenuCustomItem(view);
        // This id is what onClickContextMenu receives, so two items with the same id can't be told
        // apart there.
        item.setId(id);
        item.setClickable(true);
        builder.addMenuItem(item);
    }

    protected void onClickContextMenu(int id) {
    }
}
