// Stand-in for the tsate app's cancel status sync: a declaration whose cancel was sent
// (declarestatus 2) takes the tax bureau's answer, cancelled (3).
package kd.bos.standin.service.tsate;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class SyncCancelStatusMService {
    private static String refusal(DynamicObject d) {
        return "2".equals(d.getString("declarestatus")) ? null : Declarations.descr(d) + " 未发起作废，无需同步作废状态";
    }

    public Map<Long, String> validateSyncData(List<Long> declareIds) {
        return Declarations.refusals(declareIds, SyncCancelStatusMService::refusal);
    }

    public Boolean support(List<Long> orgIds) {
        return Declarations.support(orgIds);
    }

    public List<Map<String, Object>> sendTask(List<Long> declareIds) {
        return Declarations.send(declareIds, SyncCancelStatusMService::refusal, d -> d.set("declarestatus", "3"));
    }
}
