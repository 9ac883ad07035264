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

    CardNumberFormatWatcher(ConfirmActivity confirmactivity)
    {
        activity = confirmactivity;
        previousLength = 0;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        int i = editable.length();
        // Acts only while growing, so deleting back over a space does not re-insert it. A digit
        // typed where that space stood is moved behind a new one.
        if(previousLength <= i)
            if(i >= 19)
            {
                if(i > 19)
                    editable.delete(19, i);
                UiUtils.hideKeyboard(activity);
            } else
            if((1 + editable.length()) % 5 == 0)
                editable.append(" ");
            else
            if(i > 0 && i % 5 == 0 && editable.charAt(i - 1) != ' ')
                editable.insert(i - 1, " ");
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        previousLength = charsequence.length();
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
