package com.fenmeria.util;

import com.fenmeria.cloud.dagger.MainApplication;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.Locale;

/**
 * International calling codes of countries.
 */
public final class PhoneCodes {
    private PhoneCodes() {
    }

    /**
     * The calling code of the country (ISO 3166 two letters, any case) with its plus, e.g. "TR"
     * gives "+90"; a country the phone number library does not know gives "".
     */
    public static String getPhone(String countryIso) {
        if (countryIso == null || countryIso.isEmpty()) {
            return "";
        }
        int code = PhoneNumberUtil.createInstance(MainApplication.getAppContext())
                .getCountryCodeForRegion(countryIso.toUpperCase(Locale.ENGLISH));
        return code == 0 ? "" : "+" + code;
    }
}
