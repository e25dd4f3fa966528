/*
 * Declares a Dubbo SPI for persisting a declaration by sbbId. saveTaxDeclare takes update,
 * current, remark and new-data maps plus the request and response models, and returns a string
 * map. saveRiskItem stores check and risk result lists under an int type.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare;

import java.util.List;
import java.util.Map;

import com.alibaba.dubbo.common.extension.SPI;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;

/**
 * 保存申报表：把页面上的数据写回申报表各表，记修改历史与备注，保存风险事项。按扩展名 savetaxDeclareService 加载。
 */
@SPI
public interface SavetaxDeclareService {

    Map<String, String> saveTaxDeclare(String sbbId, Map<String, String> updateMap, Map<String, String> currMap,
                                       Map<String, String> remarkMap, DeclareRequestModel requestModel,
                                       DeclareResponseModel responseModel, Map<String, String> newData);

    void saveRiskItem(String sbbId, List<Map<String, String>> checkResultList, List<Map<String, String>> riskResultList, int type);
}
