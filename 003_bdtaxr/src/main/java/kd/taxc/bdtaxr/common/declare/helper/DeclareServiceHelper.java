/*
 * Gathers stateless helpers that the declare pages call. They issue bill numbers from the
 * platform's code rule service, test whether a tcvat_nsrxx record exists, and read saved
 * declaration data through a named extension.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import com.alibaba.dubbo.common.extension.ExtensionLoader;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.service.taxdeclare.TaxDeclareDataService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;

/**
 * 申报表的公共服务：申报表编号（编码规则）、申报表是否存在、读申报表数据。
 */
public class DeclareServiceHelper {

    /** 按实体的编码规则取一个申报表编号。 */
    public static String generateSBBNo(String entityName) {
        // A new, empty object of the entity stands in for the bill, and the organization is passed
        // as null.
        return generateSBBNo(entityName, BusinessDataServiceHelper.newDynamicObject(entityName), null);
    }

    /** 按实体的编码规则、以给定单据与组织取一个申报表编号（占用该编号）。 */
    public static String generateSBBNo(String entityName, DynamicObject dataEntity, String orgId) {
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        return codeRuleService.getNumber(entityName, dataEntity, orgId);
    }

    /** 申报表（tcvat_nsrxx）是否存在。 */
    public static boolean exists(String sbbid) {
        // Null or empty text returns false without querying; any other non-numeric text throws
        // NumberFormatException.
        return sbbid != null && !sbbid.isEmpty()
                && QueryServiceHelper.exists("tcvat_nsrxx", new QFilter[]{new QFilter("id", "=", Long.valueOf(sbbid))});
    }

    /** 读已保存的申报表数据。 */
    public static DeclareResponseModel queryData(DeclareRequestModel requestModel) {
        // The data service is looked up by the extension name taxDeclareDataService on each call.
        return ExtensionLoader.getExtensionLoader(TaxDeclareDataService.class).getExtension("taxDeclareDataService").queryData(requestModel);
    }
}
