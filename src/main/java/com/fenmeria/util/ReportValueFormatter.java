package com.fenmeria.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Chart labels of the sales report: the value as an amount with the app's decimal digits, e.g.
 * 1234.5 gives "1,234.50" with two digits.
 */
public class ReportValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return Util.FormatDecimal(value);
    }
}
