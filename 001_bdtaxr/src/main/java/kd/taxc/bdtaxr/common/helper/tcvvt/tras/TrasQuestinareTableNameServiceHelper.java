/*
 * Fetches the questionnaire table header business data for a start date string from
 * TrasQuestinareTableNameService, addressed by "taxc" and "tcvvt", as a string-to-string map.
 */
package kd.taxc.bdtaxr.common.helper.tcvvt.tras;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TrasQuestinareTableNameServiceHelper {

    public static TaxResult<Map<String, String>> queryTrasQuestionareTableHeadBusiness(String skssqq) {
        return ServiceInvokeUtils.invokeTaxcTcvvtTrasStaffDeclareService(Map.class, "taxc", "tcvvt", "TrasQuestinareTableNameService", "getTrasQuestionareTableHeadBusiness", skssqq);
    }


}
