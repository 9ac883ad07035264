package com.dallanex.creditcard.android;

import com.dallanex.creditcard.android.view.ExpiryPicker;

/**
 * Converts picker indices into ConfirmActivity state.
 */
final class ExpiryPickerListener implements ExpiryPicker
{
    private ConfirmActivity activity;

    ExpiryPickerListener(ConfirmActivity confirmactivity)
    {
        activity = confirmactivity;
    }

    @Override
    public final void onMonthYearPicked(int i, int j)
    {
        // i is zero-based, so index 0 is month 1. j is an offset from validYear.
        activity.currentMonth = i + 1;
        activity.currentYear = activity.validYear + j;
    }
}
