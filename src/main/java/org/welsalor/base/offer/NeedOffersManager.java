package org.welsalor.base.offer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.welsalor.base.Config;
import org.welsalor.base.R;
import org.welsalor.base.activity.common.UserPayActivity;

/**
 * Gate on a feature counted under a key. A key with a free count (Config.initFreeCount) lets that
 * many uses through; after that the gate stays shut and offers the pay screen. Payment is not
 * served here, so nothing reopens it. A key without a free count has no free uses.
 */
public class NeedOffersManager {
    public static class Params {
        public final int nameRes;
        public final String key;
        /** Whether the shut gate offers the pay screen. */
        public final boolean payable;

        public Params(int nameRes, String key) {
            this(nameRes, key, false);
        }

        public Params(int nameRes, String key, boolean payable) {
            this.nameRes = nameRes;
            this.key = key;
            this.payable = payable;
        }
    }

    private final Params mParams;

    public NeedOffersManager(Params params) {
        mParams = params;
    }

    public void needOffers(final Activity activity, int points, NeedOffersListener listener) {
        int free = Config.me().getFreeCount(mParams.key);
        if (free > 0) {
            Config.me().setFreeCount(mParams.key, free - 1);
            listener.onOffersGet();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.need_offers_message, activity.getString(mParams.nameRes), points))
                .setNegativeButton(R.string.cancel, null);
        if (mParams.payable) {
            builder.setPositiveButton(R.string.need_offers_pay, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, UserPayActivity.class);
                    intent.putExtra("_donate_get_offers_", true);
                    activity.startActivity(intent);
                }
            });
        }
        builder.show();
    }
}
