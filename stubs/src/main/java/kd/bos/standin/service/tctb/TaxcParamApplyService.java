// Stand-in for the tctb app's TaxcParamApplyService: ids of the tax parameter applications
// (tctb_param_apply) of the given orgs.
package kd.bos.standin.service.tctb;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcParamApplyService {
    public Map<String, Object> getTaxcParamApplyByOrgIds(List<Long> orgIds) {
        return Results.ok(Results.ids("tctb_param_apply", new QFilter("org.id", "in", orgIds)));
    }
}
