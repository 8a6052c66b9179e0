/*
 * Stores a time of day as hours times 60 plus minutes. Tapping opens a time picker in the device's
 * 12 or 24 hour style, set to the stored time or to 0:00 when there is none, and the picked time
 * is reported through onUserChange.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * A time of day; the value is in minutes from midnight (9:15 is 555).
 */
public class TimeInput extends BaseInput<Integer> {
    private final TextView mText;

    public TimeInput(Activity activity, int labelRes) {
        super(activity, labelRes);
        mText = createPickerText(new View.OnClickListener() {
            public void onClick(View v) {
                new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // 14:05 becomes 14 * 60 + 5 = 845.
                        onUserChange(hourOfDay * 60 + minute);
                    }
                }, getHour(), getMinute(), DateFormat.is24HourFormat(mActivity)).show();
            }
        });
        setContentView(mText);
    }

    public void setTime(int hour, int minute) {
        setInputValue(hour * 60 + minute);
    }

    public int getHour() {
        // Integer division gives the hour: 845 / 60 is 14, and 845 % 60 below is 5.
        return mValue == null ? 0 : mValue / 60;
    }

    public int getMinute() {
        return mValue == null ? 0 : mValue % 60;
    }

    @Override
    protected void updateView() {
        // 845 shows as "14:05"; minutes are padded to two digits, hours are not.
        mText.setText(mValue == null ? null : String.format("%d:%02d", getHour(), getMinute()));
    }
}
