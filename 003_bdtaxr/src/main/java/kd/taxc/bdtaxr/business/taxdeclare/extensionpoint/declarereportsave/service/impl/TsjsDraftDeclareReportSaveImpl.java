/*
 * Binds the generic cell-to-bill save to the special tax calculation working-paper bill, copying
 * the row-1 tax base and tax payable cells.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 特殊计税底稿保存后写底稿单：计税依据与应纳税额。
 */
public class TsjsDraftDeclareReportSaveImpl extends AbstractCellToBillSaveImpl {

    @Override
    protected String getBillEntity() {
        return "tcvat_tsjs_draft_query";
    }

    @Override
    protected Map<String, String> getFieldCells() {
        Map<String, String> cells = new LinkedHashMap<>();
        cells.put("jsyj", "tcvat_tsjs_dg#1#jsyj");
        cells.put("ynse", "tcvat_tsjs_dg#1#ynse");
        return cells;
    }
}
