package com.dallanex.creditcard.android;

import android.os.Handler;
import android.os.Message;

import com.dallanex.creditcard.android.util.UiUtils;

/**
 * Delayed steps of the confirm screen, posted by the watchers and SMS reader.
 */
final class ConfirmHandler extends Handler
{
    private ConfirmActivity activity;

    ConfirmHandler(ConfirmActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 5:
            activity.verifySmsCode();
            break;

        // This is the SMS wait timeout. The toast shows only if the progress dialog is still up.
        case 6:
            if(activity.progressDialog.isShowing())
            {
                activity.progressDialog.dismiss();
                UiUtils.showToast(activity, "\u83B7\u53D6\u77ED\u4FE1\u8D85\u65F6\uFF0C\u8BF7\u7A0D\u5019\u91CD\u8BD5\uFF01");
            }
            break;

        // Each resend bumps retryCount.
        case 7:
            activity.queryOrderStatus();
            activity.retryCount++;
            break;
        }
    }
}
