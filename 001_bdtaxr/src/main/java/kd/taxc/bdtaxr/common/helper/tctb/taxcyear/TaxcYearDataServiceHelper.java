/*
 * Fetches tax administration year records of the tctb_taxyear entity from the remote
 * TaxcYearMService through ServiceInvokeUtils. Both public methods build the same comma-separated
 * field list. It covers the header fields, the period rows of entryentity and the org rows of
 * orgentryentity. When the org-based query succeeds but finds nothing, it can fall back to the
 * query by administration system alone, so the two methods are chained on that path. Nothing is
 * cached or shared between calls.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcyear;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * Holds only static methods, and each call builds its field list anew.
 */
public class TaxcYearDataServiceHelper {

    /**
     * 根据组织主键集合、征管系统主键，查询征管年度
     *
     * @param orgIdCollection 组织主键集合
     * @param taxationsysId   征管系统主键
     * @param isIncludeAll    查询结果为空时是否按征管系统查询
     * @return 征管年度
     */
    public static TaxResult<List<DynamicObject>> queryTaxcyearByTaxationsysIdAndOrgIds(List<Long> orgIdCollection, Long taxationsysId, boolean isIncludeAll) {
        // These are plain local names, so the entry-prefixed fields below can be assembled from
        // them.
        String id = "id";
        String number = "number";
        String name = "name";
        String status = "status";
        String creator = "creator";
        String modifier = "modifier";
        String enable = "enable";
        String createtime = "createtime";
        String modifytime = "modifytime";
        String masterid = "masterid";
        String group = "group";
        String startdate = "startdate";
        String entryentity = "entryentity";
        String ispreset = "ispreset";
        String orgentryentity = "orgentryentity";
        String applicationscope = "applicationscope";
        String seq = "seq";
        String startyear = "startyear";
        String startmonthandday = "startmonthandday";
        String endyear = "endyear";
        String endmonthandday = "endmonthandday";
        String starttoend = "starttoend";
        String monthly = "monthly";
        String quarter = "quarter";
        String halfyear = "halfyear";
        String org = "org";
        // Header fields come first, then the two entry names, then row fields such as
        // entryentity.startyear and orgentryentity.org. Keep this list in step with the one in
        // queryTaxcyearByTaxationsysId: the fallback result replaces this one, and callers would
        // otherwise get objects with differing fields.
        String selectProperties =
                id + "," +
                        number + "," +
                        name + "," +
                        status + "," +
                        creator + "," +
                        modifier + "," +
                        enable + "," +
                        createtime + "," +
                        modifytime + "," +
                        masterid + "," +
                        group + "," +
                        startdate + "," +
                        entryentity + "," +
                        ispreset + "," +
                        orgentryentity + "," +
                        applicationscope + "," +
                        entryentity + "." + seq + "," +
                        entryentity + "." + startyear + "," +
                        entryentity + "." + startmonthandday + "," +
                        entryentity + "." + starttoend + "," +
                        entryentity + "." + endyear + "," +
                        entryentity + "." + endmonthandday + "," +
                        entryentity + "." + monthly + "," +
                        entryentity + "." + quarter + "," +
                        entryentity + "." + halfyear + "," +
                        orgentryentity + "." + seq + "," +
                        orgentryentity + "." + org;
        // 直接按组织查询
        if (!isIncludeAll) {
            // Without isIncludeAll, the org query result is returned as it stands, whether it is
            // empty or failed.
            return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_taxyear", selectProperties, "TaxcYearMService", "queryTaxcyearByTaxationsysIdAndOrgIds", orgIdCollection, taxationsysId);
        }
        // 按组织查询征管年度，如果结果为空，则根据征管系统查询；如果非空，直接返回
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_taxyear", selectProperties, "TaxcYearMService", "queryTaxcyearByTaxationsysIdAndOrgIds", orgIdCollection, taxationsysId);
        // The fallback runs only when the call succeeded and its data is null or empty, since
        // CollectionUtils.isEmpty treats both the same way. A failed result is returned as is, not
        // replaced.
        if (result.isSuccess() && CollectionUtils.isEmpty(result.getData())) {
            // The org ids play no part in this second query; only the administration system key is
            // sent.
            result = queryTaxcyearByTaxationsysId(taxationsysId);
        }
        // This is either the first result, when it failed or held records, or the fallback result,
        // whatever that outcome was.
        return result;
    }

    /**
     * 根据征管系统主键，获取征管年度
     *
     * @param taxationsysId 征管系统主键
     * @return 征管年度
     */
    public static TaxResult<List<DynamicObject>> queryTaxcyearByTaxationsysId(Long taxationsysId) {
        // These are the same field names as in the org-based query, declared again as locals in
        // this method.
        String id = "id";
        String number = "number";
        String name = "name";
        String status = "status";
        String creator = "creator";
        String modifier = "modifier";
        String enable = "enable";
        String createtime = "createtime";
        String modifytime = "modifytime";
        String masterid = "masterid";
        String group = "group";
        String startdate = "startdate";
        String entryentity = "entryentity";
        String ispreset = "ispreset";
        String orgentryentity = "orgentryentity";
        String applicationscope = "applicationscope";
        String seq = "seq";
        String startyear = "startyear";
        String startmonthandday = "startmonthandday";
        String endyear = "endyear";
        String endmonthandday = "endmonthandday";
        String starttoend = "starttoend";
        String monthly = "monthly";
        String quarter = "quarter";
        String halfyear = "halfyear";
        String org = "org";
        // This must match the list in queryTaxcyearByTaxationsysIdAndOrgIds, because its result
        // stands in for that method's empty result.
        String selectProperties =
                id + "," +
                        number + "," +
                        name + "," +
                        status + "," +
                        creator + "," +
                        modifier + "," +
                        enable + "," +
                        createtime + "," +
                        modifytime + "," +
                        masterid + "," +
                        group + "," +
                        startdate + "," +
                        entryentity + "," +
                        ispreset + "," +
                        orgentryentity + "," +
                        applicationscope + "," +
                        entryentity + "." + seq + "," +
                        entryentity + "." + startyear + "," +
                        entryentity + "." + startmonthandday + "," +
                        entryentity + "." + starttoend + "," +
                        entryentity + "." + endyear + "," +
                        entryentity + "." + endmonthandday + "," +
                        entryentity + "." + monthly + "," +
                        entryentity + "." + quarter + "," +
                        entryentity + "." + halfyear + "," +
                        orgentryentity + "." + seq + "," +
                        orgentryentity + "." + org;
        // Only the administration system key is forwarded. The entity name and field list decide
        // the shape of the returned objects.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_taxyear", selectProperties, "TaxcYearMService", "queryTaxcyearByTaxationsysId", taxationsysId);
    }
}
