/*
 * Builds a debug screen of buttons. onCreate makes the column layout first, then calls
 * initButtons, where subclasses call addButton to fill it.
 */
package org.welsalor.base.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.welsalor.base.activity.base.ActivityWrapper;

/**
 * Debug screen: a column of buttons, added by initButtons().
 */
public class ConfigOthersActivityWrapper extends ActivityWrapper {
    private LinearLayout mContainer;

    public ConfigOthersActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = setScrollingColumnContent();
        initButtons();
    }

    /** Subclasses add their buttons here; the base screen has none. */
    protected void initButtons() {
    }

    /**
     * Call this only from initButtons or later: mContainer is null until onCreate sets it. Each
     * call appends one button below the previous one.
     */
    protected void addButton(String label, View.OnClickListener listener) {
        Button button = new Button(mActivity);
        button.setText(label);
        button.setOnClickListener(listener);
        mContainer.addView(button);
    }
}
