/*
 * List activity that forwards its life cycle, results, menu calls and row clicks to a
 * ListActivityWrapper built in onCreate. It sets the content layout before the wrapper exists,
 * because the wrapper wires up the list right away. Subclasses must supply the wrapper. A main
 * screen keeps itself alive on back by moving the task behind other apps.
 */
package org.welsalor.base.activity.base;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.welsalor.base.R;

/**
 * List activity that hands its life to the ListActivityWrapper createWrapper() builds.
 */
public abstract class BaseListActivity extends ListActivity {
    protected ListActivityWrapper mWrapper;

    protected abstract ListActivityWrapper createWrapper();

    /**
     * The layout must contain the ListView that ListActivity looks for and the emptyMessage
     * TextView that ListActivityWrapper uses.
     */
    protected int getContentLayout() {
        return R.layout.base_list;
    }

    /** A main screen: back sends the app to the background instead of closing the screen. */
    public boolean isMainPoint() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before the wrapper is created, because the wrapper's onCreate looks up
        // the list view and the empty-message view at once.
        setContentView(getContentLayout());
        mWrapper = createWrapper();
        mWrapper.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mWrapper.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWrapper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mWrapper.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles the item only when the wrapper returns false.
        return mWrapper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // super is not called, so the row click reaches only the wrapper.
        mWrapper.onListItemClick(l, v, position, id);
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack(true) puts the task behind other apps without finishing this screen. The
        // parent is used when there is one, so a tab host is moved rather than its embedded child.
        if (isMainPoint()) {
            (getParent() != null ? getParent() : this).moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
