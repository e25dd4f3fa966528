/*
 * Reaches the org-group service named TaxcOrgGroupMService through ServiceInvokeUtils and returns
 * its answers as TaxResult values. Three shapes occur. The yes/no checks pass the service's
 * Boolean straight through. The group queries receive a map of id lists, check it for success, and
 * hand it to TaxcOrgGroupBusiness.queryOrgGroup, which loads the rows. The queries through
 * invokeTaxcTctbServiceWithObj name the tctb_org_group_latest entity and its field list so that
 * objects come back ready to read. On failure, the map-based queries wrap the remote flag, code,
 * message and data through ServiceResultUtils.returnResultHandler instead of loading rows.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orggroup;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.taxcorggroup.TaxcOrgGroupBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

public class TaxcOrgGroupDataServiceHelper {

    /**
     * The remote method is named by string and the arguments are passed in this order, so
     * reordering them here changes what the service receives.
     */
    public static TaxResult<Boolean> isFzjg(Long orgId, String taxType, String summaryway,
                                            Date effectdate, Date invaliddate, String status) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcOrgGroupMService","isFzjg", orgId, taxType, summaryway, effectdate, invaliddate, status);
    }

    /**
     * This is the same pass-through as isFzjg, with the declaration value in place of the summary
     * way.
     */
    public static TaxResult<Boolean> checkOrgDeclaration(Long orgId, String taxType, String declaration, Date effectdate, Date invaliddate, String status) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcOrgGroupMService","checkOrgDeclaration", orgId, taxType, declaration, effectdate, invaliddate, status);
    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByDeclaration(Long orgId, String declaration, String taxType, String status) {
        // The remote call gives a map from string keys to id lists rather than rows, and since raw
        // Map.class is passed, the generic type is not checked here.
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService","queryOrgGroupByDeclaration", orgId, declaration, taxType, status);
        // This stops before the local load, so queryOrgGroup is only reached with data from a
        // successful call.
        if (!result.isSuccess()) {
            // The failure is rebuilt from the remote result's flag, code, message and data, via
            // returnResultHandler and then createTaxResult.
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        // TaxcOrgGroupBusiness loads the group rows from the ids in the map, and the collection it
        // returns becomes the result data.
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByTaxTypeWithValidDate(String taxType, Date effectdate, Date invaliddate, String status) {
        // This uses the same map-then-load flow as queryOrgGroupByDeclaration, selecting by tax
        // type within the effect and invalid dates.
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService","queryOrgGroupByTaxTypeWithValidDate", taxType,effectdate, invaliddate, status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date effectdate, Date invaliddate,String status) {
        // This uses the same flow, narrowed to one org as well as tax type, dates and status.
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService","queryOrgGroupByOrgIdAndTaxTypeWithValidDate", orgId, taxType, effectdate, invaliddate,status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    public static TaxResult<List<DynamicObject>> queryOrgGroupByIds(List<Long> ids, String status) {
        // The field list includes the orgrow and entryentity entries with their seq and id, so
        // each returned group carries its org rows and entry rows.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_org_group_latest",
                "id,modifier,createtime,modifytime,number,name,status,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id",
                "TaxcOrgGroupMService", "queryOrgGroupByIds", ids, status);
    }

    public static TaxResult<List<DynamicObject>> queryOrgGroupByOrgIds(List<Long> orgIds) {
        // This uses the same entity and field list as queryOrgGroupByIds, selecting by member org
        // ids with no status argument.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_org_group_latest",
                "id,modifier,createtime,modifytime,number,name,status,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id",
                "TaxcOrgGroupMService", "queryOrgGroupByOrgIds", orgIds);
    }

    public static TaxResult<DynamicObject> queryOrgGroupByNumber(String number) {
        // This uses the same entity and field list, but the result is typed as a single
        // DynamicObject, not a list, so one group per number is expected.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_org_group_latest",
                "id,modifier,createtime,modifytime,number,name,status,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id",
                "TaxcOrgGroupMService", "queryOrgGroupByNumber", number);
    }
    /**
     * This uses the map-then-load flow, selecting by group ids and declaration without dates or
     * status.
     */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByIdsAndDeclaration(List<Long> ids, String declaration) {
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService","queryOrgGroupByIdsAndDeclaration", ids, declaration);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndSummaryorgtypeWithValidDate(Long orgId, String summaryorgtype, Date effectdate, Date invaliddate, String status) {
        // This uses the map-then-load flow by org, summary org type, validity dates and status.
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService","queryOrgGroupByOrgIdAndSummaryorgtypeWithValidDate", orgId, summaryorgtype, effectdate, invaliddate, status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByDeclarationWithValidDate(Long orgId, String taxType, String declaration, Date effectdate, Date invaliddate,String status) {
        // This uses the map-then-load flow, combining org, tax type, declaration, dates and status
        // in one remote call.
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService","queryOrgGroupByDeclarationWithValidDate", orgId, taxType, declaration,effectdate, invaliddate,status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdWithValidDate(Long orgId, Date effectdate, Date invaliddate, String status) {
        // This uses the map-then-load flow by org, dates and status only, with no tax type,
        // declaration or summary type to narrow it.
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService","queryOrgGroupByOrgIdWithValidDate", orgId,effectdate, invaliddate, status);
        if (!result.isSuccess()) {
            // As in every map-based method here, both branches return through ServiceInvokeUtils,
            // so callers must check isSuccess on the returned TaxResult before reading its data.
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }
}
