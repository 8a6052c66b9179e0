/*
 * Editing screen built on EditableActivity whose behaviour comes wholly from the
 * RecorderEditActivityWrapper it returns from createWrapper.
 */
package org.welsalor.tt.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.EditableActivity;
import org.welsalor.ttw.activity.RecorderEditActivityWrapper;

public class RecorderEditActivity extends EditableActivity {
    @Override
    protected ActivityWrapper createWrapper() {
        return new RecorderEditActivityWrapper(this);
    }
}
