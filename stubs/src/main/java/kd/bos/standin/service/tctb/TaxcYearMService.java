// Stand-in for the tctb app's TaxcYearMService: ids of the enabled tax years (tctb_taxyear) of a
// taxation system (the year's group), optionally limited to the orgs of its org entry.
package kd.bos.standin.service.tctb;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcYearMService {
    private static final String TAX_YEAR = "tctb_taxyear";

    public Map<String, Object> queryTaxcyearByTaxationsysIdAndOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(Results.ids(TAX_YEAR, new QFilter("group.id", "=", taxationsysId),
                new QFilter("enable", "=", "1"), new QFilter("orgentryentity.org.id", "in", orgIds)));
    }

    public Map<String, Object> queryTaxcyearByTaxationsysId(Long taxationsysId) {
        return Results.ok(Results.ids(TAX_YEAR, new QFilter("group.id", "=", taxationsysId), new QFilter("enable", "=", "1")));
    }
}
