/*
 * Shows a list of triggers: all of them, those in one category, or the results of a keyword
 * search, each read from TriggerDao as a cursor and shown through TriggerListAdapter. onCreate
 * reads the category id and keyword once from the launching intent, and these decide which query
 * refresh runs. Opening a row's popup menu stores that row's trigger id and name in fields.
 * onClickContextMenu and the category dialog callback then act on those stored values, so a row's
 * menu must be built before any of its commands run. Commands change trigger status through
 * TriggerDao, keep alarms in step through ScheduleManager, and then call refresh to rebuild the
 * list.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.shehabic.droppy.DroppyMenuPopup;

import java.util.Calendar;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.base.util.Utils;
import org.welsalor.base.widget.dialog.CursorSelectDialogParam;
import org.welsalor.ttw.JobInfo;
import org.welsalor.ttw.R;
import org.welsalor.ttw.ScheduleManager;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.TriggerInfo;
import org.welsalor.ttw.TriggerService;
import org.welsalor.ttw.adapter.TriggerListAdapter;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;

public class TriggerListActivityWrapper extends ListActivityWrapper implements ActivityHelper.OnSingleChoiceSelectedListener {
	/**
	 * Command ids for the row popup menu; onClickContextMenu switches on them, so each must differ
	 * from the others and from MENU_CATEGORY_MANAGEMENT.
	 */
	private static final int MENU_ADD_JOB = 4;
	private static final int MENU_TRIGGER = 7;

	private static final int MENU_START = 3;

	private static final int MENU_PAUSE = 2;

	private static final int MENU_EDIT = 0;
	private static final int MENU_DELETE = 1;

	private static final int MENU_LOG = 5;
	
	private static final int MENU_CATEGORY = 8;
	private static final int MENU_CATEGORY_MANAGEMENT = 9;
	/**
	 * Request code for opening the category list from the category dialog; onActivityResult
	 * reopens the dialog when this request returns, whatever the result code.
	 */
	public static final int REQUEST_CATEGORY_MANAGEMENT = 1000;
	private static final int DIALOG_NEED_JOB_OFFERS = 3;
    private static final int MENU_RESCHE = 6;
    private static final int MENU_DATE = 10;
    private static final int MENU_CLONE = 11;
    private static final int MENU_LATER = 12;

	private TriggerListAdapter mAdapter;
	/**
	 * Category taken from the launching intent; it is -1 when the extra is absent, and any value
	 * at or below zero makes refresh list every trigger.
	 */
	private long mCurrentCategoryId;
	/**
	 * Id and name of the row whose popup menu was opened last; every menu command and onSelected
	 * act on these, not on the current list position.
	 */
	private long mCurrentTriggerId;
	private String mCurrentTriggerName;
	/**
	 * Search keyword from the intent; when it is non-empty, refresh runs SearchTask instead of a
	 * category query.
	 */
	private String mKeywords;

	public TriggerListActivityWrapper(Activity owner) {
		super(owner);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CATEGORY_MANAGEMENT, 0, R.string.category_management);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CATEGORY_MANAGEMENT) {
			startActivity(ActivityHelper.me().getCategoryListActivityClass());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mCurrentCategoryId = intent.getLongExtra("_category_id_", -1);
		mKeywords = intent.getStringExtra("_keyword_");
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		getListView().setFocusable(true);
	}
	
	public long getCurrentCategoryId() {
		return mCurrentCategoryId;
	}
	
	@Override
	public CharSequence getListEmptyMessage() {
		return getString(R.string.no_triggers_in_category);
	}
	
	@Override
	public void refresh() {
		// The search path returns before super.refresh, because SearchTask installs the adapter
		// later, in onPostExecute on the UI thread.
		if (!TextUtils.isEmpty(mKeywords)) {
			new SearchTask().execute(mKeywords);
			return;
		}
		Cursor c = null;
		// For example, a launch with no category extra gives -1, so getTriggerByAll is used; a
		// category id of 5 uses getTriggerByCategory(5).
		if (mCurrentCategoryId <= 0) {
			c = TriggerDao.me().getTriggerByAll();
		} else {
			c = TriggerDao.me().getTriggerByCategory(mCurrentCategoryId);
		}
		startManagingCursor(c);
		mAdapter = new TriggerListAdapter(getActivity(), c);
		setListAdapter(mAdapter);
		super.refresh();
	}
	
	@Override
	public void onSelected(int which, long value, String label) {
		// value is the category id picked in the dialog. The trigger is moved to it and the list
		// is re-queried, so when a single category is shown the moved trigger drops out. The new
		// id is then broadcast for other screens to refresh.
		TriggerDao.me().updateCategory(mCurrentTriggerId, value);
		refresh();
		Intent intent = new Intent("org.welsalor.tt.ACTION_CATEGORY_REFRESH");
		intent.putExtra("_category_id_", value);
		this.sendBroadcast(intent);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), ActivityHelper.me().getJobListActivityClass());
		// The trigger id column of the clicked row tells the job list which trigger's jobs to
		// show.
		intent.putExtra("_trigger_id_", ((Cursor) mAdapter.getItem(position)).getLong(TTWConst.INDEX_TRIGGER_ID));
		startActivity(intent);
	}
	
	@Override
	protected boolean onCreateContextMenu(DroppyMenuPopup.Builder menu, int pos) {
		Cursor c = (Cursor) getListAdapter().getItem(pos);
		// Saved here because the menu callbacks run later and no longer receive the row position.
		mCurrentTriggerId = c.getLong(TTWConst.INDEX_TRIGGER_ID);
		mCurrentTriggerName = c.getString(TTWConst.INDEX_TRIGGER_NAME);
		int status = c.getInt(TTWConst.INDEX_TRIGGER_TRIGGER_STATUS);

		addContextMenu(menu, MENU_ADD_JOB, R.drawable.add_small, R.string.add_job);
		addContextMenu(menu, MENU_EDIT, R.drawable.edit, R.string.edit);
		addContextMenu(menu, MENU_CLONE, R.drawable.copy_menu, R.string.clone_trigger);
		// Items depend on status: a running trigger offers fire-now and pause, a paused or
		// under-way one offers start, and any other status offers neither.
		if (status == TTWConst.T_STATUS_RUNNING) {
			addContextMenu(menu, MENU_TRIGGER, R.drawable.start_small, R.string.trigger);
			addContextMenu(menu, MENU_PAUSE, R.drawable.pause, R.string.pause);
		}
		if (status == TTWConst.T_STATUS_PAUSE || status == TTWConst.T_STATUS_UNDER_WAY) {
			addContextMenu(menu, MENU_START, R.drawable.start_small, R.string.start);
		}
		addContextMenu(menu, MENU_CATEGORY, R.drawable.category, R.string.change_category);
		addContextMenu(menu, MENU_DELETE, R.drawable.red_circle_delete, R.string.delete);
		// Extra reschedule items are added only when TTWConst.DEBUG is set.
		if (TTWConst.DEBUG) {
			addContextMenu(menu, MENU_RESCHE, R.drawable.replay_small, "重新调度");
			addContextMenu(menu, MENU_LATER, R.drawable.replay_small, "稍后触发");
		}
		super.onCreateContextMenu(menu, pos);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the user comes back from category management, the selector is rebuilt from a fresh
		// query, so categories added there can be picked.
		if (requestCode == REQUEST_CATEGORY_MANAGEMENT) {
			showCategorySelector();
		}
	}

	private void showCategorySelector() {
		// The category being shown is left out of the choices. Column 0 of the cursor is read as
		// the id and column 1 as the label.
		Cursor c = BaseCategoryDao.me().queryAllExclude(mCurrentCategoryId);
		startManagingCursor(c);
		CursorSelectDialogParam param = new CursorSelectDialogParam();
		param.context = getActivity();
		param.title = getString(R.string.set_category_title);
		param.selected = -1;
		param.selectedListener = this;
		param.canClear = false;
		param.cursor = c;
		param.indexId = 0;
		param.defaultId = mCurrentCategoryId;
		param.indexName = 1;
		param.customButtonLabel = getString(R.string.category_management);
		param.customButtonClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(ActivityHelper.me().getCategoryListActivityClass(), REQUEST_CATEGORY_MANAGEMENT);
			}
		};
		ActivityHelper.me().showSingleChoiceDialog(param);
	}
	
	@Override
	protected void onClickContextMenu(int command) {
		switch (command) {
			case MENU_ADD_JOB:
				Intent intent = new Intent(getActivity(), ActivityHelper.me().getJobTypeListActivityClass());
				intent.putExtra("_trigger_id_", mCurrentTriggerId);
				startActivity(intent);
				break;
			case MENU_EDIT:
				intent = new Intent(getActivity(), ActivityHelper.me().getTriggerEditActivityClass());
				intent.putExtra("_id_", mCurrentTriggerId);
				startActivity(intent);
				break;
			case MENU_DELETE:
				ActivityHelper.me().showYesNoDialog(getActivity(),
						String.format(getString(R.string.msg_delete), mCurrentTriggerName), true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Status is set to paused and the alarm removed before the row is
								// deleted.
								TriggerDao.me().setTriggerStatus(mCurrentTriggerId, TTWConst.T_STATUS_PAUSE);
								ScheduleManager.me().removeAlarmForTrigger(mCurrentTriggerId);
								TriggerDao.me().delete(mCurrentTriggerId);
								refresh();
							}
						});
				break;
			case MENU_PAUSE:
				TriggerDao.me().setTriggerStatus(mCurrentTriggerId, TTWConst.T_STATUS_PAUSE);
				ScheduleManager.me().removeAlarmForTrigger(mCurrentTriggerId);
				refresh();
				break;
			case MENU_START:
				// Start reschedules the trigger's alarm first and then marks it running.
				ScheduleManager.me().updateTrigger(mCurrentTriggerId);
				TriggerDao.me().setTriggerStatus(mCurrentTriggerId, TTWConst.T_STATUS_RUNNING);
				refresh();
				break;
			case MENU_RESCHE:
				ScheduleManager.me().updateTrigger(mCurrentTriggerId);
				refresh();
				break;
			case MENU_TRIGGER:
				// The action string includes the trigger id, so Intents for different triggers are
				// not equal under Intent.filterEquals. The service receives the id as an extra to
				// fire that trigger now.
				Intent service = new Intent(Config.me().getAppContext(), TriggerService.class);
				service.setAction("TRIGGER_ACTION_" + mCurrentTriggerId);
				service.putExtra("_trigger_id_", mCurrentTriggerId);
				Utils.startService(getActivity(), service);
				break;
			case MENU_CATEGORY:
				showCategorySelector();
				break;
			case MENU_DATE:
				long fireTime = TriggerDao.me().getFireTime(mCurrentTriggerId);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(fireTime);
				calendar.add(Calendar.SECOND, -5);
				Utils.updateSystemTime(calendar.getTimeInMillis());
				break;
			case MENU_CLONE:
				// The copy's id is set to -1 before save, and the id that save returns becomes the
				// copy's id. Each job, its own id also reset to -1, is then saved under the new
				// trigger id.
				TriggerInfo info = TriggerDao.me().getById(mCurrentTriggerId);
				List<JobInfo> jobs = JobDao.me().getByTriggerId(mCurrentTriggerId);
				info.id = -1;
				info.id = TriggerDao.me().save(info);
				for (JobInfo job : jobs) {
					job.id = -1;
					JobDao.me().save(info.id, job, true);
				}
				toastShort(R.string.clone_trigger_success);
				refresh();
				break;
			case MENU_LATER:
				// A time 10 seconds from now is handed to executeUnderContext together with an
				// executor that reschedules the stored trigger.
				calendar = Calendar.getInstance();
				calendar.add(Calendar.SECOND, 10);
				ActivityHelper.me().executeUnderContext(new ActivityHelper.Executor() {
					public void execute() {
						ScheduleManager.me().updateTrigger(mCurrentTriggerId);
					}
				}, calendar);
				refresh();
				break;
		}
	}
	
	@Override
	public boolean useParentActivity() {
		return true;
	}
	
	/**
	 * Runs the keyword query on a background thread through doInBackground and installs the
	 * resulting cursor in the list on the UI thread. The empty-list message is switched to the
	 * no-result text before the query starts.
	 */
	class SearchTask extends AsyncTask<String, Void, Cursor> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(getString(R.string.searching));
			((TextView) findViewById(R.id.emptyMessage)).setText(getString(R.string.no_search_result));
		}
		
		@Override
		protected Cursor doInBackground(String... params) {
			// params[0] is the keyword passed in by refresh.
			return TriggerDao.me().getTriggers(params[0]);
		}
		
		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			hideProgress();
			startManagingCursor(cursor);
			mAdapter = new TriggerListAdapter(getActivity(), cursor);
			((TextView) findViewById(R.id.emptyMessage)).setText(R.string.no_search_result);
			setListAdapter(mAdapter);
		}
	}
}
