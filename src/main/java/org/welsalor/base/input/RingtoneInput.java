/*
 * The system ringtone picker returns a URI. store saves that URI with its title through
 * RingtoneDao and gets back a row id, which becomes the value. The text shows the title looked up
 * by that id, and the picker opens on the stored URI when there is one.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.welsalor.base.dao.RingtoneDao;

/**
 * A ringtone picked with the system's ringtone picker and kept in t_ringtone; the value is its
 * row id there.
 */
public class RingtoneInput extends BaseInput<Long> {
    private final TextView mText;

    public RingtoneInput(Activity activity, int labelRes) {
        super(activity, labelRes);
        mText = createPickerText(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, mLabelView.getText());
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                // Preselects the current ringtone in the picker, but only while the id still
                // resolves to a URI.
                String uri = isInvalid() ? null : RingtoneDao.me().getUriById(mValue);
                if (uri != null)
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri));
                startActivityForResult(intent);
            }
        });
        setContentView(mText);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // A missing data intent or picked URI leaves the value unchanged.
        Uri uri = data == null ? null : (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (resultCode == Activity.RESULT_OK && uri != null)
            onUserChange(store(uri));
    }

    /** Chooses the system's default ringtone. */
    public void setToSystemDefault() {
        // Goes through setInputValue, so value-changed listeners are not told.
        setInputValue(store(Settings.System.DEFAULT_RINGTONE_URI));
    }

    private long store(Uri uri) {
        Ringtone ringtone = RingtoneManager.getRingtone(mActivity, uri);
        // Falls back to the URI text when no Ringtone can be made from the URI.
        String title = ringtone == null ? uri.toString() : ringtone.getTitle(mActivity);
        return RingtoneDao.me().add(uri.toString(), title);
    }

    @Override
    protected void updateView() {
        mText.setText(isInvalid() ? null : RingtoneDao.me().getTitleById(mValue));
    }

    @Override
    public boolean isInvalid() {
        // An id whose row has no URI counts as invalid.
        return mValue == null || RingtoneDao.me().getUriById(mValue) == null;
    }
}
