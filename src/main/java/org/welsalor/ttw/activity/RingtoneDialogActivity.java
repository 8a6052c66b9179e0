/*
 * Stops the media player that Config holds through a weak reference, logs this when ringtone
 * debugging is on, and closes itself within onCreate.
 */
package org.welsalor.ttw.activity;

import android.media.MediaPlayer;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.welsalor.base.Config;
import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.TTWConst;

public class RingtoneDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeakReference<MediaPlayer> mp = Config.me().getMediaPlayer();
        // Both checks are needed because Config may hold no reference at all, or one whose player
        // has already been collected.
        if(mp != null && mp.get() != null) {
            mp.get().stop();
        }

        if(TTWConst.DEBUG_JOB_RINGTONE) {
            Utils.debug(this, "Stop ringtone dialog "+mp);
        }

        // The activity finishes right after stopping the player.
        finish();
    }

}
