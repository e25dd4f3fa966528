// Stand-in for the tsate app's scheduled pay service: what may be paid may be scheduled for a date
// (paystatus 2, paydate); a scheduled payment may be cancelled (paystatus 0).
package kd.bos.standin.service.tsate;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class SchedulePayMService {
    private static String cancelRefusal(DynamicObject d) {
        return "2".equals(d.getString("paystatus")) ? null : Declarations.descr(d) + " 未预约缴款，无需取消";
    }

    public Map<Long, String> validateYyjk(List<Long> declareIds) {
        return Declarations.refusals(declareIds, Declarations::payRefusal);
    }

    public Map<Long, String> validateCancelYyjk(List<Long> declareIds) {
        return Declarations.refusals(declareIds, SchedulePayMService::cancelRefusal);
    }

    public Boolean support(List<Long> orgIds) {
        return Declarations.support(orgIds);
    }

    public List<Map<String, Object>> sendYyjkTask(List<Long> declareIds, Date payDate) {
        return Declarations.send(declareIds, Declarations::payRefusal, d -> {
            d.set("paystatus", "2");
            d.set("paydate", payDate);
        });
    }

    public List<Map<String, Object>> sendCancelYyjkTask(List<Long> declareIds) {
        return Declarations.send(declareIds, SchedulePayMService::cancelRefusal, d -> {
            d.set("paystatus", "0");
            d.set("paydate", null);
        });
    }
}
