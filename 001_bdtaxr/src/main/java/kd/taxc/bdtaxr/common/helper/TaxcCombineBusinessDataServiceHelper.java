/*
 * Gives other modules static entry points that return TaxResult wrappers. One method turns a
 * subject organization into the first-level tax authority above its tax office: it reads the
 * subject's main record, then asks the organ helper. Three others run a named platform operation
 * on a fixed entity. They copy the caller's parameters into the operation options and turn the
 * platform's success flag into a success or failure code.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.business.TaxcCombineBusinessDataBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorgan.TaxcOrganDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TaxcCombineBusinessDataServiceHelper {

    /**
     * Passes the call straight to the business layer with no checks or conversion.
     */
    public static TaxResult<List<DynamicObject>> loadExtentByTaxcCodeNumbers(List<String> numbers) {
        return TaxcCombineBusinessDataBusiness.loadExtentByTaxcCodeNumbers(numbers);
    }

    /**
     * 根据主体组织ID获取其主管税务机关所属的一级税务机关ID
     * @param orgId 主体组织ID
     * @return 一级税务机关ID，查不到主体时为0
     */
    public static TaxResult<Long> queryTopTaxauthorityByOrgId(Long orgId) {
        // The main record must be read first, because the tax office id needed for the second
        // lookup is stored on it.
        TaxResult<DynamicObject> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(orgId);
        if (taxResult == null || taxResult.getData() == null) {
            // If the main record or its data is missing, the method returns a result holding 0 and
            // skips the organ lookup, so callers must treat 0 as "no subject found".
            return ServiceInvokeUtils.buildTaxResult(Long.class, 0L);
        }
        // Reads the referenced tax office's id through the "taxoffice.id" path; the climb to the
        // first-level authority happens in TaxcOrganDataServiceHelper.
        long taxoffice = taxResult.getData().getLong("taxoffice.id");
        return TaxcOrganDataServiceHelper.getOneLevelTaxcOrganIdById(taxoffice);
    }

    /**
     * 征管主体单据状态操作按钮封装
     */
    public static TaxResult<OperationResult> taxMainOperation(List<Long> ids, String operationKey, Map<String, String> params){
        // A new option object is built on each call, so variables from one call never carry into
        // the next; a null params map just leaves it empty.
        OperateOption operateOption = OperateOption.create();
        if (params != null){
            for(Map.Entry<String, String> entry : params.entrySet()){
                operateOption.setVariableValue(entry.getKey(), entry.getValue());
            }
        }
        // Because of ids.toArray(), a null id list throws NullPointerException before the
        // operation runs; the operation key is passed through as given.
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, TaxcMainConstant.ENTITYNAME, ids.toArray(), operateOption);
        // Both branches keep the platform's message and the full OperationResult, so callers can
        // still read its details on failure; only the flag and the code differ.
        if (result.isSuccess()) {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, true, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), result.getMessage(), result);
        }else {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, false, TaxcErrorCode.TAXC_FAILED_CODE.getCode(), result.getMessage(), result);
        }
    }

    /**
     * 征管组织映射关系单据状态操作按钮封装
     */
    public static TaxResult<OperationResult> taxOrgMappingOperation(List<Long> ids, String operationKey, Map<String, String> params){
        // Copies parameters the same way as taxMainOperation.
        OperateOption operateOption = OperateOption.create();
        if (params != null){
            for(Map.Entry<String, String> entry : params.entrySet()){
                operateOption.setVariableValue(entry.getKey(), entry.getValue());
            }
        }
        // Here the entity number is the literal "tctb_orgmaprelation", not a constant.
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, "tctb_orgmaprelation", ids.toArray(), operateOption);
        if (result.isSuccess()) {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, true, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), result.getMessage(), result);
        }else {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, false, TaxcErrorCode.TAXC_FAILED_CODE.getCode(), result.getMessage(), result);
        }
    }


    /**
     * 税费种申报表申请单据状态操作按钮封装
     */
    public static TaxResult<OperationResult> taxcParamApplyOperation(List<Long> ids, String operationKey, Map<String, String> params){
        // Same option building as the two methods above.
        OperateOption operateOption = OperateOption.create();
        if (params != null){
            for(Map.Entry<String, String> entry : params.entrySet()){
                operateOption.setVariableValue(entry.getKey(), entry.getValue());
            }
        }
        // Runs the operation on "tctb_param_apply" and maps the result the same way as the other
        // two.
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, "tctb_param_apply", ids.toArray(), operateOption);
        if (result.isSuccess()) {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, true, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), result.getMessage(), result);
        }else {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, false, TaxcErrorCode.TAXC_FAILED_CODE.getCode(), result.getMessage(), result);
        }
    }

}
