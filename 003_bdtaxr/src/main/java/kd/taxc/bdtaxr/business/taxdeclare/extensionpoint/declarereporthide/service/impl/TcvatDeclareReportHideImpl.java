/*
 * Hides the agricultural-product verified-deduction sheets of the VAT template whose id equals
 * VAT202206 when the organisation has no deduction type recorded. hideSheets fetches change
 * records from the tctb OrgChangeRecordService for the org, tax type zzs and the tax period. It
 * passes the first record to hideVAT202206Sheets only for that template. No rows are ever hidden.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * Description: 增值税
 * 根据农产品核定扣除方法隐藏模版对应表格。
 *
 */
public class TcvatDeclareReportHideImpl implements DeclareReportHideService {
    private static final Long VAT202206 = 1388990221600714752L;

    @Override
    public List<String> hideRow(List<DynamicRowModel> dynRowList) {
        return Collections.emptyList();
    }

    @Override
    public List<String> hideSheets(DeclareRequestModel requestModel) {
        // 获取变更记录
        List<Map<String, Object>> list = (List<Map<String, Object>>)DispatchServiceHelper.invokeBizService("taxc", "tctb", "OrgChangeRecordService", "getChangeRecord", new Object[]{requestModel.getOrgId(), "zzs", requestModel.getSkssqq(), requestModel.getSkssqz()});
        // With no change record in the period nothing is hidden. This check also guards the get(0)
        // call below.
        if(list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        // Only the first returned record is examined, and any later records are ignored.
        Map<String, Object> map = list.get(0);
        if(VAT202206.equals(requestModel.getTemplateId())){
            return hideVAT202206Sheets(map);
        }
        return Collections.emptyList();
    }

    private List<String> hideVAT202206Sheets(Map<String, Object> map){
        Object farmdeducttype = map.get("farmdeducttype");
        // 为空或者为none
        if(farmdeducttype != null && !"none".equals(farmdeducttype)) {
            return Collections.emptyList();
        }
        // Sheets are identified by their localized titles from ResManager, so the returned names
        // follow the language resources in effect.
        return Arrays.asList(
                // 农产品核定扣除增值税进项税额计算表（汇总表）
                ResManager.loadKDString("农产品核定扣除增值税进项税额计算表（汇总表）","TcvatDeclareReportHideImpl_0", "taxc-bdtaxr"),
                // 投入产出法核定农产品增值税进项税额计算表
                ResManager.loadKDString("投入产出法核定农产品增值税进项税额计算表","TcvatDeclareReportHideImpl_1", "taxc-bdtaxr"),
                // 购进农产品直接销售核定农产品增值税进项税额计算表
                ResManager.loadKDString("购进农产品直接销售核定农产品增值税进项税额计算表","TcvatDeclareReportHideImpl_2", "taxc-bdtaxr"));
    }
}
