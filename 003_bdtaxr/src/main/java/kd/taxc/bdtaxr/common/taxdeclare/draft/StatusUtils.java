/*
 * Queries and deletes draft records by organisation, draft type, period and optional purpose.
 * queryOne and delete filter tctb_draft_main on org, templatetype, startdate and enddate.
 * deleteDraftByTemplateType instead deletes from the draft page entity named by a TemplateEnum,
 * filtering on skssqq and skssqz.
 */
package kd.taxc.bdtaxr.common.taxdeclare.draft;

import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 底稿（tctb_draft_main：org、templatetype 底稿类型、startdate、enddate、draftpurpose 用途）。
 */
public class StatusUtils {

    /** 组织、底稿类型、期间与用途的底稿，没有时为 null。 */
    public static DynamicObject queryOne(String draftType, String orgId, String skssqq, String skssqz, String draftPurpose) {
        // orgId must be numeric. The period strings are parsed by DateUtils.stringToDate and
        // matched exactly.
        QFilter filter = new QFilter("org", "=", Long.valueOf(orgId)).and(new QFilter("templatetype", "=", draftType))
                .and(new QFilter("startdate", "=", DateUtils.stringToDate(skssqq)))
                .and(new QFilter("enddate", "=", DateUtils.stringToDate(skssqz)));
        // A null purpose leaves purpose out of the filter, so drafts of every purpose match.
        if (draftPurpose != null) {
            filter.and(new QFilter("draftpurpose", "=", draftPurpose));
        }
        return QueryServiceHelper.queryOne("tctb_draft_main", "id,billno,billstatus,templatetype", new QFilter[]{filter});
    }

    /** 删除组织、底稿类型、期间与用途的底稿。 */
    public static void delete(String draftType, String orgId, String skssqq, String skssqz, String draftPurpose) {
        QFilter filter = new QFilter("org", "=", Long.valueOf(orgId)).and(new QFilter("templatetype", "=", draftType))
                .and(new QFilter("startdate", "=", DateUtils.stringToDate(skssqq)))
                .and(new QFilter("enddate", "=", DateUtils.stringToDate(skssqz)));
        if (draftPurpose != null) {
            filter.and(new QFilter("draftpurpose", "=", draftPurpose));
        }
        // Every matching draft is deleted, not just one.
        DeleteServiceHelper.delete("tctb_draft_main", new QFilter[]{filter});
    }

    /** 删除申报表类型的底稿单据（底稿页面的单据：org、skssqq、skssqz，用途给出时一并作为条件）。 */
    public static void deleteDraftByTemplateType(TemplateEnum templateEnum, String orgId, String skssqq, String skssqz, String draftPurpose) {
        // Types without a draft page have nothing to delete and return at once.
        if (templateEnum == null || templateEnum.getDraftPage() == null || templateEnum.getDraftPage().isEmpty()) {
            return;
        }
        // There is no type condition here because the entity itself comes from the template type;
        // the dates use skssqq and skssqz rather than startdate and enddate.
        QFilter filter = new QFilter("org", "=", Long.valueOf(orgId)).and(new QFilter("skssqq", "=", DateUtils.stringToDate(skssqq)))
                .and(new QFilter("skssqz", "=", DateUtils.stringToDate(skssqz)));
        if (draftPurpose != null) {
            filter.and(new QFilter("draftpurpose", "=", draftPurpose));
        }
        DeleteServiceHelper.delete(templateEnum.getDraftPage(), new QFilter[]{filter});
    }
}
