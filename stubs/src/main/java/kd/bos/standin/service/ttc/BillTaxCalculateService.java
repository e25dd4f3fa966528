// Stand-in for the ttc app's BillTaxCalculateService: numbers of the enabled tax codes
// (bastax_taxcode) of the country, taxation system and tax types that are valid on the date.
package kd.bos.standin.service.ttc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

public class BillTaxCalculateService {
    /**
     * An empty tax type list puts no condition on the tax type. The org, scene tag and the
     * product, address, aptitude and process conditions are not applied here.
     */
    public Map<String, Object> service(Long orgId, Long country, Long taxationsys, String ttctag, Date validDate,
            List<Long> taxTypeList, List<Map<Long, Long>> taxProductList, List<Map<Long, Long>> addressTypeList,
            List<Map<Long, Long>> taxAptitudeList, List<Map<Long, Long>> processList) {
        QFilter valid = new QFilter("startdate", "<=", validDate).or(QFilter.isNull("startdate"))
                .and(new QFilter("enddate", ">=", validDate).or(QFilter.isNull("enddate")));
        QFilter[] filters = {
                new QFilter("enable", "=", "1"),
                new QFilter("country.id", "=", country),
                new QFilter("taxationsys.id", "=", taxationsys),
                taxTypeList == null || taxTypeList.isEmpty() ? null : new QFilter("taxtype.id", "in", taxTypeList),
                validDate == null ? null : valid};
        List<String> numbers = new ArrayList<>();
        for (DynamicObject code : Query.load("bastax_taxcode", filters, "number")) {
            numbers.add(code.getString("number"));
        }
        return Results.ok(numbers);
    }
}
