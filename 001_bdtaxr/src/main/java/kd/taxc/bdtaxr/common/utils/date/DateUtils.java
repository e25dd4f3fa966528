/*
 * Date helpers for tax periods, built on Calendar in the default time zone and on
 * SimpleDateFormat. Period methods first normalize to midnight through calendar and startOfDay,
 * then derive month, season, half-year and year bounds. getTaxLimit and validDateRange test
 * whether a start and end form exactly one such period, getTaxLimitTips turns that into text, and
 * getSkssqzMap picks the period an accrual date belongs to. Boundary methods return midnight of
 * the boundary day, except getDayLast and getLastDateOfMonth1.
 */
package kd.taxc.bdtaxr.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期工具类
 */
public class DateUtils {

    public static final String YYYYMMDD_CHINESE = "yyyy年MM月dd日";

    public static final String YYYYMM_CHINESE = "yyyy年MM月";

    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Its length, 10, is the cut-off stringToDate uses to choose between the date and date-time
     * patterns.
     */
    private static final String YYYY_MM_DD = "yyyy-MM-dd";

    /** 中文年月日的格式（yyyy年MM月dd日） */
    public String yyyymmddChinese() {
        return YYYYMMDD_CHINESE;
    }

    /**
     * 把毫秒数格式化为耗时文本，如 00:01:02.345
     *
     * @param millis 毫秒数
     * @return 耗时文本，null 时返回空串
     */
    public static String formatTime(Long millis) {
        if (millis == null) {
            return "";
        }
        // Example: 62345 ms gives ms 345 and seconds 62, printed as 00:01:02.345; hours are not
        // wrapped at 24, so 90000000 ms prints 25:00:00.000.
        long ms = millis % 1000;
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d.%03d", seconds / 3600, seconds / 60 % 60, seconds % 60, ms);
    }

    /**
     * 按格式输出日期，null 时返回 null
     */
    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat on each call keeps formatter state from being shared between
        // threads.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 输出 yyyy-MM-dd
     */
    public static String format(Date date) {
        return format(date, YYYY_MM_DD);
    }

    /**
     * 输出 yyyy-MM-dd HH:mm:ss
     */
    public static String formatHMS(Date date) {
        return format(date, YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd，空串或无法解析时返回 null
     */
    public static Date stringToDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Trimmed length above 10 selects the date-time pattern: "2024-01-05" parses as that day
        // at midnight, "2024-01-05 08:30:00" keeps its time.
        String pattern = text.trim().length() > YYYY_MM_DD.length() ? YYYY_MM_DD_HH_MM_SS : YYYY_MM_DD;
        try {
            // The formatter is lenient, so an out-of-range day such as 2024-02-30 rolls over into
            // March instead of failing.
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按给定格式解析，空串或无法解析时返回 null
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 严格按 yyyy-MM-dd 解析（不顺延，如 2024-02-30 不合法），空串或不合法时抛出 IllegalArgumentException
     */
    public static Date stringToDate2(String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("empty date");
        }
        SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD);
        // Non-lenient parsing rejects impossible days instead of rolling them over, which the
        // stringToDate overloads do not.
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("illegal date " + text, e);
        }
    }

    /**
     * 当天 00:00:00.000
     */
    public static Date getDayFirst(Date date) {
        return date == null ? null : startOfDay(calendar(date)).getTime();
    }

    /**
     * 当天 23:59:59.999
     */
    public static Date getDayLast(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = startOfDay(calendar(date));
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /**
     * 月份 1-12
     */
    public static int getMonthOfDate(Date date) {
        // Calendar.MONTH counts from 0, hence the +1; unlike getDayFirst, this method has no null
        // check.
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static Date getFirstDateOfMonth(Date date) {
        Calendar c = startOfDay(calendar(date));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getLastDateOfMonth(Date date) {
        Calendar c = startOfDay(calendar(date));
        // getActualMaximum gives the real length of the month, e.g. 29 for February 2024; the
        // result is that day at midnight, so use getLastDateOfMonth1 when the whole last day must
        // be included.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * 所在月最后一天 23:59:59.999
     */
    public static Date getLastDateOfMonth1(Date date) {
        return getDayLast(getLastDateOfMonth(date));
    }

    public static Date getFirstDateOfYear(Date date) {
        Calendar c = startOfDay(calendar(date));
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTime();
    }

    public static Date getLastDateOfYear(Date date) {
        Calendar c = startOfDay(calendar(date));
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, 31);
        return c.getTime();
    }

    public static Date addMonth(Date date, int months) {
        Calendar c = calendar(date);
        // Calendar.add keeps the time of day and clamps the day to the target month, e.g.
        // 2024-01-31 plus one month is 2024-02-29.
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static Date addYear(Date date, int years) {
        Calendar c = calendar(date);
        c.add(Calendar.YEAR, years);
        return c.getTime();
    }

    /**
     * 截去时分秒，同 getDayFirst
     */
    public static Date trunc(Date date) {
        return getDayFirst(date);
    }

    public static Date addDay(Date date, int days) {
        Calendar c = calendar(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * 月中的日 1-31
     */
    public static int getDayOfDate(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static Date getFirstDateOfSeason(Date date) {
        return firstOfMonths(date, 3);
    }

    public static Date getLastDateOfSeason(Date date) {
        // Example: 2024-08-15 gives season start 2024-07-01; two months on is 2024-09-01, whose
        // last day is 2024-09-30.
        return getLastDateOfMonth(addMonth(getFirstDateOfSeason(date), 2));
    }

    public static Date getFirstDateOfHalfYear(Date date) {
        return firstOfMonths(date, 6);
    }

    public static Date getLastDateOfHalfYear(Date date) {
        return getLastDateOfMonth(addMonth(getFirstDateOfHalfYear(date), 5));
    }

    /** 所在的 n 个月区间（季度 3、半年 6）的第一天 */
    private static Date firstOfMonths(Date date, int months) {
        Calendar c = startOfDay(calendar(date));
        // The day is set to 1 before the month changes, so a day such as 31 cannot spill into the
        // following month once the new month is applied.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Integer division rounds the zero-based month down to the start of its block: August is
        // 7, so 7 / 3 * 3 = 6 gives July for a season and 7 / 6 * 6 = 6 gives July for a
        // half-year.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / months * months);
        return c.getTime();
    }

    /**
     * 期间恰为一个整月、整季、整半年或整年时返回 month、season、halfyear、year，否则返回空串
     */
    public static String getTaxLimit(Date startDate, Date endDate) {
        // Checked from shortest to longest and the first match wins; the lengths differ, so at
        // most one can hold, e.g. 2024-01-01 to 2024-03-31 gives season.
        for (String taxLimit : new String[]{"month", "season", "halfyear", "year"}) {
            if (validDateRange(taxLimit, startDate, endDate)) {
                return taxLimit;
            }
        }
        return "";
    }

    /**
     * 期间是否恰为一个 taxLimit（month、season、halfyear、year）
     */
    public static boolean validDateRange(String taxLimit, Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return false;
        }
        // Both ends are cut to midnight, so an end such as 2024-03-31 23:59:59 still equals the
        // period end computed from the start.
        Date start = getDayFirst(startDate);
        Date end = getDayFirst(endDate);
        switch (taxLimit) {
            case "month":
                return start.equals(getFirstDateOfMonth(start)) && end.equals(getLastDateOfMonth(start));
            case "season":
                return start.equals(getFirstDateOfSeason(start)) && end.equals(getLastDateOfSeason(start));
            case "halfyear":
                return start.equals(getFirstDateOfHalfYear(start)) && end.equals(getLastDateOfHalfYear(start));
            case "year":
                return start.equals(getFirstDateOfYear(start)) && end.equals(getLastDateOfYear(start));
            default:
                return false;
        }
    }

    /**
     * 属期的文字：2024年01月、2024年第1季度、2024年上半年、2024年；不是整期时为 yyyy年MM月dd日至yyyy年MM月dd日，缺日期时为空串
     */
    public static String getTaxLimitTips(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return "";
        }
        Calendar c = calendar(startDate);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        switch (getTaxLimit(startDate, endDate)) {
            case "month":
                return format(startDate, YYYYMM_CHINESE);
            case "season":
                // (month - 1) / 3 + 1 maps months 1-3 to 1 and 4-6 to 2, so a start of 2024-04-01
                // with end 2024-06-30 reads as quarter 2.
                return year + "年第" + ((month - 1) / 3 + 1) + "季度";
            case "halfyear":
                return year + (month <= 6 ? "年上半年" : "年下半年");
            case "year":
                return year + "年";
            default:
                return format(startDate, YYYYMMDD_CHINESE) + "至" + format(endDate, YYYYMMDD_CHINESE);
        }
    }

    /**
     * 计提日期按申报周期（month、season、halfyear、year）所属的属期起止 {skssqq, skssqz}：
     * 在属期内计提时为计提日期所在的期间，否则为上一个期间；周期不认识时返回空 Map
     */
    public static Map<String, Date> getSkssqzMap(Date accrualDate, String cycle, Boolean intaxperiodjt) {
        Map<String, Date> map = new HashMap<>();
        int months;
        // String.valueOf turns a null cycle into "null", which falls to the default and returns an
        // empty map instead of failing in the switch.
        switch (String.valueOf(cycle)) {
            case "month": months = 1; break;
            case "season": months = 3; break;
            case "halfyear": months = 6; break;
            case "year": months = 12; break;
            default: return map;
        }
        // Only Boolean.TRUE keeps the accrual date; false or null step back one whole cycle first.
        Date date = Boolean.TRUE.equals(intaxperiodjt) ? accrualDate : addMonth(accrualDate, -months);
        Date start = months == 1 ? getFirstDateOfMonth(date) : firstOfMonths(date, months);
        map.put("skssqq", start);
        // Example: accrual 2024-05-10, cycle season, not in period: 2024-02-10 gives start
        // 2024-01-01 and end the last day of March, 2024-03-31; in period the same date gives
        // 2024-04-01 to 2024-06-30.
        map.put("skssqz", getLastDateOfMonth(addMonth(start, months - 1)));
        return map;
    }

    private static Calendar calendar(Date date) {
        // Calendar.getInstance uses the default time zone and locale, so every boundary is a local
        // midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Calendar startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
