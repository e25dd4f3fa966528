/*
 * Resolves one imported cell value to the id of a base-data record. It reads the entity and
 * display pattern from the cell configuration, then queries candidates by number or id. It keeps
 * the candidates whose display text, number or id equals the input, and writes the single match
 * into the result map under rKey.
 */
package kd.taxc.bdtaxr.common.tctb.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.multidideclare.ExportService;

/**
 * 导入的基础资料单元格（如减免性质代码）：按单元格配置 {基础资料: 显示格式} 找到录入的资料，写入其 id。
 */
public class DeductionCodeCheckService {

    /**
     * 录入值可为显示文本（如 "编码-名称"）、编码或 id；恰好找到一条时 resultMap[rKey] 为其 id，找不到时报错。
     */
    public static void queryDeductionData(Map<String, String> itemMap, Map<String, String> resultMap, String inputValue, String rKey) {
        if (inputValue == null || inputValue.trim().isEmpty() || itemMap == null || itemMap.isEmpty()) {
            return;
        }
        String text = inputValue.trim();
        // Only the first configuration entry is used. A null display pattern falls back to
        // {number}.
        Map.Entry<String, String> cellType = itemMap.entrySet().iterator().next();
        String entity = cellType.getKey();
        String display = cellType.getValue() == null ? "{number}" : cellType.getValue();
        List<String> fields = ExportService.parseBaseDataFieldList(display);
        List<Object> codes = new ArrayList<>();
        codes.add(text);
        // Each separator found in the input adds the text before its first occurrence as an extra
        // candidate number; for example "101-Relief" queries the numbers "101-Relief" and "101".
        for (String sep : new String[]{"-", "|", " "}) {
            if (text.contains(sep)) {
                codes.add(text.substring(0, text.indexOf(sep)).trim());
            }
        }
        QFilter filter = new QFilter("number", "in", codes);
        // An all-digit input may also be a record id, so an id filter is OR-ed into the query.
        if (text.matches("\\d+")) {
            filter.or(new QFilter("id", "=", Long.valueOf(text)));
        }
        DynamicObjectCollection candidates = QueryServiceHelper.query(entity, String.join(",", fields), new QFilter[]{filter});
        List<DynamicObject> matched = new ArrayList<>();
        // The prefix candidates only widen the query. A record is kept only when the whole trimmed
        // input equals its display text, its number or its id.
        for (DynamicObject candidate : candidates) {
            if (text.equals(ExportService.getDisplayText(display, candidate)) || text.equals(candidate.getString("number"))
                    || text.equals(candidate.getString("id"))) {
                matched.add(candidate);
            }
        }
        // Zero matches and several matches both throw, so an ambiguous value is never written into
        // resultMap.
        if (matched.size() != 1) {
            throw new KDBizException(String.format(ResManager.loadKDString("【%s】基础资料不可用，请检查！", "DeductionCodeCheckService_0",
                    "taxc-bdtaxr"), text));
        }
        resultMap.put(rKey, matched.get(0).getString("id"));
    }
}
