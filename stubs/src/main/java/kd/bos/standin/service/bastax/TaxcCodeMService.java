// Stand-in for the bastax app's TaxcCodeMService: answers with the ids of the tax code records
// "bastax_taxcode" in the store, found by number or id.
package kd.bos.standin.service.bastax;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcCodeMService {
    private static final String ENTITY = "bastax_taxcode";

    public Map<String, Object> loadSingleTaxcCodeByNumber(String number) {
        return Results.ok(first(Results.ids(ENTITY, is("number", number))));
    }

    public Map<String, Object> loadSingleTaxcCodeById(Long id) {
        return Results.ok(first(Results.ids(ENTITY, is("id", id))));
    }

    public Map<String, Object> loadTaxcCodeByNumbers(List<String> numbers) {
        return Results.ok(Results.ids(ENTITY, new QFilter("number", "in", numbers)));
    }

    public Map<String, Object> loadTaxcCodeByIds(List<Long> ids) {
        return Results.ok(Results.ids(ENTITY, new QFilter("id", "in", ids)));
    }

    /** Equality that a null value never satisfies. */
    private static QFilter is(String field, Object value) {
        return new QFilter(field, "in", value == null ? List.of() : List.of(value));
    }

    private static Long first(List<Long> ids) {
        return ids.isEmpty() ? null : ids.get(0);
    }
}
