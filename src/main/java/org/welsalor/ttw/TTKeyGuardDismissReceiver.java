/*
 * When the keyguard goes away for a trigger, this forwards that trigger's id to TriggerService.
 * Whether dismissal is needed at all is decided separately for each trigger id.
 */
package org.welsalor.ttw;

import android.content.Context;
import android.content.Intent;

import org.welsalor.base.Config;
import org.welsalor.base.receiver.KeyGuardDismissReceiver;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.util.TTWActivityHelper;

public class TTKeyGuardDismissReceiver extends KeyGuardDismissReceiver {

    @Override
    protected void onKeyGuardDismissed(Context context, Intent intent, boolean needToWake) {
        Intent service = new Intent(Config.me().getAppContext(), TriggerService.class);
        long id = intent.getLongExtra("_trigger_id_", -1L);
        // The action embeds the id, so intents for different triggers differ by action; the id is
        // -1 when the extra is absent.
        service.setAction("TRIGGER_ACTION_" + id);
        service.putExtra("_trigger_id_", id);
        service.putExtra("_no_need_to_wake_", needToWake);
        Utils.startService(context, service);
    }

    @Override
    protected boolean needDismissKeyGuard(Context context, Intent intent) {
        long id = intent.getLongExtra("_trigger_id_", -1L);
        return TTWActivityHelper.me().isTriggerNeedDismissKeyGuard(id);
    }
}
