/*
 * Wraps an EditText that reports its full text through onUserChange after every edit. The value is
 * read back from the field itself, not from mValue. mUpdating keeps setText calls made by the code
 * from being reported as user edits.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A text field. Single-line fields (names, titles, numbers) or a multi-line one for content.
 */
public class EditInput extends BaseInput<String> {
    protected final EditText mEditText;
    /**
     * True only while updateView is writing the field.
     */
    private boolean mUpdating;

    public EditInput(Activity activity, int labelRes, boolean singleLine) {
        super(activity, labelRes);
        mEditText = new EditText(activity);
        mEditText.setSingleLine(singleLine);
        if (!singleLine)
            mEditText.setMinLines(3);
        mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Without this check, setInputValue would notify the value-changed listeners
                // through the TextWatcher.
                if (!mUpdating)
                    onUserChange(s.toString());
            }
        });
        setContentView(mEditText);
    }

    @Override
    protected void updateView() {
        mUpdating = true;
        mEditText.setText(mValue);
        mUpdating = false;
    }

    public void setInputValue(int value) {
        // Stores the number as its decimal text, so 42 becomes "42".
        setInputValue(String.valueOf(value));
    }

    public void setText(String text) {
        setInputValue(text);
    }

    @Override
    public String getValue() {
        return mEditText.getText().toString();
    }

    public void setIsNumber() {
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /** The text as a number; 0 when it is not one. */
    public int getIntFormat() {
        try {
            // Surrounding spaces are trimmed first: " 12 " gives 12, while "" or "1.5" gives 0.
            return Integer.parseInt(getValue().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean isInvalid() {
        // Text made only of whitespace counts as empty.
        return getValue().trim().length() == 0;
    }

    public void showIME() {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void selectAllText() {
        mEditText.selectAll();
    }
}
