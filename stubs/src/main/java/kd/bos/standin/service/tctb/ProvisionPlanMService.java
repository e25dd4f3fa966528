// Stand-in for the tctb app's ProvisionPlanMService: ids of the enabled provision plans
// (itp_proviston_plan) of a taxation system, tax category and tax area.
package kd.bos.standin.service.tctb;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class ProvisionPlanMService {
    /** The first matching plan, or no data when there is none. */
    public Map<String, Object> queryOneProvisionPlan(Long taxationsysId, Long categoryId, Long taxareaId) {
        List<Long> ids = plans(taxationsysId, categoryId, taxareaId);
        return Results.ok(ids.isEmpty() ? null : ids.get(0));
    }

    public Map<String, Object> queryProvisionPlan(Long taxationsysId, Long categoryId, Long taxareaId) {
        return Results.ok(plans(taxationsysId, categoryId, taxareaId));
    }

    /** A null argument puts no condition on its field. */
    private static List<Long> plans(Long taxationsysId, Long categoryId, Long taxareaId) {
        return Results.ids("itp_proviston_plan", new QFilter("enable", "=", "1"),
                taxationsysId == null ? null : new QFilter("taxsystem.id", "=", taxationsysId),
                categoryId == null ? null : new QFilter("taxtype.id", "=", categoryId),
                taxareaId == null ? null : new QFilter("taxarea.id", "=", taxareaId));
    }
}
