/*
 * Forwards a request to sync base-module configuration for the given organisations to the tctb
 * PackAuditTaskMService via ServiceInvokeUtils, with the result typed as Object.
 */
package kd.taxc.bdtaxr.common.helper.tctb.packaudit;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class PackAuditTaskServiceHelper {

    /**
     * 同步组织的基础模块配置
     * @param orgIds 同步组织
     * @param operate 同步操作
     */
    public static TaxResult<Object> syncBaseInitConfig(List<Long> orgIds,String operate) {

        return ServiceInvokeUtils.invokeTaxcTctbService(Object.class
                , "PackAuditTaskMService"
                , "syncBaseInitConfig"
                , orgIds,operate);

    }



}
