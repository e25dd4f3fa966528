/*
 * Finds declaration templates and turns their spreadsheet JSON and entity metadata into cells,
 * cell keys and formatted values. A lookup by id tries the current template entity and then the
 * old one. A lookup by configuration filters on type and validity dates, ranks the candidates in
 * memory by their organisation condition, and then reloads the winner in full. Report deletion
 * removes the detail rows of each entity the template uses before removing the main record, and
 * the import variant also clears the detail rows of multi-table declarations. Field maps built
 * from metadata supply the field types that dataFormat and dataFormatPreSave use to render or
 * normalise numbers.
 */
package kd.taxc.bdtaxr.common.refactor.template;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ValueMapItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;

/**
 * 申报表模板（tpo_template：type 模板类型、startdate/enddate 有效期、conditionjson 适用条件、
 * content_tag 表格 JSON）与申报表单元格值的格式。
 * <p>
 * 适用条件 conditionjson：{"org": [组织id...]} 限定组织；含 zerodeclare 的是零申报模板。
 * 单元格 key 为 实体#行次#字段，行次是实体 ewblxh 下拉项的值，没有 ewblxh 的实体只有第 1 行。
 */
public class TemplateUtils {

    public static final String TEMPLATE_ENTITY = "tpo_template";
    private static final String OLD_TEMPLATE_ENTITY = "tpo_template_old";
    private static final String MAIN_TABLE = "tcvat_nsrxx";
    /**
     * fields() never turns id, ewblxh, ewblname or sbbid into cell keys. Every other field of an
     * entity yields one key per row.
     */
    private static final List<String> BASE_FIELD_LAST = Arrays.asList("id", "ewblxh", "ewblname", "sbbid");

    /**
     * 按 id 取模板；不在 tpo_template 中的 id 再找旧模板（tpo_template_old，表格 JSON 相同），
     * 使单元格、动态行与公式也能用于旧模板（如旧模板的导入）。
     */
    public static DynamicObject getTemplateObjectById(Long templateId) {
        if (templateId == null) {
            return null;
        }
        // The old entity is tried only when the current entity yields null, so an id present in
        // both is served from tpo_template.
        DynamicObject template = BusinessDataServiceHelper.loadSingle(templateId, TEMPLATE_ENTITY);
        return template != null ? template : BusinessDataServiceHelper.loadSingle(templateId, OLD_TEMPLATE_ENTITY);
    }

    /** 按 id 取模板，模板须是该类型的。 */
    public static DynamicObject getTemplateObjectById(String templateType, String templateId) {
        // templateId must be numeric or Long.valueOf throws. templateType must not be null because
        // equals is called on it.
        DynamicObject template = getTemplateObjectById(Long.valueOf(templateId));
        // A template of another type is treated the same as a missing one and gives null.
        return template != null && templateType.equals(template.getString("type.number")) ? template : null;
    }

    public static DynamicObject getTemplateObjectByConfig(DeclareRequestModel requestModel) {
        // The period strings are parsed with DateUtils.stringToDate, and the org id is turned into
        // text so orgRank can compare it with the condition's ids.
        return getTemplateObjectByConfig(requestModel.getTemplateType(), String.valueOf(requestModel.getOrgId()),
                DateUtils.stringToDate(requestModel.getSkssqq()), DateUtils.stringToDate(requestModel.getSkssqz()));
    }

    /** 所属期内有效的该类型普通模板；限定了本组织的模板优先，其次生效日期晚的。 */
    public static DynamicObject getTemplateObjectByConfig(String templateType, String orgId, Date startDate, Date endDate) {
        return pick(templateType, orgId, startDate, endDate, false);
    }

    /** 所属期内有效的该类型零申报模板。 */
    public static DynamicObject getZeroDeclareTemplate(String templateType, String orgId, Date startDate, Date endDate) {
        return pick(templateType, orgId, startDate, endDate, true);
    }

    private static DynamicObject pick(String templateType, String orgId, Date startDate, Date endDate, boolean zero) {
        QFilter filter = new QFilter("type.number", "=", templateType);
        // A null date skips its bound. A template whose startdate or enddate is null counts as
        // open on that side.
        if (startDate != null) {
            filter.and(new QFilter("startdate", "<=", startDate).or(new QFilter("startdate", "is null", null)));
        }
        if (endDate != null) {
            // Together with the startdate test, this means the template's validity must cover the
            // whole period, not just overlap it. A template valid for a whole year matches any
            // quarter inside that year.
            filter.and(new QFilter("enddate", ">=", endDate).or(new QFilter("enddate", "is null", null)));
        }
        DynamicObject best = null;
        int bestRank = -1;
        // Only id and conditionjson are read for the candidates, newest startdate first. Because
        // only a strictly higher rank replaces best, the latest-starting template wins among equal
        // ranks.
        for (DynamicObject template : BusinessDataServiceHelper.load(TEMPLATE_ENTITY, "id,conditionjson", new QFilter[]{filter}, "startdate desc")) {
            String condition = template.getString("conditionjson");
            // Zero-declaration is decided by a plain substring test on the condition text, so
            // normal and zero lookups never return each other's templates.
            boolean isZero = condition != null && condition.contains("zerodeclare");
            if (isZero != zero) {
                continue;
            }
            // Rank -1 never beats the initial bestRank of -1, so templates limited to other
            // organisations are never chosen. Example: a newer template with no organisation limit
            // (rank 1) loses to an older one that lists this organisation (rank 2).
            int rank = orgRank(condition, orgId);
            if (rank > bestRank) {
                best = template;
                bestRank = rank;
            }
        }
        // The winner is reloaded in full because the loop loaded only two fields of each
        // candidate.
        return best == null ? null : BusinessDataServiceHelper.loadSingle(best.getPkValue(), TEMPLATE_ENTITY);
    }

    /** 2：条件列出了本组织；1：不限组织；-1：限定了其他组织。 */
    private static int orgRank(String condition, String orgId) {
        if (condition == null || condition.trim().isEmpty()) {
            return 1;
        }
        // A non-blank condition must be a JSON object; otherwise parseObject throws and the whole
        // lookup fails.
        JSONArray orgs = JSON.parseObject(condition).getJSONArray("org");
        if (orgs == null || orgs.isEmpty()) {
            return 1;
        }
        for (Object org : orgs) {
            // Ids are compared as text, so numeric ids in the JSON array still match the string
            // orgId.
            if (String.valueOf(org).equals(orgId)) {
                return 2;
            }
        }
        return -1;
    }

    /** 模板全部页签的单元格。 */
    @SuppressWarnings("rawtypes")
    public static List<Cell> getTemplateCells(Long templateId) {
        // An unknown template gives an empty, modifiable list.
        List<Cell> cells = new ArrayList<>();
        DynamicObject template = getTemplateObjectById(templateId);
        if (template == null) {
            return cells;
        }
        // SpreadUtils parses content_tag into sheets, and the cells of all sheets are joined in
        // the order the sheet map yields them.
        for (Map.Entry<String, LinkedHashMap> sheet : SpreadUtils.getTemplateSheetMapFromJsonString(template.getString("content_tag")).entrySet()) {
            cells.addAll(SpreadUtils.getCells(sheet.getValue()));
        }
        return cells;
    }

    /** 组织、类型与所属期的申报表（tcvat_nsrxx），没有时为 null。 */
    public static DynamicObject queryReportExistsId(String orgId, String templateType, Date startDate, Date endDate, String taxLimit) {
        // orgId must be numeric. Only id and billno of the report are returned.
        return QueryServiceHelper.queryOne(MAIN_TABLE, "id,billno", reportFilter(Long.valueOf(orgId), templateType, startDate, endDate));
    }

    /** 删除组织、类型与所属期的申报表及其各表行（按模板用到的实体）。 */
    public static void deleteReport(Long orgId, String templateType, Date startDate, Date endDate, String taxLimit) {
        // Every report matching the key is deleted, one at a time, so duplicates for the same
        // organisation and period are all removed.
        for (DynamicObject main : BusinessDataServiceHelper.load(MAIN_TABLE, "id,templateid", reportFilter(orgId, templateType, startDate, endDate))) {
            long sbbid = main.getLong("id");
            long templateId = main.getLong("templateid");
            // With templateid 0 no detail entities are known, so only the main record is removed.
            if (templateId != 0) {
                for (String entity : kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId).keySet()) {
                    // The main table is skipped here and deleted last by its id, so detail rows go
                    // before the record their sbbid points to.
                    if (!MAIN_TABLE.equals(entity)) {
                        DeleteServiceHelper.delete(entity, new QFilter[]{new QFilter("sbbid", "=", sbbid)});
                    }
                }
            }
            DeleteServiceHelper.delete(MAIN_TABLE, new QFilter[]{new QFilter("id", "=", sbbid)});
        }
    }

    /**
     * 导入覆盖前删除已有的申报表：tcvat_nsrxx 的申报表按 deleteReport 删除；多表申报（tpo_declare_main_tsc/tsd）
     * 的申报表删除明细行，主表保留（申报表 id 与编号不变，随后的保存写入新值）。税务机关与业务编号给出时一并作为条件。
     */
    public static void deleteReport(kd.taxc.bdtaxr.common.vo.ImportDataVo vo) {
        Long orgId = Long.valueOf(vo.getOrgId());
        deleteReport(orgId, vo.getType(), vo.getStartDate(), vo.getEndDate(), vo.getTaxlimit());
        for (kd.taxc.bdtaxr.common.enums.MultiTableEnumBase tables : kd.taxc.bdtaxr.common.enums.MultiTableEnumBase.values()) {
            // A filter is built for each multi-table type from the organisation, type and exact
            // period dates.
            QFilter filter = new QFilter("org", "=", orgId).and(new QFilter("templatetype.number", "=", vo.getType()))
                    .and(new QFilter("skssqq", "=", vo.getStartDate())).and(new QFilter("skssqz", "=", vo.getEndDate()));
            if (vo.getTaxauthority() != null && !vo.getTaxauthority().isEmpty()) {
                // Tax authority and business number narrow the filter only when non-empty; the tax
                // authority must then be numeric.
                filter.and(new QFilter("taxauthority", "=", Long.valueOf(vo.getTaxauthority())));
            }
            if (vo.getBusinessno() != null && !vo.getBusinessno().isEmpty()) {
                filter.and(new QFilter("businessno", "=", vo.getBusinessno()));
            }
            for (DynamicObject main : QueryServiceHelper.query(tables.getDeclareMainTable(), "id", new QFilter[]{filter})) {
                // Only detail rows linked by entryid to the main id are deleted, so the main
                // records keep their id and number.
                DeleteServiceHelper.delete(tables.getDeclareDetailTabled(), new QFilter[]{new QFilter("entryid", "=", main.getLong("id"))});
            }
        }
    }

    private static QFilter[] reportFilter(Long orgId, String templateType, Date startDate, Date endDate) {
        // Exact match on org, type and both period dates. The query and the delete share this
        // filter, so both see the same reports.
        return new QFilter[]{new QFilter("org", "=", orgId), new QFilter("type", "=", templateType),
                new QFilter("skssqq", "=", startDate), new QFilter("skssqz", "=", endDate)};
    }

    /** 实体#行次#字段 -> 字段；实体取自 listTab 的 key，行次取 ewblxh 的下拉项，没有 ewblxh 的实体不给出。 */
    public static Map<String, EntityField> getAllFieldTypeToShow(Map<String, String> listTab) {
        return fields(listTab, false);
    }

    /** 同 getAllFieldTypeToShow，没有 ewblxh 的实体（如 tcvat_nsrxx）按第 1 行给出。 */
    public static Map<String, EntityField> getAllEntity(Map<String, String> metaMap) {
        return fields(metaMap, true);
    }

    /** 单元格 key -> 字段类型，保存时据此转换值。 */
    public static Map<String, String> getAllFieldToSave(Map<String, String> metaMap) {
        Map<String, String> out = new HashMap<>();
        // The value is the metadata field type, such as Decimal, Integer or Long, which number()
        // checks.
        getAllEntity(metaMap).forEach((k, v) -> out.put(k, v.getFieldType()));
        return out;
    }

    private static Map<String, EntityField> fields(Map<String, String> metaMap, boolean singleRowTables) {
        Map<String, EntityField> map = new HashMap<>();
        if (metaMap == null) {
            return map;
        }
        for (String entity : metaMap.keySet()) {
            // Entities without metadata are skipped without error.
            EntityInfo info = MetadataUtil.getEntityById(entity);
            if (info == null) {
                continue;
            }
            List<String> rows = new ArrayList<>();
            for (EntityField field : info.getFieldList()) {
                // Row numbers are the combo item values of ewblxh, in their listed order.
                if ("ewblxh".equals(field.getFieldId()) && field.getComboItems() != null) {
                    for (ValueMapItem item : field.getComboItems()) {
                        rows.add(item.getValue());
                    }
                }
            }
            // Without ewblxh items, show mode gives the entity no keys at all, while save mode
            // uses row 1, so field f of tcvat_nsrxx becomes tcvat_nsrxx#1#f.
            if (rows.isEmpty() && singleRowTables) {
                rows.add("1");
            }
            for (String row : rows) {
                for (EntityField field : info.getFieldList()) {
                    if (!BASE_FIELD_LAST.contains(field.getFieldId())) {
                        // Example: rows 1 and 2 with fields ewblxh, a and b give entity#1#a,
                        // entity#1#b, entity#2#a and entity#2#b.
                        map.put(entity + "#" + row + "#" + field.getFieldId(), field);
                    }
                }
            }
        }
        return map;
    }

    /** 展示格式：数值带千分位与小数位（Decimal 按字段小数位，整数不带小数），其余原样。 */
    public static String dataFormat(String value, EntityField field) {
        // number() gives null for non-numeric field types and for blank or unparsable text, so
        // those values come back unchanged.
        BigDecimal number = number(value, field);
        if (number == null) {
            return value;
        }
        if (isInteger(field)) {
            // Integer and Long values round half-up to whole numbers: 1234.5 shows as 1,235.
            return new DecimalFormat("#,##0").format(number.setScale(0, RoundingMode.HALF_UP));
        }
        int scale = field.getScale();
        StringBuilder pattern = new StringBuilder("#,##0");
        // A scale of 0 or below gives no decimal part. Scale 2 builds #,##0.00, and 1234.5 shows
        // as 1,234.50.
        if (scale > 0) {
            pattern.append('.');
            for (int i = 0; i < scale; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString());
        // DecimalFormat rounds HALF_EVEN by default. Setting HALF_UP makes displayed values round
        // the same way as dataFormatPreSave.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }

    /** 存储格式：数值按字段小数位四舍五入、无千分位，整数取整；不是数值的原样返回。 */
    public static String dataFormatPreSave(String value, EntityField field) {
        BigDecimal number = number(value, field);
        if (number == null) {
            return value;
        }
        if (isInteger(field)) {
            // 1,234.5 loses its commas in number() and is stored as 1235.
            return number.setScale(0, RoundingMode.HALF_UP).toPlainString();
        }
        // A negative scale is clamped to 0. Scale 2 turns 1,234.567 into 1234.57, and
        // toPlainString avoids exponent notation.
        return number.setScale(Math.max(field.getScale(), 0), RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal number(String value, EntityField field) {
        if (field == null || value == null || value.trim().isEmpty()
                || !("Decimal".equals(field.getFieldType()) || isInteger(field))) {
            return null;
        }
        try {
            // Thousands separators are removed first, so text produced by dataFormat parses back.
            return new BigDecimal(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isInteger(EntityField field) {
        // Long fields are handled like Integer fields, both displayed and stored as whole numbers.
        return "Integer".equals(field.getFieldType()) || "Long".equals(field.getFieldType());
    }
}
