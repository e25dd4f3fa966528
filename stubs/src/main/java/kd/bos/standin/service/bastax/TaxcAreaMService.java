// Stand-in for the bastax app's TaxcAreaMService: answers with the ids of the tax area records
// "bastax_taxarea" in the store whose country is the one asked for.
package kd.bos.standin.service.bastax;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcAreaMService {
    private static final String ENTITY = "bastax_taxarea";

    public Map<String, Object> loadTaxcAreaByCountryId(Long countryId) {
        QFilter byCountry = new QFilter("country", "in", countryId == null ? List.of() : List.of(countryId));
        return Results.ok(Results.ids(ENTITY, byCountry));
    }
}
