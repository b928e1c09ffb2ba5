/*
 * Date parsing and formatting helpers built on SimpleDateFormat. Each fixed pattern lives in one
 * shared static formatter used by its parse and format helpers. Parse helpers return null on
 * unparseable text instead of throwing. Formatters other than the HTTP one use the default locale.
 */
package com.raldeto.mobile.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Date, space, time, space, then a numeric zone offset such as +0000.
     */
    public static final String NET_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    /**
     * ISO 8601 style: a literal T between date and time, and an offset without a colon.
     */
    public static final String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd/yyyy");


    /**
     * HTTP date pattern, e.g. "Sun, 06 Nov 1994 08:49:37 GMT". Day and month names are always
     * English.
     */
    final public static SimpleDateFormat sHttpDateParser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    /**
     * Returns null when the text does not match the HTTP pattern.
     */
    public static Date parseHttpDate(String source) {
        try {
            return sHttpDateParser.parse(source);
        } catch (ParseException pe) {
        }
        return null;
    }

    public static String formatHttpDate(Date source) {
        return sHttpDateParser.format(source);
    }

    final public static SimpleDateFormat simpleDateParser = new SimpleDateFormat("dd MMM yyyy");

    public static String formatSimpleDate(Date source) {
        return simpleDateParser.format(source);
    }

    public static String formatShortDate(Date source) {
        return shortDateFormat.format(source);

    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException, so
     * the result falls back to the MM/dd/yyyy form.
     */
    public static String formatShortDate(Date source, String format) {
        String result = null;
        try {
            SimpleDateFormat f = new SimpleDateFormat(format);
            result = f.format(source);
        } catch (Exception e) {
            result = formatShortDate(source);
        }
        return result;
    }

    final public static SimpleDateFormat monthYearDateParser = new SimpleDateFormat("MMM yyyy");

    /**
     * Takes a 1-based month and a full year and formats them as "MMM yyyy". The current time of
     * day is kept but does not appear in the output.
     */
    public static String formatMonthYearDate(int month, int year) {
        Date date = new Date();
        // The day is set to 1 before the month so that a day such as 31 cannot roll the date into
        // the next month when the target month is shorter.
        date.setDate(1);
        // Date months are 0-based, so month 1 becomes 0.
        date.setMonth(month - 1);
        // Date stores the year as an offset from 1900, hence the subtraction.
        date.setYear(year - 1900);
        return monthYearDateParser.format(date);
    }

    final public static SimpleDateFormat NETDATE_CONVERSION = new SimpleDateFormat(NET_DATE_FORMAT);
    final public static SimpleDateFormat ISO8601_CONVERSION = new SimpleDateFormat(ISO8601_FORMAT);

    /**
     * Tries to parse a date. Returns null if unable to do so.
     */
    final public static Date parseDate(String source, SimpleDateFormat parser) {
        // A null source returns null without calling the parser.
        if (source != null) {
            try {
                return parser.parse(source);
            } catch (ParseException pe) {
            }
        }
        return null;
    }

    final public static Date parseUTCDate(String source) {
        // An empty string also returns null, because hasLenght rejects it before parsing.
        return StringUtil.hasLenght(source) ? parseDate(source, NETDATE_CONVERSION) : null;
    }

    final public static Date parseISODate(String source) {
        return parseDate(source, ISO8601_CONVERSION);
    }

    final public static String formatUTCDate(Date source){
        // A null date yields an empty string rather than an exception.
        return source != null ? NETDATE_CONVERSION.format(source) : "";
    }

    final public static String formatISODate(Date source){
        return ISO8601_CONVERSION.format(source);
    }

    /**
     * Builds a new formatter on each call; an invalid pattern throws IllegalArgumentException from
     * the constructor, which this method does not catch.
     */
    public static Date convertToDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }


}
