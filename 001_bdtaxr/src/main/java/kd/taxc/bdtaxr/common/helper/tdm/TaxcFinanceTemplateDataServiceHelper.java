/*
 * Gets the ids of finance report templates from the remote TaxcFinanceTemplateMService. The
 * service takes no input, so null is passed as its argument.
 */
package kd.taxc.bdtaxr.common.helper.tdm;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TaxcFinanceTemplateDataServiceHelper {

    /**
     * 查询报表模板
     * @return 报表模板集合
     */
    public static TaxResult<List<Long>> queryFinanceTemplate() {
        return ServiceInvokeUtils.invokeTaxcTdmService(Long.class, "TaxcFinanceTemplateMService", "queryFinanceTemplate", null);
    }


}
