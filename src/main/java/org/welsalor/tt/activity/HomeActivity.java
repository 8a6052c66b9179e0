/*
 * Entry-point tab activity of the app. Its wrapper puts the tabs in the "HOME_TAB" group and
 * reports the category id of the current tab's list, or -1 when no tab activity exists yet.
 * onCreate adds Add, Search and Help items to the action bar after the base setup.
 */
package org.welsalor.tt.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDTabActivity;
import org.welsalor.ttw.activity.HomeActivityWrapper;

public class HomeActivity extends BaseGDTabActivity {

    @Override
    protected ActivityWrapper createWrapper() {
        return new HomeActivityWrapper(this) {
            @Override
            public String getTabGroup() {
                return "HOME_TAB";
            }

            @Override
            protected long getCurrentCategoryId() {
                if (HomeActivity.this.getCurrentActivity() != null) {
                    // The cast requires every tab hosted here to be a TriggerListActivity, and any
                    // other current activity would throw ClassCastException.
                    return ((TriggerListActivity)HomeActivity.this.getCurrentActivity()).getCurrentCategoryId();
                }
                return -1;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBarItem(ActionBarItem.Type.Add);
        addActionBarItem(ActionBarItem.Type.Search);
        addActionBarItem(ActionBarItem.Type.Help);
    }

    @Override
    public boolean isEntryPoint() {
        return true;
    }
}
