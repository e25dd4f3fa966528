/*
 * Connects a stored template record with its Excel form. queryTemplateField loads the template,
 * walks its sheets and cells through SpreadUtils, and turns each ${...} binding into an
 * EntityField filled from entity metadata by cellField. queryData loads one declaration's tables
 * and flattens them into cell-key values. getDownResultExcelFile marks hidden sheets, expands
 * dynamic rows from the value map, and gathers cell-type formulas and field metadata. It then
 * hands everything to ExportService to write an xlsx under BASE_PATH, which it opens as a stream.
 */
package kd.taxc.bdtaxr.common.refactor.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ValueMapItem;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.business.domain.MultiEntityField;
import kd.taxc.bdtaxr.business.multidideclare.ExportService;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;

/**
 * 模板（tpo_template）与 Excel 之间：模板单元格在工作簿中的位置（页签名称#行#列）与它绑定的字段、
 * 申报表的单元格值、填好值的结果工作簿（ExportService 生成，文件在 BASE_PATH 下）。
 */
public class TemplateShowUtils {

    /** 生成的工作簿所在目录，同 ExportService。 */
    public static final String BASE_PATH = ExportService.BASE_PATH;

    /**
     * 模板中绑定字段的单元格：页签名称#行#列 -> 字段（每格一份，fieldId 为单元格的 实体#行次#字段，多表申报
     * 主表的单元格为 主表#字段；带实体、行次与行次名称，类型、长度、小数位取实体元数据，没有元数据的实体只有标识）。
     */
    @SuppressWarnings("rawtypes")
    public static Map<String, EntityField> queryTemplateField(long templateId, String templateEntity) {
        // Insertion order follows sheet order, then cell order; a missing template record gives an
        // empty map.
        Map<String, EntityField> result = new LinkedHashMap<>();
        DynamicObject template = BusinessDataServiceHelper.loadSingle(templateId, templateEntity);
        if (template == null) {
            return result;
        }
        Map<String, EntityInfo> infos = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashMap> sheet : SpreadUtils.getTemplateSheetMapFromJsonString(template.getString("content_tag")).entrySet()) {
            Object name = sheet.getValue().get("name");
            // Without a name the sheet key is used, so result keys are built from whichever
            // identifier the sheet offers.
            String sheetName = name == null ? sheet.getKey() : name.toString();
            for (Cell cell : SpreadUtils.getCells(sheet.getValue())) {
                // Text is trimmed here, unlike in SpreadUtils.cellKeyOf, so a binding with
                // surrounding spaces still counts.
                String text = cell.getText() == null ? "" : cell.getText().trim();
                if (!text.startsWith("${") || !text.endsWith("}")) {
                    continue;
                }
                String key = text.substring(2, text.length() - 1);
                String[] split = key.split("#");
                // Two-part and three-part keys are both accepted: "${t#3#amt}" calls
                // cellField(info, "t", "3", "amt"), and "${main#amt}" calls cellField(info,
                // "main", null, "amt").
                if (split.length != 2 && split.length != 3) {
                    continue;
                }
                // computeIfAbsent stores nothing when the lookup returns null, so an entity
                // without metadata is looked up again for each of its cells.
                EntityInfo info = infos.computeIfAbsent(split[0], MetadataUtil::getEntityById);
                EntityField field = split.length == 3 ? cellField(info, split[0], split[1], split[2]) : cellField(info, split[0], null, split[1]);
                // cellField stored only the bare field id; this replaces it with the full binding
                // key that the value maps use.
                field.setFieldId(key);
                // Keyed by sheet name and the cell's numeric row and column, for example
                // "Sheet1#4#2".
                result.put(sheetName + "#" + cell.getRow() + "#" + cell.getCol(), field);
            }
        }
        return result;
    }

    /** 实体某行某字段的一份字段信息：元数据字段的拷贝，带行次与行次名称；没有名称时以标识为名称。 */
    public static EntityField cellField(EntityInfo info, String entity, String row, String fieldId) {
        EntityField field = new EntityField();
        field.setEntityId(entity);
        field.setFieldId(fieldId);
        field.setEwblxh(row);
        field.setEwblName("");
        // setEwblxh already received the original null for two-part keys; the empty string only
        // keeps the combo-value comparison below from seeing null.
        if (row == null) {
            row = "";
        }
        if (info != null) {
            field.setEntityName(info.getEntityName());
            // One pass serves two purposes: the field with the same id supplies name, type,
            // lengths, format, combo items, required flag and base entity, and the ewblxh combo
            // field supplies the row's display name. When several combo items share the row value,
            // the last one wins.
            for (EntityField f : info.getFieldList()) {
                if (fieldId.equals(f.getFieldId())) {
                    field.setFieldName(f.getFieldName());
                    field.setFieldType(f.getFieldType());
                    field.setScale(f.getScale());
                    field.setPrecision(f.getPrecision());
                    field.setMaxLength(f.getMaxLength());
                    field.setFormat(f.getFormat());
                    field.setComboItems(f.getComboItems());
                    field.setMustInput(f.isMustInput());
                    field.setBaseEntityId(f.getBaseEntityId());
                } else if ("ewblxh".equals(f.getFieldId()) && f.getComboItems() != null) {
                    for (ValueMapItem item : f.getComboItems()) {
                        if (row.equals(item.getValue()) && item.getName() != null) {
                            field.setEwblName(item.getName().getLocaleValue());
                        }
                    }
                }
            }
        }
        // Fallbacks make the field id and entity id stand in for names when metadata is absent or
        // has no match.
        if (field.getFieldName() == null) {
            field.setFieldName(fieldId);
        }
        if (field.getEntityName() == null) {
            field.setEntityName(entity);
        }
        return field;
    }

    /**
     * 申报表 pk 的单元格值（实体#行次#字段 -> 文本），实体取自模板；多选基础资料的 id 以 sep 相连。
     */
    public static Map<String, String> queryData(Long templateId, String pk, String sep) {
        Map<String, String> metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
        Map<String, DynamicObjectCollection> tables = YbnsrService.queryYbnsrTable(pk, metaMap);
        // tableToMap builds the ordinary values; the loop below only adds multi-select base data
        // values, which are collections.
        Map<String, String> data = MapToTableUtils.tableToMap(tables, metaMap);
        for (Map.Entry<String, DynamicObjectCollection> table : tables.entrySet()) {
            for (DynamicObject row : table.getValue()) {
                Object ewblxh = row.get("ewblxh");
                // A row without ewblxh counts as row 1, matching keys of single-row tables.
                String rowNo = ewblxh == null || ewblxh.toString().isEmpty() ? "1" : ewblxh.toString();
                for (Map.Entry<String, Object> value : row.getValues().entrySet()) {
                    if (value.getValue() instanceof DynamicObjectCollection) {
                        List<String> ids = new ArrayList<>();
                        for (DynamicObject item : (DynamicObjectCollection) value.getValue()) {
                            // Each entry's id comes from its fbasedataid object when that is a
                            // DynamicObject, otherwise from the entry's own primary key; ids 11
                            // and 12 with sep "," give "11,12".
                            Object id = item.get("fbasedataid") instanceof DynamicObject
                                    ? ((DynamicObject) item.get("fbasedataid")).getPkValue() : item.getPkValue();
                            if (id != null) {
                                ids.add(id.toString());
                            }
                        }
                        // An empty collection adds nothing, so any value tableToMap stored under
                        // that key is left as it was.
                        if (!ids.isEmpty()) {
                            data.put(table.getKey() + "#" + rowNo + "#" + value.getKey(), String.join(sep, ids));
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * 填好值的结果工作簿：hideSheets 中的页签（按名称）不输出，动态行按数据的行数展开，
     * 下拉与基础资料单元格写显示文本。
     */
    public static InputStream getDownResultExcelFile(DynamicObject template, List<String> hideSheets, Map<String, String> valMap) {
        Long templateId = template.getLong("id");
        // OrderedField keeps sheet order, which the JSON text handed to buildExcel then carries.
        JSONObject content = JSON.parseObject(template.getString("content_tag"), Feature.OrderedField);
        JSONObject sheets = content == null ? null : content.getJSONObject("sheets");
        if (sheets != null && hideSheets != null) {
            for (String key : sheets.keySet()) {
                JSONObject sheet = sheets.getJSONObject(key);
                // A sheet is matched by its name or its key; setting visible to 0 is the form
                // isSheetInvisible treats as hidden.
                if (hideSheets.contains(sheet.getString("name")) || hideSheets.contains(key)) {
                    sheet.put("visible", 0);
                }
            }
        }
        // The empty-map substitute is used only for the dynamic-row calculation; buildExcel still
        // receives valMap as given, which may be null.
        List<DynamicRowModel> dynRows = DynamicRowService.getDynRowsOfData(templateId, valMap == null ? new LinkedHashMap<>() : valMap);
        // Cell types are expanded with the same dynamic rows as the data, so keys such as t#4#f
        // exist for every generated row.
        Map<String, FormulaVo> cellTypes = CacheFormulaService.getCellTypeFormulas(templateId, dynRows);
        Map<String, MultiEntityField> fieldMap = new LinkedHashMap<>();
        for (String entity : TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId).keySet()) {
            EntityInfo info = MetadataUtil.getEntityById(entity);
            if (info != null) {
                for (EntityField field : info.getFieldList()) {
                    // Fields of all template entities share one map keyed by field id, where the
                    // first entity to define an id wins; the JSON round trip converts each
                    // EntityField into a MultiEntityField by matching property names.
                    fieldMap.putIfAbsent(field.getFieldId(), JSON.parseObject(JSON.toJSONString(field), MultiEntityField.class));
                }
            }
        }
        // A random name gives each call its own output file; the file is not removed here.
        File file = new File(BASE_PATH + UUID.randomUUID() + ".xlsx");
        String path = ExportService.buildExcel(ExportService.BUILD_RESULT, templateId, content == null ? null : content.toJSONString(),
                fieldMap, file, cellTypes, valMap, DynamicRowService.getDynRowNoList(templateId));
        try {
            // The stream opens the path buildExcel returns, and the caller must close it; if that
            // file is missing, a KDBizException carries the error message.
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /** 下拉、基础资料单元格的配置（[{val, text}] 或 {val, text}）：值 -> 显示文本。 */
    public static Map<String, String> parseCellType(String json) {
        return ExportService.parseCellType(json);
    }

    /** 基础资料显示格式 "{number}-{name}" 要读的字段：[id, number, name]。 */
    public static List<String> parseBaseDataFieldList(String basetext) {
        return ExportService.parseBaseDataFieldList(basetext);
    }

    /** 整数，不是整数时为 0。 */
    public static Integer getInteger(String str) {
        // Any exception gives 0, so null, blank or "1.5" all return 0, while "12" returns 12.
        try {
            return Integer.valueOf(str);
        } catch (Exception e) {
            return 0;
        }
    }
}
