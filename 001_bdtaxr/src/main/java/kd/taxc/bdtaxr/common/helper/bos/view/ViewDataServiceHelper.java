/*
 * Exposes org-structure queries from OrgUnitServiceHelper as TaxResult values, mostly fixed to org
 * view "40". The last method first narrows the given org ids to those that pass filterOrgDuty for
 * a view number. It then loads those orgs from bos_org with a field list that covers base fields,
 * structure.* fields and name$version.* fields. When the filter leaves no ids, the load is skipped
 * and the result is built with null data instead.
 */
package kd.taxc.bdtaxr.common.helper.bos.view;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;

public class ViewDataServiceHelper {


    /**
     * This is the same org list that the permission helper uses for all-org grants: every org in
     * view "40", with false passed as the second argument.
     */
    public static TaxResult<List<Long>> getAllOrgByViewId() {
        return ServiceInvokeUtils.buildTaxResult(Long.class, OrgUnitServiceHelper.getAllOrgByViewNumber("40",false));
    }
    /**
     * 获取视图"40"下给定组织的所有下级组织ID
     */
    public static TaxResult<List<Long>> getAllSubordinateOrgs(List<Long> tops) {
        // The view is fixed at "40", and true is forwarded as the third argument, unchanged.
        return ServiceInvokeUtils.buildTaxResult(Long.class, OrgUnitServiceHelper.getAllSubordinateOrgs("40", tops, true));
    }

    /**
     * 获取所有组织ID
     * @return
     */
    public static TaxResult<List<Long>> getAllOrg() {
        // Unlike getAllOrgByViewId, this goes through getAllOrg, which takes only the view number.
        return ServiceInvokeUtils.buildTaxResult(Long.class, OrgUnitServiceHelper.getAllOrg("40"));
    }

    /**
     * 获取集团组织ID
     * @return
     */
    public static TaxResult<Long> getRootOrgId() {
        return ServiceInvokeUtils.buildTaxResult(Long.class, OrgUnitServiceHelper.getRootOrgId());
    }

    /**
     * 按视图职能过滤组织后加载组织
     *
     * @param orgIds
     * @param viewNumber
     * @return
     */
    public static TaxResult<DynamicObject[]> queryOrgUnitByOrgIdsAndViewNumber(List<Long> orgIds, String viewNumber) {
        // Filtering first limits the load to orgs that pass the view's duty check. For example, if
        // ids [1,2,3] are given and only 2 passes, only org 2 is loaded.
        List<Long> ids = OrgUnitServiceHelper.filterOrgDuty(orgIds, viewNumber);
        // An empty or null filter result skips the query, so no "in" filter is ever built over an
        // empty id list.
        if (CollectionUtils.isNotEmpty(ids)) {
            // The selected properties include nested structure.* and name$version.* fields, so
            // each row also carries its position in the view and its name-version entries.
            DynamicObject[] load = BusinessDataServiceHelper.load("bos_org",
                    "id,number,name,status,enable,createtime,modifytime,masterid,disabler,disabledate,fisadministrative,fiscontrolunit,fisbudget,fisscc,fishr,fisaccounting,fisasset,fisbankroll,fissettlement,fisqc,fisinventory,fisproduce,fissale,fispurchase,fcomment,fyzjorgid,fyzjimorted,simplename,orgpattern,creator,modifier,startdate,enddate,uniformsocialcreditcode,ffirmname,ffirmtype,frepresentative,faddress,registeredcapital,establishmentdate,businessterm,fbizscope,ftaxregnum,phone,depositbank,bankaccount,country,city,timezone,postcode,contactphone,contactaddress,fisplan,fisproject,fispresetbiz1,fispresetbiz2,fispresetbiz3,fispresetbiz4,fispresetbiz5,fispresetbiz6,fispresetbiz7,fispresetbiz8,fispresetbiz9,fispresetbiz10,isbizorg,fishrod,fishrop,fishrbg,fishrtr,fishrpa,fishrwt,fishrcmp,fishrbs,fishrpay,fishrtax,fishrsi,fishrlti,fishrbm,fishrtd,fishrtl,fishrip,fishrssc,orgbizfunction,structure,parent,fishrlc,fishrab,fistax,taxpayertype,name$version,structure.seq,structure.fullname,structure.view,structure.viewparent,structure.isfreeze,structure.isleaf,structure.level,structure.longnumber,structure.vieworg,structure.isstatsum,structure.isbizunit,structure.isctrlunit,structure.sealuptime,structure.sortcode,structure.ishr,structure.viewstatus,structure.viewenable,structure.yzjorgid,structure.yzjparentorgid,structure.viewmasterid,structure.viewstartdate,structure.viewenddate,structure.viewcreator,structure.viewcreatetime,structure.viewmodifier,structure.viewmodifytime,name$version.seq,name$version.name$version$name,name$version.name$version$startdate,name$version.name$version$enddate,name$version.name$version$enable,name$version.name$version$modifier,name$version.name$version$modifytime,name$version.name$version$creator,name$version.name$version$createtime",
                    new QFilter[]{new QFilter("id", "in", ids)});
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, load);
        }
        // Callers must handle a null data payload here, not an empty array.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, null);
    }
}
