/*
 * Base for job editors whose setting is an on/off state. It adds a toggle input, which
 * initAllInput sets from mSelectedState. Whenever the toggle changes, the listener copies the new
 * value back into mSelectedState and sets the job name to the open or close label. Subclasses can
 * override the label resource and the open and close strings.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.os.Bundle;

import org.welsalor.base.input.ToggleInput;
import org.welsalor.ttw.R;

public abstract class StateJobEditableActivityWrapper extends JobEditableActivityWrapper {
    protected ToggleInput mStateInput;
    /**
     * Starts at 1 for a new job; initAllInput sets the toggle to whatever this field holds at that
     * point.
     */
    protected int mSelectedState = 1;

    public StateJobEditableActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAllInput() {
        super.initAllInput();
        mStateInput.setInputValue(mSelectedState);
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();
        mStateInput = createToggleInput(getStateLabelRes());
        mStateInput.setListener(new ToggleInput.OnStateChangedListener() {
            @Override
            public void onStateChanged(int on) {
                // Keeps the field in step with the toggle; the callback's own argument is not
                // used.
                setSelectedState(mStateInput.getValue());
                // Overwrites any name the user typed every time the state changes.
                mNameInput.setText(mStateInput.isOn() ? getStateOpenStr() : getStateCloseStr());
            }
        });
    }

    protected int getStateLabelRes() {
        return R.string.state;
    }

    protected String getStateCloseStr() {
        return getText(R.string.close).toString();
    }

    protected String getStateOpenStr() {
        return getText(R.string.open).toString();
    }

    protected int getSelectedState() {
        return mSelectedState;
    }

    protected void setSelectedState(int selectedState) {
        mSelectedState = selectedState;
    }
}
