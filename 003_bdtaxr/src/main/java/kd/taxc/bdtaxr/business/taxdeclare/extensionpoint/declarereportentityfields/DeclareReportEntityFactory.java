/*
 * Resolves a business-entity field handler for a report type id by looking up its class name and
 * instantiating that class by name; it returns null for any id without an entry.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportentityfields;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportentityfields.service.DeclareReportEntityService;

public class DeclareReportEntityFactory {
    private static Map<String, String> handlerMap = new HashMap<>();

    public static DeclareReportEntityService createHandler(String typeId) {
        String className = handlerMap.get(typeId);
        if (null == className) return null;
        return TypesContainer.createInstance(className);
    }
}
