/*
 * Maps a Switch to 1 when checked and 0 when not, starting off. A user flip goes through
 * onUserChange first, so the value-changed listeners run, and then the single state listener, if
 * set, gets the new value. Changes made by the code reach neither, because mUpdating blocks the
 * switch callback.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch whose value is 1 (on) or 0 (off).
 */
public class ToggleInput extends BaseInput<Integer> {
    public interface OnStateChangedListener {
        void onStateChanged(int on);
    }

    private final Switch mSwitch;
    private OnStateChangedListener mListener;
    private boolean mUpdating;

    public ToggleInput(Activity activity, int labelRes) {
        super(activity, labelRes);
        mSwitch = new Switch(activity);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (mUpdating)
                    return;
                onUserChange(checked ? 1 : 0);
                if (mListener != null)
                    mListener.onStateChanged(mValue);
            }
        });
        setContentView(mSwitch);
        setInputValue(0);
    }

    public void setListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public boolean isOn() {
        // Any value other than 1, including null, counts as off.
        return mValue != null && mValue == 1;
    }

    @Override
    protected void updateView() {
        mUpdating = true;
        mSwitch.setChecked(isOn());
        mUpdating = false;
    }
}
