package org.welsalor.base.activity.utils;

import android.os.Bundle;
import android.view.View;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.activity.base.BaseActivity;

/**
 * Says that a ringtone is playing; its stop button stops it and closes the screen.
 */
public class RingtonePlayingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_playing);
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityHelper.me().cancelMediaPlay();
                finish();
            }
        });
    }
}
