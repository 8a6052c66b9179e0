/*
 * Feeds job type rows from the list held by TTWActivityHelper. getCount and getItem read that list
 * again on every call, so both follow its current contents. getView fills one job_type_child row
 * per position with the type's name and icon resources.
 */
package org.welsalor.ttw.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.welsalor.ttw.R;
import org.welsalor.ttw.jobtype.JobType;
import org.welsalor.ttw.util.TTWActivityHelper;

public class JobTypeListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public JobTypeListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return TTWActivityHelper.me().getJobTypeList().size();
    }

    @Override
    public Object getItem(int i) {
        return TTWActivityHelper.me().getJobTypeList().get(i);
    }

    /**
     * The inflater is looked up from the context only on first use, which is the first getView
     * that needs a new row.
     */
    private LayoutInflater getLayoutInflater() {
        if(mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        return mLayoutInflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // A new row is inflated only when there is no view to recycle. A recycled row keeps
            // its views and only has its text and image set again below.
            convertView = getLayoutInflater().inflate(R.layout.job_type_child, null);
        }

        JobType type = (JobType)getItem(position);
        TextView name = (TextView)convertView.findViewById(R.id.name);
        name.setText(type.nameRes);
        ImageView img = (ImageView)convertView.findViewById(R.id.img);
        img.setImageResource(type.iconRes);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the job type list changes.
        return position;
    }

}
