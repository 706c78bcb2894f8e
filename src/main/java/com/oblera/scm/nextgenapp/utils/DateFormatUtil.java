/*
 * Turns timestamps into display labels: "today", "yesterday" or "N days ago" from string resources
 * for recent times, or a day, month and time string once the time is at least daysThreshold days
 * old. The private SimpleDateFormat instances are shared statics, and the methods using them are
 * synchronized.
 */
package com.oblera.scm.nextgenapp.utils;

import android.content.Context;

import com.oblera.bomnegocio.androidApp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateFormatUtil {

    private static final DateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd MMMM HH:mm", Locale.getDefault());
    private static final DateFormat SIMPLE_DATE_FORMAT_ABBR = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());

    public static final SimpleDateFormat sDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
    public static final SimpleDateFormat sTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * With the default threshold of 0, days >= 0 always holds, so this overload always returns the
     * full date format.
     */
    public static synchronized String getDateLabel(Context context, long millisTime) {
        return getDateLabel(context, millisTime, 0);
    }

    public static synchronized String getDateLabel(Context context, long millisTime, int daysThreshold) {
        return getDateLabel(context, millisTime, daysThreshold, false);
    }

    public static String getFormattedDate(long dateMillis, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(new Date(dateMillis));
    }

    public static synchronized String getDateLabel(Context context, long millisTime, int daysThreshold, boolean abbreviated) {
        Calendar today = Calendar.getInstance();
        // Midnight at the start of today, then moved forward to the start of tomorrow, so the day
        // count is measured from the end of today.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
        today.add(Calendar.DATE, 1);

        long diff = today.getTimeInMillis() - millisTime;
        // Whole days from the timestamp to tomorrow's midnight: today at 14:00 is 10 hours back,
        // giving 0; yesterday at 14:00 is 34 hours back, giving 1. Times past tomorrow's midnight
        // go negative and are clamped to 0.
        int days = (int) (diff / TimeUnit.DAYS.toMillis(1));
        if (days < 0) {
            days = 0;
        }

        String timeLabel;
        if (days >= daysThreshold) {
            if (abbreviated) {
                timeLabel = SIMPLE_DATE_FORMAT_ABBR.format(new Date(millisTime));
            } else {
                timeLabel = SIMPLE_DATE_FORMAT.format(new Date(millisTime));
            }
        } else {
            switch (days) {
                case 0: {
                    timeLabel = context.getResources().getString(R.string.date_today);
                    break;
                }
                case 1: {
                    timeLabel = context.getResources().getString(R.string.date_yesterday);
                    break;
                }
                default: {
                    // The resource string is used as a format pattern, with the day count passed
                    // as a string.
                    timeLabel = String.format(context.getResources().getString(R.string.date_days_ago), String.valueOf(days));
                    break;
                }
            }
        }

        return timeLabel;
    }
}
