package com.dallanex.creditcard.android;

import com.dallanex.creditcard.android.view.ExpiryPicker;

/**
 * Converts picker indices into ConfirmActivity state.
 */
final class ExpiryPickerListener implements ExpiryPicker
{
    private ConfirmActivity activity;

    ExpiryPickerListener(ConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onMonthYearPicked(int monthIndex, int yearOffset)
    {
        // monthIndex is zero-based, so index 0 is month 1. yearOffset counts from validYear.
        activity.currentMonth = monthIndex + 1;
        activity.currentYear = activity.validYear + yearOffset;
    }
}
