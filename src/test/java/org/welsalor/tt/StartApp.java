/*
 * Drives a launch under Robolectric: builds the launcher intro activity, polls until it starts
 * another activity, builds Home from that intent and prints its title and tab labels. It then
 * builds the current tab's trigger list and prints each row's texts or the empty message. A step
 * that finds nothing prints what it saw and returns instead of failing.
 */
package org.welsalor.tt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.welsalor.tt.activity.HomeActivity;
import org.welsalor.tt.activity.TTIntroActivity;
import org.welsalor.tt.activity.TriggerListActivity;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app under Robolectric as Android does (the manifest's Application, then the launcher
 * activity, which opens Home) and prints what Home shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity intro = Robolectric.buildActivity(TTIntroActivity.class).setup().get();
        Intent next = null;
        // Up to 100 rounds, each sleeping 50 ms of real time and advancing the looper clock 500
        // ms, so posted delays up to about 50 s can elapse.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = Shadows.shadowOf(intro).getNextStartedActivity();
        }
        System.out.println("Launcher " + intro.getClass().getSimpleName() + " opened "
                + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next == null) {
            return;
        }
        // Home is built from the intent the launcher started, so that intent's extras reach it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Home title: " + home.getTitle());
        // Robolectric records tabs instead of starting their activities: read the recorded specs,
        // then open the current tab's content intent as Android would.
        ShadowTabHost host = Shadow.extract(home.getTabHost());
        // The shadow keeps added specs in a private field read by reflection; the name must match
        // Robolectric's field.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(host, "tabSpecs");
        StringBuilder sb = new StringBuilder();
        for (TabHost.TabSpec spec : specs) {
            // A separator goes only between labels, e.g. "A | B".
            sb.append(sb.length() == 0 ? "" : " | ")
                    .append(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorLabel());
        }
        System.out.println("Tabs: " + sb);
        TabHost.TabSpec current = host.getCurrentTabSpec();
        if (current == null) {
            return;
        }
        Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(current)).getContentAsIntent();
        // The tab content is always built as a trigger list, whatever class the intent names.
        Activity tab = Robolectric.buildActivity(TriggerListActivity.class, content).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) tab.findViewById(android.R.id.list);
        // A missing list, a missing adapter and zero rows all count as empty.
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            View empty = tab.findViewById(org.welsalor.st.R.id.emptyMessage);
            System.out.println("Trigger rows: none" + (empty == null ? "" : " (" + texts(empty) + ")"));
            return;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row view for each position.
            System.out.println("Trigger row: " + texts(list.getAdapter().getView(i, null, list)));
        }
    }

    /**
     * Flattens a view tree into its TextView texts, depth first, joined with " / " and skipping
     * empty ones; a view that is neither yields "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (t.length() > 0) {
                    sb.append(sb.length() == 0 ? "" : " / ").append(t);
                }
            }
        }
        return sb.toString();
    }
}
