package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * This is a dialog button handler that closes the whole order-info screen, whichever button index
 * it is given.
 */
final class OrderInfoCloseListener implements DialogInterface.OnClickListener
{
    private OrderInfoActivity activity;

    OrderInfoCloseListener(OrderInfoActivity activity1)
    {
        activity = activity1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
