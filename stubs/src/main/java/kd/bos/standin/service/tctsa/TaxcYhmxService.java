// Stand-in for the tctsa app's TaxcYhmxService: ids of an org's preference details
// (tctsa_preferentdetail) whose period lies within the one asked.
package kd.bos.standin.service.tctsa;

import java.util.Date;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcYhmxService {
    /** The caller's orderBy is not sent: it orders the records when it loads them. */
    public Map<String, Object> queryYhmx(Long orgId, Date skssqq, Date skssqz) {
        return Results.ok(Results.ids("tctsa_preferentdetail", new QFilter("org.id", "=", orgId),
                new QFilter("skssqq", ">=", skssqq), new QFilter("skssqz", "<=", skssqz)));
    }
}
