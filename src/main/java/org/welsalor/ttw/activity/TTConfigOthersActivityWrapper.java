/*
 * Adds two debug buttons that turn the flashlight on and off through FlashLightJob, then lets the
 * parent class add its own buttons. Each button acts at once on the application context and stores
 * nothing.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.view.View;

import org.welsalor.base.activity.debug.ConfigOthersActivityWrapper;
import org.welsalor.ttw.job.FlashLightJob;

public class TTConfigOthersActivityWrapper extends ConfigOthersActivityWrapper {

    public TTConfigOthersActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected void initButtons() {
        addButton("打开手电筒", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlashLightJob.turn(getApplicationContext(), true);
            }
        });
        addButton("关闭手电筒", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlashLightJob.turn(getApplicationContext(), false);
            }

        });
        // Called only after the two flashlight buttons have been added.
        super.initButtons();
    }

}
