// Stand-in for the tsate app's direct pay service: a declared, unpaid, unscheduled declaration
// with an amount to pay may be paid; sending pays it (paystatus 1).
package kd.bos.standin.service.tsate;

import java.util.List;
import java.util.Map;

public class DirectPayMService {
    public Map<Long, String> validatePayData(List<Long> declareIds) {
        return Declarations.refusals(declareIds, Declarations::payRefusal);
    }

    public List<Map<String, Object>> sendTask(List<Long> declareIds) {
        return Declarations.send(declareIds, Declarations::payRefusal, d -> d.set("paystatus", "1"));
    }
}
