/*
 * When the keyguard dismissal attempt finishes, starts TriggerService for the trigger id passed in
 * the activity's extras, and passes the dismissal result as the service's no-need-to-wake flag.
 */
package org.welsalor.ttw.activity;

import android.content.Intent;

import org.welsalor.base.Config;
import org.welsalor.base.activity.utils.KeyGuardDismissActivity;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.TriggerService;

public class TTKeyGuardDismissActivity extends KeyGuardDismissActivity {

    @Override
    protected void onDismissed(boolean dismiss) {
        Intent i = new Intent(Config.me().getAppContext(), TriggerService.class);
        // Falls back to -1 when no id is given.
        long triggerId = bundle().getLong("_trigger_id_", -1);
        // The action names the trigger, e.g. id 42 gives "TRIGGER_ACTION_42", and a missing id
        // gives "TRIGGER_ACTION_-1".
        i.setAction("TRIGGER_ACTION_" + triggerId);
        i.putExtra("_trigger_id_", triggerId);
        i.putExtra("_no_need_to_wake_", dismiss);
        Utils.startService(this, i);
    }

}
