/*
 * Binds a non-wrapping NumberPicker running from 1 to max to an Integer value that starts at 1,
 * and reports each wheel change through onUserChange.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * A count from 1 to max.
 */
public class NumberInput extends BaseInput<Integer> {
    private final NumberPicker mPicker;

    public NumberInput(Activity activity, int max, int labelRes) {
        super(activity, labelRes);
        mPicker = new NumberPicker(activity);
        mPicker.setMinValue(1);
        mPicker.setMaxValue(max);
        mPicker.setWrapSelectorWheel(false);
        mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onUserChange(newVal);
            }
        });
        setContentView(mPicker);
        setInputValue(1);
    }

    @Override
    protected void updateView() {
        // A null value shows as 1.
        mPicker.setValue(mValue == null ? 1 : mValue);
        // Reads the picker back so that mValue matches what the picker holds after setValue, which
        // keeps the value within 1 to max.
        mValue = mPicker.getValue();
    }

    @Override
    public boolean isInvalid() {
        return mValue == null || mValue < 1;
    }
}
