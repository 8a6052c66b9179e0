/*
 * Shows the label at the chosen index and, when tapped, opens a single-choice dialog of all
 * labels. Picking a row closes the dialog and reports the index through onUserChange, but only if
 * it differs from the current one.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * One choice among the labels of an array; the value is the chosen index, the first by default.
 */
public class ArraySingleSelectInput extends BaseInput<Integer> {
    private final String[] mLabels;
    private final TextView mText;

    public ArraySingleSelectInput(Activity activity, int labelRes, int arrayRes) {
        this(activity, labelRes, activity.getResources().getStringArray(arrayRes));
    }

    public ArraySingleSelectInput(Activity activity, int labelRes, String[] labels) {
        super(activity, labelRes);
        mLabels = labels;
        mText = createPickerText(new View.OnClickListener() {
            public void onClick(View v) {
                showChoices();
            }
        });
        setContentView(mText);
        setInputValue(0);
    }

    private void showChoices() {
        new AlertDialog.Builder(mActivity).setTitle(mLabelView.getText())
                .setSingleChoiceItems(mLabels, mValue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the row that is already checked only dismisses the dialog, so
                        // listeners hear no change.
                        if (which != mValue)
                            onUserChange(which);
                    }
                }).show();
    }

    @Override
    protected void updateView() {
        mText.setText(isInvalid() ? null : mLabels[mValue]);
    }

    @Override
    public boolean isInvalid() {
        // Any index outside 0 to length-1 is invalid, and updateView then shows no text; with 3
        // labels, both 3 and -1 are invalid.
        return mValue == null || mValue < 0 || mValue >= mLabels.length;
    }
}
