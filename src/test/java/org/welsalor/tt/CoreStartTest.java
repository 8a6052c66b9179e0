/*
 * Checks what the Application seeds on first start, read back through the category and trigger
 * DAOs, and that a restart adds nothing. It also checks two gating helpers: the offers gate that
 * counts free uses per key, and the condition runner. Robolectric builds a new Application for
 * each test, so each seeding test sees a first start.
 */
package org.welsalor.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.common.UserPayActivity;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.R;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;

@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Reads module "10" categories in position order, appending names to the caller's list and
     * returning ids in the same order; the cursor is closed before returning.
     */
    private List<Long> categoryIds(List<String> names) {
        List<Long> ids = new ArrayList<>();
        Cursor c = BaseCategoryDao.me().query(new String[] { "id", "name" }, "module=?", new String[] { "10" }, "position asc");
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
            names.add(c.getString(1));
        }
        c.close();
        return ids;
    }

    @Test
    public void firstStartInEnglishSeedsWorkAndLifeOnly() {
        List<String> names = new ArrayList<>();
        categoryIds(names);
        // In the default English locale only the two categories are seeded and no triggers exist.
        assertEquals(List.of(ctx.getString(R.string.work), ctx.getString(R.string.life)), names);
        assertEquals(0, TriggerDao.me().queryCount(null, null));
    }

    /**
     * The zh qualifier switches the locale, and with it seeding also adds triggers to the first
     * category.
     */
    @Test
    @Config(qualifiers = "zh")
    public void firstStartInChineseSeedsTheTwoDefaultTriggers() {
        List<String> names = new ArrayList<>();
        List<Long> ids = categoryIds(names);
        assertEquals(List.of(ctx.getString(R.string.work), ctx.getString(R.string.life)), names);
        Set<String> times = new HashSet<>();
        // Only the first category is walked; each of its triggers must carry exactly one job, of
        // type 0.
        Cursor c = TriggerDao.me().getTriggerByCategory(ids.get(0));
        while (c.moveToNext()) {
            // Values are joined without zero padding, so 23:00 is expected as "23:0".
            times.add(c.getInt(2) + ":" + c.getInt(3));
            assertEquals(2, c.getInt(25));
            assertFalse(c.getString(16).isEmpty());
            List<JobInfo> jobs = JobDao.me().getByTriggerId(c.getLong(0));
            assertEquals(1, jobs.size());
            assertEquals(0, jobs.get(0).jobType);
        }
        c.close();
        assertEquals(Set.of("7:30", "23:0"), times);
        // The total of two matches the two times found, so the loop saw every seeded trigger.
        assertEquals(2, TriggerDao.me().queryCount(null, null));
    }

    /**
     * Calling onCreate again acts as a restart: the first-start flag is already cleared and the
     * category count stays at 2.
     */
    @Test
    public void secondStartSeedsNothing() {
        ((Application) ctx).onCreate();
        assertFalse(org.welsalor.base.Config.me().isAppFirstTimeStart());
        assertEquals(2, categoryIds(new ArrayList<String>()).size());
    }

    @Test
    public void offersGateLetsFreeUsesThroughThenOffersOnlyThePayScreen() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        int[] got = { 0 };
        NeedOffersManager gate = new NeedOffersManager(new NeedOffersManager.Params(R.string.add_trigger, "k", true));
        // The free count is set to 1 before each call, yet only the first call runs its action;
        // the second shows the dialog used below.
        org.welsalor.base.Config.me().initFreeCount("k", 1);
        gate.needOffers(act, 30, () -> got[0]++);
        org.welsalor.base.Config.me().initFreeCount("k", 1);
        gate.needOffers(act, 30, () -> got[0]++);
        assertEquals(1, got[0]);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the click start the pay activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(UserPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("_donate_get_offers_", false));
        // Confirming the dialog opens the pay screen but never runs the gated action.
        assertEquals(1, got[0]);
    }

    @Test
    public void conditionRunsOncePerKeyAndContextIsSeenOnlyWhileRunning() {
        int[] runs = { 0 };
        // The same condition key twice runs the action only once.
        ActivityHelper.me().execUnderCondition(() -> runs[0]++, new ActivityHelper.Condition("tips"));
        ActivityHelper.me().execUnderCondition(() -> runs[0]++, new ActivityHelper.Condition("tips"));
        assertEquals(1, runs[0]);

        Object[] seen = { null };
        // The executor context is visible only inside the executed block and is null once it
        // returns.
        ActivityHelper.me().executeUnderContext(() -> seen[0] = ActivityHelper.me().getExecutorContext(), "ctx");
        assertEquals("ctx", seen[0]);
        assertNull(ActivityHelper.me().getExecutorContext());
    }
}
