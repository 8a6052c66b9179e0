/*
 * Builds a form out of input rows and sends each picker result back to the row that asked for it.
 * onCreate runs fixed steps in order. It creates the column, lets subclasses add inputs through
 * the create*Input helpers, reads the data, fills the inputs, adds the save button and then calls
 * a final hook. Every helper goes through addInput, which gives the input a request code and shows
 * its view, so rows appear in the order of the calls. When the user saves, validateInput decides
 * whether onSave and back run or a toast shows instead.
 */
package org.welsalor.base.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.R;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.input.ApplicationInput;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.BrightnessInput;
import org.welsalor.base.input.ContactsInput;
import org.welsalor.base.input.DirectoryInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.input.LabelInput;
import org.welsalor.base.input.NumberInput;
import org.welsalor.base.input.PhotoInput;
import org.welsalor.base.input.RingtoneInput;
import org.welsalor.base.input.SoundInput;
import org.welsalor.base.input.ToggleCheckboxInput;
import org.welsalor.base.input.ToggleInput;
import org.welsalor.base.input.VolumeInput;

/**
 * A form screen: its inputs are stacked in mContainer, then a save button. Saving runs
 * validateInput (an error string id, or -1 when all is valid), then onSave and back.
 */
public abstract class EditableActivityWrapper extends ActivityWrapper {
    /**
     * Each input's request code is this base plus its index in mInputs, so onActivityResult can
     * map the code back to the input. Codes below the base give a negative index and are ignored
     * here.
     */
    private static final int REQUEST_INPUT_BASE = 0x100;

    protected LinearLayout mContainer;
    /**
     * An input's position in this list is the index part of its request code. The list is only
     * appended to, so positions never shift.
     */
    private final List<BaseInput> mInputs = new ArrayList<BaseInput>();

    public EditableActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = setScrollingColumnContent();
        // Inputs must exist before initData and initAllInput fill them. The save button is added
        // after them, so it sits below every input.
        createAllInput();
        initData();
        initAllInput();
        onAllInputCreate();
        onAllInputInitFinished();
    }

    protected void createAllInput() {
    }

    /** Reads what the inputs will show (the intent, the database). */
    protected void initData() {
    }

    /** Puts the data read by initData into the inputs. */
    protected void initAllInput() {
    }

    /** Adds the buttons under the inputs; here the save button. */
    protected void onAllInputCreate() {
        createSubmitButton(getString(R.string.input_save), new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        }, mContainer);
    }

    protected void onAllInputInitFinished() {
    }

    private void save() {
        int errorMsgId = validateInput();
        // Any value other than -1 is shown as a string resource, and nothing is saved or closed.
        if (errorMsgId != -1) {
            toastShort(errorMsgId);
            return;
        }
        onSave();
        back();
    }

    /** The message id of the first invalid input, or -1. */
    protected int validateInput() {
        return -1;
    }

    protected void onSave() {
    }

    protected void back() {
        finish();
    }

    public Button createSubmitButton(String text, View.OnClickListener listener, ViewGroup container) {
        Button button = new Button(mActivity);
        button.setText(text);
        button.setOnClickListener(listener);
        // Full width of the container, height of the text.
        container.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public TextView createSubmitButtonTips(String tips, ViewGroup container) {
        TextView text = new TextView(mActivity);
        text.setText(tips);
        // Converts 8 dp to pixels. At a density of 2.0 this gives 16 px. The bottom gets no
        // padding.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, 0);
        container.addView(text);
        return text;
    }

    /** Adds the input's row to mContainer; its pickers answer through onActivityResult. */
    protected <T extends BaseInput> T addInput(T input) {
        // The code is taken from the size before adding, so it equals the index the input is about
        // to get. For example, the third input gets 0x100 + 2 = 258.
        input.setRequestCode(REQUEST_INPUT_BASE + mInputs.size());
        mInputs.add(input);
        mContainer.addView(input.getView());
        return input;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests give an index outside 0..size-1 and only reach the super
        // call. For example, code 0x101 with two inputs gives index 1, the second input.
        int index = requestCode - REQUEST_INPUT_BASE;
        if (index >= 0 && index < mInputs.size())
            mInputs.get(index).onActivityResult(resultCode, data);
    }

    /**
     * Each create helper builds one input for this activity and passes it through addInput. The
     * input is shown below the earlier ones and answers picker results under its own code.
     */
    protected EditInput createEditInput(int labelRes, boolean singleLine) {
        return addInput(new EditInput(mActivity, labelRes, singleLine));
    }

    protected NumberInput createNumberInput(int max, int labelRes) {
        return addInput(new NumberInput(mActivity, max, labelRes));
    }

    protected ToggleInput createToggleInput(int labelRes) {
        return addInput(new ToggleInput(mActivity, labelRes));
    }

    protected ToggleCheckboxInput createToggleCheckboxInput(int labelRes) {
        return addInput(new ToggleCheckboxInput(mActivity, labelRes));
    }

    protected ArraySingleSelectInput createArraySingleSelectInput(int labelRes, int arrayRes) {
        return addInput(new ArraySingleSelectInput(mActivity, labelRes, arrayRes));
    }

    protected ArraySingleSelectInput createArraySingleSelectInput(int labelRes, String[] labels) {
        return addInput(new ArraySingleSelectInput(mActivity, labelRes, labels));
    }

    protected VolumeInput createVolumeInput(int stream, long ringtoneId, int labelRes) {
        return addInput(new VolumeInput(mActivity, stream, ringtoneId, labelRes));
    }

    protected VolumeInput createVolumeInput(int stream, Uri soundUri, int labelRes) {
        return addInput(new VolumeInput(mActivity, stream, soundUri, labelRes));
    }

    protected RingtoneInput createRingtoneInput(int labelRes) {
        return addInput(new RingtoneInput(mActivity, labelRes));
    }

    protected ContactsInput createContactsInput(int labelRes) {
        return addInput(new ContactsInput(mActivity, labelRes));
    }

    protected ApplicationInput createApplicationInput(int labelRes) {
        return addInput(new ApplicationInput(mActivity, labelRes));
    }

    protected BrightnessInput createBrightnessInput(int labelRes) {
        return addInput(new BrightnessInput(mActivity, labelRes));
    }

    protected DirectoryInput createDirInput(int labelRes) {
        return addInput(new DirectoryInput(mActivity, labelRes));
    }

    protected PhotoInput createPhotoInput(int labelRes) {
        return addInput(new PhotoInput(mActivity, labelRes));
    }

    protected SoundInput createSoundInput(int labelRes) {
        return addInput(new SoundInput(mActivity, labelRes));
    }

    protected LabelInput createLabelInput(int labelRes) {
        return addInput(new LabelInput(mActivity, labelRes));
    }
}
