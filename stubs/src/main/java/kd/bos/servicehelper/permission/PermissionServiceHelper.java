// Stand-in for the platform's permission service, over records: a "bos_user" with isadmin true has
// every org; otherwise "perm_userorg" rows (user, org) list the orgs the user may work on. Apps,
// entities and permission items are not told apart.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

public class PermissionServiceHelper {
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        return getUserHasPermOrgs(userId, true);
    }

    /**
     * includeDisable is ignored; the platform leaves disabled orgs out when it is false.
     */
    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean includeDisable) {
        DynamicObject user = Store.get().find("bos_user", userId);
        if (user != null && user.getBoolean("isadmin")) {
            return new HasPermOrgResult(true, new ArrayList<>());
        }
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : Query.load("perm_userorg", new QFilter[]{new QFilter("user.id", "=", userId)}, null)) {
            orgs.add(row.getLong("org"));
        }
        return new HasPermOrgResult(false, orgs);
    }

    /** 1 when the user may work on the org, 0 when not. */
    public static int checkPermission(long userId, long orgId, String appId, String entityNum, String permItemId) {
        HasPermOrgResult perm = getUserHasPermOrgs(userId, true);
        return perm.hasAllOrgPerm() || perm.getHasPermOrgs().contains(orgId) ? 1 : 0;
    }
}
