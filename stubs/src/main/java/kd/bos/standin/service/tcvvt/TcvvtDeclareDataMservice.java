// Stand-in for the tcvvt app's TcvvtDeclareDataMservice: the status of the latest check report
// (tcvvt_declare_checkreport: sbbid, status) of a declaration.
package kd.bos.standin.service.tcvvt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

public class TcvvtDeclareDataMservice {
    /** {id, sbbid, status} of the declaration's last saved check report; an empty map when none. */
    public Map<String, Object> getDeclareCheckReportStatusBySbbid(Long sbbid) {
        List<DynamicObject> reports = Query.load("tcvvt_declare_checkreport",
                new QFilter[]{new QFilter("sbbid", "=", sbbid)}, null);
        Map<String, Object> data = new HashMap<>();
        if (!reports.isEmpty()) {
            DynamicObject report = reports.get(reports.size() - 1);
            data.put("id", report.getLong("id"));
            data.put("sbbid", sbbid);
            data.put("status", report.getString("status"));
        }
        return Results.ok(data);
    }
}
