package kd.taxc.bdtaxr.common.utils.date;

/**
 * 日期工具类
 */
public class DateUtils {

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
}
