// Stand-in for the bastax app's TaxcProjectMService: answers with the ids of the tax project records
// "bastax_taxproject" in the store, found by org, taxorg and number.
package kd.bos.standin.service.bastax;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcProjectMService {
    private static final String ENTITY = "bastax_taxproject";

    public Map<String, Object> queryTaxcProjectByOrgIdAndTaxOrgId(Long orgId, Long taxOrgId) {
        return Results.ok(Results.ids(ENTITY, is("org", orgId), is("taxorg", taxOrgId)));
    }

    public Map<String, Object> queryTaxcProjectByTaxOrgIdsAndNumbers(List<Long> taxOrgIds, List<String> numbers) {
        return Results.ok(Results.ids(ENTITY, new QFilter("taxorg", "in", taxOrgIds), new QFilter("number", "in", numbers)));
    }

    /** Equality that a null value never satisfies. */
    private static QFilter is(String field, Object value) {
        return new QFilter(field, "in", value == null ? List.of() : List.of(value));
    }
}
