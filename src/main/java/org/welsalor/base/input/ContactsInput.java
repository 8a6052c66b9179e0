/*
 * Each pick launches the contacts phone picker and appends the returned row's name and number to
 * the lists. The lists are then joined into the single value, which onUserChange stores.
 * updateView rebuilds both lists from that value, so the value is the one source and the lists
 * always mirror it. A long press clears everything by setting the value to null.
 */
package org.welsalor.base.input;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contacts picked one by one from the phone book; a long press clears them. The value is the
 * names then the phones, all joined by commas: "name1,name2,phone1,phone2".
 */
public class ContactsInput extends BaseInput<String> {
    private final List<String> mNames = new ArrayList<String>();
    private final List<String> mPhones = new ArrayList<String>();
    private final TextView mText;

    public ContactsInput(Activity activity, int labelRes) {
        super(activity, labelRes);
        mText = createPickerText(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
            }
        });
        mText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                onUserChange(null);
                return true;
            }
        });
        setContentView(mText);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        Cursor c = mActivity.getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c == null)
            return;
        // An empty cursor adds nothing, but the value is still rejoined below.
        if (c.moveToFirst()) {
            mNames.add(c.getString(0));
            mPhones.add(c.getString(1));
        }
        c.close();
        // One contact, Ann at 111, gives "Ann,111". Empty lists give ",", which split turns into
        // no parts, so both lists stay empty.
        onUserChange(getNames() + "," + getPhones());
    }

    @Override
    protected void updateView() {
        mNames.clear();
        mPhones.clear();
        if (!TextUtils.isEmpty(mValue)) {
            String[] parts = mValue.split(",");
            // The first half of the parts are names and the second half phones. "Ann,Bob,111,222"
            // gives half 2, names Ann and Bob, phones 111 and 222. An odd count drops the last
            // part.
            int half = parts.length / 2;
            mNames.addAll(Arrays.asList(parts).subList(0, half));
            mPhones.addAll(Arrays.asList(parts).subList(half, half * 2));
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mNames.size(); i++)
            sb.append(i > 0 ? ", " : "").append(mNames.get(i)).append(" <").append(mPhones.get(i)).append('>');
        mText.setText(sb);
    }

    public String getNames() {
        return TextUtils.join(",", mNames);
    }

    public String getPhones() {
        return TextUtils.join(",", mPhones);
    }

    @Override
    public boolean isInvalid() {
        // Relies on updateView having rebuilt mPhones from the current value.
        return mPhones.isEmpty();
    }
}
