/*
 * Shows two NumberPickers that use indices as their values and display labels instead. The month
 * picker shows "01" to "12" at indices 0 to 11, and the year picker shows YEARS two-digit years
 * starting at validYear. The constructor preselects the given month and year, and the OK button
 * passes the two raw indices to the listener and then closes the dialog.
 */
package com.dallanex.creditcard.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.dallanex.creditcard.android.R;
import com.dallanex.creditcard.android.util.UiUtils;

/**
 * 有效期选择框：月份 01-12，年份从订单的年份起。确定时把所选告诉 listener 并关闭。
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {
    
    /**
     * The number of years offered, counted from validYear.
     */
    private static final int YEARS = 20;
    
    private final ExpiryPicker listener;
    
    private final NumberPicker monthPicker;
    
    private final NumberPicker yearPicker;
    
    public DatePickerDialog(Context context, int validYear, int currentYear,
            int currentMonth, ExpiryPicker listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.ump_layout_date_picker);
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = UiUtils.padTwoDigits(i + 1);
        }
        String[] years = new String[YEARS];
        for (int i = 0; i < years.length; i++) {
            // Only the last two digits are shown, so 2025 displays as "25".
            years[i] = UiUtils.padTwoDigits((validYear + i) % 100);
        }
        monthPicker = (NumberPicker) findViewById(R.id.ump_picker_month);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setDisplayedValues(months);
        // currentMonth runs from 1 to 12 and is turned into an index from 0.
        monthPicker.setValue(currentMonth - 1);
        yearPicker = (NumberPicker) findViewById(R.id.ump_picker_year);
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setDisplayedValues(years);
        // The year value is an offset, so currentYear equal to validYear selects the first entry.
        yearPicker.setValue(currentYear - validYear);
        findViewById(R.id.ump_picker_ok).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Passes indices, not the displayed labels: index 2 stands for month 03, and offset 1
        // stands for validYear + 1.
        listener.onMonthYearPicked(monthPicker.getValue(), yearPicker.getValue());
        dismiss();
    }
}
