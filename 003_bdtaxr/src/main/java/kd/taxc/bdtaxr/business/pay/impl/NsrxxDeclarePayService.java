/*
 * Overrides three methods of AbstractDeclarePayService for tcvat_nsrxx records. Detail rows come
 * from each record's entryentity collection, grouped by a chosen key. The service reports that
 * detail rows need no update, and takes the tax type from a detail row or derives it from the
 * record's type. The grouping helper is package-visible so that TscMultiDeclarePayService reuses
 * it.
 */
package kd.taxc.bdtaxr.business.pay.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 申报表（tcvat_nsrxx）的计征入账：申报明细是申报表分录 entryentity 的各税种行（taxtype、bqdybtse），
 * 入账金额记在入账记录与申报表上，明细行本身不改
 */
public class NsrxxDeclarePayService extends AbstractDeclarePayService {

    /** 申报表的明细行：idField 为 sbbid 时按申报表 id 分组，否则按行的该字段（如行 id） */
    @Override
    public Map<Long, List<DynamicObject>> getSubEntryMap(List<DynamicObject> nsrxxList, String idField) {
        return entryRows(nsrxxList, idField);
    }

    /** 各申报表分录 entryentity 的行：idField 为 sbbid 时按申报表 id 分组，否则按行的该字段 */
    static Map<Long, List<DynamicObject>> entryRows(List<DynamicObject> nsrxxList, String idField) {
        // LinkedHashMap keeps keys in first-seen order, following record order and then row order.
        Map<Long, List<DynamicObject>> map = new LinkedHashMap<>();
        for (DynamicObject nsrxx : nsrxxList) {
            for (DynamicObject row : nsrxx.getDynamicObjectCollection("entryentity")) {
                // With sbbid, each row sits under its record's id; with any other field, rows from
                // different records that share a value merge into one list. Example: records with
                // 2 and 3 rows give 2 keys under sbbid, but 5 keys when grouped by unique row ids.
                long key = "sbbid".equals(idField) ? nsrxx.getLong("id") : row.getLong(idField);
                map.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
            }
        }
        return map;
    }

    @Override
    public boolean needUpdateSubEntry() {
        return false;
    }

    /** 明细行的税种；没有明细时按申报表类型所属的税种组（如 zzsybnsr 为 zzs），不在组中的取类型本身 */
    @Override
    public String getTaxType(DynamicObject mainEntry, DynamicObject subEntry) {
        if (subEntry != null && StringUtil.isNotBlank(subEntry.getString("taxtype"))) {
            return subEntry.getString("taxtype");
        }
        String type = mainEntry.getString("type");
        String group = TaxcTemplateTypeConstant.getTypeByValue(type);
        // Types with no group fall back to the raw type, so the result is null only if the
        // record's type is null too.
        return group != null ? group : type;
    }
}
