/*
 * Converts cell values between text forms by field type. It produces grouped integers for display,
 * the stored format via TemplateUtils before saving, and normalized numbers, dates and text on
 * import. Numbers go through toNumber, which strips commas and accepts only plain decimals. Dates
 * go through strict, which rejects partial or lenient parses. Unreadable values come back
 * unchanged.
 */
package kd.taxc.bdtaxr.common.util.number;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 单元格值按字段类型的格式：展示用的整数千分位、保存前的库内格式、导入时对录入文本的规整。
 * 数值或日期读不出时原样返回，交给调用方的校验去报错。
 */
public class DataFormatUtils {

    /**
     * Tried in order; the last pattern comes from DateUtils.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", DateUtils.YYYYMMDD_CHINESE};

    /** 整数按 format（如 ###,##0）输出，小数部分四舍五入；不是数值时原样。 */
    public static String formatInteger(Object dataObj, String format) {
        if (dataObj == null) {
            return null;
        }
        // Parsing via toString lets numbers, strings with commas and other objects all pass
        // through the same check.
        BigDecimal number = toNumber(dataObj.toString());
        if (number == null) {
            return dataObj.toString();
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // The value is rounded to a whole number before formatting; for example "1234.5" with
        // ###,##0 gives "1,235".
        return decimalFormat.format(number.setScale(0, RoundingMode.HALF_UP));
    }

    /** 每个单元格的值换成库内格式（数值去千分位、按小数位四舍五入，整数取整）；没有类型的原样。 */
    public static Map<String, String> batchDataToDbTypeFormat(Map<String, String> data, Map<String, EntityField> typeMap) {
        if (data == null) {
            return null;
        }
        Map<String, String> result = new LinkedHashMap<>(data.size());
        data.forEach((key, value) -> {
            EntityField field = typeMap == null ? null : typeMap.get(key);
            // Keys with no field type, or a null type map, keep their original value.
            result.put(key, field == null ? value : TemplateUtils.dataFormatPreSave(value, field));
        });
        return result;
    }

    /**
     * 导入的文本按字段类型规整：数值去千分位并按字段小数位四舍五入（整数取整），日期写成 yyyy-MM-dd，
     * 文本去首尾空白；读不出的值原样返回。
     */
    public static String dataFormatByFieldType(String inputValue, EntityField field) {
        if (inputValue == null || field == null || field.getFieldType() == null) {
            return inputValue;
        }
        String type = field.getFieldType().trim();
        String text = inputValue.trim();
        if ("Decimal".equalsIgnoreCase(type)) {
            BigDecimal number = toNumber(text);
            // A negative field scale is treated as zero. For example " 1,234.567 " with scale 2
            // becomes "1234.57".
            return number == null ? inputValue : number.setScale(Math.max(field.getScale(), 0), RoundingMode.HALF_UP).toPlainString();
        }
        if ("Integer".equalsIgnoreCase(type) || "Long".equalsIgnoreCase(type)) {
            BigDecimal number = toNumber(text);
            return number == null ? inputValue : number.setScale(0, RoundingMode.HALF_UP).toPlainString();
        }
        if ("Date".equalsIgnoreCase(type) || "DateTime".equalsIgnoreCase(type)) {
            for (String pattern : DATE_PATTERNS) {
                // Only patterns of the same length as the text are tried, which separates
                // yyyy-MM-dd from yyyyMMdd. A pattern containing 年 is tried at any length, since
                // its text length varies.
                if (text.length() == pattern.length() || pattern.contains("年")) {
                    Date date = strict(text, pattern);
                    if (date != null) {
                        return DateUtils.format(date, "yyyy-MM-dd");
                    }
                }
            }
            return inputValue;
        }
        if ("Text".equalsIgnoreCase(type)) {
            return text;
        }
        return inputValue;
    }

    private static Date strict(String text, String pattern) {
        // A new non-lenient formatter is made per call, since SimpleDateFormat keeps parse state.
        // Non-lenient parsing rejects values such as month 13.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern);
        format.setLenient(false);
        java.text.ParsePosition position = new java.text.ParsePosition(0);
        Date date = format.parse(text, position);
        // The whole text must be consumed, so trailing characters after a valid date fail.
        return date != null && position.getIndex() == text.length() ? date : null;
    }

    private static BigDecimal toNumber(String text) {
        String plain = text.trim().replace(",", "");
        // Accepts forms such as "12", "-3.5", "5." and ".5". Exponents, blank text and inner
        // spaces return null.
        if (!plain.matches("^[+-]?(\\d+(\\.\\d*)?|\\.\\d+)$")) {
            return null;
        }
        return new BigDecimal(plain);
    }
}
