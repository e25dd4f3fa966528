package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportentityfields.service;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * @description 纳税申报表主表事件扩展 - 业务实体与扩展字段（维度）
 *
 */
public interface DeclareReportEntityService {

    /**
     * 获取维度数据
     *
     * @param declareRequestModel 申报请求模型
     * @return 字段信息数组
     */
    Map<String, EntityField> getBusinessEntityFields(DeclareRequestModel declareRequestModel);

}
