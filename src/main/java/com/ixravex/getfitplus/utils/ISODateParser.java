/*
 * Converts between dates and ISO-8601-style strings in the device's default time zone, and
 * provides current-time helpers. Each formatter is created per call, so no SimpleDateFormat is
 * shared between threads. The Date overload formats through a subclass that puts a colon into the
 * zone offset.
 */
package com.ixravex.getfitplus.utils;

import android.util.Log;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class designed to
 * cast basic java date format
 * to ISO string date format.
 *
 */
public final class ISODateParser
{

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    /**
     * 365 days in milliseconds is 31 536 000 000. The l suffixes keep the product in long
     * arithmetic, since this value exceeds the int range.
     */
    public static final long YEAR = 365l * 24l * 60l * 60l * 1000l;

    /**
     * @param _date - {@code Calendar} object which we going to parse.
     * @return - returns date string by ISO format from input {@code Calendar}.
     */
    public static String parseDateToString(Calendar _date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN);
        Log.i(ISODateParser.class.getSimpleName(), _date.toString());
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(_date.getTime());
    }

    public static String parseDateToString(Date _date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN)
        {
            @Override
            public StringBuffer format(Date date, StringBuffer toAppendTo,
                                       FieldPosition pos)
            {
                StringBuffer toFix = super.format(date, toAppendTo, pos);
                // Puts ':' two characters before the end, so a text ending "+0300" becomes
                // "+03:00"; this relies on the offset being the last thing written.
                return toFix.insert(toFix.length() - 2, ':');
            }
        };
        Log.i(ISODateParser.class.getSimpleName(), _date.toString());
        dateFormat.setTimeZone(TimeZone.getDefault());
        // _date.getTime() is epoch millis, so this calls the inherited format(Object), which turns
        // the number into a Date and reaches the override above.
        return dateFormat.format(_date.getTime());
    }

    /**
     * Unlike the Date overload, this adds no colon to the offset.
     */
    public static String parseLongDateToString(long _millis)
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(_millis);
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(c.getTime());
    }

    /**
     * @return - returns current time in milliseconds.
     */
    public static long getCurrentTimeInMillisec()
    {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeZone(TimeZone.getDefault());
        // Epoch milliseconds do not depend on the zone, so setting the zone does not change the
        // result.
        return currentTime.getTimeInMillis();
    }

    public static long getTodaysStartTime()
    {
        Calendar currentTime = Calendar.getInstance();
        // Sets 00:00:01 local time today. Milliseconds are left as they were, so a call at
        // 14:25:07.340 yields 00:00:01.340.
        currentTime.set(Calendar.HOUR_OF_DAY, 0);
        currentTime.set(Calendar.MINUTE, 0);
        currentTime.set(Calendar.SECOND, 1);
        currentTime.setTimeZone(TimeZone.getDefault());
        return currentTime.getTimeInMillis();
    }

    public static Date parseStringToDate(String _date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN)
        {
            @Override
            public StringBuffer format(Date date, StringBuffer toAppendTo,
                                       FieldPosition pos)
            {
                StringBuffer toFix = super.format(date, toAppendTo, pos);
                return toFix.insert(toFix.length() - 2, ':');
            }
        };
        // Drops fractional seconds, so "...:ss.SSS+HHmm" becomes "...:ss+HHmm", and the same before
        // a '-' offset. This happens only when an offset sign follows the '.'.
        int pos_offset = Math.max(_date.indexOf("+"), _date.lastIndexOf("-"));
        int pos_dot = _date.indexOf(".");
        if(pos_dot >= 0 && pos_offset > pos_dot)
        {
            StringBuffer stringBuffer = new StringBuffer(_date);
            _date = stringBuffer.delete(pos_dot, pos_offset).toString();
        }
        dateFormat.setTimeZone(TimeZone.getDefault());
        // A string that does not match the pattern has its stack trace printed and null is
        // returned, so callers get null on bad input.
        Date parsedDate = null;
        try
        {
            parsedDate = dateFormat.parse(_date);
        } catch(ParseException e)
        {
            e.printStackTrace();
        }
        return parsedDate;
    }

    public static Date getTodaysDate()
    {
        Calendar calendar =Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar.getTime();
    }
}
