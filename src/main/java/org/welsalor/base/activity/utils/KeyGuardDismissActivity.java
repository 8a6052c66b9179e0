package org.welsalor.base.activity.utils;

import android.app.KeyguardManager;
import android.os.Bundle;

import org.welsalor.base.activity.base.BaseActivity;

/**
 * Shown over the lock screen with the screen turned on (the manifest's showWhenLocked and
 * turnScreenOn): asks to dismiss the keyguard, then tells onDismissed whether it is out of the way
 * and finishes.
 */
public abstract class KeyGuardDismissActivity extends BaseActivity {
    /** Set once this activity starts; KeyGuardDismissReceiver checks it to know it did. */
    public static boolean sStartMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sStartMe = true;
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (!km.isKeyguardLocked()) {
            done(true);
            return;
        }
        km.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissSucceeded() {
                done(true);
            }

            @Override
            public void onDismissError() {
                done(false);
            }

            @Override
            public void onDismissCancelled() {
                done(false);
            }
        });
    }

    private void done(boolean dismissed) {
        onDismissed(dismissed);
        finish();
    }

    protected abstract void onDismissed(boolean dismissed);
}
