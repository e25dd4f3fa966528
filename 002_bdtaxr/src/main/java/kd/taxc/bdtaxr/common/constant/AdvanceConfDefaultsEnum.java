/*
 * Maps a source table and amount column to the access-logic code used as its default. Balance
 * columns of gl_balance and tdm_balance_new get the begin or end code from RuleConfigEnum.
 * getDefaultValue scans the constants in order and returns the code of the first match.
 */
package kd.taxc.bdtaxr.common.constant;

import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;

/**
 * 按数据源表和取数字段给出默认取值逻辑：余额表的期初字段取截至期初数，期末字段取截至期末数
 */
public enum AdvanceConfDefaultsEnum {

    GL_BALANCE_BEGINLOCAL("gl_balance", "beginlocal", RuleConfigEnum.TOBEGIN),
    GL_BALANCE_BEGINQTY("gl_balance", "beginqty", RuleConfigEnum.TOBEGIN),
    GL_BALANCE_ENDLOCAL("gl_balance", "endlocal", RuleConfigEnum.TOEND),
    GL_BALANCE_ENDQTY("gl_balance", "endqty", RuleConfigEnum.TOEND),
    TDM_BALANCE_OPENING("tdm_balance_new", "openinglocalcurrency", RuleConfigEnum.TOBEGIN),
    TDM_BALANCE_CLOSING("tdm_balance_new", "closinglocalcurrency", RuleConfigEnum.TOEND);

    private final String tableName;

    private final String colName;

    private final RuleConfigEnum ruleConfig;

    AdvanceConfDefaultsEnum(String tableName, String colName, RuleConfigEnum ruleConfig) {
        this.tableName = tableName;
        this.colName = colName;
        this.ruleConfig = ruleConfig;
    }

    /**
     * 表和字段的默认取值逻辑编码，没有默认值时返回 null
     */
    public static String getDefaultValue(String tableName, String colName) {
        for (AdvanceConfDefaultsEnum value : values()) {
            // Table and column must both match exactly, case included. A null argument never
            // matches, because equals is called on the constant's own field.
            if (value.tableName.equals(tableName) && value.colName.equals(colName)) {
                return value.ruleConfig.getRuleConfigCode();
            }
        }
        // Example: ("gl_balance", "creditlocal") matches no constant, so the call returns null and
        // callers must handle a missing default.
        return null;
    }
}
