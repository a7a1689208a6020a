package com.fenmeria.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.fenmeria.model.AppData;

/**
 * Decides between the phone layouts (portrait) and the tablet layouts (landscape) and turns the
 * screen to match. Screens read isScreenSetForTablet to pick their layouts, so
 * setScreenOrientaion runs before they inflate.
 */
public final class ScreenOrientationManager {
    /**
     * True once setScreenOrientaion chose the tablet layouts; false (phone) before the first call.
     */
    public static boolean isScreenSetForTablet;

    private ScreenOrientationManager() {
    }

    public static boolean isScreenSetForPhone() {
        return !isScreenSetForTablet;
    }

    /**
     * Tablet layouts are used on a large screen (smallest width 600 dp or more) or when the
     * tablet mode setting is on. With "switch_screen_orientation" (in the "settings" preferences) on (the default) the screen
     * follows the sensor within landscape or portrait; off, it stays fixed.
     */
    public static void setScreenOrientaion(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        isScreenSetForTablet = AppData.isTabletMode || configuration.smallestScreenWidthDp >= 600;
        SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean rotate = settings.getBoolean("switch_screen_orientation", true);
        int orientation;
        if (isScreenSetForTablet) {
            orientation = rotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = rotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
