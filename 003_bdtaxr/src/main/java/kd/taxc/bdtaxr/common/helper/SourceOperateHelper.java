/*
 * Keeps a JSON snapshot of a declaration's table rows before editing and deletes snapshots by
 * template type. saveSourceTemporaryEntity loads the declaration, gets table metadata from its
 * template, reads the rows of each table, deletes any older snapshot for the same type and id, and
 * saves one new record. deleteSourceTpEntity does that delete and can also be called on its own.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;

/**
 * 编辑前申报表的源数据：开始编辑时留一份（bdtaxr_declare_source_tp：sbbid、templatetype、源数据 JSON），
 * 重新计算时删去。
 */
public class SourceOperateHelper {
    private static final String ENTITY = "bdtaxr_declare_source_tp";

    public static void saveSourceTemporaryEntity(String templateType, String sbbid) {
        // A blank id, or an id with no declaration, returns silently without saving, and any
        // earlier snapshot is kept.
        if (StringUtils.isBlank(sbbid)) {
            return;
        }
        DynamicObject declare = YbnsrService.queryYbnsr(sbbid);
        if (declare == null) {
            return;
        }
        // A templateid of 0 means there is no template, so an empty metadata map is passed instead
        // of looking up template 0.
        Map<String, String> metaMap = declare.getLong("templateid") == 0 ? Collections.emptyMap()
                : TemplateFormulaServiceHelper.getMetaDataListByTmpId(declare.getLong("templateid"));
        Map<String, DynamicObjectCollection> tables = YbnsrService.queryYbnsrTable(sbbid, metaMap);
        // sbbid must be numeric, or Long.valueOf throws NumberFormatException here. Deleting first
        // means a repeated call replaces the snapshot for this type and id instead of adding a
        // second one.
        deleteSourceTpEntity(templateType, Long.valueOf(sbbid));
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        source.set("sbbid", Long.valueOf(sbbid));
        source.set("templatetype", templateType);
        // Keyed by table entity name in the order the tables map gives. Each key maps to a list of
        // the rows' getValues results, which is then written as one JSON string.
        Map<String, List<Map<String, Object>>> rows = new LinkedHashMap<>();
        tables.forEach((entity, coll) -> rows.put(entity, coll.stream().map(DynamicObject::getValues).collect(Collectors.toList())));
        source.set("source", JSON.toJSONString(rows));
        SaveServiceHelper.save(new DynamicObject[]{source});
    }

    /** 删去该类型申报表的源数据，给了 sbbid 时只删该申报表的。 */
    public static void deleteSourceTpEntity(String templateType, Long sbbid) {
        QFilter filter = new QFilter("templatetype", "=", templateType);
        // With a null sbbid, every snapshot of the template type is deleted.
        if (sbbid != null) {
            filter.and(new QFilter("sbbid", "=", sbbid));
        }
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{filter});
    }
}
