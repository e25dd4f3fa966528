/*
 * Reads declaration data by declaration id. The main record lives in tcvat_nsrxx under its own id,
 * and each other table's rows carry that id in sbbid. queryYbnsr finds the main record by id, or
 * by organization, template type and period; queryMultiDeclareMain does the same for a main table
 * the caller names. queryYbnsrTable loads every table a template uses, in metaMap order, so
 * MapToTableUtils can flatten them. getAdditionalInfo supplies the audit cells added on save,
 * keyed in the same table#field style.
 */
package kd.taxc.bdtaxr.common.db.table.tctb;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 申报表主表（tcvat_nsrxx：id 即申报表 id sbbid，org、type 模板类型、skssqq、skssqz 所属期）
 * 与按申报表 id 存的各表行（sbbid、ewblxh 行次与字段）。
 */
public class YbnsrService {

    public static final String MAIN_TABLE = "tcvat_nsrxx";

    /** 按申报表 id 取主表记录。 */
    public static DynamicObject queryYbnsr(String sbbid) {
        // The literal text "null", which String.valueOf gives for a null reference, is refused as
        // well. Any other non-numeric text throws NumberFormatException from Long.valueOf.
        if (sbbid == null || sbbid.trim().isEmpty() || "null".equals(sbbid)) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(MAIN_TABLE, null, new QFilter[]{new QFilter("id", "=", Long.valueOf(sbbid))});
    }

    /** 按组织、模板类型与所属期（yyyy-MM-dd）取主表记录；extra 为附加的 字段 -> 值 条件，可为 null。 */
    public static DynamicObject queryYbnsr(String orgId, String type, String skssqq, String skssqz, Map<String, Object> extra) {
        // orgId must be numeric text. Both period dates are parsed from yyyy-MM-dd text, so the
        // match is on the exact period start and end.
        QFilter filter = new QFilter("org", "=", Long.valueOf(orgId)).and(new QFilter("type", "=", type))
                .and(new QFilter("skssqq", "=", DateUtils.stringToDate(skssqq)))
                .and(new QFilter("skssqz", "=", DateUtils.stringToDate(skssqz)));
        if (extra != null) {
            extra.forEach((k, v) -> filter.and(new QFilter(k, "=", v)));
        }
        return BusinessDataServiceHelper.loadSingle(MAIN_TABLE, null, new QFilter[]{filter});
    }

    /** 多表申报的主表记录（tpo_declare_main_tsc/tsd）：组织、模板类型（templatetype 基础资料的编码）、所属期与附加条件。 */
    public static DynamicObject queryMultiDeclareMain(String mainTable, long orgId, String templateType, String skssqq,
                                                      String skssqz, QFilter extendFilter) {
        QFilter filter = new QFilter("org", "=", orgId).and(new QFilter("templatetype.number", "=", templateType))
                .and(new QFilter("skssqq", "=", DateUtils.stringToDate(skssqq)))
                .and(new QFilter("skssqz", "=", DateUtils.stringToDate(skssqz)));
        // When an extra filter is given, it is passed as a second array element rather than joined
        // into the first filter.
        return BusinessDataServiceHelper.loadSingle(mainTable, null, extendFilter == null
                ? new QFilter[]{filter} : new QFilter[]{filter, extendFilter});
    }

    /** 申报表各表的数据：主表按 id，其余按 sbbid 取行。 */
    public static Map<String, DynamicObjectCollection> queryYbnsrTable(String sbbid, Map<String, String> metaMap) {
        Map<String, DynamicObjectCollection> tables = new LinkedHashMap<>();
        if (metaMap == null || sbbid == null || "null".equals(sbbid)) {
            return tables;
        }
        Long id = Long.valueOf(sbbid);
        for (String entity : metaMap.keySet()) {
            // The main table is matched on its own id and loaded unsorted. Every other table is
            // matched on sbbid and sorted by ewblxh, so rows come back in row-number order.
            QFilter filter = MAIN_TABLE.equals(entity) ? new QFilter("id", "=", id) : new QFilter("sbbid", "=", id);
            tables.put(entity, QueryServiceHelper.query(entity, null, new QFilter[]{filter}, MAIN_TABLE.equals(entity) ? null : "ewblxh"));
        }
        return tables;
    }

    /** 保存时附加的制单信息：表#modifier、表#modifytime，新建时还有 表#creator、表#createtime。 */
    public static Map<String, String> getAdditionalInfo(String table, boolean isNew) {
        Map<String, String> info = new HashMap<>();
        // Both stamps share one user id and one time, so on a new record createtime equals
        // modifytime.
        String user = String.valueOf(RequestContext.get().getCurrUserId());
        String now = DateUtils.formatHMS(new Date());
        info.put(table + "#modifier", user);
        info.put(table + "#modifytime", now);
        if (isNew) {
            info.put(table + "#creator", user);
            info.put(table + "#createtime", now);
        }
        return info;
    }
}
