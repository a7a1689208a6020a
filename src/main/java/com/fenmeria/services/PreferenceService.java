package com.fenmeria.services;

import android.content.Context;

/**
 * Small values kept on the device outside the database (SharedPreferences).
 */
public interface PreferenceService {
    String get(Context context, String key);

    void put(Context context, String key, String value, String fileName);
}
