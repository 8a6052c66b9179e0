/*
 * Holds a day as the epoch milliseconds of its local midnight. Tapping opens a date picker set to
 * the stored day, or to today when the value is invalid. The chosen day is reduced to midnight and
 * reported through onUserChange.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A day; the value is the time in milliseconds of its midnight.
 */
public class DateInput extends BaseInput<Long> {
    private final TextView mText;

    public DateInput(Activity activity, int labelRes) {
        super(activity, labelRes);
        mText = createPickerText(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if (!isInvalid())
                    c.setTimeInMillis(mValue);
                new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar day = Calendar.getInstance();
                        // clear zeroes every field, including hour, minute, second and
                        // millisecond. The result is therefore midnight in the default time zone,
                        // not the current time of day on the chosen date.
                        day.clear();
                        day.set(year, month, dayOfMonth);
                        onUserChange(day.getTimeInMillis());
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        setContentView(mText);
    }

    @Override
    protected void updateView() {
        // The date is formatted as year-month-day in the default time zone.
        mText.setText(isInvalid() ? null : new SimpleDateFormat("yyyy-MM-dd").format(new Date(mValue)));
    }

    @Override
    public boolean isInvalid() {
        // Zero and negative values count as no date.
        return mValue == null || mValue <= 0;
    }
}
