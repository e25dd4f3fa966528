// Stand-in for the tctb app's TaxSupplierMService: ids of the tax treaty records (tctb_supplier)
// of the given suppliers.
package kd.bos.standin.service.tctb;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxSupplierMService {
    private static final String SUPPLIER = "tctb_supplier";

    public Map<String, Object> queryTaxSupplierBySupplierIds(List<Long> supplierIds) {
        return Results.ok(Results.ids(SUPPLIER, new QFilter("supplier.id", "in", supplierIds)));
    }

    /** The first record of the supplier, or no data when it has none. */
    public Map<String, Object> queryTaxSupplierBySupplierId(Long supplierId) {
        List<Long> ids = Results.ids(SUPPLIER, new QFilter("supplier.id", "=", supplierId));
        return Results.ok(ids.isEmpty() ? null : ids.get(0));
    }
}
