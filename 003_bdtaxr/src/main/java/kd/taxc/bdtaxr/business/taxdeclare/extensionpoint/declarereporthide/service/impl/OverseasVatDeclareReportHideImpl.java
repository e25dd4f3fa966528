/*
 * Supplies the VAT rows: the paid and due/overpaid rows are hidden for sjjt drafts, the accrued
 * and to-be-accrued rows otherwise.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.Arrays;
import java.util.List;

/**
 * 境外增值税底稿：按底稿用途隐藏已缴、应补退或计提行。
 */
public class OverseasVatDeclareReportHideImpl extends AbstractDraftPurposeHideImpl {

    @Override
    protected List<String> paidRows() {
        return Arrays.asList("vat_tax_paid", "vat_amount_due_overp");
    }

    @Override
    protected List<String> accrualRows() {
        return Arrays.asList("vat_amount_accrued", "vat_amount_tobe_accrued");
    }
}
