package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps the code field at 3 characters.
 */
final class ConfirmCodeWatcher implements TextWatcher
{
    private ConfirmActivity activity;

    ConfirmCodeWatcher(ConfirmActivity confirmactivity)
    {
        activity = confirmactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        int i = editable.length();
        if(i >= 3)
        {
            // Trimming re-enters this watcher at length 3, so the hide branch can run again then.
            if(i > 3)
                editable.delete(3, i);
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
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
