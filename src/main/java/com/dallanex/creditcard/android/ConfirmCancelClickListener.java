package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * The negative button opens the inbox dialog instead of closing.
 */
final class ConfirmCancelClickListener implements DialogInterface.OnClickListener
{
    private ConfirmActivity activity;

    ConfirmCancelClickListener(ConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.showInboxDialog();
    }
}
