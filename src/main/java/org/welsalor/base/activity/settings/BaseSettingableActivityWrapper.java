package org.welsalor.base.activity.settings;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.activity.edit.EditableActivityWrapper;

/**
 * Settings screen built from inputs, with the common category, account and about rows.
 */
public class BaseSettingableActivityWrapper extends EditableActivityWrapper {

    public BaseSettingableActivityWrapper(Activity activity) {
        super(activity);
    }

    /** A button to the category management screen. */
    protected void addCategoryInput() {
        createSubmitButton(getString(R.string.category_management), new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(ActivityHelper.me().getCategoryListActivityClass());
            }
        }, mContainer);
    }

    /** The account service is not part of this build: the row says sign-in is unavailable. */
    protected void addAccountInput() {
        createLabelInput(R.string.ui_account_unavailable);
    }

    /** The app's version and ICP number. */
    protected void addAboutInput() {
        String version;
        try {
            version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        createSubmitButtonTips(getString(R.string.ui_about, version, ActivityHelper.me().getIcpNo()), mContainer);
    }
}
