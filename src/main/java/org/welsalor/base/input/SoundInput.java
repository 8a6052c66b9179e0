/*
 * Records from the microphone into a 3GP file in the private recordings folder, named after the
 * current time, and stores its absolute path as the value. mRecorder doubles as the state, with
 * null meaning idle, so the one button starts a recording and, pressed again, stops it. A
 * successful stop reports the path through onUserChange. A failure releases the recorder and shows
 * a toast.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.welsalor.base.Config;
import org.welsalor.base.R;

/**
 * A sound recorded here into the private recordings folder; the value is its path.
 * The button starts the recording and, pressed again, stops it.
 */
public class SoundInput extends BaseInput<String> {
    private final TextView mText;
    private final Button mButton;
    private MediaRecorder mRecorder;
    private File mFile;

    public SoundInput(Activity activity, int labelRes) {
        super(activity, labelRes);
        LinearLayout row = new LinearLayout(activity);
        mText = new TextView(activity);
        row.addView(mText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mButton = new Button(activity);
        mButton.setText(R.string.input_record);
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mRecorder == null)
                    startRecording();
                else
                    stopRecording();
            }
        });
        row.addView(mButton);
        setContentView(row);
    }

    private void startRecording() {
        // The millisecond time in the name keeps each take in its own file.
        mFile = new File(Config.me().getPrivateRecordingsDir(), "sound_" + System.currentTimeMillis() + ".3gp");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mButton.setText(R.string.stop);
        } catch (Exception e) {
            // The recorder is released and cleared so that the next press starts a fresh
            // recording.
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(mActivity, R.string.record_sound_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded, for
            // example when stopped right after starting.
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        mButton.setText(R.string.input_record);
        // On failure the value stays as it was.
        if (ok)
            onUserChange(mFile.getAbsolutePath());
        else
            Toast.makeText(mActivity, R.string.record_sound_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void updateView() {
        // Only the file name is shown, not its folder.
        mText.setText(mValue == null ? null : new File(mValue).getName());
    }

    @Override
    public boolean isInvalid() {
        // The path must still name an existing file.
        return mValue == null || !new File(mValue).isFile();
    }
}
