// Stand-in for the tctb app's TaxOrgTakeRelationService: the orgs each tax org takes over, read
// from the take-over relation records (tctb_org_takerelation: taxorg, org, startdate, enddate).
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;

public class TaxOrgTakeRelationService {
    private static final String RELATION = "tctb_org_takerelation";

    /**
     * The orgs taken over by the given tax orgs in a relation that overlaps the period (no start or
     * end date means open), each once, as a plain list: the callers cast the reply to List<Long>.
     */
    public List<Long> getOrgTakeRelation(List<Long> taxOrgIds, Date startdate, Date enddate) {
        QFilter filter = new QFilter("taxorg.id", "in", taxOrgIds);
        if (enddate != null) {
            filter.and(new QFilter("startdate", "<=", enddate).or(QFilter.isNull("startdate")));
        }
        if (startdate != null) {
            filter.and(new QFilter("enddate", ">=", startdate).or(QFilter.isNull("enddate")));
        }
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject relation : Query.load(RELATION, new QFilter[]{filter}, null)) {
            Long org = relation.getLong("org.id");
            if (org != 0L && !orgs.contains(org)) {
                orgs.add(org);
            }
        }
        return orgs;
    }
}
