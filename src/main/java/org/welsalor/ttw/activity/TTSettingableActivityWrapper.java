/*
 * Builds the app's settings form from toggle inputs bound to preference keys: simple list mode, an
 * optional persistent notification, and forced rescheduling, followed by category, account and
 * about entries. Each toggle is given its preference key and a default value here. Only the
 * persistent-notification toggle reacts to changes, by refreshing or cancelling the notification.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.settings.BaseSettingableActivityWrapper;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.ToggleCheckboxInput;
import org.welsalor.ttw.R;
import org.welsalor.ttw.util.TTWActivityHelper;

public class TTSettingableActivityWrapper extends BaseSettingableActivityWrapper {

	public TTSettingableActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	protected void createAllInput() {
		super.createAllInput();

		ToggleCheckboxInput listModeInput = createToggleCheckboxInput(R.string.simple_list_mode);
		listModeInput.setPreferValueKey("setting_simple_list_mode");
		listModeInput.setDefaultValue(false);

        // The persistent-notification toggle is created only when ActivityHelper reports the
        // feature as enabled.
        if (ActivityHelper.me().enablePersistNotification()) {
            final ToggleCheckboxInput persistNotificationInput = createToggleCheckboxInput(R.string.persist_notification);
            persistNotificationInput.setPreferValueKey("setting_persist_notification");
            // Defaults to on, while the other two toggles default to off.
            persistNotificationInput.setDefaultValue(true);
            persistNotificationInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
                @Override
                public void onChanged(BaseInput input, Object oldValue, Object newValue) {
                    // Reads the input's value instead of newValue. On refreshes the trigger
                    // notification, and off cancels it through TTWActivityHelper, whereas
                    // TTPreferenceActivity cancels through ActivityHelper.
                    if (persistNotificationInput.getValue()) {
                        TTWActivityHelper.me().updateTriggerNotification(getApplicationContext());
                    } else {
                        TTWActivityHelper.me().cancelPersistNotification(getApplicationContext());
                    }
                }
            });
        }
        ToggleCheckboxInput rescheduleInput = createToggleCheckboxInput(R.string.force_reschedule);
		rescheduleInput.setPreferValueKey("setting_force_reschedule");
		rescheduleInput.setDefaultValue(false);

		// These entries are added after all the toggles have been created.
		addCategoryInput();
		addAccountInput();
		addAboutInput();
	}

}
