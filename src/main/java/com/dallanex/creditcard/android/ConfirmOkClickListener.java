package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * The positive button fills in the SMS code.
 */
final class ConfirmOkClickListener implements DialogInterface.OnClickListener
{
    private ConfirmActivity activity;

    ConfirmOkClickListener(ConfirmActivity confirmactivity)
    {
        activity = confirmactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.fillSmsCode();
    }
}
