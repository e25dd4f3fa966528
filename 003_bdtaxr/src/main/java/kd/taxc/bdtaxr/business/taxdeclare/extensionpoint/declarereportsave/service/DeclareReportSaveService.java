/*
 * Extension point run after a report is saved: one method stores the left-hand tree and the other
 * writes the related business bill, each returning a BaseResult.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;

/**
 * 纳税申报表主表事件扩展 - 保存：申报表保存后保存左侧树与对应业务单据。
 */
public interface DeclareReportSaveService {

    BaseResult saveTeeData(DeclareRequestModel requestModel, Map<String, String> treeData);

    BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData);
}
