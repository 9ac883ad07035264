package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * This is a dialog button handler that closes the whole order-info screen, whichever button index
 * it is given.
 */
final class OrderInfoCloseListener implements DialogInterface.OnClickListener
{
    private OrderInfoActivity activity;

    OrderInfoCloseListener(OrderInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
