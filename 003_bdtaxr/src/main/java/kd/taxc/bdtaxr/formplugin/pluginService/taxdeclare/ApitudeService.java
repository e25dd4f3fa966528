/*
 * Decides from qualification filings whether A107041 is shown. getApitudeEntryEntity loads the
 * org's filing entries and show scans them. An entry counts only when its type is gxjsqy and its
 * validity covers the whole period.
 */
package kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 资格备案（tctb_apitude：org，分录 entryentity{apitudetype 资格类型、startdate、enddate}）：
 * 有覆盖所属期的高新技术企业资格（gxjsqy）时显示 A107041。
 */
public class ApitudeService {

    public static DynamicObjectCollection getApitudeEntryEntity(Long orgId) {
        DynamicObject apitude = BusinessDataServiceHelper.loadSingle("tctb_apitude", "entryentity",
                new QFilter[]{new QFilter("org", "=", orgId)});
        // An org with no filing gives an empty collection, so show returns false instead of
        // failing on null.
        return apitude == null ? new DynamicObjectCollection() : apitude.getDynamicObjectCollection("entryentity");
    }

    public static Boolean show(DynamicObjectCollection entries, Date startDate, Date endDate) {
        // Without entries or either period bound, nothing can be matched, so the answer is false.
        if (entries == null || startDate == null || endDate == null) {
            return Boolean.FALSE;
        }
        for (DynamicObject entry : entries) {
            Date start = entry.getDate("startdate");
            Date end = entry.getDate("enddate");
            // A null start or end is treated as open-ended, and equal bounds count as covering.
            // For example, validity from month 1 to month 12 covers a period from month 4 to month
            // 6, but validity ending in month 5 does not.
            if ("gxjsqy".equals(entry.getString("apitudetype")) && (start == null || !start.after(startDate))
                    && (end == null || !end.before(endDate))) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
