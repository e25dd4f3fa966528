/*
 * Adds a request-based list to the empty-dynamic-row hiding: the main info row always, plus the
 * account set type row when no type is given.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * 小微企业减免税明细表：没有明细的动态行隐藏；主表信息行不显示，未指定账簿类型时账簿类型行也不显示。
 */
public class DiscountsInfoDeclareReportHideImpl extends AbstractEmptyDynRowHideImpl {

    @Override
    public List<String> hideRowByRequestModel(DeclareRequestModel requestModel) {
        List<String> rows = new ArrayList<>();
        rows.add("tpo_declare_main_tsd");
        Object accountsettype = requestModel.getExtendParams() == null ? null : requestModel.getExtendParams().get("accountsettype");
        // Null, a missing extend map and an empty string all count as unspecified; a string of
        // spaces does not.
        if (accountsettype == null || accountsettype.toString().isEmpty()) {
            rows.add("rdesd_yhmx_accountsettype");
        }
        return rows;
    }
}
