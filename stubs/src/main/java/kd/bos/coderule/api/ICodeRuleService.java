// Stand-in for the platform's code-rule service interface (bill numbers).
package kd.bos.coderule.api;

import kd.bos.dataentity.entity.DynamicObject;

public interface ICodeRuleService {
    /** The next number of the entity's rule, taken (the serial moves on). */
    String getNumber(String entityId, DynamicObject dataEntity, String orgId);

    /** The next number of the entity's rule, only read (the serial stays). */
    String readNumber(String entityId, DynamicObject dataEntity, String orgId);
}
