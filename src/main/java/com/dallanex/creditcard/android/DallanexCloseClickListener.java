package com.dallanex.creditcard.android;

import android.view.View;

/**
 * Closes the activity outright, with no confirmation.
 */
final class DallanexCloseClickListener implements android.view.View.OnClickListener
{
    private DallanexActivity activity;

    DallanexCloseClickListener(DallanexActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
