package com.fenmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeria.util.Util;

import org.slf4j.Logger;

/**
 * Outlined steps shared by adapters, dialogs and the seed data: toasts, alert texts, labels built
 * from a string resource, and error reporting. Strings come from LoginActivity's resources.
 */
public final class LoginActivity$$ExternalSyntheticOutline0 {

    private LoginActivity$$ExternalSyntheticOutline0() {
    }

    /**
     * Shows the string resource in an alert on the activity.
     */
    public static void showAlert(int resId, Activity activity) {
        BaseActivity.showAlert(activity, resId, true);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void m(int resId, Context context, int duration) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show();
    }

    /**
     * Shows the error to the user and logs the prefix in sb followed by the error text.
     */
    public static void showErrorAndLog(Throwable e, Activity activity, StringBuilder sb, Logger log) {
        sb.append(Util.getErrorAndShowMsg(e, activity));
        log.error(sb.toString());
    }

    /**
     * The string resource followed by the suffix, for example an option name and its number.
     */
    public static String resourceWithSuffix(StringBuilder sb, String suffix, int resId) {
        sb.append(LoginActivity.getStringResources().getString(resId));
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Appends the string resource and then the separator, leaving the builder open for a value.
     */
    public static StringBuilder m_4(StringBuilder sb, String separator, int resId) {
        sb.append(LoginActivity.getStringResources().getString(resId));
        sb.append(separator);
        return sb;
    }

    public static void m(TextView view, int resId) {
        view.setText(LoginActivity.getStringResources().getString(resId));
    }

    /**
     * Completes the label in sb with the amount and the currency symbol and shows it.
     */
    public static void m(double amount, StringBuilder sb, TextView view) {
        sb.append(Util.formatPriceWithCurrencySymbol(amount));
        view.setText(sb.toString());
    }
}
