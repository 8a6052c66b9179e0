package org.welsalor.base.activity.utils;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.WeakReference;

import org.welsalor.base.Config;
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
                WeakReference<MediaPlayer> mp = Config.me().getMediaPlayer();
                if (mp != null && mp.get() != null) {
                    mp.get().stop();
                }
                finish();
            }
        });
    }
}
