/*
 * List screen on BaseGDListActivity whose behaviour comes wholly from the
 * LatestJobListActivityWrapper it returns from createWrapper.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDListActivity;
import org.welsalor.ttw.activity.LatestJobListActivityWrapper;

public class LatestJobListActivity extends BaseGDListActivity {
    @Override
    protected ListActivityWrapper createWrapper() {
        return new LatestJobListActivityWrapper(this);
    }
}
