/*
 * Declares the hooks a report recalculation handler implements. The step over the full response
 * model is required. The two hooks over a cell-value map pass it through unchanged by default. A
 * default helper merges the variable keys of changed cells.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * @description 纳税申报表主表事件扩展 - 重新计算
 *
 */
public interface DeclareReportCalculateService {

    /**
     * Receives the request, the computed response, the dynamic rows and the field map, and returns
     * the response to use.
     */
    DeclareResponseModel afterCalculate(DeclareRequestModel declareRequestModel, DeclareResponseModel calcResult,List<DynamicRowModel> dynamicRowModels,Map<String,EntityField> varibleKeyMap);

    /**
     * 计算后处理
     * @param calcResult 计算结果
     * @return 处理后计算结果
     */
    default Map<String, String> afterCalculate(Map<String, String> calcResult) {
       return calcResult;
    }

    /**
     * 自定义调节和调用
     * 这里可自行添加自定义计算逻辑
     *
     * @param calcResult 计算结果
     */
    default Map<String, String> customAdjustAndCascade(DeclareRequestModel declareRequestModel,
                                                       DeclareResponseModel declareResponseModel,
                                                       Map<String, String> calcResult) {
        return calcResult;
    }

    /**
     * Merges the nested key map stored in the response's variable keys for every changed cell id
     * and skips cells with no entry. On duplicate keys, the entry from the cell iterated later
     * overwrites the earlier one.
     */
    default Map<String,String> getVariableKeys(DeclareResponseModel declareResponseModel, Map<String, String> changCell){
        Map<String, Map<String, String>> vriableKeysCollectionMap = declareResponseModel.getVariableKeys();
        Map<String,String> varibleKeyList=new HashMap<>(1);
        for(Map.Entry<String,String> argsMap:changCell.entrySet()){
            String cellId = argsMap.getKey().toString();
            if(vriableKeysCollectionMap.get(cellId)!=null){
                varibleKeyList.putAll(vriableKeysCollectionMap.get(cellId));
            }
        }
        return varibleKeyList;
    }
}
