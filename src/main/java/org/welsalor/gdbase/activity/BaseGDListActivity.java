/*
 * Runs BaseListActivity with no window title and with the gd_list layout supplied through
 * getContentLayout. It mirrors title changes into the action bar and binds action bar items to the
 * inherited wrapper.
 */
package org.welsalor.gdbase.activity;

import android.os.Bundle;
import android.view.Window;

import greendroid.widget.ActionBarItem;

import org.welsalor.base.R;
import org.welsalor.base.activity.base.BaseListActivity;

/**
 * BaseListActivity with the list under an action bar.
 */
public abstract class BaseGDListActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature is requested before super.onCreate, ahead of any content being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.gd_list;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        GDActionBar.setTitle(this, title);
    }

    public void addActionBarItem(ActionBarItem.Type type) {
        GDActionBar.addItem(this, type, mWrapper);
    }
}
