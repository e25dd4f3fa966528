// Stand-in for the tcvat app's hide handler of the farm-product deduction draft (ncpdg), which the
// module's DeclareReportHideFactory names: dynamic rows with no rows are hidden (by their entity).
package kd.taxc.tcvat.business.dynamicrow.ncp.hyncpsl.hyncpsl;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

public class TcvatHyncpHideServiceImpl implements DeclareReportHideService {
    @Override
    public List<String> hideRow(List<DynamicRowModel> dynRowList) {
        List<String> rows = new ArrayList<>();
        for (DynamicRowModel dyn : dynRowList == null ? new ArrayList<DynamicRowModel>() : dynRowList) {
            if (dyn.getRowList() == null || dyn.getRowList().isEmpty()) {
                rows.add(dyn.getDynRowNo().split("#")[0]);
            }
        }
        return rows;
    }
}
