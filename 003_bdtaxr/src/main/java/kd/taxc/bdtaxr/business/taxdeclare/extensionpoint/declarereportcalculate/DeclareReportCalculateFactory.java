/*
 * Maps a report type id to the class name of its recalculation handler and creates that class by
 * name through TypesContainer; only the "qysdsjb" id is registered, in a static map filled once at
 * class load.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service.DeclareReportCalculateService;

public class DeclareReportCalculateFactory {
    private static Map<String, String> handlerMap = new HashMap<>();

    static {
        // 企业所得税预缴
        handlerMap.put("qysdsjb", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service.impl.QysdsyjDeclareReportCalculateServiceImpl");
    }

    public static DeclareReportCalculateService createHandler(String typeId) {
        String className = handlerMap.get(typeId);
        // Null or unregistered type ids return null, so callers must check before invoking the
        // handler.
        if (null == className) return null;
        return TypesContainer.createInstance(className);
    }
}
