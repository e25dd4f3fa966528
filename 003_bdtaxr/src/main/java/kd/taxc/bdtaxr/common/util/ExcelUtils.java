/*
 * Reads an Apache POI cell as text, choosing the conversion from the cell type. For formula cells
 * the cached result type is used, so formulas are never re-evaluated.
 */
package kd.taxc.bdtaxr.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;

import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 读 Excel 单元格的文本。
 */
public class ExcelUtils {

    /** 单元格的文本，数值按默认格式（去掉末尾的 0）。 */
    public static String getStringValueFromCell(Cell cell) {
        return getStringValueFromCell(cell, null);
    }

    /**
     * 单元格的文本：文本原样，数值按 format（为 null 时不带多余的 0，不用科学计数），日期格式的数值为 yyyy-MM-dd，
     * 布尔为 true/false，公式取算出的值，空为 ""；错误值的单元格抛出 IllegalArgumentException。
     */
    public static String getStringValueFromCell(Cell cell, DecimalFormat format) {
        if (cell == null) {
            return "";
        }
        // For a formula cell, the text returned is its last calculated value.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                // Dates are stored as numbers, so the date-format check must come before the
                // numeric conversion.
                if (DateUtil.isCellDateFormatted(cell)) {
                    return DateUtils.format(cell.getDateCellValue(), "yyyy-MM-dd");
                }
                double value = cell.getNumericCellValue();
                if (format != null) {
                    return format.format(value);
                }
                // stripTrailingZeros drops a trailing ".0", and toPlainString avoids exponent
                // form; for example 3.0 gives "3" and 1.5E7 gives "15000000".
                return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case BLANK:
                return "";
            case ERROR:
                // Error cells fail here instead of returning an error code as text.
                throw new IllegalArgumentException("error value in cell " + cell.getAddress());
            default:
                return cell.toString();
        }
    }
}
