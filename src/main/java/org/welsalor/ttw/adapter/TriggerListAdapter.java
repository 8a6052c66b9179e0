/*
 * Shows one row per trigger from a cursor, with its name, the names of its jobs, a summary, a
 * status line and a switch for pausing or resuming it. newView inflates the row and stores its
 * child views in a ViewHolder tag, which bindView reads back to fill the row. bindView picks the
 * status text and switch state from the row's stored trigger status. Tapping the switch shows a
 * progress dialog and starts a TriggerStatusThread, which changes the trigger through
 * ScheduleManager and posts 0 or 1 to the listener's Handler. That Handler hides the dialog and
 * rewrites the row's status text.
 */
package org.welsalor.ttw.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.welsalor.base.Config;
import org.welsalor.base.util.DateUtil;
import org.welsalor.baselib.CursorAdapter;
import org.welsalor.ttw.R;
import org.welsalor.ttw.ScheduleManager;
import org.welsalor.ttw.TTConfig;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.dao.TriggerDao;
import org.welsalor.ttw.dao.TriggerJobDao;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;

public class TriggerListAdapter extends CursorAdapter
{
    private LayoutInflater mLayoutInflater;

    public TriggerListAdapter(Context context, Cursor cursor)
    {
        super(context, cursor);
    }

    public void bindView(View view, Context context, Cursor cursor)
    {
        // Any exception is printed, which leaves the row only partly bound.
        try
        {
            ViewHolder holder = (ViewHolder) view.getTag();
            String name = cursor.getString(TTWConst.INDEX_TRIGGER_NAME);
            holder.nameView.setText(name);
            // Rows are reused, so the green color is set again on every bind to clear a red left
            // over from an earlier row.
            holder.statusView.setTextColor(Color.parseColor("#4F8027"));
            
            int status = cursor.getInt(TTWConst.INDEX_TRIGGER_TRIGGER_STATUS);
            long triggerId = cursor.getLong(TTWConst.INDEX_TRIGGER_ID);
            String summary = cursor.getString(TTWConst.INDEX_TRIGGER_SUMMARY);
            String jobNames = "";
            StringBuilder sb = new StringBuilder();
            // Opens a second cursor for each row and closes it before the status branches below
            // run.
            Cursor jobCursor = JobDao.me().getJobsByTriggerId(triggerId);
            // needSeparator becomes true once a name is appended, so the separator goes before
            // every name but the first. Names A and B give "A,B" in English and "A  B" otherwise.
            boolean needSeparator = false;
            while (jobCursor != null && jobCursor.moveToNext())
            {
                if (needSeparator)
                {
                    if(Config.me().isEnLanguage())
                        sb.append(",");
                    else
                        sb.append("  ");
                }
                sb.append(jobCursor.getString(TTWConst.INDEX_JOB_NAME));
                needSeparator = true;
            }
            if (jobCursor != null)
                jobCursor.close();
            jobNames = sb.toString();

            // Simple list mode hides both the summary and the job names, and the summary is shown
            // only when the language is not English.
            if (TTConfig.me().isSimpleListMode())
            {
                holder.summaryView.setVisibility(View.GONE);
                holder.jobNamesView.setVisibility(View.GONE);
            }
            else
            {
                holder.summaryView.setVisibility(Config.me().isEnLanguage() ? View.GONE
                        : View.VISIBLE);
                holder.jobNamesView.setVisibility(View.VISIBLE);
                holder.summaryView.setText(summary);
                holder.jobNamesView.setTextColor(Color.BLUE);
                holder.jobNamesView.setText(jobNames);
            }

            // Each status branch returns early, so later branches cannot overwrite its text or
            // switch state.
            if (status == TTWConst.T_STATUS_UNINIT)
            {
                holder.toggleBtn.setVisibility(View.GONE);
                // An uninitialised trigger with 0 jobs reports that it has no jobs, and with any
                // other count it reports a failed init.
                int jobCount = TriggerJobDao.me().getJobCountOfTrigger(triggerId);
                if (jobCount == 0)
                    holder.statusView.setText(R.string.trigger_no_jobs);
                else
                    holder.statusView.setText(R.string.trigger_init_failed);
                holder.statusView.setTextColor(Color.RED);
                return;
            }

            if (status == TTWConst.T_STATUS_STOP)
            {
                holder.toggleBtn.setVisibility(View.GONE);
                holder.statusView.setText(R.string.stopped);
                holder.statusView.setTextColor(Color.RED);
                return;
            }

            // An under-way trigger is shown the same as a paused one, with the switch off; tapping
            // it sends the trigger to updateTrigger instead of resumeTrigger.
            if ((status == TTWConst.T_STATUS_PAUSE) || (status == TTWConst.T_STATUS_UNDER_WAY))
            {
                holder.toggleBtn.setCheckedImmediately(false);
                holder.statusView.setText(R.string.paused);
                holder.statusView.setTextColor(Color.RED);
                holder.toggleBtn.setVisibility(View.VISIBLE);
                // A new listener is made on each bind so a reused row's switch acts on this row's
                // trigger id.
                holder.toggleBtn.setOnClickListener(new TriggerStatusListener(context, triggerId));
                return;
            }

            // Every other status counts as running: the switch is on and the text shows the next
            // fire time from the cursor.
            holder.toggleBtn.setCheckedImmediately(true);
            holder.toggleBtn.setOnClickListener(new TriggerStatusListener(context, triggerId));
            long fireTime = cursor.getLong(TTWConst.INDEX_TRIGGER_NEXT_FIRE_TIME);
            String statusString = context.getString(R.string.job_execute_time,
                    DateUtil.dateTimeString(fireTime));
            holder.statusView.setText(statusString);
            holder.toggleBtn.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the earliest next fire time that is not in the past among the triggers in this
     * trigger's group, or null if there is none. With now at 11:00 and fire times of 10:00, 12:00
     * and 11:30, it skips 10:00 and returns 11:30.
     */
    private Date getNextFireTime(long triggerId) throws SchedulerException
    {
        Date fireTime = null;

        Set<TriggerKey> triggerKeySet = ScheduleManager.me().getScheduler()
                .getTriggerKeys(GroupMatcher.triggerGroupEquals(ScheduleManager.me().getTriggerGroup(triggerId)));
        Iterator<TriggerKey> iterator = triggerKeySet.iterator();
        Date now = new Date();
        while (iterator.hasNext())
        {
            TriggerKey triggerKey = iterator.next();
            Trigger trigger = null;
            try
            {
                // A trigger that cannot be fetched stays null and is skipped below.
                trigger = ScheduleManager.me().getScheduler().getTrigger(triggerKey);
            }
            catch (Exception e)
            {
            }
            if (trigger == null)
                continue;
            Date nextFireTime = trigger.getNextFireTime();
            if (nextFireTime.before(now))
                continue;
            if (fireTime == null || nextFireTime.before(fireTime))
                fireTime = nextFireTime;
        }
        return fireTime;
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.trigger_item, null);
        ViewHolder holder = new ViewHolder();
        holder.jobNamesView = (TextView) view.findViewById(R.id.jobNames);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.statusView = (TextView) view.findViewById(R.id.trigger_status);
        holder.summaryView = (TextView) view.findViewById(R.id.summary);
        holder.toggleBtn = (SwitchButton) view.findViewById(R.id.toggle);
        // The holder is stored as the tag, and bindView casts the tag back to it.
        view.setTag(holder);
        return view;
    }

    private class ViewHolder
    {
        public TextView nameView;
        public TextView jobNamesView;
        public TextView statusView;
        public SwitchButton toggleBtn;
        public TextView summaryView;
    }

    private class TriggerStatusListener implements View.OnClickListener
    {
        private long mTriggerId;
        /**
         * Set to the tapped switch in onClick; the Handler uses it to find the row's status view.
         */
        private View mView;
        private Context mContext;

        public TriggerStatusListener(Context c, long triggerId)
        {
            mTriggerId = triggerId;
            mContext = c;
        }

        private ProgressDialog mProgressDialog;

        /**
         * The dialog is built once and reused until hideProgress clears it, so its message is only
         * set when it is created.
         */
        protected void showProgress(String message)
        {
            if (mProgressDialog == null)
            {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }

        /**
         * Errors from dismiss are ignored, and the field is reset so the next showProgress builds
         * a new dialog.
         */
        protected void hideProgress()
        {
            try
            {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
            catch (Exception e)
            {
            }
        }

        public void onClick(View v)
        {
            mView = v;
            showProgress(mContext.getString(R.string.handle_in_progress));
            new TriggerStatusThread(mHandler, mTriggerId).start();
        }

        /**
         * new Handler() binds to the looper of the thread that builds the listener, which is
         * bindView's thread, so handleMessage can update views there.
         */
        private Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                hideProgress();
                // The switch's parent must be a RelativeLayout that also holds trigger_status.
                RelativeLayout parent = (RelativeLayout) mView.getParent();
                TextView statusView = (TextView) parent.findViewById(R.id.trigger_status);
                // A message of 0 means the trigger was paused and 1 means it was resumed or
                // updated, as posted by TriggerStatusThread.
                if (msg.what == 0)
                    statusView.setText(R.string.paused);
                else
                {
                    statusView.setTextColor(Color.parseColor("#4F8027"));
                    // The new fire time is read from TriggerDao, not from the adapter's cursor.
                    statusView.setText(mView.getContext().getString(R.string.job_execute_time,
                            DateUtil.dateTimeString(TriggerDao.me().getFireTime(mTriggerId))));
                }
            }
        };
    }

    private class TriggerStatusThread extends Thread
    {
        private Handler mHandler;
        private long mTriggerId;

        public TriggerStatusThread(Handler handler, long triggerId)
        {
            mTriggerId = triggerId;
            mHandler = handler;
        }

        /**
         * Runs off the UI thread, and other statuses post no message.
         */
        public void run()
        {
            int status = TriggerDao.me().getTriggerStatus(mTriggerId);
            if (status == TTWConst.T_STATUS_RUNNING)
            {
                ScheduleManager.me().pauseTrigger(mTriggerId);
                mHandler.sendEmptyMessage(0);
            }
            else if (status == TTWConst.T_STATUS_PAUSE)
            {
                ScheduleManager.me().resumeTrigger(mTriggerId);
                mHandler.sendEmptyMessage(1);
            }
            else if (status == TTWConst.T_STATUS_UNDER_WAY)
            {
                ScheduleManager.me().updateTrigger(mTriggerId);
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
