/*
 * Implementations are chosen per template type, and several default methods feed one another:
 * getDynRowList drives getOffsetsWithTemplate, and getDynMapper feeds getDynRows. Overriding
 * getDynRowList alone therefore changes the offsets as well. validExcelType checks the workbook's
 * template id, the other validators accept everything, and queryReportExistsId finds an existing
 * report from the import's org, type and period.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.business.multidideclare.ExportService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * 多表申报表导入的扩展点（按模板类型，DeclareReportImportFactory 给出）：工作簿是否是所选模板的、
 * 各页签的动态行、导入数据的初始值与校验。工作簿数据的 key 为 页签名称#行#列（行列从 0 起）。
 * 各方法都有缺省做法，模板类型只覆盖它不同的部分。
 */
public interface DeclareReportImportService {

    /** 工作簿须是所选模板下载的：隐藏页签 TEMPLATE_ID 的 A1 为模板 id。 */
    default ValidDataResultVo validExcelType(Map<String, String> excelDataMap, DynamicObject template) {
        // The key is the hidden sheet name, row 0 and column 0, following the sheet#row#column
        // layout of the workbook data.
        String templateId = excelDataMap.get(ExportService.HIDDEN_SHEET_NAME + "#0#0");
        // Surrounding spaces in the cell are trimmed; a missing cell or a null template fails the
        // check rather than throwing.
        if (templateId != null && template != null && templateId.trim().equals(String.valueOf(template.getLong("id")))) {
            return ValidDataResultVo.success();
        }
        return ValidDataResultVo.fail(ResManager.loadKDString("导入文件与所选模板不一致，请下载所选模板填写后导入。",
                "DeclareReportImportService_0", "taxc-bdtaxr"));
    }

    /** 页签中的动态行块；缺省没有。 */
    default List<DynRowVo> getDynRowList(String sheetName, Map<String, String> excelDataMap) {
        return new ArrayList<>();
    }

    /** 导入数据的初始值（如按文件内容补主表字段）；缺省不补。 */
    default void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
    }

    /** 主表数据（主表#字段）的校验；缺省通过。 */
    default ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        return ValidDataResultVo.success();
    }

    /** 导入结果的校验；缺省通过。 */
    default ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        return ValidDataResultVo.success();
    }

    /** 各页签动态行使下方单元格下移的行数：页签名称#动态行实体 -> 行数 - 1。 */
    default Map<String, Integer> getOffsetsWithTemplate(long templateId, Map<String, List<Map.Entry<String, EntityField>>> sheetsMaps,
                                                        Map<String, String> excelDataMap, DynamicObject template) {
        Map<String, Integer> offsets = new LinkedHashMap<>();
        for (String sheetName : sheetsMaps.keySet()) {
            for (DynRowVo dynRow : getDynRowList(sheetName, excelDataMap)) {
                // A block of 3 rows gives an offset of 2, while a block of 0 or 1 row gives 0
                // because of the max with 0.
                offsets.put(sheetName + "#" + dynRow.getDynRowKey(), Math.max(dynRow.getRowSize() - 1, 0));
            }
        }
        return offsets;
    }

    /** 页签中属于动态行的单元格：位置 -> 字段（实体#行次#字段）；动态行编号为 实体#1。 */
    default Map<String, String> getDynMapper(String sheetName, List<Map.Entry<String, EntityField>> datas, List<String> dynRowNoList) {
        Map<String, String> mapper = new LinkedHashMap<>();
        for (Map.Entry<String, EntityField> entry : datas) {
            // Only the entity#1 row number is checked, so an entity whose list lacks entity#1
            // contributes no cells.
            if (dynRowNoList.contains(entry.getValue().getEntityId() + "#1")) {
                mapper.put(entry.getKey(), entry.getValue().getFieldId());
            }
        }
        return mapper;
    }

    /** 动态行单元格的字段，去重。 */
    default List<String> getDynRows(Map<String, String> mapper) {
        // LinkedHashSet drops repeated fields while keeping the order in which they first appear.
        return new ArrayList<>(new LinkedHashSet<>(mapper.values()));
    }

    /** 新申报表的编号；缺省由调用方按单据的编码规则取（null）。 */
    default String getBillNo(String id, String skssqz) {
        return null;
    }

    /** 组织、类型与所属期已有的申报表（tcvat_nsrxx），没有时为 null。 */
    default DynamicObject queryReportExistsId(ImportDataVo vo) {
        // Any missing org or period date returns null before the query; the tax limit passed along
        // is derived from the two dates.
        if (vo == null || vo.getOrgId() == null || vo.getStartDate() == null || vo.getEndDate() == null) {
            return null;
        }
        return TemplateUtils.queryReportExistsId(vo.getOrgId(), vo.getType(), vo.getStartDate(), vo.getEndDate(),
                DateUtils.getTaxLimit(vo.getStartDate(), vo.getEndDate()));
    }
}
