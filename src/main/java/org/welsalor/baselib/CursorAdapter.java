/*
 * Shows cursor rows in a list. The constructor registers an observer that turns the cursor's
 * change and invalidate events into the adapter's notifications. getView moves the cursor to the
 * row before handing it to the subclass. newView runs only when there is no view to recycle, while
 * bindView fills every row, so per-row state belongs in bindView.
 */
package org.welsalor.baselib;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Cursor adapter that needs no "_id" column: the row id is read from column 0 (the projections
 * start with "id"). A requery of the cursor (managed cursors) refreshes the list.
 */
public abstract class CursorAdapter extends BaseAdapter {
    protected Context mContext;
    protected Cursor mCursor;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public CursorAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        // With a null cursor nothing is observed and getCount reports 0.
        if (cursor != null) {
            cursor.registerDataSetObserver(mObserver);
        }
    }

    @Override
    public int getCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    /** Returns the cursor moved to the position. */
    @Override
    public Object getItem(int position) {
        // The same cursor object is returned for every position, so it is only valid until the
        // next move.
        if (mCursor == null || !mCursor.moveToPosition(position)) {
            return null;
        }
        return mCursor;
    }

    @Override
    public long getItemId(int position) {
        // A position out of range gives id 0.
        return getItem(position) == null ? 0 : mCursor.getLong(0);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View v = convertView != null ? convertView : newView(mContext, mCursor, parent);
        bindView(v, mContext, mCursor);
        return v;
    }

    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    public abstract void bindView(View view, Context context, Cursor cursor);
}
