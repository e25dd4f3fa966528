// Stand-in for the platform's organisation service, over records: "bos_org" (id, parent, enable),
// "bos_org_structure" (org, view: the view number such as "40" tax or "10" accounting, parent) and
// "bos_org_biz_relation" (fromorg, fromview, toorg, toview, enable) for the entrustments between
// views. A record counts as enabled unless its enable is false.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;

public class OrgUnitServiceHelper {
    public static List<Long> getAllOrgByViewNumber(String viewNumber, boolean includeDisable) {
        Set<Long> ids = new LinkedHashSet<>();
        for (DynamicObject row : Query.load("bos_org_structure", new QFilter[]{new QFilter("view", "=", viewNumber)}, null)) {
            DynamicObject org = Query.load("bos_org", new QFilter[]{new QFilter("id", "=", row.getLong("org"))}, null).stream().findFirst().orElse(null);
            if (includeDisable || org == null || enabled(org)) {
                ids.add(row.getLong("org"));
            }
        }
        return new ArrayList<>(ids);
    }

    public static List<Long> getAllOrg(String viewNumber) {
        return getAllOrgByViewNumber(viewNumber, false);
    }

    /** The orgs below the given ones in the view, at any depth, and the given ones too when asked. */
    public static List<Long> getAllSubordinateOrgs(String viewNumber, List<Long> orgIds, boolean includeSelf) {
        Set<Long> out = new LinkedHashSet<>();
        if (includeSelf) {
            out.addAll(orgIds);
        }
        List<Long> level = new ArrayList<>(orgIds);
        while (!level.isEmpty()) {
            List<Long> next = new ArrayList<>();
            QFilter filter = new QFilter("view", "=", viewNumber).and(new QFilter("parent.id", "in", level));
            for (DynamicObject row : Query.load("bos_org_structure", new QFilter[]{filter}, null)) {
                if (out.add(row.getLong("org"))) {
                    next.add(row.getLong("org"));
                }
            }
            level = next;
        }
        return new ArrayList<>(out);
    }

    /** The top organisation: the first org with no parent. */
    public static long getRootOrgId() {
        for (DynamicObject org : Query.load("bos_org", null, "id")) {
            if (org.get("parent") == null) {
                return org.getLong("id");
            }
        }
        return 0L;
    }

    /** The given orgs that have the view's duty. */
    public static List<Long> filterOrgDuty(List<Long> orgIds, String viewNumber) {
        List<Long> inView = getAllOrgByViewNumber(viewNumber, true);
        List<Long> out = new ArrayList<>();
        for (Long id : orgIds) {
            if (inView.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    public static List<Long> getFromOrgs(String toView, Long toOrgId, String fromView) {
        return getFromOrgs(toView, toOrgId, fromView, false);
    }

    /** The orgs of fromView whose relation leads to toOrgId of toView. */
    public static List<Long> getFromOrgs(String toView, Long toOrgId, String fromView, boolean includeDisable) {
        return related("toorg", toOrgId, "fromorg", fromView, toView, includeDisable);
    }

    public static List<Long> getAllToOrg(String fromView, String toView, Long fromOrgId) {
        return getAllToOrg(fromView, toView, fromOrgId, false);
    }

    /** The orgs of toView that fromOrgId of fromView leads to. */
    public static List<Long> getAllToOrg(String fromView, String toView, Long fromOrgId, boolean includeDisable) {
        return related("fromorg", fromOrgId, "toorg", fromView, toView, includeDisable);
    }

    private static List<Long> related(String byField, Long orgId, String outField, String fromView, String toView, boolean includeDisable) {
        QFilter filter = new QFilter(byField + ".id", "=", orgId).and(new QFilter("fromview", "=", fromView)).and(new QFilter("toview", "=", toView));
        Set<Long> out = new LinkedHashSet<>();
        for (DynamicObject row : Query.load("bos_org_biz_relation", new QFilter[]{filter}, null)) {
            if (includeDisable || enabled(row)) {
                out.add(row.getLong(outField));
            }
        }
        return new ArrayList<>(out);
    }

    private static boolean enabled(DynamicObject o) {
        return !Boolean.FALSE.equals(o.get("enable")) && !"0".equals(o.getString("enable"));
    }
}
