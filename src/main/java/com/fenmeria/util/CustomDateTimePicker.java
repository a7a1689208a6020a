/*
 * showDialog builds a date picker and a 24-hour time picker, stacks them in a scrolling column
 * inside an AlertDialog and wires its buttons. OK turns the pickers into a new Calendar and stores
 * it as calendar_date, so the next showDialog opens on it; sendSelected then hands its parts to
 * the listener. The Cancel button, and cancelling the dialog, call onCancel.
 */
package com.fenmeria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One dialog picking a date and a time together. It opens on calendar_date (or on the calendar
 * passed to showDialog) and hands the picked moment, split into its parts, to the listener.
 */
public class CustomDateTimePicker {

    /**
     * Receives the picked moment. Implement one of the two onSet forms: the long form hands every
     * part of the moment and by default calls the short one.
     */
    public interface ICustomDateTimeListener {
        /**
         * For the moments sent here, seconds are always 0 and monthNumber is zero-based, so
         * January gives 0.
         */
        default void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                           String monthFullName, String monthShortName, int monthNumber, int date,
                           String weekDayFullName, String weekDayShortName, int hour24, int hour12,
                           int min, int sec, String AM_PM) {
            onSet(calendarSelected, year, monthNumber, date, hour24, min);
        }

        /**
         * monthOfYear is zero-based, as in Calendar.
         */
        default void onSet(Calendar dialogDate, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        }

        /**
         * Called by the Cancel button and when the dialog is cancelled, for example by the back
         * key.
         */
        void onCancel();
    }

    public final Activity activity;
    public final ICustomDateTimeListener iCustomDateTimeListener;
    public final String title;
    /**
     * The moment the dialog opens on; callers may replace it before showDialog().
     */
    public Calendar calendar_date;

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener customDateTimeListener, Calendar calendar) {
        this(activity, customDateTimeListener, calendar, "");
    }

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener customDateTimeListener, Calendar calendar,
                                String title) {
        this.activity = activity;
        this.iCustomDateTimeListener = customDateTimeListener;
        // A null calendar opens the dialog on the current moment.
        this.calendar_date = calendar != null ? calendar : Calendar.getInstance();
        this.title = title;
    }

    public void showDialog(Calendar calendar) {
        // A null argument keeps the moment already stored.
        if (calendar != null) {
            calendar_date = calendar;
        }
        showDialog();
    }

    public void showDialog() {
        // calendar_date is public and may have been set to null, in which case the current moment
        // is used.
        Calendar start = calendar_date != null ? calendar_date : Calendar.getInstance();

        final DatePicker datePicker = new DatePicker(activity);
        // Calendar and DatePicker both count months from 0, so no shift is needed.
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        // The scroll view keeps both pickers reachable on short screens.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(scrollView);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.create();
        dialog.setButton(Dialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (d, which) -> {
            // A new Calendar is built here, so a Calendar the caller passed in is replaced, never
            // changed.
            Calendar selected = Calendar.getInstance();
            selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute(), 0);
            // Seconds and milliseconds are zeroed, so the moment is exactly the picked minute.
            selected.set(Calendar.MILLISECOND, 0);
            calendar_date = selected;
            sendSelected(dialog, selected);
        });
        dialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (d, which) -> {
            iCustomDateTimeListener.onCancel();
            // dismiss, unlike cancel, does not run the cancel listener set below, so a Cancel tap
            // reports onCancel once.
            d.dismiss();
        });
        dialog.setOnCancelListener(d -> iCustomDateTimeListener.onCancel());
        dialog.show();
    }

    /**
     * Month and weekday names are formatted in the device's default locale.
     */
    private void sendSelected(Dialog dialog, Calendar selected) {
        Locale locale = Locale.getDefault();
        Date date = selected.getTime();
        int hour24 = selected.get(Calendar.HOUR_OF_DAY);
        // Calendar.HOUR is 0 at noon and at midnight, so 12 is used instead: 00:30 gives hour12 12
        // with AM, and 13:05 gives 1 with PM.
        int hour12 = selected.get(Calendar.HOUR) == 0 ? 12 : selected.get(Calendar.HOUR);
        iCustomDateTimeListener.onSet(dialog, selected, date,
                selected.get(Calendar.YEAR),
                new SimpleDateFormat("MMMM", locale).format(date),
                new SimpleDateFormat("MMM", locale).format(date),
                selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH),
                new SimpleDateFormat("EEEE", locale).format(date),
                new SimpleDateFormat("EEE", locale).format(date),
                hour24, hour12,
                selected.get(Calendar.MINUTE),
                selected.get(Calendar.SECOND),
                hour24 < 12 ? "AM" : "PM");
    }
}
