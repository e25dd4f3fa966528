// Stand-in for the bastax app's TaxcHscodeMService: answers from the HS code records
// "bastax_hscode" in the store (number, issystem, startdate/enddate for a tax date).
package kd.bos.standin.service.bastax;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcHscodeMService {
    private static final String ENTITY = "bastax_hscode";

    public Map<String, Object> queryTaxcHscodeIsSystemById(Long id) {
        return Results.ok(!Results.ids(ENTITY, is("id", id), new QFilter("issystem", "=", Boolean.TRUE)).isEmpty());
    }

    public Map<String, Object> queryTaxcHscodeByNumber(String number) {
        List<Long> ids = Results.ids(ENTITY, is("number", number));
        return Results.ok(ids.isEmpty() ? null : ids.get(0));
    }

    public Map<String, Object> queryTaxcHscodeByNumbers(List<String> numbers) {
        return Results.ok(Results.ids(ENTITY, new QFilter("number", "in", numbers)));
    }

    /** Only the codes valid on the tax date: started by then and not ended before (an empty date is open). */
    public Map<String, Object> queryTaxcHscodeByNumbers(List<String> numbers, Date taxdate) {
        if (taxdate == null) {
            return queryTaxcHscodeByNumbers(numbers);
        }
        return Results.ok(Results.ids(ENTITY, new QFilter("number", "in", numbers),
                new QFilter("startdate", "is null", null).or("startdate", "<=", taxdate),
                new QFilter("enddate", "is null", null).or("enddate", ">=", taxdate)));
    }

    /** Equality that a null value never satisfies. */
    private static QFilter is(String field, Object value) {
        return new QFilter(field, "in", value == null ? List.of() : List.of(value));
    }
}
