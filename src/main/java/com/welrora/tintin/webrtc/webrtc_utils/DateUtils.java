/*
 * Formats epoch milliseconds as short local date-time and 12-hour time strings, using the device's
 * default locale and time zone.
 */
package com.welrora.tintin.webrtc.webrtc_utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // "12 Mar, 14:05"
    public static String formatDateTime(long millis) {
        // Month abbreviations such as "Mar" and the AM/PM marker follow the default locale.
        return new SimpleDateFormat("dd MMM, HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    // "2:05 PM"
    public static String formatTimeWithMarker(long millis) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
    }
}
