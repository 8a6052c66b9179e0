/*
 * Settings screen whose wrapper reacts to the persist-notification switch. Turning the switch on
 * refreshes the trigger notification through TTWActivityHelper, and turning it off cancels the
 * persistent notification through ActivityHelper. The listener always returns true, so the new
 * value is accepted and stored.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.BaseSettingsActivity;
import org.welsalor.base.activity.others.PreferenceActivityWrapper;
import org.welsalor.ttw.util.TTWActivityHelper;

public class TTPreferenceActivity extends BaseSettingsActivity {

    @Override
    protected PreferenceActivityWrapper createWrapper() {
        return new TTPreferenceActivityWrapper(this);
    }

    class TTPreferenceActivityWrapper extends PreferenceActivityWrapper {

        public TTPreferenceActivityWrapper(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Null when the loaded preference screen has no such key, in which case no listener is
            // attached.
            Preference p = getPreferenceActivity().findPreference("setting_persist_notification");
            if (p != null) {
                p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object value) {
                        // onPreferenceChange runs before the new value is stored, so the branch
                        // uses this argument rather than reading the preference.
                        boolean pref = (Boolean) value;
                        if (pref) {
                            TTWActivityHelper.me().updateTriggerNotification(getApplicationContext());
                        } else {
                            ActivityHelper.me().cancelPersistNotification(getApplicationContext());
                        }
                        return true;
                    }
                });
            }

        }

    }

}
