/*
 * Gives the editable base activity a TriggerEditActivityWrapper bound to this activity, which
 * supplies the trigger editor's behaviour.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.EditableActivity;
import org.welsalor.ttw.activity.TriggerEditActivityWrapper;

public class TriggerEditActivity extends EditableActivity{

	@Override
	protected ActivityWrapper createWrapper() {
		return new TriggerEditActivityWrapper(this);
	}
	
}
