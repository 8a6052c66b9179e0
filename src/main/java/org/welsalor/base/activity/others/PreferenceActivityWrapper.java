package org.welsalor.base.activity.others;

import android.app.Activity;
import android.preference.PreferenceActivity;

import org.welsalor.base.activity.base.ActivityWrapper;

/**
 * Wrapper of a PreferenceActivity; its preferences are loaded before onCreate runs.
 */
public class PreferenceActivityWrapper extends ActivityWrapper {

    public PreferenceActivityWrapper(Activity activity) {
        super(activity);
    }

    @SuppressWarnings("deprecation")
    public PreferenceActivity getPreferenceActivity() {
        return (PreferenceActivity) mActivity;
    }
}
