package kd.taxc.bdtaxr.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    public static final String YYYYMMDD_CHINESE = "yyyy年MM月dd日";

    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    private static final String YYYY_MM_DD = "yyyy-MM-dd";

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
        long ms = millis % 1000;
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d.%03d", seconds / 3600, seconds / 60 % 60, seconds % 60, ms);
    }

    /**
     * 按格式输出日期，null 时返回 null
     */
    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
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
        String pattern = text.trim().length() > YYYY_MM_DD.length() ? YYYY_MM_DD_HH_MM_SS : YYYY_MM_DD;
        try {
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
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
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static Date getFirstDateOfMonth(Date date) {
        Calendar c = startOfDay(calendar(date));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getLastDateOfMonth(Date date) {
        Calendar c = startOfDay(calendar(date));
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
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
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static Date addYear(Date date, int years) {
        Calendar c = calendar(date);
        c.add(Calendar.YEAR, years);
        return c.getTime();
    }

    private static Calendar calendar(Date date) {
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
