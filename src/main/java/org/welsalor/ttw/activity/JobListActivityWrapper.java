/*
 * Shows the jobs attached to one trigger as a list and sends each choice to the right job editor.
 * onCreate reads the trigger id from the launching intent, getDataCursor queries the jobs for that
 * id, and createAdapter wraps the managed cursor in a JobListAdapter. A row tap or the Edit menu
 * entry opens the editor class picked by the row's job type and passes both the job id and the
 * trigger id. Delete asks for confirmation before it removes the job. Action bar item 0 puts
 * adding behind the offers manager, and item 1 opens the trigger editor.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.shehabic.droppy.DroppyMenuPopup;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.base.offer.NeedOffersListener;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.adapter.JobListAdapter;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.util.TTWActivityHelper;

public class JobListActivityWrapper extends ListActivityWrapper {
    /**
     * Trigger whose jobs are listed, and forwarded to every screen started from here. It stays at
     * Java's default 0 when the intent has no id or a negative one, because onCreate returns early
     * in that case.
     */
    private long mTriggerId;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The adapter item is cast to a Cursor and read as the tapped row. Columns are read by
        // fixed TTWConst indexes, so they must match the projection that getJobsByTriggerId
        // returns.
        Cursor c = (Cursor)mAdapter.getItem(position);
        int jobType = c.getInt(TTWConst.INDEX_JOB_TYPE);
        // The editor class depends on the job type, so each type opens its own form. The trigger
        // id goes along with the job id so the editor saves under the same trigger.
        Intent intent = new Intent(getActivity(), TTWActivityHelper.me().getJobEditClass(jobType));
        long jobId = c.getLong(TTWConst.INDEX_JOB_ID);
        intent.putExtra("_job_id_", jobId);
        intent.putExtra("_trigger_id_", mTriggerId);
        startActivity(intent);
    }

    @Override
    public CharSequence getListEmptyMessage() {
        return getString(R.string.no_jobs);
    }

    public JobListActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra. Any negative value leaves mTriggerId unchanged.
        long id = getIntent().getLongExtra("_trigger_id_", -1);
        if(id < 0) {
            return;
        }
        mTriggerId = id;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getListView().setFocusable(true);
    }

    /**
     * The row is captured when the context menu opens because onClickContextMenu receives only the
     * menu id. These three fields carry the row's id, type and name across to that callback.
     */
    private long mCurrentJobId;
    private int mCurrentJobType;
    private String mCurrentJobName;

    /**
     * Ids passed to addContextMenu and matched in onClickContextMenu. Any other id falls through
     * to the base class.
     */
    private static final int MENU_EDIT = 0;
    private static final int MENU_DELETE = 1;

    @Override
    protected boolean onCreateContextMenu(DroppyMenuPopup.Builder builder, int position) {
        Cursor c = (Cursor)getListAdapter().getItem(position);
        mCurrentJobId = c.getLong(TTWConst.INDEX_JOB_ID);
        mCurrentJobType = c.getInt(TTWConst.INDEX_JOB_TYPE);
        mCurrentJobName = c.getString(TTWConst.INDEX_JOB_NAME);

        addContextMenu(builder, MENU_EDIT, R.drawable.edit, R.string.edit);
        addContextMenu(builder, MENU_DELETE, R.drawable.red_circle_delete, R.string.delete);
        super.onCreateContextMenu(builder, position);
        return true;
    }

    @Override
    protected void onClickContextMenu(int id) {
        final Activity activity = getActivity();
        switch (id) {
            case MENU_EDIT:
                Intent intent = new Intent(activity, TTWActivityHelper.me().getJobEditClass(mCurrentJobType));
                intent.putExtra("_job_id_", mCurrentJobId);
                intent.putExtra("_trigger_id_", mTriggerId);
                startActivity(intent);
                break;
            case MENU_DELETE:
                // The job name is formatted into the msg_delete text. The listener passed here
                // removes the job by both trigger id and job id, then calls onListItemDeleted so
                // the base list can react.
                ActivityHelper.me().showYesNoDialog(getActivity(), String.format(getString(R.string.msg_delete), mCurrentJobName), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JobDao.me().delete(mTriggerId, mCurrentJobId);
                                onListItemDeleted();
                            }
                        });
                break;
            default:
                super.onClickContextMenu(id);
        }
    }

    @Override
    public void onActionBarItemClicked(int actionBarId) {
        super.onActionBarItemClicked(actionBarId);

        // Action bar ids are positional: 0 adds a job and 1 edits the trigger. Other ids get only
        // the super call.
        switch (actionBarId) {
            case 0:
                // requestAdd runs only when the offers manager calls onOffersGet. If that callback
                // never fires, the job type list is not opened.
                ActivityHelper.me().createNeedOffersManager(new NeedOffersManager.Params(R.string.add_job, "need_offer_add_job")).needOffers(
                        getActivity(), 5, new NeedOffersListener() {
                    @Override
                    public void onOffersGet() {
                        requestAdd();
                    }
                });
                break;
            case 1:
                Intent intent = new Intent(getActivity(), ActivityHelper.me().getTriggerEditActivityClass());
                // The trigger editor takes its id under "_id_", not under "_trigger_id_" as the
                // job screens do.
                intent.putExtra("_id_", mTriggerId);
                startActivity(intent);
                break;
        }
    }

    private void requestAdd() {
        Intent intent = new Intent(getActivity(), ActivityHelper.me().getJobTypeListActivityClass());
        intent.putExtra("_trigger_id_", mTriggerId);
        startActivity(intent);
    }

    @Override
    protected Cursor getDataCursor() {
        // The query is keyed by mTriggerId, so a launch without a trigger id asks for trigger 0.
        return JobDao.me().getJobsByTriggerId(mTriggerId);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is given the managed cursor, not a raw getDataCursor result.
        return new JobListAdapter(getActivity(), getManagedDataCursor());
    }
}
