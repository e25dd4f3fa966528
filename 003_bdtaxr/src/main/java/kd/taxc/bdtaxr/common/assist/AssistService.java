/*
 * Reads policy parameter values for one code, one organisation and one period, giving
 * organisation-specific values before the general ones.
 */
package kd.taxc.bdtaxr.common.assist;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 政策参数（辅助资料 tpo_tcvat_assist：编码 number、有效期 startDate 至 endDate，分录 entryentity
 * 的参数值 fvalue1，分录 org 为空时对所有组织适用）
 */
public class AssistService {

    private static final String ASSIST_ENTITY = "tpo_tcvat_assist";

    private AssistService() {
    }

    /**
     * 覆盖整个期间的参数的取值：先取该组织的，再取不分组织的
     *
     * @param param     参数编码
     * @param orgId     组织 id
     * @param startdate 期间起 yyyy-MM-dd
     * @param enddate   期间止 yyyy-MM-dd
     */
    public static List<String> queryAssistParams(String param, String orgId, String startdate, String enddate) {
        // A record qualifies when it starts on or before the period start and either ends on or
        // after the period end or has no end date, so it covers the whole period.
        QFilter filter = new QFilter("number", "=", param)
                .and(new QFilter("startDate", "<=", DateUtils.stringToDate(startdate)))
                .and(new QFilter("endDate", ">=", DateUtils.stringToDate(enddate)).or("endDate", "is null", null));
        List<String> ofOrg = new ArrayList<>();
        List<String> general = new ArrayList<>();
        for (DynamicObject assist : BusinessDataServiceHelper.load(ASSIST_ENTITY, "number,startDate,endDate,entryentity.org,entryentity.fvalue1", new QFilter[]{filter})) {
            for (DynamicObject row : assist.getDynamicObjectCollection("entryentity")) {
                String value = row.getString("fvalue1");
                // Blank values are skipped for both lists.
                if (StringUtil.isBlank(value)) {
                    continue;
                }
                long org = row.getLong("org");
                // An org of 0 marks an entry with no organisation, which applies to all. Any other
                // entry counts only when its id, as text, equals orgId.
                if (org == 0L) {
                    general.add(value);
                } else if (String.valueOf(org).equals(orgId)) {
                    ofOrg.add(value);
                }
            }
        }
        // The organisation's values come first and the general ones follow, so index 0 holds the
        // organisation's value when there is one. Duplicates are kept.
        ofOrg.addAll(general);
        return ofOrg;
    }
}
