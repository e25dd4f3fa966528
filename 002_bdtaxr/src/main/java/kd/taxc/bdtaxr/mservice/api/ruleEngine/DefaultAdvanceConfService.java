package kd.taxc.bdtaxr.mservice.api.ruleEngine;

/**
 * The default access logic (advanced configuration code) of a fetch rule's amount field.
 */
public interface DefaultAdvanceConfService {
    /**
     * Returns null when the field has no default access logic.
     */
    String getDefaultValue(String entityName, String number, String tableName, String colName);
}
