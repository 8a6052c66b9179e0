/*
 * Lets the user pick an installed application from a dialog that lists every launcher activity,
 * and stores the picked activity's package name as the value. Tapping the text opens
 * showApplications, and the chosen entry goes through onUserChange. updateView then shows the
 * label that getName looks up from the stored package name, so the text on screen comes from the
 * package manager rather than from the dialog.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * A launchable application chosen from a list; the value is its package name.
 */
public class ApplicationInput extends BaseInput<String> {
    private final TextView mText;

    public ApplicationInput(Activity activity, int labelRes) {
        super(activity, labelRes);
        mText = createPickerText(new View.OnClickListener() {
            public void onClick(View v) {
                showApplications();
            }
        });
        setContentView(mText);
    }

    private void showApplications() {
        final PackageManager pm = mActivity.getPackageManager();
        // There is one entry per launcher activity, so an app with several launcher activities
        // appears more than once, and each entry yields the same package name.
        final List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        // labels is filled in the sorted order of apps, so the dialog's index which maps straight
        // back to apps.get(which).
        String[] labels = new String[apps.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = apps.get(i).loadLabel(pm).toString();
        new AlertDialog.Builder(mActivity).setTitle(mLabelView.getText())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onUserChange(apps.get(which).activityInfo.packageName);
                    }
                }).show();
    }

    /** The label of the chosen application; empty when none is chosen or it is not installed. */
    public String getName() {
        if (isInvalid())
            return "";
        PackageManager pm = mActivity.getPackageManager();
        try {
            // A package that is no longer installed throws NameNotFoundException and gives an
            // empty name, the same as an invalid value.
            return pm.getApplicationLabel(pm.getApplicationInfo(mValue, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void updateView() {
        mText.setText(getName());
    }
}
