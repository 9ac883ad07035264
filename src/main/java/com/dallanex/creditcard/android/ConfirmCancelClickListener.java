package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * The negative button opens the inbox dialog instead of closing.
 */
final class ConfirmCancelClickListener implements DialogInterface.OnClickListener
{
    private ConfirmActivity activity;

    ConfirmCancelClickListener(ConfirmActivity confirmactivity)
    {
        activity = confirmactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showInboxDialog();
    }
}
