package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * The positive button fills in the SMS code.
 */
final class ConfirmOkClickListener implements DialogInterface.OnClickListener
{
    private ConfirmActivity activity;

    ConfirmOkClickListener(ConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.fillSmsCode();
    }
}
