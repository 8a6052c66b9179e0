/*
 * Tab host holding a single tab, "Main", which runs SearchTriggerMainActivity with this activity's
 * intent extras passed through. The tab strip is then hidden, so only that list shows.
 */
package org.welsalor.tt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.welsalor.gdbase.activity.BaseGDTabActivity;

public class SearchTriggerActivity extends BaseGDTabActivity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = new Intent(this, SearchTriggerMainActivity.class);
        intent.putExtras(getIntent().getExtras());
        addTab("Main", org.welsalor.ad.R.string.search, intent);
        getTabWidget().setVisibility(View.GONE);
    }
}
