// Stand-in for the bastax app's TaxcSupervisionMService: answers from the supervision mode records
// "bastax_supervision" in the store (issystem marks a preset record).
package kd.bos.standin.service.bastax;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcSupervisionMService {
    private static final String ENTITY = "bastax_supervision";

    public Map<String, Object> queryTaxcSupervisionIsSystemById(Long id) {
        QFilter byId = new QFilter("id", "in", id == null ? List.of() : List.of(id));
        return Results.ok(!Results.ids(ENTITY, byId, new QFilter("issystem", "=", Boolean.TRUE)).isEmpty());
    }
}
