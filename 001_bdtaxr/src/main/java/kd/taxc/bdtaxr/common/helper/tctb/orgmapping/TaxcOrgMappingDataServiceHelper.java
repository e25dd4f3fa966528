/*
 * Forwards organisation-mapping queries to the tctb TaxOrgMappingService through
 * ServiceInvokeUtils, naming the remote method and passing the caller's arguments in their
 * declared order. The two data-source lookups ask for a Map result. The group-mapping lookup also
 * passes the entity tctb_orgmaprelation and a field list for the objects it returns. No state is
 * kept between calls.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/***
 *  组织集团映射 服务帮助类
 */
public class TaxcOrgMappingDataServiceHelper {

    /**
     * 获取取数组织和税控组织映射关系
     *
     * @param dataSourceId 取数组织 Id
     * @param taxorgs      税控组织Ids
     * @param startDate    时间范围：开始日期
     * @param endDate      时间范围：结束日期
     * @return Map<String, Object>
     */
    public static TaxResult<Map<String, Object>> getDataSourceMappingListByTaxorg(Long dataSourceId, List<Long> taxorgs, Date startDate, Date endDate) {

        // Map.class carries no key or value types, so the Map<String, Object> in the return type
        // depends on what the remote method returns.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithData(Map.class
                , "TaxOrgMappingService"
                , "getDataSourceMappingListByTaxorg", dataSourceId, taxorgs, startDate, endDate);
    }

    /**
     * 查询取数组织和税控组织映射关系
     *
     * @param dataSourceIds 取数组织ids
     * @param taxOrg        税控组织Id
     * @param startDate     时间范围：开始日期
     * @param endDate       时间范围：结束日期
     * @param categoryId    分类Id
     * @return Map<Long, Map < String, Object>>
     */
    public static TaxResult<Map<Long, Map<String, Object>>> getDataSourceMappingList(List<Long> dataSourceIds
            , Long taxOrg, Date startDate, Date endDate, Long categoryId) {
        // The arguments are passed by position: dataSourceIds, taxOrg, startDate, endDate,
        // categoryId.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithData(Map.class
                , "TaxOrgMappingService"
                , "getDataSourceMappingList", dataSourceIds, taxOrg, startDate, endDate, categoryId);
    }

    /**
     * 查询集团组织映射关系
     */
    public static TaxResult<List<DynamicObject>> getOrgMappingByOrgIds(List<Long> orgIds) {
        // The pieces are joined by plain concatenation, so each break must fall inside a path. For
        // example, "group.mapobject." + "id" forms group.mapobject.id.
        String select = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,group,group,group.mapobject." +
                "id,group.mapobject.number,useorg,entryentity,entryentity.seq,entryentity.businessnumber,entryentity.businessname"
                + ",entryentity.businessid,entryentity.startdate,entryentity.enddate,entryentity.taxcategory";
        // The entity name and the select list come before the service and method names; orgIds is
        // the only remote argument.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_orgmaprelation", select
                , "TaxOrgMappingService", "getOrgMappingByOrgIds", orgIds);
    }


}
