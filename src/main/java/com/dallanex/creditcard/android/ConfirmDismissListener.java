package com.dallanex.creditcard.android;

import android.content.DialogInterface;

import com.dallanex.creditcard.android.util.UiUtils;

/**
 * Writes the picked expiry into the field. For example, month 3 becomes "03/" followed by
 * currentYear.
 */
final class ConfirmDismissListener implements android.content.DialogInterface.OnDismissListener
{
    private ConfirmActivity activity;

    ConfirmDismissListener(ConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        activity.validEdit.setText(UiUtils.padTwoDigits(activity.currentMonth) + "/" + activity.currentYear);
    }
}
