/*
 * Binds a seek bar running from 0 to 255 to an Integer value that starts at 0.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.widget.SeekBar;

/**
 * A screen brightness from 0 to 255.
 */
public class BrightnessInput extends BaseInput<Integer> {
    protected final SeekBar mSeekBar;

    public BrightnessInput(Activity activity, int labelRes) {
        super(activity, labelRes);
        mSeekBar = new SeekBar(activity);
        mSeekBar.setMax(255);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user report a change. The setProgress call in updateView also
                // fires this callback, with fromUser false, and must not count as a user edit.
                if (fromUser)
                    onUserChange(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setContentView(mSeekBar);
        setInputValue(0);
    }

    @Override
    protected void updateView() {
        mSeekBar.setProgress(mValue);
    }
}
