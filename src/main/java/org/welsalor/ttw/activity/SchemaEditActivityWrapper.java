/*
 * Edits a job that sends a scheme chosen from a list of names supplied by AppManager. The
 * selector's value is an index into mSchemaNames. The saved job holds the scheme string itself, so
 * initAllInput maps it back to an index by resolving each name through getSchemaByName. Preview
 * sends the selected scheme immediately, and onSave stores the selected name as the job name along
 * with its scheme.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.other.AppManager;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;

public class SchemaEditActivityWrapper extends JobEditableActivityWrapper {
    private String mSchema;
    private ArraySingleSelectInput mSchemaInput;
    /**
     * Captured once in createAllInput; preview, save and initAllInput all index this array with
     * the selector value.
     */
    private String[] mSchemaNames;

    public SchemaEditActivityWrapper(Activity activity) {
        super(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();
        mSchemaNames = AppManager.me().getSchemaNames();
        mSchemaInput = createArraySingleSelectInput(R.string.action_type_schema, mSchemaNames);
    }

    @Override
    protected void prepareForEdit(Cursor c) {
        mSchema = c.getString(TTWConst.INDEX_JOB_SCEHMA);
    }

    @Override
    protected void initAllInput() {
        super.initAllInput();
        // The comparison ignores case and the first match wins; if mSchema is null or nothing
        // matches, the selector keeps the value it already has.
        if (mSchema != null) {
            for (int i = 0; i < mSchemaNames.length; i++) {
                String s = AppManager.me().getSchemaByName(mSchemaNames[i]);
                if (s.equalsIgnoreCase(mSchema)) {
                    mSchemaInput.setInputValue(i);
                    break;
                }
            }
        }
    }

    @Override
    protected int getDefaultNameRes() {
        return R.string.action_type_schema;
    }

    @Override
    protected void preview() {
        String name = mSchemaNames[mSchemaInput.getValue()];
        AppManager.sendScheme(getApplicationContext(), AppManager.me().getSchemaByName(name));
    }

    @Override
    protected void onSave() {
        // The saved job name is the scheme's display name, not getJobName(), so a name typed by
        // the user is not stored.
        String name = mSchemaNames[mSchemaInput.getValue()];
        JobDao.me().saveSchemaJob(mJobId, name, mTriggerId, AppManager.me().getSchemaByName(name), true);
    }

    @Override
    protected int validateInput() {
        if (mSchemaInput.isInvalid()) {
            // Marks the selector as invalid before returning the message.
            mSchemaInput.setInvalidState();
            return R.string.require_schema;
        }
        return super.validateInput();
    }
}
