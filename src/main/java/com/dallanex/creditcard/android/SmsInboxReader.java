package com.dallanex.creditcard.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Scans unread inbox messages from the four listed senders, newest first, and applies the first
 * verification code found.
 */
final class SmsInboxReader implements Runnable
{
    private ConfirmActivity activity;

    SmsInboxReader(ConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Cursor cursor = null;
        try
        {
            // query can return null; the resulting exception is caught and logged below.
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), ConfirmActivity.SMS_COLUMNS,
                    "read = ? and (address = ? or address = ? or address = ? or address = ?)",
                    new String[] {"0", "10600000001", "10600000002", "10600000003", "10600000004"},
                    "date desc");
            while(cursor.moveToNext())
            {
                String body = cursor.getString(2);
                int markerIndex = body.indexOf("\u9A8C\u8BC1\u7801\uFF1A");
                if(markerIndex < 0)
                    continue;
                // A code was found, so the pending message 6 (SMS timeout) is cancelled.
                if(activity.handler.hasMessages(6))
                    activity.handler.removeMessages(6);
                SharedPreferences prefs = activity.getSharedPreferences("ump", Context.MODE_PRIVATE);
                // the four characters after the marker are the code
                // This throws if the message ends before 4 more characters; the catch below
                // absorbs it.
                ConfirmActivity.cachedVerCode = body.substring(markerIndex + 4, markerIndex + 8);
                String previousCode = prefs.getString("precode", "");
                // Comparing with the stored "precode" keeps the same SMS from being applied twice.
                if(!TextUtils.isEmpty(ConfirmActivity.cachedVerCode) && !ConfirmActivity.cachedVerCode.equals(previousCode))
                {
                    prefs.edit().putString("precode", ConfirmActivity.cachedVerCode).commit();
                    if(activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                    if(activity.waitingSms)
                        activity.verCodeEdit.setText(ConfirmActivity.cachedVerCode);
                    activity.waitingSms = false;
                }
                // Only the newest matching message is used, even when its code was already
                // applied.
                break;
            }
        }
        catch(Exception e)
        {
            Log.d("DALLANEX", "error " + e);
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
    }
}
