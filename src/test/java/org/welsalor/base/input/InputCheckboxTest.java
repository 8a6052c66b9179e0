/*
 * Checks the force-reschedule checkbox on the settings screen. It starts unchecked with nothing
 * stored, a click stores true, and a newly built settings activity then shows it checked.
 */
package org.welsalor.base.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welsalor.tt.activity.TTSettingsActivity;
import org.welsalor.ttw.R;

@RunWith(RobolectricTestRunner.class)
public class InputCheckboxTest {

    /**
     * Depth-first search of the view tree for the first CheckBox whose text equals text; returns
     * null when none matches.
     */
    private static CheckBox find(View v, String text) {
        if (v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(text))
            return (CheckBox) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox c = find(((ViewGroup) v).getChildAt(i), text);
                if (c != null)
                    return c;
            }
        return null;
    }

    /**
     * Builds a new settings activity on each call, so a second call reads the state back from
     * preferences rather than from the same view.
     */
    private static CheckBox openReschedule() {
        Activity a = Robolectric.buildActivity(TTSettingsActivity.class).setup().get();
        return find(a.getWindow().getDecorView(), a.getString(R.string.force_reschedule));
    }

    @Test
    public void checkboxShowsDefaultThenKeepsTheUsersChoice() {
        CheckBox box = openReschedule();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(box.getContext());
        assertFalse(box.isChecked());
        // The key is absent, so the unchecked state comes from a default rather than from a stored
        // false.
        assertFalse(prefs.contains("setting_force_reschedule"));

        box.performClick();
        assertTrue(prefs.getBoolean("setting_force_reschedule", false));
        assertTrue(openReschedule().isChecked());
    }
}
