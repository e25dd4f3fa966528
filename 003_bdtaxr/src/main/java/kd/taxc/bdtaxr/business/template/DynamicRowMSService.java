/*
 * Contract returning dynamic-row data as a JSON list of DynamicRowModel, built either from saved
 * report rows or by querying with rule parameters.
 */
package kd.taxc.bdtaxr.business.template;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 动态行：按已存的申报表行或取数参数给出各动态行的行数据（JSON 的 DynamicRowModel 列表）。
 */
public interface DynamicRowMSService {

    String getInitedDynData(Map<String, DynamicObjectCollection> tableMap, Long templateId);

    String getDynamicRowList(Long templateId, Map<String, Object> ruleParamMap);
}
