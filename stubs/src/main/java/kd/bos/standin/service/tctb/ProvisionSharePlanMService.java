// Stand-in for the tctb app's ProvisionSharePlanMService: the group share plans
// (tctb_jtfa_shareplan) whose org entry holds the orgs, optionally by the rules' provision plans.
package kd.bos.standin.service.tctb;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class ProvisionSharePlanMService {
    private static final String SHARE_PLAN = "tctb_jtfa_shareplan";

    public Map<String, Object> queryProvisionSharePlanByOrgIds(List<Long> orgIds) {
        return Results.ok(Results.ids(SHARE_PLAN, new QFilter("orgentity.org.id", "in", orgIds)));
    }

    /**
     * Plans of the orgs with a rule (ruleentity.rule, an itp_proviston_plan) of the tax category
     * and taxation system. Answers {"id": plan ids}, the field-to-values map the caller queries by.
     */
    public Map<String, Object> queryProvisionSharePlanByOrgIdsAndCategoryId(List<Long> orgIds, Long categoryId, Long taxationsysId) {
        List<Long> rules = Results.ids("itp_proviston_plan", new QFilter("taxtype.id", "=", categoryId),
                new QFilter("taxsystem.id", "=", taxationsysId));
        List<Long> ids = Results.ids(SHARE_PLAN, new QFilter("orgentity.org.id", "in", orgIds),
                new QFilter("ruleentity.rule.id", "in", rules));
        return Results.ok(Collections.singletonMap("id", ids));
    }
}
