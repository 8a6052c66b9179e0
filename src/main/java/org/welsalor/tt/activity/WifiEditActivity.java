/*
 * Wi-Fi editor screen whose behaviour comes entirely from the WifiEditActivityWrapper it gives the
 * editable base activity.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.EditableActivity;
import org.welsalor.ttw.activity.WifiEditActivityWrapper;

public class WifiEditActivity extends EditableActivity{

	@Override
	protected ActivityWrapper createWrapper() {
		return new WifiEditActivityWrapper(this);
	}
}
