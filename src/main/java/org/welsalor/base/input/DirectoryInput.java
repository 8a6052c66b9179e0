/*
 * Opens the app's file selector activity with the current path and a selection mode, and takes the
 * returned path as the value. The request code set through setRequestCode routes the result back
 * to onActivityResult here.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.FileSelectorActivity;

/**
 * A path picked through the file selector; a folder here, a file in PhotoInput.
 */
public class DirectoryInput extends BaseInput<String> {
    /** The file selector's SELECTION_MODE: 0 file, 1 folder. */
    protected int mSelectionMode;
    private final TextView mText;

    public DirectoryInput(Activity activity, int labelRes) {
        this(activity, labelRes, FileSelectorActivity.MODE_DIR);
    }

    protected DirectoryInput(Activity activity, int labelRes, int selectionMode) {
        super(activity, labelRes);
        mSelectionMode = selectionMode;
        mText = createPickerText(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityHelper.me().getFileSelectorClass());
                // START_PATH is null when nothing has been chosen yet.
                intent.putExtra("START_PATH", mValue);
                // The mode is read at click time, so a mode changed later by a subclass applies to
                // the next pick.
                intent.putExtra("SELECTION_MODE", mSelectionMode);
                startActivityForResult(intent);
            }
        });
        setContentView(mText);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // A cancel, missing data or missing RESULT_PATH leaves the value unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("RESULT_PATH") != null)
            onUserChange(data.getStringExtra("RESULT_PATH"));
    }

    @Override
    protected void updateView() {
        mText.setText(mValue);
    }
}
