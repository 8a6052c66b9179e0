/*
 * Vibration editor screen whose behaviour comes entirely from the VibrateEditActivityWrapper it
 * gives the editable base activity.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.EditableActivity;
import org.welsalor.ttw.activity.VibrateEditActivityWrapper;

public class VibrateEditActivity extends EditableActivity {
	@Override
	protected ActivityWrapper createWrapper() {
		return new VibrateEditActivityWrapper(this);
	}
}
