/*
 * Extends TabActivity rather than BaseActivity, so it creates an ActivityWrapper in onCreate and
 * forwards callbacks to it. Lifecycle, result, permission and menu callbacks are forwarded, and
 * touch too when the wrapper is a TabActivityWrapper; each is forwarded after the framework's own
 * handling. Tabs are added with addTab once gd_tab is set, and each tab shows the activity its
 * intent starts. Title changes are mirrored into the action bar.
 */
package org.welsalor.gdbase.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TabHost;

import greendroid.widget.ActionBarItem;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.activity.base.TabActivityWrapper;

/**
 * TabActivity under an action bar; each tab's content is an activity (getCurrentActivity() gives
 * the shown one).
 */
public class BaseGDTabActivity extends TabActivity {
    /**
     * Null until onCreate, so the forwarders and addActionBarItem must not run before it.
     */
    protected ActivityWrapper mWrapper;

    /**
     * Subclasses return a TabActivityWrapper here to have touch events forwarded.
     */
    protected ActivityWrapper createWrapper() {
        return new ActivityWrapper(this);
    }

    /** The app's home screen: tells ActivityHelper once it is loaded. */
    public boolean isEntryPoint() {
        return false;
    }

    /** The TabHost of the gd_tab layout, the one TabActivity sets up. */
    @Override
    public TabHost getTabHost() {
        return (TabHost) findViewById(android.R.id.tabhost);
    }

    public void addTab(String tag, int labelRes, Intent intent) {
        // Needs the gd_tab layout, so call it after onCreate.
        TabHost host = getTabHost();
        host.addTab(host.newTabSpec(tag).setIndicator(getString(labelRes)).setContent(intent));
    }

    public void addActionBarItem(ActionBarItem.Type type) {
        GDActionBar.addItem(this, type, mWrapper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but still before setContentView, after which window
        // features are refused.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gd_tab);
        mWrapper = createWrapper();
        mWrapper.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mWrapper.onPostCreate(savedInstanceState);
        // Checked after the wrapper's onPostCreate, so the helper hears of the home screen once it
        // is fully set up.
        if (isEntryPoint()) {
            ActivityHelper.me().onMainActivityLoaded();
        }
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
        // The wrapper alone decides the menu; TabActivity's own result is never consulted.
        return mWrapper.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        GDActionBar.setTitle(this, title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The wrapper sees each touch before normal dispatch and cannot consume it.
        if (mWrapper instanceof TabActivityWrapper) {
            ((TabActivityWrapper) mWrapper).onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
