package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

import com.dallanex.creditcard.android.util.UiUtils;

/**
 * Groups the card number in fours with spaces. 19 characters means 16 digits plus 3 spaces.
 */
final class CardNumberFormatWatcher implements TextWatcher
{
    private ConfirmActivity activity;
    private int previousLength;

    CardNumberFormatWatcher(ConfirmActivity activity)
    {
        this.activity = activity;
        previousLength = 0;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        int length = editable.length();
        // Acts only while growing, so deleting back over a space does not re-insert it. A digit
        // typed where that space stood is moved behind a new one.
        if(previousLength <= length)
            if(length >= 19)
            {
                if(length > 19)
                    editable.delete(19, length);
                UiUtils.hideKeyboard(activity);
            } else
            if((1 + editable.length()) % 5 == 0)
                editable.append(" ");
            else
            if(length > 0 && length % 5 == 0 && editable.charAt(length - 1) != ' ')
                editable.insert(length - 1, " ");
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        previousLength = s.length();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
