/*
 * Picks the default advanced-config code for a rule column. Profit rules numbered "021" or "022"
 * get the SQQMS code. Other-rule entities reading tcret_ccxws_zb_hb get the TOTAL code. Every
 * other case looks up the default by table and column name in AdvanceConfDefaultsEnum.
 */
package kd.taxc.bdtaxr.mservice.ruleEngine;

import com.google.common.collect.Lists;

import kd.taxc.bdtaxr.common.constant.AdvanceConfDefaultsEnum;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.DefaultAdvanceConfService;

public class DefaultAdvanceConfServiceImpl implements DefaultAdvanceConfService {

    @Override
    public String getDefaultValue(String entityName, String number, String tableName, String colName) {
        String advancdconf = "";
        // Both the entity name and one of the two numbers must match. A number of "021" under any
        // other entity falls through to the later branches.
        if ("tccit_profits_rule".equals(entityName) && Lists.newArrayList("021", "022").contains(number)) {
            advancdconf = RuleConfigEnum.SQQMS.getRuleConfigCode();
        } else if ("tccit_other_rule".equals(entityName) && "tcret_ccxws_zb_hb".equals(tableName)) {
            advancdconf = RuleConfigEnum.TOTAL.getRuleConfigCode();
        } else {
            // The fallback depends only on the table and column names and ignores the entity name
            // and number.
            advancdconf = AdvanceConfDefaultsEnum.getDefaultValue(tableName, colName);
        }
        return advancdconf;
    }

}
