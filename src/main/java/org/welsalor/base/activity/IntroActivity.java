/*
 * Runs a splash sequence: subclasses fill the image list and name the next screen, onCreate starts
 * runOnBackground on a worker thread, and showImage steps through the images on the main thread.
 * Two flags, each set on the main thread, record that the images ended and that the background
 * work ended. next() is called at both moments and opens the next screen only once both flags are
 * true. onDestroy drops anything still queued on the handler.
 */
package org.welsalor.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.activity.base.BaseActivity;

/**
 * Splash screen: shows each intro image for its time while runOnBackground() runs on a worker
 * thread; when both are done it opens nextActivity() and finishes.
 */
public abstract class IntroActivity extends BaseActivity {

    public static class IntroImgResource {
        public final int resId;
        public final long duration;
        /** Width of the image as a fraction of the screen width. */
        public final float widthRatio;
        /** Whether the status bar is hidden while the image shows. */
        public final boolean fullScreen;

        public IntroImgResource(int resId, long duration, float widthRatio, boolean fullScreen) {
            this.resId = resId;
            this.duration = duration;
            this.widthRatio = widthRatio;
            this.fullScreen = fullScreen;
        }
    }

    private final List<IntroImgResource> mResources = new ArrayList<IntroImgResource>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageView mImage;
    private boolean mImagesDone, mBackgroundDone;

    protected abstract void setIntroResources(List<IntroImgResource> resources);

    protected abstract Class<?> nextActivity();

    /** Work done off the main thread while the images show. */
    protected void runOnBackground() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mImage = new ImageView(this);
        mImage.setAdjustViewBounds(true);
        root.addView(mImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Filled before any image shows; an empty list makes showImage(0) mark the images done at
        // once.
        setIntroResources(mResources);
        new Thread(new Runnable() {
            public void run() {
                runOnBackground();
                // Posting back to the main thread keeps both flags and next() on one thread, so
                // they need no lock.
                mHandler.post(new Runnable() {
                    public void run() {
                        mBackgroundDone = true;
                        next();
                    }
                });
            }
        }, "IntroBackground").start();
        showImage(0);
    }

    private void showImage(final int index) {
        if (index >= mResources.size()) {
            mImagesDone = true;
            next();
            return;
        }
        IntroImgResource res = mResources.get(index);
        if (res.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Example: a 1080-pixel-wide screen with widthRatio 0.5 gives a width of 540 pixels;
        // adjustViewBounds keeps the height in proportion.
        mImage.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels * res.widthRatio);
        mImage.setImageResource(res.resId);
        mImage.requestLayout();
        // Each step schedules the next one after its own duration; once the index reaches the list
        // size, the images are marked done.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                showImage(index + 1);
            }
        }, res.duration);
    }

    private void next() {
        // isFinishing keeps a screen that has already been finished, for example by the back key,
        // from opening the next one.
        if (mImagesDone && mBackgroundDone && !isFinishing()) {
            startActivity(new Intent(this, nextActivity()));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending image steps and any queued completion so they do not run against a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
