/*
 * Trigger list screen that hands its work to a TriggerListActivityWrapper, reports itself as a
 * main entry point and exposes the wrapper's current category id.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.base.BaseListActivity;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.ttw.activity.TriggerListActivityWrapper;

public class TriggerListActivity extends BaseListActivity implements ActivityHelper.RefreshWhenToForeground
{
	@Override
	protected ListActivityWrapper createWrapper()
	{
		return new TriggerListActivityWrapper(this);
	}
	
	@Override
	public boolean isMainPoint()
	{
		return true;
	}
	
	/**
	 * The cast assumes mWrapper holds the wrapper built in createWrapper; any other type throws
	 * ClassCastException.
	 */
	public long getCurrentCategoryId()
	{
		return ((TriggerListActivityWrapper)mWrapper).getCurrentCategoryId();
	}
}
