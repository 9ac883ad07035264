package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

import com.dallanex.creditcard.android.util.UiUtils;

/**
 * Caps the prefix field at 4 characters and hides the keyboard once it is full.
 */
final class CardPrefixWatcher implements TextWatcher
{
    private ConfirmActivity activity;

    CardPrefixWatcher(ConfirmActivity confirmactivity)
    {
        activity = confirmactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        int i = editable.length();
        if(i >= 4)
        {
            if(i > 4)
                editable.delete(4, i);
            UiUtils.hideKeyboard(activity);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Reaching 4 characters schedules message 5 (request verification code) after 2 s, in
        // place of one still pending. Any other length cancels it. Trimming back to 4 re-fires
        // this and reschedules.
        if(charsequence.length() == 4)
        {
            activity.handler.removeMessages(5);
            activity.handler.sendEmptyMessageDelayed(5, 2000L);
        } else
        if(activity.handler.hasMessages(5))
            activity.handler.removeMessages(5);
    }
}
