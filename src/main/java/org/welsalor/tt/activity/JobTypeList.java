/*
 * List screen on BaseGDListActivity whose behaviour comes wholly from the JobTypeListWrapper it
 * returns from createWrapper.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDListActivity;
import org.welsalor.ttw.activity.JobTypeListWrapper;

public class JobTypeList extends BaseGDListActivity {
    @Override
    protected ListActivityWrapper createWrapper() {
        return new JobTypeListWrapper(this);
    }
}
