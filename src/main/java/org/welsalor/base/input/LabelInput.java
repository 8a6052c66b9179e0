package org.welsalor.base.input;

import android.app.Activity;

/**
 * A row of text only: a note between the inputs.
 */
public class LabelInput extends BaseInput<String> {

    public LabelInput(Activity activity, int labelRes) {
        super(activity, labelRes);
    }

    @Override
    protected void updateView() {
    }

    @Override
    public boolean isInvalid() {
        return false;
    }
}
