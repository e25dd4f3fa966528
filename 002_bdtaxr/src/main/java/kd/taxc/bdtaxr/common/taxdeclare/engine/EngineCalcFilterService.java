/*
 * Builds org-mapping and org-relation conditions for engine fetches. getMappingResult reads a data
 * source's mapping through TaxcOrgMappingDataServiceHelper and turns its mappingList into Long
 * keys with Long id lists. getMappingQfilter turns that result into one "in" filter on the mapped
 * field. The five-argument getMappingQfilter chains the two, and getOrgListByRelation delegates
 * unchanged.
 */
package kd.taxc.bdtaxr.common.taxdeclare.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

/**
 * 取数引擎的组织映射与组织关系条件
 */
public class EngineCalcFilterService {

    /**
     * 数据源在期间内的组织映射：fieldkey（映射字段）、business（映射对象）、isMapping，
     * mappingList 为 纳税主体 -> 映射的业务数据 id。没有映射时返回空 Map。
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMappingResult(Long taxCategoryId, Long tableId, List<Long> orgs, Date startDate, Date endDate) {
        Map<String, Object> result = new HashMap<>();
        if (EmptyCheckUtils.isEmpty(orgs)) {
            return result;
        }
        // Only the first org is passed to the lookup, so later entries of orgs do not change the
        // result.
        TaxResult<Map<Long, Map<String, Object>>> mapping = TaxcOrgMappingDataServiceHelper.getDataSourceMappingList(
                Collections.singletonList(tableId), orgs.get(0), startDate, endDate, taxCategoryId);
        // A failed call, missing data and no entry for this table all give the same empty map,
        // which getMappingQfilter treats as no mapping.
        if (!mapping.isSuccess() || mapping.getData() == null || mapping.getData().get(tableId) == null) {
            return result;
        }
        result.putAll(mapping.getData().get(tableId));
        Map<Long, List<Long>> mappingList = new HashMap<>();
        Object remote = result.get("mappingList");
        if (remote instanceof Map) {
            // Keys and businessid values may arrive as any type, so each goes through
            // String.valueOf and then Long.valueOf. For example, key "101" with rows whose
            // businessid is 5 and 6 becomes 101 -> [5, 6]. A non-numeric value throws
            // NumberFormatException.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) remote).entrySet()) {
                List<Long> ids = new ArrayList<>();
                for (Map<String, Object> row : (List<Map<String, Object>>) entry.getValue()) {
                    ids.add(Long.valueOf(String.valueOf(row.get("businessid"))));
                }
                mappingList.put(Long.valueOf(String.valueOf(entry.getKey())), ids);
            }
        }
        // Replaces the raw entry, so mappingList is always a Map<Long, List<Long>>, and an empty
        // one when the remote value was not a Map.
        result.put("mappingList", mappingList);
        return result;
    }

    /**
     * 映射结果的筛选条件：映射字段在映射的业务数据 id 中；没有映射时返回 null
     */
    @SuppressWarnings("unchecked")
    public static QFilter getMappingQfilter(Map<String, Object> mappingResult) {
        // isMapping must be exactly Boolean.TRUE; a string "true" counts as no mapping.
        if (mappingResult == null || !Boolean.TRUE.equals(mappingResult.get("isMapping"))) {
            return null;
        }
        // Ids from every tax org are merged into one list, with duplicates kept.
        List<Long> ids = new ArrayList<>();
        ((Map<Long, List<Long>>) mappingResult.get("mappingList")).values().forEach(ids::addAll);
        // An empty id list gives null instead of an "in" filter over nothing.
        return ids.isEmpty() ? null : new QFilter((String) mappingResult.get("fieldkey"), "in", ids);
    }

    public static QFilter getMappingQfilter(Long baseTaxId, Long tableId, List<Long> orgs, Date startDate, Date endDate) {
        return getMappingQfilter(getMappingResult(baseTaxId, tableId, orgs, startDate, endDate));
    }

    /**
     * 按组织关系换成业务单据的组织
     */
    public static List<Long> getOrgListByRelation(Map<String, List<Long>> orgRelationMap, List<Long> orgs, String entityId, String entityKey, String fieldName) {
        return TaxOrgTakeRelationServiceHelper.getOrgListByRelation(orgRelationMap, orgs, entityId, entityKey, fieldName);
    }
}
