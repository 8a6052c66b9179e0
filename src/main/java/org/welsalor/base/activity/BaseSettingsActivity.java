/*
 * Shows the preferences defined in base_settings and forwards each lifecycle step it overrides to
 * a PreferenceActivityWrapper created in onCreate. Subclasses swap in their own wrapper by
 * overriding createWrapper.
 */
package org.welsalor.base.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.welsalor.base.R;
import org.welsalor.base.activity.others.PreferenceActivityWrapper;

/**
 * The app's preferences (res/xml/base_settings), stored in the default shared preferences.
 */
@SuppressWarnings("deprecation")
public class BaseSettingsActivity extends PreferenceActivity {
    protected PreferenceActivityWrapper mWrapper;

    /**
     * Called once from onCreate; every later lifecycle method calls mWrapper, so this must return
     * a non-null wrapper.
     */
    protected PreferenceActivityWrapper createWrapper() {
        return new PreferenceActivityWrapper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.base_settings);
        // Set before onCreate returns, since onStart and the later lifecycle methods use it
        // without a check.
        mWrapper = createWrapper();
        mWrapper.onCreate(savedInstanceState);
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
    protected void onStop() {
        super.onStop();
        mWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWrapper.onDestroy();
    }
}
