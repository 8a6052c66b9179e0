package org.welsalor.base.activity.debug;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.activity.base.BaseActivity;

/**
 * Hosts the debug wrapper the app gives through ActivityHelper.getConfigOthersActivityWrapper.
 */
public class ConfigOthersActivity extends BaseActivity {

    @Override
    protected ActivityWrapper createWrapper() {
        return ActivityHelper.me().getConfigOthersActivityWrapper(this);
    }
}
