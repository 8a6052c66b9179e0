package org.welsalor.base.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import org.welsalor.base.ActivityHelper;

/**
 * What ActivityHelper.showSingleChoiceDialog lists: one choice per cursor row, its id read at
 * indexId and its label at indexName.
 */
public class CursorSelectDialogParam {
    public Context context;
    public String title;
    /** Index of the checked row, or -1 to check the row whose id is defaultId. */
    public int selected = -1;
    public ActivityHelper.OnSingleChoiceSelectedListener selectedListener;
    /** Whether the dialog offers to clear the choice. */
    public boolean canClear;
    public Cursor cursor;
    public int indexId;
    public long defaultId = -1;
    public int indexName;
    /** Label and action of an extra button, shown when the label is set. */
    public String customButtonLabel;
    public DialogInterface.OnClickListener customButtonClickListener;
}
