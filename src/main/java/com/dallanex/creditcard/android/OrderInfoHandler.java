package com.dallanex.creditcard.android;

import android.os.Handler;
import android.os.Message;

/**
 * Message 3 re-enables resend and message 4 re-enables retry. All other codes are dropped.
 */
final class OrderInfoHandler extends Handler
{
    private OrderInfoActivity activity;

    OrderInfoHandler(OrderInfoActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what){

        default:
            break;

        case 3:
            activity.resendAllowed = true;
            break;

        case 4:
            activity.retryAllowed = true;
            break;

        }
    }
}
