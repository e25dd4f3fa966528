package kd.taxc.bdtaxr.common.taxdeclare.template;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 旧模板的单元格值格式。
 */
public class TemplateUtilsOld {

    /** 展示格式，同 TemplateUtils.dataFormat。 */
    public static String dataFormat(String value, EntityField field) {
        return TemplateUtils.dataFormat(value, field);
    }

    /** 不带千分位的展示格式：数值按字段小数位四舍五入。 */
    public static String defaultDataFormat(String value, EntityField field) {
        if (field == null || value == null || value.trim().isEmpty()) {
            return value;
        }
        try {
            return new BigDecimal(value.trim().replace(",", "")).setScale(Math.max(field.getScale(), 0), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
