/*
 * Supplies the US income tax rows: three paid-side rows, including the paid fetch item, are hidden
 * for sjjt drafts, and two accrual rows otherwise.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.Arrays;
import java.util.List;

/**
 * 美国企业所得税底稿：按底稿用途隐藏已缴、应补退或计提行。
 */
public class UsaCitDeclareReportHideImpl extends AbstractDraftPurposeHideImpl {

    @Override
    protected List<String> paidRows() {
        return Arrays.asList("usacit_tax_paid", "taxpaid_fetch_item", "usacit_amount_due_overp");
    }

    @Override
    protected List<String> accrualRows() {
        return Arrays.asList("usacit_amount_accrued", "usacit_amount_tobe_accrued");
    }
}
