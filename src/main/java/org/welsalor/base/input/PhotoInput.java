package org.welsalor.base.input;

import android.app.Activity;

import org.welsalor.base.activity.FileSelectorActivity;

/**
 * An image file's path, picked through the file selector.
 */
public class PhotoInput extends DirectoryInput {

    public PhotoInput(Activity activity, int labelRes) {
        super(activity, labelRes, FileSelectorActivity.MODE_FILE);
    }

    /** Sets what the file selector lets the user choose (its SELECTION_MODE; 0 is a file). */
    public PhotoInput setSource(int source) {
        mSelectionMode = source;
        return this;
    }
}
