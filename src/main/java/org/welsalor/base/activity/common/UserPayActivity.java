/*
 * Shows a donation or payment screen with a pay-code image and account text for one of two payment
 * modes. The activity only drops the title bar and sets the layout, and the inner wrapper does the
 * rest. The wrapper reads two flags from the launch bundle and a donate type from local config. It
 * then saves the current code image, copies the account when either flag is set, fills the views
 * and wires the buttons. With the VIP flag or the "quick" type, pressing open_app or payed_before,
 * or leaving the screen, returns RESULT_OK and finishes. The click and background flags it stores
 * decide later whether payed_before is shown.
 */
package org.welsalor.base.activity.common;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import org.welsalor.base.Config;
import org.welsalor.base.R;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.base.util.Utils;

public class UserPayActivity extends BaseActivity {

    @Override
    protected ActivityWrapper createWrapper() {
        return new UserPayActivityWrapper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added, so it comes ahead
        // of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_pay);
    }

    class UserPayActivityWrapper extends ActivityWrapper {
        /**
         * Comes from the launch bundle. Together with the next flag it picks the code image, which
         * rows are visible and whether the account is copied on start.
         */
        private boolean mIsDonateGetOffers;
        private boolean mIsDonateGetVip;
        // 0 = Alipay, 1 = WeChat
        private int mMode;
        /**
         * Comes from local config and defaults to "normal". "quick", compared ignoring case,
         * behaves like the VIP flag for returning RESULT_OK and switches the tips text.
         */
        private String mDonateMode;

        public UserPayActivityWrapper(Activity activity) {super(activity);}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing key reads as false, so a launch without these extras is the donate-only
            // case.
            mIsDonateGetOffers = bundle().getBoolean("_donate_get_offers_");
            mIsDonateGetVip = bundle().getBoolean("_donate_get_vip_");
            mDonateMode = Config.me().getLocalString("donate_type", "normal");
        }

        /**
         * Records that the user left the screen, which updateUI reads for payed_before. In VIP or
         * quick mode, leaving counts as done and the caller gets RESULT_OK.
         */
        @Override
        protected void onToBackground() {
            super.onToBackground();
            Config.me().putLocalBoolean("setting_pay_to_background", true);
            if (mIsDonateGetVip || mDonateMode.equalsIgnoreCase("quick")) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        /**
         * Order matters: the image is saved for the current mode, the account is copied only for
         * offers or VIP, then the views are filled before the buttons are wired.
         */
        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            onSaveCode();
            if (mIsDonateGetOffers || mIsDonateGetVip) {
                onCopyAccount();
            }
            updateUI();
            view(R.id.open_app).clickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This stored flag is one of the two that can make payed_before visible on a
                    // later visit.
                    Config.me().putLocalBoolean("setting_pay_clicked", true);
                    if (mIsDonateGetVip || mDonateMode.equalsIgnoreCase("quick")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    onLauchApp();
                }
            });
            view(R.id.payed_before).clickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside VIP and quick mode this button does nothing.
                    if (!mIsDonateGetVip && !mDonateMode.equalsIgnoreCase("quick")) {
                        return;
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            view(R.id.switch_pay_mode).gone().clickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips mMode between 0 and 1, then redoes save, copy and refresh so the
                    // image, clipboard and labels all match the new mode.
                    mMode = isAliPay() ? 1 : 0;
                    onSaveCode();
                    onCopyAccount();
                    updateUI();
                }
            });
        }

        /**
         * Opens the app for the current mode by package name. A null launch intent means it is not
         * installed, and a toast names the mode instead.
         */
        private void onLauchApp() {
            String name = getString(isAliPay() ? R.string.alipay
                    : R.string.wexin);

            Intent intent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(
                            isAliPay() ? "com.eg.android.AlipayGphone"
                                    : "com.tencent.mm");
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            } else {
                toastShort(getString(R.string.no_ali_pay_client, name));
            }
        }

        private boolean isAliPay() {
            return mMode == 0;
        }

        /**
         * Turns the drawable chosen by getPayCodeImg into a bitmap and stores it under a name
         * built from the mode's display name.
         */
        private void onSaveCode() {
            String name = getString(isAliPay() ? R.string.alipay
                    : R.string.wexin);
            Utils.storeImage(
                    getApplicationContext(),
                    getString(R.string.alipay_code, name),
                    Utils.drawableToBitmap(getResources(), getPayCodeImg()));
        }

        /**
         * Must give the same text that updateUI shows in the account row, so the two have to be
         * kept in step.
         */
        private void onCopyAccount() {
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            String text = isAliPay() ? "donate@pay-account.example" : "donate_account";
            clipboard.setText(text);
        }

        /**
         * True only when neither the offers flag nor the VIP flag is set.
         */
        private boolean isDonateOnly() {
            return !mIsDonateGetOffers && !mIsDonateGetVip;
        }

        /**
         * Picks one of four drawables from donate-only and mode. For example, no flags with mMode
         * 1 gives wxpay_code_donate, and the VIP flag with mMode 0 gives alipay_code.
         */
        private int getPayCodeImg() {
            if (isDonateOnly()) {
                if (isAliPay()) {
                    return R.drawable.alipay_code_donate;
                } else {
                    return R.drawable.wxpay_code_donate;
                }
            } else {
                if (isAliPay()) {
                    return R.drawable.alipay_code;
                } else {
                    return R.drawable.wxpay_code;
                }
            }
        }

        /**
         * Visibility follows the flags. With only VIP set, account and copy-success show while
         * get_app and payed_before hide. With offers set, "quick" type and a stored click,
         * get_app, account and payed_before all show and thanks hides.
         */
        private void updateUI() {
            String name = getString(isAliPay() ? R.string.alipay
                    : R.string.wexin);
            imageView(R.id.scan_code).image(getPayCodeImg());
            textView(R.id.account).text(getString(R.string.donate_desc_2, name, isAliPay() ? "donate@pay-account.example" : "donate_account"));
            textView(R.id.copy_account_success).text(getString(R.string.copy_account_success_msg, name));
            String tips;
            // Any type other than "normal", not only "quick", gets the quick tips.
            if (mDonateMode.equalsIgnoreCase("normal")) {
                tips = getString(R.string.donate_get_app, name);
            } else {
                tips = getString(R.string.quick_donate_tips, name);
            }
            textView(R.id.get_app).text(tips);
            view(R.id.get_app_container).visibility(mIsDonateGetOffers ? View.VISIBLE : View.GONE);
            view(R.id.account).visibility(mIsDonateGetOffers || mIsDonateGetVip ? View.VISIBLE : View.GONE);
            view(R.id.thanks_for_pay).visibility(mIsDonateGetOffers || mIsDonateGetVip ? View.GONE : View.VISIBLE);
            view(R.id.payed_before).visibility(mIsDonateGetOffers && mDonateMode.equalsIgnoreCase("quick") && (Config.me().getLocalBoolean("setting_pay_clicked") ||  Config.me().getLocalBoolean("setting_pay_to_background")) ? View.VISIBLE : View.GONE);
            view(R.id.copy_account_success_container).visibility(mIsDonateGetOffers || mIsDonateGetVip ? View.VISIBLE : View.GONE);
            textView(R.id.pay_step).text(getString(R.string.pay_step, name));
            // The switch label names the other mode, not the current one.
            textView(R.id.switch_pay_mode).text(getString(R.string.switch_pay_to, getString(isAliPay() ? R.string.wexin : R.string.alipay)));
            textView(R.id.open_app).text(getString(R.string.open_pay_app, name));
        }
    }
}
