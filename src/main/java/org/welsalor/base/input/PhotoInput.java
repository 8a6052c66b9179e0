package org.welsalor.base.input;

import android.app.Activity;

/**
 * An image file's path, picked through the file selector.
 */
public class PhotoInput extends DirectoryInput {

    public PhotoInput(Activity activity, int labelRes) {
        super(activity, labelRes, 0);
    }

    /** Sets what the file selector lets the user choose (its SELECTION_MODE; 0 is a file). */
    public PhotoInput setSource(int source) {
        mSelectionMode = source;
        return this;
    }
}
