/*
 * Builds the row hide list for a declaration report from the request model rather than from
 * dynamic rows. hideRow, hideModificationNotes and hideSheets are overridden to return null
 * instead of the interface's empty lists, and hideCol keeps the default.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class OverseasCitDeclareReportHideImpl implements DeclareReportHideService {
    @Override
    public List<String> hideRow(List<DynamicRowModel> dynRowList) {
        return null;
    }

    @Override
    public List<String> hideModificationNotes() {
        return null;
    }

    @Override
    public List<String> hideSheets(DeclareRequestModel requestModel) {
        return null;
    }

    @Override
    public List<String> hideRowByRequestModel(DeclareRequestModel requestModel) {
        // Row tpo_declare_main_tsd is hidden in every case, and the remaining rows depend on the
        // draftpurpose extend parameter.
        List<String> list = new ArrayList<>(32);
        list.add("tpo_declare_main_tsd");
        // 按底稿用途区分需隐藏的行
        Object draftpurpose = requestModel.getExtendParams().get("draftpurpose");
        // The cast requires draftpurpose to be a String. Because the comparison ignores case,
        // "SJJT" also matches and hides the tax-paid and due/overpaid rows. Any other value hides
        // the two accrued rows instead.
        if (StringUtil.equalsIgnoreCase((String)draftpurpose,"sjjt")){
            list.add("generalincome_tax_paid");
            list.add("taxpaid_fetch_item");
            list.add("generalincome_amount_due_overp");
        } else {
            list.add("generalincome_amount_accrued");
            list.add("generalincome_amount_tobe_accrued");
        }
        return list;
    }


}
