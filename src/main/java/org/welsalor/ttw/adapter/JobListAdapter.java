/*
 * Fills each job list row from a cursor: newView inflates the job_item layout and bindView writes
 * the row's job name, icon and two description lines into it. The job type read from the row
 * selects both the icon and the object that builds the descriptions.
 */
package org.welsalor.ttw.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import org.welsalor.base.adapter.BaseCursorAdapter;
import org.welsalor.base.viewbuilder.VB;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.util.TTWActivityHelper;

public class JobListAdapter extends BaseCursorAdapter
{
    public JobListAdapter(Context context, Cursor cursor)
    {
        super(context, cursor);
    }

    /**
     * Reads by fixed column indexes from TTWConst, so the cursor's projection must match those
     * indexes.
     */
    public void bindView(View view, Context context, Cursor cursor)
    {
        String name = cursor.getString(TTWConst.INDEX_JOB_NAME);
        VB.textView(view, R.id.name).text(name);
        int type = cursor.getInt(TTWConst.INDEX_JOB_TYPE);
        VB.imageView(view, R.id.icon).image(TTWActivityHelper.me().getJobIcon(type));
        // The type object reads its descriptions from the same cursor, so it must still sit on
        // this row.
        VB.textView(view, R.id.desc1).textAndVisibility(
                TTWActivityHelper.me().getJobType(type).getDesc1(cursor));
        VB.textView(view, R.id.desc2).textAndVisibility(
                TTWActivityHelper.me().getJobType(type).getDesc2(cursor));
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // mInflater is inherited from the base adapter, since it is not declared here.
        return mInflater.inflate(R.layout.job_item, null);
    }

}
