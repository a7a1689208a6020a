package com.fenmeria.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount field take at most the given number of digits after the decimal separator
 * ('.' or ','). With 0 digits no separator is taken.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int decimalDigits;

    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int separator = -1;
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c == '.' || c == ',') {
                // a second separator, or any with no decimals allowed, is refused
                if (separator >= 0 || decimalDigits <= 0) {
                    return "";
                }
                separator = i;
            }
        }
        if (separator >= 0 && result.length() - separator - 1 > decimalDigits) {
            return "";
        }
        // null keeps the typed text as it is
        return null;
    }
}
