package org.welsalor.base.activity.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.welsalor.base.R;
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

    /** The base button opens the system page of this app. */
    protected void initButtons() {
        addButton(getString(R.string.ui_app_details), new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + mActivity.getPackageName())));
            }
        });
    }

    protected void addButton(String label, View.OnClickListener listener) {
        Button button = new Button(mActivity);
        button.setText(label);
        button.setOnClickListener(listener);
        mContainer.addView(button);
    }
}
