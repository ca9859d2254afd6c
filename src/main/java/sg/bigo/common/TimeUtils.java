/*
 * Date and time formatting helpers, built on ThreadLocalDateFormat: a ThreadLocal that lazily
 * creates one SimpleDateFormat per thread for a fixed pattern and locale. The public format fields
 * serve as defaults here and are read by other classes, such as FileUtils for file names. The
 * format methods wrap millis in a Date. An empty pattern falls back to a default pattern, and a
 * null formatter falls back to a per-thread format. Any exception thrown while formatting turns
 * into "". The Calendar helpers read the day, month and year in the default time zone and compare
 * two Calendars by calendar day.
 */
package sg.bigo.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Locale.getDefault() is read once, when the class initialises. A locale change after that
     * does not affect these shared formats.
     */
    public static final ThreadLocalDateFormat dateTimeFormat = new ThreadLocalDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final ThreadLocalDateFormat dateFormat = new ThreadLocalDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final ThreadLocalDateFormat monthDayTimeFormat;
    public static final ThreadLocalDateFormat timeFormat;
    public static final ThreadLocalDateFormat hourMinuteFormat;
    public static final ThreadLocalDateFormat fileTimeFormat;

    static {
        // Some patterns are instantiated without being kept.
        new ThreadLocalDateFormat("yyyy-MM", Locale.getDefault());
        new ThreadLocalDateFormat("yyyy", Locale.getDefault());
        new ThreadLocalDateFormat("MM", Locale.getDefault());
        new ThreadLocalDateFormat("dd", Locale.getDefault());
        monthDayTimeFormat = new ThreadLocalDateFormat("MM/dd HH:mm", Locale.getDefault());
        new ThreadLocalDateFormat("MM/dd", Locale.getDefault());
        new ThreadLocalDateFormat("yyyy/MM/dd", Locale.getDefault());
        timeFormat = new ThreadLocalDateFormat("HH:mm:ss", Locale.getDefault());
        hourMinuteFormat = new ThreadLocalDateFormat("HH:mm", Locale.getDefault());
        new ThreadLocalDateFormat("yyyyMMdd", Locale.getDefault());
        fileTimeFormat = new ThreadLocalDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        new ThreadLocalDateFormat("yyMMdd_HHmmss", Locale.getDefault());
    }

    //--------------------------------------------format date----------------------------------------------

    /**
     * @param sdfFormat eg.yyyy-MM-dd HH:mm:ss
     */
    public static String formatWithPattern(long timeInMillis, String sdfFormat) {
        // Each call builds a new SimpleDateFormat in the default locale. The instance is never
        // shared, at the cost of one allocation per call.
        if (TextUtils.isEmpty(sdfFormat)) sdfFormat = "yyyy-MM-dd";
        Date date = new Date(timeInMillis);
        return formatDateWith(date, new SimpleDateFormat(sdfFormat));
    }

    public static String formatWithFormat(long timeInMillis, SimpleDateFormat sdf) {
        Date date = new Date(timeInMillis);
        return formatDateWith(date, sdf);
    }

    public static String formatDate(Date date, String sdfFormat) {
        if (TextUtils.isEmpty(sdfFormat)) sdfFormat = "yyyy-MM-dd";
        return formatDateWith(date, new SimpleDateFormat(sdfFormat));
    }

    /**
     * A null sdf falls back to this thread's dateFormat. A formatter passed in is used as is, so
     * sharing it across threads is the caller's concern. A null date throws inside format and
     * yields "".
     */
    public static String formatDateWith(Date date, SimpleDateFormat sdf) {
        if (sdf == null) sdf = dateFormat.get();
        try {
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatCurrentDate() {
        return formatNow(dateFormat.get());
    }

    public static String formatNow(SimpleDateFormat sdf) {
        long timeInMillis = System.currentTimeMillis();
        return formatWithFormat(timeInMillis, sdf);
    }

    public static String formatClockMillis(long timeInMillis, SimpleDateFormat sdf) {
        Date date = new Date(timeInMillis);
        return formatClock(date, sdf);
    }

    public static String formatClock(Date date, SimpleDateFormat sdf) {
        // A null formatter falls back to this thread's HH:mm:ss format.
        if (sdf == null) sdf = timeFormat.get();
        try {
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = dateTimeFormat.get();
        return formatDateTimeWith(date, sdf);
    }

    public static String formatDateTimeMillis(long timeInMillis, String sdfFormat) {
        // An empty pattern falls back to the full date-and-time pattern, the same one
        // dateTimeFormat uses.
        if (TextUtils.isEmpty(sdfFormat)) sdfFormat = "yyyy-MM-dd HH:mm:ss";
        Date date = new Date(timeInMillis);
        return formatDateTimeWith(date, new SimpleDateFormat(sdfFormat));
    }

    public static String formatDateTimeWith(Date date, SimpleDateFormat sdf) {
        if (sdf == null) sdf = dateTimeFormat.get();
        try {
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String dayOfMonth(long timeInMillis) {
        Date date = new Date(timeInMillis);
        // Calendar.getInstance uses the default time zone, so the same millis can give different
        // days on devices in different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String monthOfYear(long timeInMillis) {
        Date date = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so January becomes "1". The value has no zero padding.
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    public static String yearOf(long timeInMillis) {
        Date date = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        boolean isSameDay = false;
        if (cal1 != null && cal2 != null) {
            // ERA, YEAR and DAY_OF_YEAR must all match. Each calendar is read in its own time
            // zone. If either argument is null, the result is false.
            isSameDay = (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA))
                    && (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                    && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
        }
        return isSameDay;
    }

    public enum TimeUnit {
        SECOND,
        MILLISECOND
    }

    /**
     * Overrides get() instead of initialValue(), and creates the SimpleDateFormat on a thread's
     * first call. That instance is then reused only by that thread.
     */
    public static class ThreadLocalDateFormat extends ThreadLocal<SimpleDateFormat> {
        @NonNull
        public final Locale locale;
        @NonNull
        public final String pattern;

        public ThreadLocalDateFormat(@NonNull String pattern, @NonNull Locale locale) {
            this.pattern = pattern;
            this.locale = locale;
        }

        @Override
        public SimpleDateFormat get() {
            // super.get() returns null the first time a thread calls it, because initialValue() is
            // not overridden.
            SimpleDateFormat dateFormat = super.get();
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat(pattern, locale);
                set(dateFormat);
            }
            return dateFormat;
        }
    }
}
