/*
 * Loads old templates (tpo_template_old) by id or by type and period, and formats cell values for
 * display. It also checks for and deletes declaration records in tcvat_nsrxx, together with the
 * rows in each entity bound to the record's template. Most period and report work is delegated to
 * the refactor TemplateUtils. Only defaultDataFormat and the id-based deleteReport carry their own
 * logic.
 */
package kd.taxc.bdtaxr.common.taxdeclare.template;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 旧模板的单元格值格式。
 */
public class TemplateUtilsOld {

    /** 旧模板 */
    private static final String OLD_TEMPLATE = "tpo_template_old";

    /** 按 id 取旧模板，模板须是该类型的；没有时为 null。 */
    public static DynamicObject getTemplateObjectById(String templateType, String templateId) {
        // templateId must be numeric and templateType non-null. A loaded template whose
        // type.number differs is discarded as null.
        DynamicObject template = BusinessDataServiceHelper.loadSingle(Long.valueOf(templateId), OLD_TEMPLATE);
        return template != null && templateType.equals(template.getString("type.number")) ? template : null;
    }

    /** 所属期内有效的该类型旧模板，生效日期晚的优先；没有时为 null。 */
    public static DynamicObject getTemplateObjectByConfig(String templateType, String orgId, Date startDate, Date endDate) {
        QFilter filter = new QFilter("type.number", "=", templateType);
        // A null start or end date skips that bound. A template whose startdate or enddate is null
        // counts as open on that side.
        if (startDate != null) {
            filter.and(new QFilter("startdate", "<=", startDate).or(new QFilter("startdate", "is null", null)));
        }
        if (endDate != null) {
            filter.and(new QFilter("enddate", ">=", endDate).or(new QFilter("enddate", "is null", null)));
        }
        // Only ids are loaded, sorted by startdate descending. The first hit is then reloaded in
        // full.
        DynamicObject[] templates = BusinessDataServiceHelper.load(OLD_TEMPLATE, "id", new QFilter[]{filter}, "startdate desc");
        return templates.length == 0 ? null : BusinessDataServiceHelper.loadSingle(templates[0].getPkValue(), OLD_TEMPLATE);
    }

    /** 展示格式，同 TemplateUtils.dataFormat。 */
    public static String dataFormat(String value, EntityField field) {
        return TemplateUtils.dataFormat(value, field);
    }

    /** 不带千分位的展示格式：数值按字段小数位四舍五入。 */
    public static String defaultDataFormat(String value, EntityField field) {
        // A null field, a null value or a blank value is returned unchanged.
        if (field == null || value == null || value.trim().isEmpty()) {
            return value;
        }
        try {
            // Commas are stripped and the scale is clamped at 0. For example, "1,234.565" with
            // scale 2 gives "1234.57" (HALF_UP), and "12.5" with a negative scale gives "13".
            // toPlainString avoids exponent notation.
            return new BigDecimal(value.trim().replace(",", "")).setScale(Math.max(field.getScale(), 0), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Non-numeric text, such as a label, passes through unformatted.
            return value;
        }
    }

    /** 旧模板（tpo_template_old），没有时为 null。 */
    public static DynamicObject getTemplateObjectById(String templateId) {
        // A null or empty id returns null without querying. A non-numeric id still throws.
        return templateId == null || templateId.isEmpty() ? null
                : BusinessDataServiceHelper.loadSingle(Long.valueOf(templateId), OLD_TEMPLATE);
    }

    /** 组织、类型与所属期是否已有申报表（tcvat_nsrxx）。 */
    public static boolean queryReportExists(String orgId, String templateType, Date startDate, Date endDate, String taxLimit) {
        // A null or empty orgId is false without any query.
        return orgId != null && !orgId.isEmpty() && TemplateUtils.queryReportExistsId(orgId, templateType, startDate, endDate, taxLimit) != null;
    }

    /** 删除组织、类型与所属期的申报表及其各表行，同 TemplateUtils.deleteReport。 */
    public static void deleteReport(Long orgId, String templateType, Date startDate, Date endDate, String taxLimit) {
        TemplateUtils.deleteReport(orgId, templateType, startDate, endDate, taxLimit);
    }

    /** 按申报表 id 删除申报表（tcvat_nsrxx）及其各表行；deleteRows 为 false 时只删主表。 */
    public static void deleteReport(boolean deleteRows, Long[] sbbids, String templateType) {
        // Nothing to delete for a null or empty id array.
        if (sbbids == null || sbbids.length == 0) {
            return;
        }
        QFilter byId = new QFilter("id", "in", Arrays.asList(sbbids));
        for (DynamicObject main : QueryServiceHelper.query("tcvat_nsrxx", "id,templateid",
                new QFilter[]{byId})) {
            long templateId = main.getLong("templateid");
            // Rows are deleted only when requested and when the record has a template. A
            // templateid of 0 means none is set, so there is no entity list.
            if (deleteRows && templateId != 0) {
                for (String entity : TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId).keySet()) {
                    // The main entity is skipped here because it is deleted once, for all ids,
                    // after the loop.
                    if (!"tcvat_nsrxx".equals(entity)) {
                        DeleteServiceHelper.delete(entity,
                                new QFilter[]{new QFilter("sbbid", "=", main.getLong("id"))});
                    }
                }
            }
        }
        // Runs for every given id, including records whose templates had no rows deleted. Detail
        // rows go first, so none are left pointing at a missing main record.
        DeleteServiceHelper.delete("tcvat_nsrxx", new QFilter[]{byId});
    }
}
