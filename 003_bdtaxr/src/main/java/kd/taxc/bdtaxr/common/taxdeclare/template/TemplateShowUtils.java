/*
 * Bridges the old template entity and Excel. getbuildExcel builds or reuses a workbook whose
 * fields are gathered from every entity the template uses. queryTemplateField maps each bound
 * cell's sheet#row#col position to its field. queryData loads a declaration's cell values, keyed
 * entity#row#field, from the old template its main record points to. The private entities method
 * derives the entity list that queryData passes to the table query. Result workbooks and field
 * construction are delegated to the refactor TemplateShowUtils.
 */
package kd.taxc.bdtaxr.common.taxdeclare.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.domain.MultiEntityField;
import kd.taxc.bdtaxr.business.multidideclare.ExportService;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.template.SpreadUtils;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;

/**
 * 旧模板（tpo_template_old，表格 JSON 同 tpo_template）与 Excel：导入用的模板工作簿、模板单元格在工作簿中的位置
 * （页签名称#行#列）与它绑定的字段；申报表的单元格值与填好值的结果工作簿（引出）。
 */
public class TemplateShowUtils {

    private static final String TEMPLATE_ENTITY = "tpo_template_old";

    /**
     * 旧模板的工作簿（ExportService 按模板表格、实体字段与单元格类型配置生成，文件按模板 id 与修改时间命名，
     * 已有时不重建）。
     */
    public static InputStream getbuildExcel(String buildType, long templateId) {
        // A missing template stops the export with a business exception instead of producing an
        // empty workbook.
        DynamicObject template = TemplateUtilsOld.getTemplateObjectById(String.valueOf(templateId));
        if (template == null) {
            throw new KDBizException(String.format("模板%s不存在", templateId));
        }
        // The file name is "old" plus the template id, plus the modify time when one exists. For
        // example, template 42 gets "old42" followed by the 16-digit timestamp, so editing the
        // template produces a new name rather than hitting the earlier file.
        String fileName = "old" + templateId;
        Date modifytime = template.getDate("modifytime");
        if (modifytime != null) {
            fileName += DateUtils.format(modifytime, "yyyyMMddHHmmssSS");
        }
        File file = new File(ExportService.BASE_PATH + fileName + ".xlsx");
        // Keyed by fieldId across all entities the template uses. putIfAbsent keeps the first
        // entity's field when two entities share a fieldId. The LinkedHashMap keeps that entity
        // order.
        Map<String, MultiEntityField> fieldMap = new LinkedHashMap<>();
        for (String entity : TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId).keySet()) {
            // Entities with no metadata contribute no fields.
            EntityInfo info = MetadataUtil.getEntityById(entity);
            if (info != null) {
                for (EntityField field : info.getFieldList()) {
                    // The JSON round trip copies the EntityField properties into a
                    // MultiEntityField by matching property names.
                    fieldMap.putIfAbsent(field.getFieldId(), JSON.parseObject(JSON.toJSONString(field), MultiEntityField.class));
                }
            }
        }
        String path = ExportService.buildExcel(buildType, templateId, template.getString("content_tag"), fieldMap, file,
                CacheFormulaService.getCellTypeFormulas(templateId, null), null, DynamicRowService.getDynRowNoList(templateId));
        try {
            // Opens the path returned by ExportService. A missing file becomes a KDBizException
            // carrying only the original message.
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 旧模板中绑定字段的单元格：页签名称#行#列 -> 字段（实体、行次 ewblxh 与字段标识 fieldId，类型、长度等取实体元数据）。
     */
    @SuppressWarnings("rawtypes")
    public static Map<String, EntityField> queryTemplateField(long templateId) {
        Map<String, EntityField> result = new LinkedHashMap<>();
        DynamicObject template = TemplateUtilsOld.getTemplateObjectById(String.valueOf(templateId));
        // An unknown template yields an empty map, never null.
        if (template == null) {
            return result;
        }
        Map<String, EntityInfo> infos = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashMap> sheet : SpreadUtils.getTemplateSheetMapFromJsonString(template.getString("content_tag")).entrySet()) {
            Object name = sheet.getValue().get("name");
            // The sheet's "name" property is preferred. The sheet-map key is used when the name is
            // absent.
            String sheetName = name == null ? sheet.getKey() : name.toString();
            for (Cell cell : SpreadUtils.getCells(sheet.getValue())) {
                if (cell.getCellKey() != null) {
                    // A cell key must have at least three parts separated by "#": entity, row
                    // number and field. Index 0 selects the entity for the metadata lookup.
                    String[] split = cell.getCellKey().split("#");
                    // Caches metadata per entity so that cells sharing an entity reuse one lookup.
                    // A null lookup result is not stored and is passed to cellField as null.
                    EntityInfo info = infos.computeIfAbsent(split[0], MetadataUtil::getEntityById);
                    // Positions use the sheet name with the cell's row and column. For example, a
                    // cell at row 3, column 5 on sheet "Main" is stored as "Main#3#5".
                    result.put(sheetName + "#" + cell.getRow() + "#" + cell.getCol(),
                            kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils.cellField(info, split[0], split[1], split[2]));
                }
            }
        }
        return result;
    }

    /** 下拉、基础资料单元格的配置：值 -> 显示文本。 */
    public static Map<String, String> parseCellType(String json) {
        return ExportService.parseCellType(json);
    }

    /**
     * 申报表 pk 的单元格值（实体#行次#字段 -> 文本），实体取自申报表所用的该类型旧模板（申报表记的模板，
     * 没有时按组织与所属期选）；多选基础资料的 id 以 sep 相连。
     */
    public static Map<String, String> queryData(String type, String pk, String sep) {
        // pk must be a numeric id, or Long.valueOf throws. A missing declaration leaves the
        // template null, so the maps below start empty.
        DynamicObject declare = QueryServiceHelper.queryOne(YbnsrService.MAIN_TABLE, "templateid,org,skssqq,skssqz",
                new QFilter[]{new QFilter("id", "=", Long.valueOf(pk))});
        DynamicObject template = null;
        if (declare != null && declare.getString("templateid") != null && !declare.getString("templateid").isEmpty()) {
            // The two-argument lookup returns null when the stored template is of a different
            // type, which lets the period-based fallback below take over.
            template = TemplateUtilsOld.getTemplateObjectById(type, declare.getString("templateid"));
        }
        if (template == null && declare != null) {
            // Fallback: picks the template by type and the declaration's org and period, newest
            // effective date first.
            template = TemplateUtilsOld.getTemplateObjectByConfig(type, declare.getString("org"), declare.getDate("skssqq"), declare.getDate("skssqz"));
        }
        Map<String, String> metaMap = template == null ? new LinkedHashMap<>() : entities(template);
        Map<String, DynamicObjectCollection> tables = YbnsrService.queryYbnsrTable(pk, metaMap);
        // Base values come from tableToMap. The loop below then adds or replaces entries for
        // multi-select base-data fields only.
        Map<String, String> data = MapToTableUtils.tableToMap(tables, metaMap);
        for (Map.Entry<String, DynamicObjectCollection> table : tables.entrySet()) {
            for (DynamicObject row : table.getValue()) {
                Object ewblxh = row.get("ewblxh");
                // A row without an ewblxh, or with an empty one, is treated as row "1".
                String rowNo = ewblxh == null || ewblxh.toString().isEmpty() ? "1" : ewblxh.toString();
                for (Map.Entry<String, Object> value : row.getValues().entrySet()) {
                    // Only non-empty collections are rewritten. An empty collection keeps whatever
                    // tableToMap produced for that key.
                    if (value.getValue() instanceof DynamicObjectCollection && !((DynamicObjectCollection) value.getValue()).isEmpty()) {
                        List<String> ids = new ArrayList<>();
                        for (DynamicObject item : (DynamicObjectCollection) value.getValue()) {
                            // Takes the pk of the fbasedataid object when the item holds one, and
                            // otherwise the item's own pk. For example, ids 101 and 102 with sep
                            // "," give "101,102".
                            ids.add(String.valueOf(item.get("fbasedataid") instanceof DynamicObject
                                    ? ((DynamicObject) item.get("fbasedataid")).getPkValue() : item.getPkValue()));
                        }
                        data.put(table.getKey() + "#" + rowNo + "#" + value.getKey(), String.join(sep, ids));
                    }
                }
            }
        }
        return data;
    }

    /** 填好值的旧模板结果工作簿：与新模板的结果工作簿相同（引擎也读旧模板）。 */
    public static InputStream getDownResultExcelFile(DynamicObject template, List<String> hideSheets, Map<String, String> valMap) {
        return kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils.getDownResultExcelFile(template, hideSheets, valMap);
    }

    /** 旧模板单元格绑定的实体（实体 -> 实体）。 */
    @SuppressWarnings("rawtypes")
    private static Map<String, String> entities(DynamicObject template) {
        // Entity names come from part 0 of each bound cell key. The entity is used as both key and
        // value, so repeats collapse and first-seen order is kept.
        Map<String, String> metaMap = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashMap> sheet : SpreadUtils.getTemplateSheetMapFromJsonString(template.getString("content_tag")).entrySet()) {
            for (Cell cell : SpreadUtils.getCells(sheet.getValue())) {
                if (cell.getCellKey() != null) {
                    String entity = cell.getCellKey().split("#")[0];
                    metaMap.put(entity, entity);
                }
            }
        }
        return metaMap;
    }
}
