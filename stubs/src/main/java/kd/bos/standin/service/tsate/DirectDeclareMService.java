// Stand-in for the tsate app's direct declare service: a declaration already declared (or being
// cancelled) is refused, a risk the record carries (riskmsg) is reported; sending declares it.
package kd.bos.standin.service.tsate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class DirectDeclareMService {
    private static String refusal(DynamicObject d) {
        String status = d.getString("declarestatus");
        return "1".equals(status) || "2".equals(status) ? Declarations.descr(d) + " 已申报，不能重复申报" : null;
    }

    public List<Map<String, Object>> validateDeclareData(List<Long> declareIds) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DynamicObject d : Declarations.load(declareIds)) {
            String failmsg = refusal(d);
            Map<String, Object> r = Declarations.result(d.getLong("id"), failmsg != null, failmsg);
            String risk = d.getString("riskmsg");
            r.put("isrisk", risk != null && !risk.isEmpty());
            r.put("riskmsg", risk == null || risk.isEmpty() ? null : Declarations.descr(d) + " " + risk);
            out.add(r);
        }
        return out;
    }

    public List<Map<String, Object>> sendTask(List<Long> declareIds) {
        return Declarations.send(declareIds, DirectDeclareMService::refusal, d -> d.set("declarestatus", "1"));
    }
}
