/*
 * Holds the field names a rule identifier uses to query access configurations, sharing plans and
 * rule entry rows. Subclasses supply the two entity names and the two select-field lists, which
 * start null here, while the remaining keys have defaults.
 */
package kd.taxc.bdtaxr.business.rule.impl;

public abstract  class AbstractAccessConfigIdentify {

    /**
     * Left unset here; a subclass must assign these before querying, or the query gets a null
     * entity name.
     */
    protected   String accessConfigEntityName;
    protected   String accessConfigSelectFields;

    protected   String accessConfig_Project = "accessproject";
    protected   String accessConfig_ProjectId = "accessproject.id";
    protected   String accessConfig_ProjectName = "accessproject.name";
    protected   String accessConfig_Org = "org";
    protected   String accessConfig_RuleType= "ruletype";

    /**
     * Sharing-plan paths reach organisations and rules through entry entities, and reach the
     * rule's access project through the rule reference.
     */
    protected   String sharingplanEntityName;
    protected   String sharingplanSelectFields ;
    protected   String sharingPlan_Org = "orgentity.org";
    protected   String sharingPlan_Rule = "ruleentity.rule";
    protected   String sharingPlan_Rule_AccessProject = "ruleentity.rule.accessproject";

    protected   String entryentity = "entryentity";
    protected String bizname = "bizname";
    protected String ftable = "table";
    protected String amountfield = "amountfield";
    protected String absolute = "absolute";
    protected String datatype = "datatype";
    protected String datadirection = "datadirection";
    protected String filtercondition = "filtercondition";
    protected String advancedconf = "advancedconf";
    protected String conditionjson = "conditionjson";
    protected String advancedconfjson = "advancedconfjson";
    protected String vatrate = "vatrate";
    /**
     * Built once at construction from the initializers above, which run in textual order.
     * Reassigning a single field name in a subclass constructor therefore leaves this string
     * unchanged, and vatrate is not included. The result is the entry entity followed by ten
     * comma-separated entryentity.<field> paths.
     */
    protected String ruleEntryEntitySelectFields = entryentity + "," + entryentity + "." + bizname + "," + entryentity + "." + ftable + "," + entryentity + "." + amountfield
            + "," + entryentity + "." + absolute + "," + entryentity + "." + datatype + "," + entryentity + "." + datadirection + "," + entryentity + "." + filtercondition + "," + entryentity + "." + advancedconf + ","
            + entryentity + "." + conditionjson+ "," + entryentity + "." + advancedconfjson ;

}
