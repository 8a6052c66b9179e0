/*
 * Activity that keeps no behaviour of its own. It builds an ActivityWrapper through
 * createWrapper() in onCreate and forwards life-cycle calls, activity results, permission results
 * and menu creation to it. Each forward runs after the framework's super call, except for menu
 * creation, which doesn't call super.
 */
package org.welsalor.base.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/**
 * Activity that hands its life to the wrapper createWrapper() builds.
 */
public class BaseActivity extends Activity {
    protected ActivityWrapper mWrapper;

    /**
     * Subclasses override this to return their own wrapper. It is called once per onCreate.
     */
    protected ActivityWrapper createWrapper() {
        return new ActivityWrapper(this);
    }

    /** The extras of the launching intent, never null. */
    protected Bundle bundle() {
        // mWrapper is set only in onCreate, so calling this earlier throws NullPointerException.
        return mWrapper.bundle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, and its onCreate runs before any other call is forwarded to
        // it.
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
        // The wrapper's answer alone decides whether the menu is shown; super is never consulted.
        return mWrapper.onCreateOptionsMenu(menu);
    }
}
