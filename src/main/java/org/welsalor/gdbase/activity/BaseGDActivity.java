/*
 * Gives BaseActivity a frame with no window title, gd_content. Each later setContentView puts its
 * view into the content area, replacing what was there. Title changes are copied into the action
 * bar, and action bar items are bound to the inherited wrapper.
 */
package org.welsalor.gdbase.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.View;
import android.view.ViewGroup;

import greendroid.widget.ActionBarItem;

import org.welsalor.base.R;
import org.welsalor.base.activity.base.BaseActivity;

/**
 * BaseActivity under an action bar: setContentView fills the area below the bar.
 */
public class BaseGDActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The call goes to super, bypassing the overrides below, and installs the frame before
        // BaseActivity's onCreate runs; the title feature is requested before any content, as
        // windows require.
        super.setContentView(R.layout.gd_content);
        super.onCreate(savedInstanceState);
    }

    private ViewGroup content() {
        ViewGroup content = (ViewGroup) findViewById(R.id.gd_content);
        // Clearing makes each call replace the content instead of stacking on it.
        content.removeAllViews();
        return content;
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, content());
    }

    @Override
    public void setContentView(View view) {
        content().addView(view);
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
