// Stand-in for the platform's code-rule helper: the next number of the entity's code rule, taken
// from the same rules as the code-rule service (kd.bos.coderule.api.CodeRuleServiceImpl).
package kd.bos.servicehelper.coderule;

import kd.bos.coderule.api.CodeRuleServiceImpl;
import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {
    public static String getNumber(String entityId, DynamicObject dataEntity, String orgId) {
        return new CodeRuleServiceImpl().getNumber(entityId, dataEntity, orgId);
    }
}
