/*
 * List screen whose behaviour comes from JobListActivityWrapper. After the base onCreate it adds
 * Add and Edit items to the action bar.
 */
package org.welsalor.tt.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem;

import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDListActivity;
import org.welsalor.ttw.activity.JobListActivityWrapper;

public class JobListActivity extends BaseGDListActivity {

    @Override
    protected ListActivityWrapper createWrapper() {
        return new JobListActivityWrapper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBarItem(ActionBarItem.Type.Add);
        addActionBarItem(ActionBarItem.Type.Edit);
    }
}
