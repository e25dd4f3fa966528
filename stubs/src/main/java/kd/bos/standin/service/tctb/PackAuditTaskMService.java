// Stand-in for the tctb app's PackAuditTaskMService: keeps the package audit task records
// (tctb_packaudittask, one per org) in step with the orgs an operation touched.
package kd.bos.standin.service.tctb;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;
import kd.bos.standin.Values;
import kd.bos.standin.service.Results;

public class PackAuditTaskMService {
    private static final String TASK = "tctb_packaudittask";

    /**
     * A removing operation (delete, unaudit, disable) deletes the orgs' records; any other one adds
     * a record for each org that has none. Answers the ids of the orgs' records afterwards.
     */
    public Map<String, Object> syncBaseInitConfig(List<Long> orgIds, String operate) {
        boolean remove = "delete".equals(operate) || "unaudit".equals(operate) || "disable".equals(operate);
        if (orgIds != null) {
            for (Long orgId : orgIds) {
                List<Long> existing = Results.ids(TASK, new QFilter("org.id", "=", orgId));
                if (remove) {
                    existing.forEach(id -> Store.get().delete(TASK, id));
                } else if (existing.isEmpty()) {
                    DynamicObject task = Store.newObject(TASK);
                    task.set("org", Values.reference("bos_org", orgId));
                    Store.get().save(task);
                }
            }
        }
        return Results.ok(Results.ids(TASK, new QFilter("org.id", "in", orgIds)));
    }
}
