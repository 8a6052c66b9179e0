/*
 * Shows the latest jobs list. onCreate registers the list for context menus and then calls refresh
 * once.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListAdapter;

import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.ttw.adapter.LatestJobAdapter;

public class LatestJobListActivityWrapper extends ListActivityWrapper {
   private ListAdapter mAdapter;

   public LatestJobListActivityWrapper(Activity activity) {
      super(activity);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      registerForContextMenu(getListView());

      refresh();
   }

   @Override
   public void refresh() {
      // Each refresh builds a new LatestJobAdapter and installs it, replacing the previous one
      // rather than updating it.
      mAdapter = new LatestJobAdapter(getActivity());
      setListAdapter(mAdapter);
   }
}
