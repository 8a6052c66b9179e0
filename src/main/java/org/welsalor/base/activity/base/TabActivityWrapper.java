/*
 * Builds and maintains the tabs of a TabActivity. Optionally there is one tab per category of the
 * current module, rebuilt whenever a category broadcast arrives, and the last selected tab is
 * remembered in the activity's preferences. A horizontal fling can cycle through the tabs when
 * enabled, and a sliding menu can be toggled from the action bar. After the tabs are built,
 * onAgreeLicense runs either at once, if the licence was accepted earlier, or after the user
 * agrees in a dialog; disagreeing closes the screen.
 */
package org.welsalor.base.activity.base;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.R;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.ttw.TTWConst;

/**
 * Wrapper of a tab screen (its activity is a TabActivity): one tab per category when
 * enableCategory(), a sliding menu, and the licence agreement asked on the first start.
 */
public class TabActivityWrapper extends ActivityWrapper {
    /**
     * Kept through Config, so once accepted the licence dialog no longer appears on later starts.
     */
    private static final String KEY_AGREE_LICENSE = "setting_agree_license";

    /**
     * Any category add, update, delete or refresh broadcast rebuilds every tab, keeping the saved
     * current tab.
     */
    private final BroadcastReceiver mCategoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initTabs();
        }
    };
    /**
     * Stays null unless enableTabSwitch() was true during onCreate; onTouchEvent checks for that.
     */
    private GestureDetector mGestureDetector;

    public TabActivityWrapper(Activity activity) {
        super(activity);
    }

    public TabHost getTabHost() {
        return ((TabActivity) mActivity).getTabHost();
    }

    protected boolean enableCategory() {
        return false;
    }

    /** Whether a horizontal fling switches to the next or previous tab. */
    protected boolean enableTabSwitch() {
        return false;
    }

    public boolean enableSlidingMenu() {
        return false;
    }

    /** Key under which the current tab is kept, so a rebuild or a new start shows it again. */
    public String getTabGroup() {
        // getPreferences keeps a separate file for each activity class, and the key defaults to
        // the class name. Returning different groups lets one activity remember separate current
        // tabs.
        return mActivity.getClass().getName();
    }

    /** The content of a category's tab. */
    protected Intent createTabIntent(long categoryId) {
        return null;
    }

    /** Called after the category tabs are added, to add more. */
    protected void afterInitTab() {
    }

    /**
     * label is the tab's indicator text, and intent is the activity shown as its content.
     */
    public void addTab(String tag, String label, Intent intent) {
        TabHost host = getTabHost();
        host.addTab(host.newTabSpec(tag).setIndicator(label).setContent(intent));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(TTWConst.ACTION_CATEGORY_ADD);
        filter.addAction(TTWConst.ACTION_CATEGORY_UPDATE);
        filter.addAction(TTWConst.ACTION_CATEGORY_DELETE);
        filter.addAction(TTWConst.ACTION_CATEGORY_REFRESH);
        // Registered as not exported, so only broadcasts from inside the app arrive. It is
        // unregistered in onDestroy, so the two calls must stay paired.
        mActivity.registerReceiver(mCategoryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                // Every tab change saves the tab's tag under getTabGroup(), including the changes
                // initTabs causes while it rebuilds.
                mActivity.getPreferences(Context.MODE_PRIVATE).edit().putString(getTabGroup(), tabId).apply();
            }
        });
        if (enableTabSwitch()) {
            mGestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    int count = getTabHost().getTabWidget().getTabCount();
                    // The fling is not handled when the start event is missing, there are fewer
                    // than two tabs, or the motion isn't mostly horizontal. For example, vx 1000
                    // with vy 400 switches tabs (1000 ≥ 800), while vx 600 with vy 400 doesn't
                    // (600 < 800).
                    if (e1 == null || count < 2 || Math.abs(vx) < 2 * Math.abs(vy)) {
                        return false;
                    }
                    // A leftward fling moves one tab on. A rightward fling adds count - 1, which
                    // modulo count steps back one: with 3 tabs on tab 0, (0 + 2) % 3 = 2 wraps to
                    // the last tab.
                    int step = e2.getX() < e1.getX() ? 1 : count - 1;
                    getTabHost().setCurrentTab((getTabHost().getCurrentTab() + step) % count);
                    return true;
                }
            });
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Tabs are built here rather than in onCreate, so the subclass's own onCreate has finished
        // before createTabIntent and afterInitTab run.
        initTabs();
        if (enableSlidingMenu()) {
            // The layout must hold the sliding_menu_items, sliding_menu and gd_action_bar_menu
            // views, or these calls throw NullPointerException.
            initVerticalSlidingMenuItems((LinearLayout) findViewById(R.id.sliding_menu_items));
            final View menu = findViewById(R.id.sliding_menu);
            View button = findViewById(R.id.gd_action_bar_menu);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        // onAgreeLicense runs on every creation once the licence is accepted; before that it runs
        // only from the dialog's agree button.
        if (Config.me().getLocalBoolean(KEY_AGREE_LICENSE)) {
            onAgreeLicense();
        } else {
            showLicenseDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(mCategoryReceiver);
    }

    /** Feeds the screen's touches to the tab switch gesture. */
    public void onTouchEvent(MotionEvent ev) {
        // The hosting activity must pass its touch events here; when tab switching is disabled the
        // call does nothing.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
    }

    private void initTabs() {
        TabHost host = getTabHost();
        // Read before the tabs are torn down, because clearing and re-adding tabs changes the
        // current tab, and the change listener would then overwrite the saved tag.
        String current = mActivity.getPreferences(Context.MODE_PRIVATE).getString(getTabGroup(), null);
        host.setCurrentTab(0);
        host.clearAllTabs();
        if (enableCategory()) {
            // Selects only categories of the current module, ordered by position; column 0 is the
            // id and column 1 the name.
            Cursor c = BaseCategoryDao.me().query(new String[] { "id", "name" }, "module=?",
                    new String[] { String.valueOf(ActivityHelper.me().getCurrentModule()) }, "position asc");
            try {
                while (c.moveToNext()) {
                    // The tag CATEGORY_<id> stays the same across rebuilds, so a saved tag finds
                    // its category's tab again; a category with id 7 gets CATEGORY_7.
                    addTab("CATEGORY_" + c.getLong(0), c.getString(1), createTabIntent(c.getLong(0)));
                }
            } finally {
                // Closed in finally, so an exception from createTabIntent or addTab doesn't leave
                // the cursor open.
                c.close();
            }
        }
        afterInitTab();
        if (current != null) {
            // Restores the tab shown before; when no tag was ever saved, the host stays on its
            // first tab.
            host.setCurrentTabByTag(current);
        }
    }

    private void showLicenseDialog() {
        // Shown on mActivity itself. Agreeing saves the flag before continuing, so the dialog
        // isn't shown again; disagreeing finishes the screen.
        ActivityHelper.me().showAlertDialog(mActivity, getString(R.string.ui_license_title),
                getString(R.string.ui_license_message), R.string.ui_agree, R.string.ui_disagree,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Config.me().putLocalBoolean(KEY_AGREE_LICENSE, true);
                        onAgreeLicense();
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    /** The user accepted the licence, now or at an earlier start. */
    protected void onAgreeLicense() {
    }

    /** Fills the sliding menu: settings and help, then what subclasses add. */
    protected void initVerticalSlidingMenuItems(LinearLayout parent) {
        // Subclasses override this and call super to keep these two entries first.
        addVerticalSlidingMenuItem(parent, android.R.drawable.ic_menu_preferences, R.string.ui_settings,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(ActivityHelper.me().getSettingActivityClass());
                    }
                });
        addVerticalSlidingMenuItem(parent, android.R.drawable.ic_menu_help, R.string.ui_help,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(ActivityHelper.me().getAlarmHelpListActivityClass());
                    }
                });
    }

    protected void addVerticalSlidingMenuItem(LinearLayout parent, int iconRes, int labelRes,
            final View.OnClickListener listener) {
        // Inflated against parent without attaching, so it takes layout params from the parent
        // before it is added at the end.
        View item = LayoutInflater.from(mActivity).inflate(R.layout.sliding_menu_item, parent, false);
        ((ImageView) item.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView) item.findViewById(R.id.name)).setText(labelRes);
        final View menu = findViewById(R.id.sliding_menu);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu is hidden before the item's action runs, so it isn't left open when the
                // user comes back.
                menu.setVisibility(View.GONE);
                listener.onClick(v);
            }
        });
        parent.addView(item);
    }
}
