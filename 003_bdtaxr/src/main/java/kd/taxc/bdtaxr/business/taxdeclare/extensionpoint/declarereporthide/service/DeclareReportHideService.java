/*
 * Defines an extension point that a declaration report calls to learn which rows, columns,
 * modification notes and sheets to hide. Each hook answers with a list of string identifiers.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

public interface DeclareReportHideService {

    List<String> hideRow(List<DynamicRowModel> dynRowList);

    /**
     * These defaults return a new empty list. An implementation that overrides only hideRow
     * therefore hides nothing else.
     */
    default List<String> hideCol(DeclareRequestModel requestModel) {
        return new ArrayList<>(0);
    }

    default List<String> hideModificationNotes() {
        return new ArrayList<>(0);
    }

    default List<String> hideSheets(DeclareRequestModel requestModel) {
        return new ArrayList<>(0);
    }

    default List<String> hideRowByRequestModel(DeclareRequestModel requestModel) {
        return new ArrayList<>(0);
    }
}
