// Stand-in for another app's reader of its fetch rules, built on the module's
// AbstractAccessConfigIdentify: it names tccit's profits rule and its header fields, and reads an
// org's rule rows with the base's entry select fields.
package kd.bos.standin.example;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.rule.impl.AbstractAccessConfigIdentify;

public class ProfitsRuleAccessConfigIdentify extends AbstractAccessConfigIdentify {
    public ProfitsRuleAccessConfigIdentify() {
        accessConfigEntityName = "tccit_profits_rule";
        accessConfigSelectFields = "id,number,item.number," + accessConfig_RuleType;
    }

    /** The rule rows (one per entry row) of the org's rules. */
    public DynamicObjectCollection queryRuleRows(Long orgId) {
        return QueryServiceHelper.query(accessConfigEntityName, accessConfigSelectFields + "," + ruleEntryEntitySelectFields,
                new QFilter[]{new QFilter(accessConfig_Org, "=", orgId)});
    }
}
