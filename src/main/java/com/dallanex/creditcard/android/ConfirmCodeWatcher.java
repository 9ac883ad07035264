package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps the code field at 3 characters.
 */
final class ConfirmCodeWatcher implements TextWatcher
{
    private ConfirmActivity activity;

    ConfirmCodeWatcher(ConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        int length = editable.length();
        if(length >= 3)
        {
            // Trimming re-enters this watcher at length 3, so the hide branch can run again then.
            if(length > 3)
                editable.delete(3, length);
            // Focus moves to the commit button only when the custom keyboard was showing.
            if(activity.keyboardPopup != null && activity.keyboardPopup.isShowing())
            {
                activity.keyboardPopup.dismiss();
                activity.keyboardPopup = null;
                activity.commitButton.requestFocus();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
