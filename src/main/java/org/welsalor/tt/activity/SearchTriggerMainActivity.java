/*
 * List activity that reuses TriggerListActivityWrapper, hosted by SearchTriggerActivity as its
 * only tab.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.BaseListActivity;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.ttw.activity.TriggerListActivityWrapper;

public class SearchTriggerMainActivity extends BaseListActivity {
    @Override
    protected ListActivityWrapper createWrapper() {
        return new TriggerListActivityWrapper(this);
    }
}
