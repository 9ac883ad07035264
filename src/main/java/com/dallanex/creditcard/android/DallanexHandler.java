package com.dallanex.creditcard.android;

import android.os.Handler;
import android.os.Message;

import com.dallanex.creditcard.android.net.RequestTask;

/**
 * Routes worker results to the activity on the handler's thread. Unknown codes are ignored.
 */
final class DallanexHandler extends Handler
{
    private DallanexActivity activity;

    DallanexHandler(DallanexActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        // obj must be an Integer; unboxing throws on null or any other type.
        case 0:
            ((Integer)message.obj).intValue();
            activity.onRequestFailed();
            break;

        case 1:
            // Anything that is not a RequestTask is treated as a failure.
            if(message.obj != null && (message.obj instanceof RequestTask))
                activity.onResponse((RequestTask)message.obj);
            else
                activity.onRequestFailed();
            break;

        default:
            break;
        }
    }
}
