// Stand-in for the tctb app's licence check service. It always refuses: no org and no app is
// licensed here. Results come in the {success, code, message, data} map the callers read.
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxcLicenseCheckMService {
    private static final String REFUSED = "No licence: the stand-in licence service refuses every check.";

    private static Map<String, Object> result(Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("code", "200");
        result.put("message", REFUSED);
        result.put("data", data);
        return result;
    }

    public Map<String, Object> check(Long orgId, String appId) {
        return result(Boolean.FALSE);
    }

    public Map<String, Object> checkBatch(List<Long> orgIds, String appId) {
        Map<Long, Boolean> data = new HashMap<>();
        for (Long orgId : orgIds) {
            data.put(orgId, Boolean.FALSE);
        }
        return result(data);
    }

    public Map<String, Object> getOrgByAppId(String appId, String licensestatus) {
        return result(new ArrayList<Long>());
    }

    public Map<String, Object> checkTxftPerformGroup(String appId) {
        Map<String, Object> data = new HashMap<>();
        data.put("hasLicense", Boolean.FALSE);
        data.put("msg", REFUSED);
        return result(data);
    }
}
