package kd.taxc.bdtaxr.common.constant;

/**
 * Default access logic by data-source table and column. The table of defaults did not come with
 * the first commit, so no table and column has one here.
 */
public enum AdvanceConfDefaultsEnum {
    ;

    /** The default code of the column of the table: none known, null. */
    public static String getDefaultValue(String tableName, String colName) {
        return null;
    }
}
