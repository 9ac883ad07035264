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

    CardPrefixWatcher(ConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        int length = editable.length();
        if(length >= 4)
        {
            if(length > 4)
                editable.delete(4, length);
            UiUtils.hideKeyboard(activity);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Reaching 4 characters schedules message 5 (request verification code) after 2 s, in
        // place of one still pending. Any other length cancels it. Trimming back to 4 re-fires
        // this and reschedules.
        if(s.length() == 4)
        {
            activity.handler.removeMessages(5);
            activity.handler.sendEmptyMessageDelayed(5, 2000L);
        } else
        if(activity.handler.hasMessages(5))
            activity.handler.removeMessages(5);
    }
}
