/*
 * Lists the titles of the app's help items in order and opens the clicked item's screen; mItems is
 * the same list the adapter was built from, so positions line up.
 */
package org.welsalor.base.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;

/**
 * The help entries of ActivityHelper.getHelpList(); a click opens the entry's screen.
 */
public class HelpListActivity extends ListActivity {
    private List<ActivityHelper.HelpItem> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_list_title);
        mItems = ActivityHelper.me().getHelpList();
        List<String> titles = new ArrayList<>();
        for (ActivityHelper.HelpItem item : mItems) {
            titles.add(item.title);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Starts the item's class, which must be an activity declared in the manifest.
        startActivity(new Intent(this, mItems.get(position).clz));
    }
}
