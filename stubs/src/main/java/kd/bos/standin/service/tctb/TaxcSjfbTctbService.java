// Stand-in for the tctb app's TaxcSjfbTctbService: ids of an org's data distribution records
// (tctb_tjsjb) within a tax period or matching the filters passed in.
package kd.bos.standin.service.tctb;

import java.util.Date;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcSjfbTctbService {
    private static final String SJFB = "tctb_tjsjb";

    /** Records of the org whose period lies within skssqq..skssqz. */
    public Map<String, Object> querySjfb(Long orgId, Date skssqq, Date skssqz) {
        return Results.ok(Results.ids(SJFB, new QFilter("org.id", "=", orgId),
                new QFilter("skssqq", ">=", skssqq), new QFilter("skssqz", "<=", skssqz)));
    }

    public Map<String, Object> querysjfbByRate(Long orgId, QFilter dateFilter, QFilter taxTypeFilter) {
        return Results.ok(Results.ids(SJFB, new QFilter("org.id", "=", orgId), dateFilter, taxTypeFilter));
    }
}
