/*
 * Formats an EditText's input as a phone number while the user types. After each edit it strips
 * every non-digit, caps the digits at MAX_LENGTH and rewrites the text as "(AA) NNNN-NNNN", or as
 * "(AA) NNNNN-NNNN" at exactly eleven digits. beforeTextChanged records the old text and the edit
 * position, which afterTextChanged uses to put the cursor back near the edited spot. The
 * mFormatting flag makes the watcher ignore the changes its own rewrite triggers.
 */
package com.garlevik.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class BrPhoneNumberFormatter implements TextWatcher {

    final int MAX_LENGTH = 11; // area code + up to 9 digits
    private boolean mFormatting;
    private int mLastStartLocation;
    private String mLastBeforeText;
    private WeakReference<EditText> mWeakEditText;

    public BrPhoneNumberFormatter(WeakReference<EditText> weakReference) {
        mWeakEditText = weakReference;
    }

    private boolean clearFlag;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The formatter's own rewrites would overwrite the user's edit recorded here.
        if (mFormatting) {
            return;
        }
        // Records a deletion made while the field held only "(", which formatBrNumber checks.
        if (after == 0 && s.toString().equals("(")) {
            clearFlag = true;
        }
        mLastStartLocation = start;
        mLastBeforeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!mFormatting) {
            // formatBrNumber clears and appends to s, which fires this watcher again; the flag set
            // here makes those nested calls return at once.
            mFormatting = true;
            String unmasked = s.toString();
            String maskedNumber = formatBrNumber(s);
            if (unmasked.length() > mLastBeforeText.length()) {
                // When the text grew, the cursor keeps its distance from the end: typing at the
                // end of "(12) 3" (start 6) gives "(12) 34" and cursor 7 - 0 = 7.
                int formattedCursor = maskedNumber.length() - (mLastBeforeText.length() - mLastStartLocation);
                if (formattedCursor < 0) {
                    formattedCursor = 0;
                }
                mWeakEditText.get().setSelection(formattedCursor);
            } else {
                int formattedCursor = maskedNumber.length() - (unmasked.length() - mLastStartLocation);
                // After a deletion, step left past a mask character so the cursor lands after a
                // digit rather than after ")", " " or "-".
                if (formattedCursor > 0 && !Character.isDigit(maskedNumber.charAt(formattedCursor - 1))) {
                    formattedCursor--;
                }
                if (formattedCursor < 0) {
                    formattedCursor = 0;
                }
                mWeakEditText.get().setSelection(formattedCursor);
            }
            mFormatting = false;
        }
    }

    private String formatBrNumber(Editable s) {
        //Remove typed mask
        int i = 0;
        // Deletes in place without advancing i, since the next character shifts into position i.
        while (i < s.length()) {
            if (!Character.isDigit(s.charAt(i))) {
                s.delete(i, i + 1);
                continue;
            }
            i++;
        }

        String str = s.toString();

        int length = str.length();

        //Trim to max length
        if (length > MAX_LENGTH) {
            str = str.substring(0, MAX_LENGTH);
            length = MAX_LENGTH;
        }

        // Eleven digits select a five-digit first block and fewer select four: "12345678901"
        // becomes "(12) 34567-8901", and "1234567890" becomes "(12) 3456-7890".
        boolean cellPhone = length == MAX_LENGTH;
        int maxNumberLength = MAX_LENGTH - 7;
        if (cellPhone) {
            maxNumberLength = MAX_LENGTH - 6;
        }

        StringBuilder masked = new StringBuilder();
        int index = 0;

        //If has nothing or is larger than allowed, return already trimmed text
        if (length == 0 || (length > MAX_LENGTH && !str.startsWith("(")) || length > MAX_LENGTH + 1) {
            s.clear();
            s.append(str);
            return str;
        }

        if (str.equals("(") && clearFlag) {
            s.clear();
            clearFlag = false;
            return "";
        }

        // The parentheses appear only once a third digit exists, so "12" stays "12" and "123"
        // becomes "(12) 3".
        if (index + 2 < length) {
            masked.append("(" + str.substring(0, 2) + ") ");
            index = 2;
        }

        if (length - index > maxNumberLength) {
            masked.append(str.substring(index, index + maxNumberLength) + "-");
            index += maxNumberLength;
        }

        if (length > index) {
            masked.append(str.substring(index));
        }

        s.clear();
        s.append(masked.toString());
        return masked.toString();
    }

}
