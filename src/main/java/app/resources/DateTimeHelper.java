/*
 * Turns timestamps, countdowns and durations into short display strings, packs a birthday into one
 * int, and derives an age and a star-sign label from that int. Shared pattern formatters are held
 * per thread through PatternFormatter, and methods that need another pattern build a fresh
 * SimpleDateFormat on each call. The relative labels compare the input against the current clock,
 * so the same input can give a different result later. packBirth writes one bit layout, and getAge
 * and the getBirth readers read it; the constellation helpers are built on those readers.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import sg.bigo.common.TimeUtils;
import sg.bigo.fire.R;

public class DateTimeHelper {

    /**
     * Holds one pattern and a ThreadLocal, so each thread lazily gets its own SimpleDateFormat
     * instead of sharing one, since that class is not thread-safe; each instance takes the default
     * locale in effect when that thread first uses it.
     */
    public static final class PatternFormatter {
        public final String pattern;
        public ThreadLocal<SimpleDateFormat> formatters;

        public PatternFormatter(String formatStr) {
            pattern = formatStr;
            initFormatters();
        }

        /**
         * The first call on a thread runs initialValue, and later calls on the same thread return
         * that cached instance.
         */
        public SimpleDateFormat getFormat() {
            return formatters.get();
        }

        /**
         * The constructor calls this; calling it again swaps in a new ThreadLocal and drops every
         * formatter already cached.
         */
        public final void initFormatters() {
            formatters = new ThreadLocal<SimpleDateFormat>() {
                @Override
                @SuppressLint("SimpleDateFormat")
                public SimpleDateFormat initialValue() {
                    return new SimpleDateFormat(pattern);
                }
            };
        }
    }

    public static final PatternFormatter hourMinuteFormat = new PatternFormatter("HH:mm");
    private static final PatternFormatter fullDateTimeFormat = new PatternFormatter("yyyy-MM-dd HH:mm:ss");
    private static final PatternFormatter fullHourTimeDiffFormat = new PatternFormatter("dd:HH:mm");
    private static final PatternFormatter fullHourMinuteSecondFormat = new PatternFormatter("HH:mm:ss");
    public static final PatternFormatter monthFormat = new PatternFormatter("yyyy-MM");
    /**
     * The default locale is read once, when the class loads, which is what the ConstantLocale
     * suppression covers.
     */
    @SuppressLint("ConstantLocale")
    public static final TimeUtils.ThreadLocalDateFormat chineseMinuteFormat = new TimeUtils.ThreadLocalDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());


    /**
     * Goes from the widest difference to the narrowest: another year gives the full date, another
     * month gives month and day, the same day gives hour and minute, and otherwise it gives the
     * yesterday label or month and day.
     */
    public static String formatChatTime(final long timeMills) {
        Date dt = new Date(timeMills);
        Date today = new Date();
        // This is exactly 24 hours before now, and only its day of month is compared below.
        Date yesterday = new Date(today.getTime() - 24 * 60 * 60 * 1000);
        SimpleDateFormat sdf = DateTimeHelper.monthFormat.getFormat();
        try {
            int curyear = today.getYear();
            int showYear = dt.getYear();
            if (curyear != showYear) {
                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                return sdf.format(dt);
            }
            int curMonth = today.getMonth();
            int showMonth = dt.getMonth();
            if (curMonth != showMonth) {
                sdf = new SimpleDateFormat("M月d日", Locale.getDefault());
                return sdf.format(dt);
            }
            int curDay = today.getDate();
            int showDay = dt.getDate();
            if (curDay == showDay) {
                return DateTimeHelper.hourMinuteFormat.getFormat().format(dt);
            }
            int yesterDay = yesterday.getDate();
            if (yesterDay == showDay) {
                return "昨天";
            } else {
                sdf = new SimpleDateFormat("M月d日", Locale.getDefault());
                return sdf.format(dt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block throws, and sdf then holds whichever formatter was last
        // assigned.
        return sdf.format(dt);
    }

    public static String formatCountdown(long countdown) {
        // For example, 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second; each
        // remainder drops the larger units before dividing.
        long day = countdown / (1000 * 60 * 60 * 24);
        long hour = (countdown % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        long min = (countdown % (1000 * 60 * 60) / (1000 * 60));
        long second = (countdown % (1000 * 60) / 1000);
        // The strict comparison sends a countdown of exactly one day to the hours branch, which
        // prints 00 hours because hour is the remainder after whole days.
        if (countdown > 24 * 60 * 60 * 1000) {
            return String.format(Locale.getDefault(), "%dd天%02d时%02d分", day, hour, min);
        } else if (countdown > 60 * 60 * 1000) {
            return String.format(Locale.getDefault(), "%02d时%02d分%02d秒", hour, min, second);
        } else {
            return String.format(Locale.getDefault(), "%02d分%02d秒", min, second);
        }
    }

    // birthday encode, Year 14bit, month 4bit, day 5bit
    public static int packBirth(int year, int month, int date) {
        // The masks keep year within 0 to 16383, month within 0 to 15 and day within 0 to 31, so a
        // larger value silently loses its high bits instead of spilling into the next field.
        return ((year & 0x3FFF) << 9) | ((month & 0xF) << 5) | ((date & 0x1F));
    }

    public static int getBirthDay(int birth) {
        return birth & 0x1F;
    }

    public static int getBirthMonth(int birth) {
        return (birth >> 5) & 0xF;
    }

    public static int getBirthYear(int birth) {
        return (birth >> 9) & 0x3FFF;
    }

    public static int getAge(int birth) {
        if (birth <= 0) {
            return 0;
        }
        long curTime = System.currentTimeMillis();
        int curYear = Integer.parseInt(TimeUtils.yearOf(curTime));
        int curMonth = Integer.parseInt(TimeUtils.monthOfYear(curTime));
        int curDay = Integer.parseInt(TimeUtils.dayOfMonth(curTime));
        // birth type, Year 14bit, month 4bit, day 5bit
        // unit is year: now - birthday
        int nowBirth = packBirth(curYear, curMonth, curDay);
        // Because year sits above bit 9, dividing the difference by 512 counts whole years, while
        // month and day only lower that count when the birthday has not yet come this year. For
        // example, born in month 5 on day 1 and checked 24 years later in month 3 on day 10:
        // 24*512 + (3-5)*32 + (10-1) = 12233, and 12233/512 = 23.
        return (nowBirth - birth) / (1 << 9);
    }

    public static String currentFileNameTimestamp() {
        // fileNameFormat is declared lower down, but class initialization finishes before any
        // static method can run, so it is always set here.
        return DateTimeHelper.fileNameFormat.getFormat().format(new Date());
    }

    /**
     * Unlike formatChatTime, this method has no yesterday case: within the current year, any day
     * other than today gets month and day.
     */
    public static String formatDateForList(long timeMills) {
        Date dt = new Date(timeMills);
        Date today = new Date();
        int curyear = today.getYear();
        int showYear = dt.getYear();
        if (curyear != showYear) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd", Locale.getDefault());
            return sdf.format(dt);
        }
        int curMonth = today.getMonth();
        int showMonth = dt.getMonth();
        int curDay = today.getDate();
        int showDay = dt.getDate();
        // The year already matches at this point, so equal month and day mean the timestamp is
        // today.
        if (curMonth == showMonth && curDay == showDay) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return sdf.format(dt);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.getDefault());
            return sdf.format(dt);
        }
    }

    public static final PatternFormatter fileNameFormat = new PatternFormatter("yyyyMMdd_HHmmss");

    public static String getConstellationByMonthDay(int month, int day) {
        final String[] starArr = ResourceHelper.getStringArrayRes(R.array.k);
        // Months 1 to 12 map to indexes 1 to 11, with 12 mapping to 0. For example, month 1 and
        // day 15: index 1, and 15 < dayArr[1] = 20, so it steps back to index 0.
        int index = month % 12;
        // first day of each constellation, per month
        final int[] dayArr = new int[]{22, 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23};
        if (day < dayArr[index]) {
            // Adding 12 before the modulo keeps index 0 from becoming -1; it wraps to 11.
            index = (index - 1 + 12) % 12;
        }
        // A resource array shorter than the computed index gives an empty string instead of an
        // exception.
        return index < starArr.length ? starArr[index] : "";
    }

    public static String getConstellationByBirth(int birth) {
        return DateTimeHelper.getConstellationByMonthDay(DateTimeHelper.getBirthMonth(birth), DateTimeHelper.getBirthDay(birth));
    }

    public static String getAgeAndConstellation(int birth) {
        return DateTimeHelper.getAge(birth) + "·" + DateTimeHelper.getConstellationByBirth(birth);
    }

    private static final TimeZone timeZone_cn = TimeZone.getTimeZone("Asia/Shanghai");

    @SuppressLint("SimpleDateFormat")
    public static String formatTimeAgo(long timeMills) {
        try {
            long now = System.currentTimeMillis();
            // Integer division drops the fraction of a second, and a timestamp in the future gives
            // a negative delta, which lands in the seconds branch.
            long deltTime = (now - timeMills) / 1000;
            int oneMin = 60;
            int sixtyMin = oneMin * oneMin;
            int twentyFourHour = sixtyMin * 24;
            if (deltTime < oneMin) {
                return deltTime + "秒";
            } else if (deltTime >= oneMin && deltTime < sixtyMin) {
                return deltTime / 60 + "分钟前";
            } else if (deltTime >= sixtyMin && deltTime < twentyFourHour) {
                return deltTime / 60 / 60 + "小时前";
            } else if (deltTime >= twentyFourHour && deltTime < twentyFourHour * 2) {
                return "昨天";
            } else {
                Date date = new Date(timeMills);
                // With no locale or time zone passed, this formatter uses the device defaults.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                return sdf.format(date);
            }
        } catch (Exception e) {
            e.toString();
        }
        return "";
    }

    public static String formatRecommendTime(final long refreshTimeIntervalMills) {
        // For example, 0 ms becomes 1 second, and 59,999 ms becomes 60, which already lands in the
        // minutes branch.
        long secondsInterval = refreshTimeIntervalMills / 1000 + 1; // +1 to avoid 0 second
        if (secondsInterval < 60) {
            // seconds
            return secondsInterval + "秒前推荐";
        } else if (secondsInterval >= 60 && secondsInterval < 60 * 60) {
            // minutes
            return secondsInterval / 60 + "分钟前推荐";
        } else if (secondsInterval >= secondsInterval && secondsInterval < 60 * 60 * 24) {
            // hours
            return secondsInterval / (60 * 60) + "小时前推荐";
        } else if (secondsInterval >= 60 * 60 * 24 && secondsInterval < 60 * 60 * 24 * 2) {
            // yesterday
            return "昨天推荐";
        } else if (secondsInterval >= 60 * 60 * 24 * 2 && secondsInterval < 60 * 60 * 24 * 3) {
            //前天推荐
            return "前天推荐";
        } else {
            // Intervals of three days or more give an empty string.
            return "";
        }
    }

    public static String formatSmartTime(final long when) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();
        Date dt = new Date(when);
        Date today = new Date();

        Date yesterday = new Date(today.getTime() - 24 * 60 * 60 * 1000);

        int showDay = dt.getDate();
        int yesterDay = yesterday.getDate();

        // Only the year and today checks use Time fields; the yesterday check uses the Date taken
        // 24 hours back and matches its day, month and year together.
        if (then.year != now.year) {
            return TimeUtils.formatClockMillis(when, DateTimeHelper.chineseMinuteFormat.get());
        } else if (then.month == now.month && then.monthDay == now.monthDay) {
            // it's today.
            return TimeUtils.formatClockMillis(when, TimeUtils.hourMinuteFormat.get());
        } else if (showDay == yesterDay && dt.getMonth() == yesterday.getMonth() && dt.getYear() == yesterday.getYear()) {
            // it's yesterday
            return "昨天 " + TimeUtils.formatClockMillis(when, TimeUtils.hourMinuteFormat.get());
        } else {
            // This covers any other day within the current year.
            return TimeUtils.formatClockMillis(when, TimeUtils.monthDayTimeFormat.get());
        }
    }

    public static long getSecondsUntilTomorrow(long unixSeconds) {
        Calendar calendar = Calendar.getInstance();
        // The input is in seconds, while Calendar works in milliseconds.
        calendar.setTimeInMillis(unixSeconds * 1000);
        // This adds one calendar day in the default zone, which is not always 24 hours when a
        // clock change falls inside it.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long expireTimeInMillis = calendar.getTimeInMillis();
        calendar.setTime(new Date());
        long currentTimeInMillis = calendar.getTimeInMillis();
        // The result is negative once the input is more than a day in the past.
        return (expireTimeInMillis - currentTimeInMillis) / 1000;
    }

    public static String formatDuration(long second) {
        long seconds = second;
        if (second < 0) {
            seconds = 0;
        }
        // Input is clamped to 0 through 86,400 seconds, so the hour field never goes above 24.
        if (second > 3600 * 24) {
            seconds = 3600 * 24;
        }
        long h = 0;
        long d = 0;
        long s = 0;
        // For example, 3725 seconds: h = 1, temp = 125, d = 2 and s = 5, which prints "01 : 02 :
        // 05".
        long temp = seconds % 3600;
        if (seconds > 3600) {
            h = seconds / 3600;
            if (temp != 0) {
                if (temp > 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = seconds / 60;
            if (seconds % 60 != 0) {
                s = seconds % 60;
            }
        }
        return (h < 10 ? "0" + h : h) + " : " + (d < 10 ? "0" + d : d) + " : " + (s < 10 ? "0" + s : s);
    }
}
