/*
 * Keeps a set of checked label indexes as a comma-separated string. getChecked turns that string
 * into a boolean array, which both the dialog and updateView use. The dialog edits its own array,
 * and only the OK button turns it back into a string and reports it; cancel discards the edits.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * Several choices among labels; the value lists the chosen indexes in order, as "0,2,4".
 */
public class MultiChoiceInput extends BaseInput<String> {
    private final String[] mLabels;
    private final TextView mText;

    public MultiChoiceInput(Activity activity, int labelRes, String[] labels) {
        super(activity, labelRes);
        mLabels = labels;
        mText = createPickerText(new View.OnClickListener() {
            public void onClick(View v) {
                showChoices();
            }
        });
        setContentView(mText);
    }

    private boolean[] getChecked() {
        boolean[] checked = new boolean[mLabels.length];
        if (mValue != null) {
            for (String part : mValue.split(",")) {
                // Empty parts and indexes past the last label are skipped. With 3 labels, ""
                // checks nothing and "0,5" checks only index 0.
                if (part.length() > 0 && Integer.parseInt(part) < mLabels.length)
                    checked[Integer.parseInt(part)] = true;
            }
        }
        return checked;
    }

    private void showChoices() {
        final boolean[] checked = getChecked();
        new AlertDialog.Builder(mActivity).setTitle(mLabelView.getText())
                .setMultiChoiceItems(mLabels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the local array changes while the dialog is open; mValue stays
                        // untouched until OK.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder sb = new StringBuilder();
                        // Indexes are written in ascending order, whatever the tap order. Checking
                        // 4 then 0 gives "0,4", and checking nothing gives "".
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i])
                                sb.append(sb.length() > 0 ? "," : "").append(i);
                        }
                        onUserChange(sb.toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    protected void updateView() {
        boolean[] checked = getChecked();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i])
                sb.append(sb.length() > 0 ? ", " : "").append(mLabels[i]);
        }
        mText.setText(sb.toString());
    }
}
