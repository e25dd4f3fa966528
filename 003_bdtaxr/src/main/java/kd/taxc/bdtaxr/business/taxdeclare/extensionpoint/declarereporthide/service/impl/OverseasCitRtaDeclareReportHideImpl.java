/*
 * Hides only the row tpo_declare_main_tsd, whatever the request holds. hideRow,
 * hideModificationNotes and hideSheets return null, and hideCol keeps the interface default.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.Collections;
import java.util.List;

import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

public class OverseasCitRtaDeclareReportHideImpl implements DeclareReportHideService {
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
        // singletonList is immutable, so a caller that tries to add further rows to this result
        // gets an exception.
        return Collections.singletonList("tpo_declare_main_tsd");
    }
}
