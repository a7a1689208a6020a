package com.fenmeria.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes string values in a SharedPreferences file, opened with the mode given to the
 * constructor (0 is Context.MODE_PRIVATE). Without a file name the app's default preferences file
 * is used.
 */
public final class PreferenceServiceImpl implements PreferenceService {

    public final int mode;

    public PreferenceServiceImpl(int mode) {
        this.mode = mode;
    }

    private SharedPreferences preferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName != null ? fileName : context.getPackageName() + "_preferences", mode);
    }

    /**
     * Returns null when the key has no value.
     */
    @Override
    public String get(Context context, String key) {
        return preferences(context, null).getString(key, null);
    }

    @Override
    public void put(Context context, String key, String value, String fileName) {
        preferences(context, fileName).edit().putString(key, value).apply();
    }
}
