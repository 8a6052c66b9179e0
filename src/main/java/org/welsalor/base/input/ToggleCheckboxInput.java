/*
 * The checkbox itself carries the label text, so the base label gets no text and is hidden. A user
 * toggle writes the new state to the preference key, when one is set, before reporting it. load
 * reads the stored state, falling back to the default, and runs again whenever the key or the
 * default changes. mUpdating keeps those loads from being written back or reported.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * A checkbox kept in the app's default SharedPreferences under the key given by setPreferValueKey.
 * The default value holds until the user changes it.
 */
public class ToggleCheckboxInput extends BaseInput<Boolean> {
    private final CheckBox mCheckBox;
    private String mKey;
    private boolean mUpdating;

    public ToggleCheckboxInput(Activity activity, int labelRes) {
        // Passing 0 leaves the base label without text.
        super(activity, 0);
        mCheckBox = new CheckBox(activity);
        mCheckBox.setText(labelRes);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (mUpdating)
                    return;
                if (mKey != null)
                    getPreferences().edit().putBoolean(mKey, checked).apply();
                onUserChange(checked);
            }
        });
        mLabelView.setVisibility(android.view.View.GONE);
        setContentView(mCheckBox);
        setDefaultValue(false);
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
    }

    public void setPreferValueKey(String key) {
        mKey = key;
        load();
    }

    @Override
    public void setDefaultValue(Boolean value) {
        mDefaultValue = value;
        load();
    }

    private void load() {
        if (mKey != null)
            setInputValue(getPreferences().getBoolean(mKey, mDefaultValue));
        else
            setInputValue(mDefaultValue);
    }

    @Override
    protected void updateView() {
        mUpdating = true;
        mCheckBox.setChecked(mValue);
        mUpdating = false;
    }
}
