/*
 * Extends the library CursorAdapter with a LayoutInflater made from the given context, so
 * subclasses can inflate their row views with it.
 */
package org.welsalor.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

import org.welsalor.baselib.CursorAdapter;

public abstract class BaseCursorAdapter extends CursorAdapter {
    protected LayoutInflater mInflater;

    public BaseCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mInflater = LayoutInflater.from(context);
    }
}
