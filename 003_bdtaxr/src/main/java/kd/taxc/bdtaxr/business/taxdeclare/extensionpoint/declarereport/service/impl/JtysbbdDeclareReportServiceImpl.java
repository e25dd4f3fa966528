/*
 * Draft-model variant whose lookup also matches tax system and account set type, so drafts of one
 * org and period are told apart by those two fields.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;

/**
 * 集团预缴申报表底稿（集团纳税主体）：底稿模型，按核算体系与账簿类型区分，编号取计提底稿的编码规则。
 */
public class JtysbbdDeclareReportServiceImpl extends AbstractMultiDeclareReportService {

    @Override
    protected String getModelNumber() {
        return MultiTableEnumBase.TSD001.getModel();
    }

    @Override
    protected String getBillEntity() {
        return "itp_draft_query_list";
    }

    @Override
    protected QFilter getSbbIdExtendFilter(Map<String, String> params) {
        // Copies the string map into an object map, so the sbbid search reuses the same filter as
        // the main-table query.
        return getDeclareMainQueryExtendFilter(new HashMap<>(params));
    }

    @Override
    public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> extendParams) {
        if (extendParams == null) {
            return null;
        }
        // A missing taxsystem becomes 0 and a missing accountsettype an empty string, so the
        // filter then matches only rows stored with those values; a non-numeric taxsystem throws.
        Long taxsystem = extendParams.get("taxsystem") == null ? 0L : Long.parseLong(extendParams.get("taxsystem").toString());
        String accountsettype = extendParams.get("accountsettype") == null ? "" : extendParams.get("accountsettype").toString();
        return new QFilter("taxsystem", QCP.equals, taxsystem).and("accountsettype", QCP.equals, accountsettype);
    }

    @Override
    public String getUniKey(Map<String, String> mainTableMap) {
        // The key adds tax system and account set type to the base fields, in org, taxsystem,
        // period start, period end, accountsettype, templatetype order.
        return String.format("%s_%s_%s_%s_%s_%s", mainTableMap.get("org"), mainTableMap.get("taxsystem"), mainTableMap.get("skssqq"),
                mainTableMap.get("skssqz"), mainTableMap.get("accountsettype"), mainTableMap.get("templatetype"));
    }
}
