/*
 * Home screen with one tab per trigger category, plus an action bar and a sliding menu. Action bar
 * items add a trigger, search triggers by keyword, or open help. Adding goes through an offers
 * check first and passes the current tab's category id to the trigger editor. Once the license is
 * agreed, it may run first-time setup and start the scheduler service. After the category tabs
 * exist, an extra tab for all or for uncategorized triggers may be appended, depending on personal
 * mode.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.TabActivityWrapper;
import org.welsalor.base.activity.utils.RingtonePlayingActivity;
import org.welsalor.base.offer.NeedOffersListener;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.ttw.R;
import org.welsalor.ttw.SchedulerService;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.util.MyUtils;

public abstract class HomeActivityWrapper extends TabActivityWrapper {

    public HomeActivityWrapper(Activity securedActivity) {
        super(securedActivity);
    }

    @Override
    protected boolean enableCategory() {
        return true;
    }

    @Override
    public void onActionBarItemClicked(int itemId) {
        super.onActionBarItemClicked(itemId);
        // Items are matched by position: 0 adds a trigger, 1 searches, and 2 opens the help list.
        // Any other id does nothing here.
        switch (itemId) {
            case 0 :
                NeedOffersManager.Params params = new NeedOffersManager.Params(R.string.add_trigger, TTWConst.NEED_OFFER_ADD_TRIGGER, true);
                // The add request runs only inside the listener's onOffersGet callback, so no
                // editor opens unless the manager calls it.
                ActivityHelper.me().createNeedOffersManager(params).needOffers(getActivity(), 30, new NeedOffersListener() {
                    @Override
                    public void onOffersGet() {
                        requestAdd();
                    }
                });
                break;
            case 1 : {
                ActivityHelper.me().showSingleTextInputDialog(getActivity(), getString(R.string.search), null,
                        getString(R.string.please_input_keywords), new ActivityHelper.OnSingleTextInputListener() {

                            @Override
                            public void onFinishInput(String value) {
                                // The keyword typed in the dialog reaches the search activity
                                // under the _keyword_ extra.
                                Intent intent = new Intent(getActivity(), ActivityHelper.me().getSearchTriggerActivityClass());
                                intent.putExtra("_keyword_", value);
                                startActivity(intent);
                            }
                        });
                break;
            }
            case 2 : {
				startActivity(ActivityHelper.me().getAlarmHelpListActivityClass());
                break;
            }
        }
    }

    /**
     * Subclasses supply the category of the tab in view, and requestAdd passes it on so a new
     * trigger starts in that category.
     */
    protected abstract long getCurrentCategoryId();

    private void requestAdd() {
        ActivityHelper.me().logEvent("add_triger");
        Intent intent = new Intent(getActivity(), ActivityHelper.me().getTriggerEditActivityClass());
        intent.putExtra("_category_id_", getCurrentCategoryId());
        startActivity(intent);
    }

    @Override
    protected void initVerticalSlidingMenuItems(LinearLayout parent) {
        super.initVerticalSlidingMenuItems(parent);
        // The latest-job entry is added only when debug is enabled, while category management is
        // added in every case.
        if(ActivityHelper.me().enableDebug()) {
            addVerticalSlidingMenuItem(parent, R.drawable.icon, R.string.latest_job, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ActivityHelper.me().getLatestJobListActivityClass()));
                }
            });
        }
        addVerticalSlidingMenuItem(parent, R.drawable.category, R.string.category_management, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityHelper.me().getCategoryListActivityClass()));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.me().setCurrentModule(10);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(ActivityHelper.me().isPersonalMode() ? R.string.app_name_tt : R.string.home);
        // The media player is held through a WeakReference, so both the reference and its target
        // are checked for null before isPlaying. A ringtone that is still playing brings up the
        // ringtone screen.
        WeakReference<MediaPlayer> mp = Config.me().getMediaPlayer();
        if(mp != null && mp.get() != null && mp.get().isPlaying()) {
            startActivity(new Intent(getActivity(), RingtonePlayingActivity.class));
        }
    }

    @Override
    protected void onAgreeLicense() {
        super.onAgreeLicense();
        // First-time setup runs only when the config reports a specific distribution channel and
        // this is the app's first start.
        if(Config.me().isHuaweiChannel()
                && Config.me().isAppFirstTimeStart()) {
            MyUtils.firstTimeInitHelper(getApplicationContext());
        }
        // In personal mode the scheduler service is not started here.
        if(!ActivityHelper.me().isPersonalMode())
            SchedulerService.startSafely(getActivity());
    }

    @Override
    protected boolean enableTabSwitch() {
        return true;
    }

    @Override
    public boolean enableSlidingMenu() {
        return true;
    }

    /**
     * Each category tab hosts the trigger list activity, which gets the tab's id in _category_id_.
     */
    @Override
    protected Intent createTabIntent(long categoryId) {
        Intent intent = new Intent(getActivity(), ActivityHelper.me().getTriggerListActivityClass());
        intent.putExtra("_category_id_", categoryId);
        return intent;
    }

    @Override
    protected void afterInitTab() {
        super.afterInitTab();
        // Both extra tabs use category id -1. Personal mode gets an all tab; otherwise an
        // uncategorized tab is added only when some trigger has no category. Exceptions from
        // addTab are swallowed, which just leaves that tab out.
        if(ActivityHelper.me().isPersonalMode()) {
            Intent intent = new Intent(getActivity(), ActivityHelper.me().getTriggerListActivityClass());
            intent.putExtra("_category_id_", -1);
            try {
                addTab("CATEGORY_ALL", getString(R.string.all), intent);
            } catch (Exception e) {}
        } else {
            if(TriggerDao.me().hasUncategoriedTrigger()) {
                Intent intent = new Intent(getActivity(), ActivityHelper.me().getTriggerListActivityClass());
                intent.putExtra("_category_id_", -1);
                try {
                    addTab("CATEGORY_OTHER", getString(R.string.uncategory), intent);
                } catch (Exception e) {}
            }
        }
    }
}
