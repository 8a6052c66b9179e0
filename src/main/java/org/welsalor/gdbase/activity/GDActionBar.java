/*
 * Fills the action bar's title view and adds image buttons to its item container. Each button
 * holds its position, the count of items added before it, and on click passes that position to the
 * wrapper's onActionBarItemClicked.
 */
package org.welsalor.gdbase.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import greendroid.widget.ActionBarItem;

import org.welsalor.base.R;
import org.welsalor.base.activity.base.ActivityWrapper;

/**
 * The GreenDroid-style action bar of the gdbase activities (layout gd_action_bar): the title and
 * the items, whose click tells the wrapper the item's position in the order added.
 */
class GDActionBar {

    static void setTitle(Activity activity, CharSequence title) {
        TextView view = (TextView) activity.findViewById(R.id.gd_action_bar_title);
        // If the layout has no title view, the title is skipped without an error.
        if (view != null) {
            view.setText(title);
        }
    }

    static void addItem(Activity activity, ActionBarItem.Type type, final ActivityWrapper wrapper) {
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.gd_action_bar_items);
        // The position is read before addView, so the first item gets 0 and the second 1. The
        // final copy is what the click listener holds.
        final int position = items.getChildCount();
        ImageButton item = (ImageButton) activity.getLayoutInflater().inflate(R.layout.gd_action_bar_item, items, false);
        item.setImageResource(icon(type));
        item.setContentDescription(type.name());
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                wrapper.onActionBarItemClicked(position);
            }
        });
        items.addView(item);
    }

    private static int icon(ActionBarItem.Type type) {
        switch (type) {
            case Add: return android.R.drawable.ic_menu_add;
            case Search: return android.R.drawable.ic_menu_search;
            case Help: return android.R.drawable.ic_menu_help;
            // Any other type falls back to the edit icon.
            default: return android.R.drawable.ic_menu_edit;
        }
    }
}
