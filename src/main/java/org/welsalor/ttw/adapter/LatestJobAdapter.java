/*
 * Lists scheduler triggers with their job name, next fire time, keys and live state. The
 * constructor takes a one-time sorted snapshot of every trigger whose group name starts with
 * "TRIGGER_GROUP", and later scheduler changes do not show until a new adapter is built. getView
 * builds each row from that snapshot, looking up the job name in JobDao and asking the scheduler
 * again for the trigger's current state.
 */
package org.welsalor.ttw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.welsalor.ttw.R;
import org.welsalor.ttw.ScheduleManager;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.util.DateUtil;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;

public class LatestJobAdapter extends BaseAdapter
{
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Filled once in the constructor and not changed afterwards.
     */
    private ArrayList<Trigger> mTriggerList;

    public LatestJobAdapter(Context c)
    {
        try
        {
            mContext = c;

            Scheduler scheduler = ScheduleManager.me().getScheduler();
            mTriggerList = new ArrayList<Trigger>();
            Set<TriggerKey> triggerKeySet = scheduler
                    .getTriggerKeys(GroupMatcher.triggerGroupStartsWith("TRIGGER_GROUP"));
            Iterator<TriggerKey> iterator = triggerKeySet.iterator();
            while (iterator.hasNext())
            {
                TriggerKey triggerKey = iterator.next();
                Trigger trigger = scheduler.getTrigger(triggerKey);
                // Quartz returns null for a key whose trigger was removed after the keys were
                // listed, so such keys are skipped.
                if (trigger == null)
                    continue;
                mTriggerList.add(trigger);
            }
            // Uses Quartz's natural trigger ordering, which puts the earliest next fire time
            // first.
            Collections.sort(mTriggerList);
        }
        catch (Exception e)
        {
            // Scheduler errors are only printed and the constructor still returns.
            e.printStackTrace();
        }
    }

    public int getCount()
    {
        return mTriggerList.size();
    }

    public Object getItem(int position)
    {
        return mTriggerList.get(position);
    }

    public long getItemId(int position)
    {
        // Positions serve as ids because the trigger list has no numeric id of its own.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The inflater is fetched once, on the first row drawn.
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.latest_job_item, null);

        Trigger trigger = (Trigger) getItem(position);
        JobKey jobKey = trigger.getJobKey();
        // Converts the Quartz job key into the job id that JobDao looks up by.
        long jobId = ScheduleManager.me().parseJobId(jobKey);

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(JobDao.me().getJobName(jobId));

        TextView status = (TextView) view.findViewById(R.id.trigger_status);
        String nextFireTime = DateUtil.dateToString(trigger.getNextFireTime(), "yyyy-MM-dd HH:mm:ss");
        status.setText(nextFireTime);

        setTextViewText(view, R.id.job_key, jobKey.toString());
        setTextViewText(view, R.id.trigger_key, trigger.getKey().toString());
        try
        {
            // The state is read live from the scheduler, not from the snapshot, and concatenating
            // it with "" turns the state enum into its name.
            setTextViewText(view, R.id.trigger_state, ScheduleManager.me().getScheduler()
                    .getTriggerState(trigger.getKey()) + "");
        }
        catch (SchedulerException e)
        {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Ids missing from the layout are skipped, so latest_job_item may omit any of these fields.
     */
    private void setTextViewText(View parent, int id, String text)
    {
        TextView textView = (TextView) parent.findViewById(id);
        if (textView == null)
            return;
        textView.setText(text);
    }
}
