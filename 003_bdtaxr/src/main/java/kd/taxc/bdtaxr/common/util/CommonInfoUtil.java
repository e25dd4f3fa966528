/*
 * Looks up one field of the tax area on the tax organization whose entry rows carry the given
 * unified social credit code. It returns null for a blank code or when no organization matches.
 */
package kd.taxc.bdtaxr.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 纳税人的公共信息。
 */
public class CommonInfoUtil {
    private CommonInfoUtil() {
    }

    /**
     * 纳税人（统一社会信用代码 nsrsbh）税务登记所在的税务地区（bastax_taxorg 的 taxarea）的一个字段，如 number；
     * 没有时为 null。
     */
    public static String getAreaInfo(String nsrsbh, String field) {
        if (nsrsbh == null || nsrsbh.isEmpty()) {
            return null;
        }
        // The field name is appended to the taxarea reference and aliased as area, so any taxarea
        // field can be read by the same query.
        DynamicObject row = QueryServiceHelper.queryOne("bastax_taxorg", "taxarea." + field + " as area",
                new QFilter[]{new QFilter("entryentity.entry_unifiedsocialcode", "=", nsrsbh)});
        return row == null ? null : row.getString("area");
    }
}
