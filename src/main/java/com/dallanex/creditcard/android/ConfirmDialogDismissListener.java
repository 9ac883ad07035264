package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; no activity state changes.
 */
final class ConfirmDialogDismissListener implements DialogInterface.OnClickListener
{
    private ConfirmActivity activity;

    ConfirmDialogDismissListener(ConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
