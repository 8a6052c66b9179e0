package org.welsalor.base.input;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welsalor.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One labelled row of an editor. Value-changed listeners hear only the user's changes, not
 * setInputValue. Subclasses add their control with setContentView and report edits via onUserChange.
 */
public abstract class BaseInput<T> {
    public interface OnValueChangedListener {
        void onChanged(BaseInput input, Object oldValue, Object newValue);
    }

    protected final Activity mActivity;
    protected final LinearLayout mView;
    protected final TextView mLabelView;
    protected View mContentView;
    private final ColorStateList mLabelColors;
    protected T mValue;
    protected T mDefaultValue;
    private int mRequestCode = -1;
    private final List<OnValueChangedListener> mListeners = new ArrayList<OnValueChangedListener>();

    public BaseInput(Activity activity, CharSequence label) {
        mActivity = activity;
        mView = new LinearLayout(activity);
        mView.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        mView.setPadding(pad, pad, pad, pad);
        mLabelView = new TextView(activity);
        mLabelView.setText(label);
        mLabelColors = mLabelView.getTextColors();
        mView.addView(mLabelView);
    }

    public BaseInput(Activity activity, int labelRes) {
        this(activity, labelRes == 0 ? null : activity.getText(labelRes));
    }

    /** Subclass constructors put their control under the label with this. */
    protected void setContentView(View view) {
        mContentView = view;
        mView.addView(view);
    }

    /** A tappable text showing the value, for inputs whose value comes from a picker. */
    protected TextView createPickerText(View.OnClickListener listener) {
        TextView text = new TextView(mActivity);
        text.setTextSize(18);
        text.setMinHeight((int) (40 * mActivity.getResources().getDisplayMetrics().density));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setHint(R.string.input_tap_to_choose);
        text.setOnClickListener(listener);
        return text;
    }

    /** Shows the value in the control. */
    protected abstract void updateView();

    public View getView() {
        return mView;
    }

    public T getValue() {
        return mValue;
    }

    /** A null value falls back to the default value. */
    public void setInputValue(T value) {
        mValue = value != null ? value : mDefaultValue;
        updateView();
    }

    public void setDefaultValue(T value) {
        mDefaultValue = value;
        if (mValue == null)
            setInputValue(null);
    }

    protected void onUserChange(T value) {
        T old = mValue;
        mValue = value;
        mLabelView.setTextColor(mLabelColors);
        updateView();
        for (OnValueChangedListener l : new ArrayList<OnValueChangedListener>(mListeners))
            l.onChanged(this, old, value);
    }

    public void addValueChangedListener(OnValueChangedListener listener) {
        mListeners.add(listener);
    }

    public boolean isInvalid() {
        return mValue == null || mValue.toString().trim().length() == 0;
    }

    /** Marks the row: red label and focus on it. */
    public void setInvalidState() {
        mLabelView.setTextColor(Color.RED);
        (mContentView != null ? mContentView : mView).requestFocus();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /** Starts a picker whose result comes back to onActivityResult of this input. */
    protected void startActivityForResult(Intent intent) {
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    public void onActivityResult(int resultCode, Intent data) {
    }
}
