// Stand-in for the tctb app's OrgChangeRecordService: the change records of an org's tax category
// ("tctb_org_change_record" {org, taxtype, startdate, enddate, farmdeducttype}) in force in a
// period, latest first, each as its fields.
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Values;

public class OrgChangeRecordService {
    public List<Map<String, Object>> getChangeRecord(Long orgId, String taxType, String skssqq, String skssqz) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DynamicObject o : Query.load("tctb_org_change_record", new QFilter[]{new QFilter("org", "=", orgId),
                new QFilter("taxtype", "=", taxType)}, "startdate desc")) {
            java.util.Date start = o.getDate("startdate");
            java.util.Date end = o.getDate("enddate");
            if ((start == null || !start.after(Values.toDate(skssqz))) && (end == null || !end.before(Values.toDate(skssqq)))) {
                out.add(new HashMap<>(o.getValues()));
            }
        }
        return out;
    }
}
