/*
 * Edits one audio stream's volume with a SeekBar that starts at the stream's current level and is
 * clamped to 0..max whenever the view updates. Releasing the slider calls preview. Preview stops
 * the linked inputs' previews and its own, rereads the sound from an attached RingtoneInput if
 * there is one, sets the real stream volume to the chosen value and plays the sound on that
 * stream. stop puts back the volume saved just before the preview, so a preview needs a matching
 * stop to leave the device volume as it was.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.ttw.TTWConst;

/**
 * A volume of one stream, from 0 to the stream's maximum. Letting go of the slider plays the
 * preview sound on that stream at the chosen volume; a preview stops those of the linked inputs.
 */
public class VolumeInput extends BaseInput<Integer> {
    private final int mStream;
    private final AudioManager mAudioManager;
    private final SeekBar mSeekBar;
    /**
     * Inputs whose previews are stopped before this one plays. Linking is one-way, so each side
     * must add the other for them to stop each other.
     */
    private final List<VolumeInput> mLinked = new ArrayList<VolumeInput>();
    private Uri mSoundUri;
    private RingtoneInput mRingtoneInput;
    private Ringtone mRingtone;
    /**
     * Stream volume saved by preview and restored by stop; it only means something while mRingtone
     * is non-null.
     */
    private int mVolumeBeforePreview;

    public VolumeInput(Activity activity, int stream, long ringtoneId, int labelRes) {
        // The id is resolved after the chained constructor because this(...) must come first; an
        // id with no uri leaves no sound to preview.
        this(activity, stream, null, labelRes);
        setRingtoneId(ringtoneId);
    }

    public VolumeInput(Activity activity, int stream, Uri soundUri, int labelRes) {
        super(activity, labelRes);
        mStream = stream;
        mSoundUri = soundUri;
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mSeekBar = new SeekBar(activity);
        mSeekBar.setMax(getMaxVolume());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are passed on: setProgress from updateView reports fromUser false, so
                // it does not loop back.
                if (fromUser)
                    onUserChange(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                preview();
            }
        });
        setContentView(mSeekBar);
        setInputValue(mAudioManager.getStreamVolume(stream));
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(mStream);
    }

    @Override
    protected void updateView() {
        // The clamp is written back into mValue, so with a maximum of 15 a value of 20 is stored
        // as 15 and -3 as 0.
        mValue = Math.max(0, Math.min(mValue, getMaxVolume()));
        mSeekBar.setProgress(mValue);
    }

    public void addVolumeInput(VolumeInput input) {
        mLinked.add(input);
    }

    /** The preview then plays the ringtone chosen in that input. */
    public void setRingtoneInput(RingtoneInput input) {
        mRingtoneInput = input;
    }

    public void setRingtoneId(long ringtoneId) {
        String uri = RingtoneDao.me().getUriById(ringtoneId);
        mSoundUri = uri == null ? null : Uri.parse(uri);
    }

    public void setToMaxVolume() {
        setInputValue(getMaxVolume());
    }

    public void setToLowVolume() {
        setInputValue(TTWConst.DEFAULT_VOLUME_LOW);
    }

    public void setToDefaultVolume() {
        setInputValue(TTWConst.DEFAULT_VOLUME_NORMAL);
    }

    private void preview() {
        for (VolumeInput input : mLinked)
            input.stop();
        // Stopping first restores the volume from before any earlier preview, so the value saved
        // below is the user's and not a previous preview's.
        stop();
        if (mRingtoneInput != null)
            setRingtoneId(mRingtoneInput.getValue());
        if (mSoundUri == null)
            return;
        mRingtone = RingtoneManager.getRingtone(mActivity, mSoundUri);
        if (mRingtone == null)
            return;
        mVolumeBeforePreview = mAudioManager.getStreamVolume(mStream);
        mAudioManager.setStreamVolume(mStream, mValue, 0);
        mRingtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(mStream).build());
        mRingtone.play();
    }

    /** Stops the preview and gives the stream back its volume. */
    public void stop() {
        if (mRingtone == null)
            return;
        mRingtone.stop();
        mRingtone = null;
        mAudioManager.setStreamVolume(mStream, mVolumeBeforePreview, 0);
    }
}
