/*
 * Subclasses name two row lists. hideRowByRequestModel always hides the main info row and then
 * adds one of the two lists, chosen by draftpurpose, while hideRow hides nothing.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 境外税底稿：主表信息行不显示；底稿用途为 sjjt（实际计提）时隐藏已缴与应补退行，否则隐藏计提行。
 */
public abstract class AbstractDraftPurposeHideImpl implements DeclareReportHideService {

    /** 实际计提时隐藏的行。 */
    protected abstract List<String> paidRows();

    /** 其余用途时隐藏的行。 */
    protected abstract List<String> accrualRows();

    @Override
    public List<String> hideRow(List<DynamicRowModel> dynRowList) {
        // Returns an immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public List<String> hideRowByRequestModel(DeclareRequestModel requestModel) {
        List<String> rows = new ArrayList<>();
        rows.add("tpo_declare_main_tsd");
        Object purpose = requestModel.getExtendParams() == null ? null : requestModel.getExtendParams().get("draftpurpose");
        // The comparison ignores case. A missing extend map, a missing purpose or any other value
        // selects accrualRows, so only "sjjt" picks paidRows.
        rows.addAll("sjjt".equalsIgnoreCase(purpose == null ? null : purpose.toString()) ? paidRows() : accrualRows());
        return rows;
    }
}
