// Stand-in for the tsate app's declaration cancel service: only a declared, unpaid declaration
// may be cancelled; sending asks the tax bureau to cancel it (declarestatus 2 until synced).
package kd.bos.standin.service.tsate;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class CancelDeclareMService {
    private static String refusal(DynamicObject d) {
        if (!Declarations.declared(d)) {
            return Declarations.descr(d) + " 未申报成功，不能作废";
        }
        return "0".equals(d.getString("paystatus")) ? null : Declarations.descr(d) + " 已缴款或已预约缴款，不能作废";
    }

    public Map<Long, String> validateCancelData(List<Long> declareIds) {
        return Declarations.refusals(declareIds, CancelDeclareMService::refusal);
    }

    public Boolean support(List<Long> orgIds) {
        return Declarations.support(orgIds);
    }

    public List<Map<String, Object>> sendTask(List<Long> declareIds) {
        return Declarations.send(declareIds, CancelDeclareMService::refusal, d -> d.set("declarestatus", "2"));
    }
}
