/*
 * Checks edited cells before a declaration is saved. Fields are typed from the response model's
 * metadata and dynamic rows, and any edited Decimal or Integer cell whose text is not a number
 * stops the save, reporting that cell. dynCheck accepts every selection.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;

/**
 * 申报表保存前校验：改过的数值单元格须是数字。
 */
public class TaxDeclareCheckHandler {

    /** 改过的单元格中，数值字段的值不是数字时不允许保存（code 500）。 */
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newData, DeclareResponseModel responseModel) {
        // Nothing edited or no response model means there is nothing to check.
        if (updateMap == null || updateMap.isEmpty() || responseModel == null) {
            return BaseResult.ok();
        }
        // Missing metadata is replaced with an empty map before field types are resolved.
        Map<String, String> metaMap = responseModel.getMetaDataMap() == null ? Collections.emptyMap() : responseModel.getMetaDataMap();
        Map<String, EntityField> types = TaxDeclarePluginService.getFieldsTypeByDynRowMap(metaMap, responseModel.getDynRowList());
        for (Map.Entry<String, String> cell : updateMap.entrySet()) {
            EntityField field = types.get(cell.getKey());
            String value = cell.getValue();
            // Cells with no known field, blank values and fields that are neither Decimal nor
            // Integer are skipped.
            if (field == null || StringUtils.isBlank(value)
                    || !("Decimal".equals(field.getFieldType()) || "Integer".equals(field.getFieldType()))) {
                continue;
            }
            try {
                // Commas are removed before parsing, so "1,234.50" passes while "12a" fails; the
                // parsed value itself is discarded.
                new BigDecimal(value.replace(",", "").trim());
            } catch (NumberFormatException e) {
                // Returns at the first bad cell, so at most one cell is reported per save attempt.
                return BaseResult.fail(String.format(ResManager.loadKDString("单元格%1$s的值“%2$s”不是数字。",
                        "TaxDeclareCheckHandler_0", "taxc-bdtaxr"), cell.getKey(), value));
            }
        }
        return BaseResult.ok();
    }

    /** 动态行选择基础资料后的另外校验（重复值已由页面校验）：共用处理器没有另外的规则。 */
    public boolean dynCheck(Map<String, String> data, String cellId, String number) {
        return true;
    }
}
