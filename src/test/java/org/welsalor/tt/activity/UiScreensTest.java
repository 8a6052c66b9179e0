/*
 * Robolectric tests that drive the trigger app's screens end to end: the home tabs, the license
 * prompt, trigger and job lists, search, settings and the intro. Each test seeds the database
 * through the DAO singletons, opens an activity with open(), and inspects it by walking view trees
 * (texts, find, rowName) or by reading dialogs and started activities and services from
 * Robolectric's shadows. Effects that are posted to the main looper, such as broadcast delivery or
 * dialog button handling, are only visible after idle(). The @Before method sets the license flag
 * so that home screens skip the agreement dialog unless a test clears it.
 */
package org.welsalor.tt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.welsalor.base.Config;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.ttw.R;
import org.welsalor.ttw.SchedulerService;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.util.TTWActivityHelper;

@RunWith(RobolectricTestRunner.class)
public class UiScreensTest {

    /**
     * Marks the license as agreed before every test; the two agreement tests set it back to false
     * before opening HomeActivity.
     */
    @Before
    public void agreed() {
        Config.me().putLocalBoolean("setting_agree_license", true);
    }

    /**
     * Saves an enabled trigger that repeats on all seven weekdays at hour 8 in the given category,
     * then overwrites the saved status with the requested one, so callers can create running (3)
     * or paused (2) triggers directly.
     */
    private long trigger(String name, long category, int status) {
        TriggerInfo info = new TriggerInfo();
        info.triggerName = name;
        info.weeks = "0,1,2,3,4,5,6";
        info.startTimeHour = 8;
        info.triggerStatus = 1;
        info.categoryId = category;
        long id = TriggerDao.me().save(info);
        TriggerDao.me().setTriggerStatus(id, status);
        return id;
    }

    /**
     * Builds an explicit intent for the activity, copies any extras from the given intent, and
     * runs the activity through setup() so its views are created and resumed before the test reads
     * them.
     */
    private static <A extends Activity> A open(Class<A> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // A null extras intent opens the activity with no extras at all.
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Depth-first walk that appends the text of every TextView that is shown; isShown() also
     * requires every ancestor to be visible, so hidden branches contribute nothing. Buttons are
     * TextViews and are included.
     */
    private static List<String> texts(View root, List<String> out) {
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                texts(((ViewGroup) root).getChildAt(i), out);
        return out;
    }

    /**
     * Collects the visible texts of the activity's whole window, starting from its decor view.
     */
    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<String>());
    }

    /**
     * Asks the adapter for a fresh row view instead of reading the ListView's children, so the
     * result does not depend on the list having been laid out.
     */
    private static String rowName(ListView lv, int position) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper that is due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next activity started from the application; each call consumes it, and it returns
     * null when none is pending.
     */
    private static Intent next(Activity a) {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns the content intent of the tab with the given tag, or null when the TabHost has no
     * such tab.
     */
    private static Intent tab(TabHost host, String tag) {
        ShadowTabHost shadow = Shadow.extract(host);
        TabHost.TabSpec spec = shadow.getSpecByTag(tag);
        return spec == null ? null : ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
    }

    /**
     * The Work tab's intent must open a TriggerListActivity for that category listing its trigger;
     * a category added later gets a tab only once ACTION_CATEGORY_ADD is broadcast.
     */
    @Test
    public void homeHasATabPerCategoryAndRebuildsOnCategoryBroadcast() {
        long work = BaseCategoryDao.me().add(10, "Work");
        trigger("Standup", work, 1);
        HomeActivity home = open(HomeActivity.class, null);
        Cursor c = BaseCategoryDao.me().queryAllExclude(-1);
        // Every category the DAO returns here must have a tab tagged CATEGORY_ followed by its id.
        while (c.moveToNext())
            assertNotNull(tab(home.getTabHost(), "CATEGORY_" + c.getLong(0)));
        Intent content = tab(home.getTabHost(), "CATEGORY_" + work);
        assertEquals(TriggerListActivity.class.getName(), content.getComponent().getClassName());
        TriggerListActivity list = Robolectric.buildActivity(TriggerListActivity.class, content).setup().get();
        assertEquals(work, list.getCurrentCategoryId());
        assertEquals("Standup", rowName(list.getListView(), 0));
        // The home action bar is expected to hold three items; the search and help test below
        // clicks items 1 and 2.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.gd_action_bar_items)).getChildCount());

        long sport = BaseCategoryDao.me().add(10, "Sport");
        // Adding a category in the database alone does not change the open home screen.
        assertNull(tab(home.getTabHost(), "CATEGORY_" + sport));
        home.sendBroadcast(new Intent(TTWConst.ACTION_CATEGORY_ADD));
        // The broadcast is delivered on the main looper, so the tab exists only after idling.
        idle();
        assertNotNull(tab(home.getTabHost(), "CATEGORY_" + sport));
    }

    @Test
    public void firstStartAsksAgreementThenStartsScheduler() {
        Config.me().putLocalBoolean("setting_agree_license", false);
        HomeActivity home = open(HomeActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the agreement dialog is open, the scheduler service must not have been started
        // yet.
        assertNull(shadowOf(home.getApplication()).peekNextStartedService());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Config.me().getLocalBoolean("setting_agree_license"));
        assertEquals(SchedulerService.class.getName(),
                shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void declinedAgreementClosesHome() {
        Config.me().putLocalBoolean("setting_agree_license", false);
        // Declining the agreement must finish HomeActivity once the click has been handled on the
        // looper.
        HomeActivity home = open(HomeActivity.class, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void emptyTriggerListShowsItsMessage() {
        long cat = BaseCategoryDao.me().add(10, "Empty");
        // The category id is passed under the _category_id_ extra; a new category has no triggers,
        // so the empty message must be visible.
        Intent extras = new Intent().putExtra("_category_id_", cat);
        TriggerListActivity list = open(TriggerListActivity.class, extras);
        TextView empty = (TextView) list.findViewById(R.id.emptyMessage);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(list.getString(R.string.no_triggers_in_category), empty.getText().toString());
    }

    @Test
    public void jobListShowsJobsAndActionBarEditsTrigger() {
        // Category -1 is the category used here for triggers outside any created category.
        long t = trigger("Evening", -1, 1);
        JobDao.me().saveNotificationJob(-1, "Remind", t, "Take a break", false);
        JobListActivity jobs = open(JobListActivity.class, new Intent().putExtra("_trigger_id_", t));
        assertEquals(1, jobs.getListView().getAdapter().getCount());
        assertEquals("Remind", rowName(jobs.getListView(), 0));
        ViewGroup items = (ViewGroup) jobs.findViewById(R.id.gd_action_bar_items);
        assertEquals(2, items.getChildCount());
        // The first action bar item opens a dialog and starts no activity; the second opens
        // TriggerEditActivity with the trigger id under _id_.
        items.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(jobs));
        items.getChildAt(1).performClick();
        Intent started = next(jobs);
        assertEquals(TriggerEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(t, started.getLongExtra("_id_", 0));
    }

    @Test
    public void homeActionBarSearchAsksKeywordsAndHelpOpensHelp() {
        HomeActivity home = open(HomeActivity.class, null);
        ViewGroup items = (ViewGroup) home.findViewById(R.id.gd_action_bar_items);
        // Item 1 is expected to open a dialog that shows the search string, and item 2 the help
        // list activity the helper names.
        items.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<String>()).contains(home.getString(R.string.search)));
        items.getChildAt(2).performClick();
        Intent started = next(home);
        assertEquals(TTWActivityHelper.me().getAlarmHelpListActivityClass().getName(),
                started.getComponent().getClassName());
    }

    @Test
    public void jobTypeListShowsEveryType() {
        // The list must have one row for each job type the helper returns, and at least one.
        JobTypeList types = open(JobTypeList.class, new Intent().putExtra("_trigger_id_", 1L));
        ListAdapter adapter = types.getListView().getAdapter();
        assertEquals(TTWActivityHelper.me().getJobTypeList().size(), adapter.getCount());
        assertTrue(adapter.getCount() > 0);
    }

    @Test
    public void settingsShowTogglesAccountAndAbout() {
        TTSettingsActivity settings = open(TTSettingsActivity.class, null);
        List<String> shown = texts(settings);
        assertTrue(shown.contains(settings.getString(R.string.simple_list_mode)));
        assertTrue(shown.contains(settings.getString(R.string.force_reschedule)));
        assertTrue(shown.contains(settings.getString(org.welsalor.base.R.string.ui_account_unavailable)));
        boolean about = false;
        // Some shown text must contain this literal, which the about section is expected to
        // display.
        for (String s : shown) about |= s.contains("1.8.8");
        assertTrue(about);
    }

    @Test
    public void searchShowsMatchingTriggers() throws Exception {
        trigger("Gym session", -1, 1);
        trigger("Lunch", -1, 1);
        SearchTriggerActivity search = open(SearchTriggerActivity.class, new Intent().putExtra("_keyword_", "Gym"));
        // SearchTriggerActivity hosts a tab tagged Main; its content intent is started on its own
        // as SearchTriggerMainActivity.
        SearchTriggerMainActivity main = Robolectric.buildActivity(SearchTriggerMainActivity.class,
                tab(search.getTabHost(), "Main")).setup().get();
        // Polls up to 100 times, 20 ms apart (about 2 s), running the main looper each time, until
        // the list adapter is set; the sleeps give work off the main thread time to post its
        // result.
        for (int i = 0; i < 100 && main.getListAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, main.getListAdapter().getCount());
        assertEquals("Gym session", rowName(main.getListView(), 0));
    }

    /**
     * Calls the long-click listener directly for row 0 with that row's item id, idles so the menu
     * appears, and returns the visible texts of the activity window, where the menu items are
     * expected.
     */
    private List<String> longPress(TriggerListActivity list) {
        ListView lv = list.getListView();
        View row = lv.getAdapter().getView(0, null, lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, lv.getAdapter().getItemId(0));
        idle();
        return texts(list);
    }

    @Test
    public void longPressMenuFollowsStatus() {
        // For a trigger with status 3 the menu offers pause, trigger and delete but not start.
        trigger("Running", -1, 3);
        TriggerListActivity list = open(TriggerListActivity.class, null);
        List<String> menu = longPress(list);
        assertTrue(menu.contains(list.getString(R.string.pause)));
        assertTrue(menu.contains(list.getString(R.string.trigger)));
        assertFalse(menu.contains(list.getString(R.string.start)));
        assertTrue(menu.contains(list.getString(R.string.delete)));
    }

    @Test
    public void deleteAsksFirstThenRemovesTrigger() {
        // For status 2 the menu offers start instead of pause.
        long id = trigger("Paused", -1, 2);
        TriggerListActivity list = open(TriggerListActivity.class, null);
        List<String> menu = longPress(list);
        assertTrue(menu.contains(list.getString(R.string.start)));
        assertFalse(menu.contains(list.getString(R.string.pause)));
        // Finds the view showing the delete text, then climbs parents until one has a click
        // listener, since the label itself may not be the clickable view.
        View delete = find(list.getWindow().getDecorView(), list.getString(R.string.delete));
        while (!delete.hasOnClickListeners()) delete = (View) delete.getParent();
        delete.performClick();
        idle();
        // The first click only asks for confirmation, so the row is still listed.
        assertEquals(1, list.getListAdapter().getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getListAdapter().getCount());
        // After confirming, the row is gone from the adapter and the database query for the id
        // returns no rows.
        assertEquals(0, TriggerDao.me().getTriggerById(id).getCount());
    }

    @Test
    public void introShowsItsImageThenOpensHome() throws Exception {
        TTIntroActivity intro = open(TTIntroActivity.class, null);
        // Advances the main looper's clock by 2000 ms so delayed posts from the intro run, then
        // polls up to 200 times, 20 ms apart (about 4 s), until the intro is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        for (int i = 0; i < 200 && !intro.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(intro.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(intro).getComponent().getClassName());
    }

    /**
     * Returns the first view in depth-first order that is a TextView with exactly this text,
     * ignoring visibility unlike texts(), or null when none matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
