/*
 * Settings screen on BaseGDActivity whose behaviour comes wholly from the
 * TTSettingableActivityWrapper it returns from createWrapper.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;
import org.welsalor.ttw.activity.TTSettingableActivityWrapper;

public class TTSettingsActivity extends BaseGDActivity {

    @Override
    protected ActivityWrapper createWrapper() {
        return new TTSettingableActivityWrapper(this);
    }
}
