// Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.IndexAxisValueFormatter): labels axis value i with the i-th given text.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.size() || index != (int) value) {
            return "";
        }
        return mValues.get(index);
    }
}
