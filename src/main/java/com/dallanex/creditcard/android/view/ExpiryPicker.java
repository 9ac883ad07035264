package com.dallanex.creditcard.android.view;

/**
 * Told the picked expiry: the month as an index from 0, the year as an offset from the first year
 * offered.
 */
public interface ExpiryPicker {
    
    void onMonthYearPicked(int monthIndex, int yearOffset);
}
