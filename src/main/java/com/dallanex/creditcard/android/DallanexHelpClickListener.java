package com.dallanex.creditcard.android;

import android.content.Intent;
import android.view.View;

/**
 * Opens HelpInfoActivity on top of the current activity, which stays on the back stack.
 */
final class DallanexHelpClickListener implements android.view.View.OnClickListener
{
    private DallanexActivity activity;

    DallanexHelpClickListener(DallanexActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, HelpInfoActivity.class);
        activity.startActivity(intent);
    }
}
