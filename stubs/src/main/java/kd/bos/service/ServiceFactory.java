// Stand-in for the platform's service factory: the stand-in implementation of a platform service
// interface (the code-rule service).
package kd.bos.service;

import kd.bos.coderule.api.CodeRuleServiceImpl;
import kd.bos.coderule.api.ICodeRuleService;

public class ServiceFactory {
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ICodeRuleService.class) {
            return (T) new CodeRuleServiceImpl();
        }
        throw new IllegalArgumentException("no stand-in service " + type.getName());
    }
}
