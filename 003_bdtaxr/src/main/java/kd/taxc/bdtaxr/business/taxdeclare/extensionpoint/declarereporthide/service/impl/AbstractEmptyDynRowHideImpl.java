/*
 * hideRow walks the dynamic row models and reports the entity of each block that has no rows;
 * hideRowByRequestModel is left to subclasses.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 没有明细的动态行隐藏其所在的行（按动态行的实体）。
 */
public abstract class AbstractEmptyDynRowHideImpl implements DeclareReportHideService {

    @Override
    public List<String> hideRow(List<DynamicRowModel> dynRowList) {
        List<String> rows = new ArrayList<>();
        if (dynRowList != null) {
            for (DynamicRowModel dyn : dynRowList) {
                // The entity is the text before the first #, and duplicates are skipped, so empty
                // blocks "a#1" and "a#2" give ["a"] once.
                String entity = dyn.getDynRowNo().split("#")[0];
                if ((dyn.getRowList() == null || dyn.getRowList().isEmpty()) && !rows.contains(entity)) {
                    rows.add(entity);
                }
            }
        }
        return rows;
    }
}
