/*
 * Resolves a report type key to a save-handler instance. A static table, filled once when the
 * class loads, maps each key to a fully qualified class name, and createHandler looks the key up
 * and has TypesContainer instantiate that class by name. Several keys can share one
 * implementation, as the first two entries do, so each call yields a separate instance of the same
 * class. Callers get null for an unknown key and must check for it before use.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;

public class DeclareReportSaveFactory {

    /**
     * Key is the typeId passed to createHandler and value is an implementation class name; the map
     * is written only in the static block, so every lookup sees the same fixed table.
     */
    private static Map<String,String> handlerMap = new HashMap<>();

    static {
        handlerMap.put("sdsjt_jt", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.SdsjtDeclareReportSaveImpl");
        handlerMap.put("sdsjt_bd", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.SdsjtDeclareReportSaveImpl");
        handlerMap.put("tcvat_taxrefund", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.LdtsDeclareReportSaveImpl");
        handlerMap.put("ncpdg", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.NcpdgDeclareReportSaveImpl");
        handlerMap.put("totf_cjrjybzj", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.CjrjybzjDeclareReportSaveImpl");
        handlerMap.put("dkdj","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.DkdjDeclareReportSaveImpl");
        handlerMap.put("kjqysds","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.KjqysdsDeclareReportSaveImpl");
        handlerMap.put("jzjt_tsjsdg","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.TsjsDraftDeclareReportSaveImpl");
        handlerMap.put("jzjt_tssqb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.TssqbDeclareReportSaveImpl");
        //RTA
        handlerMap.put("Overseas_VAT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.GtcpOverSeasDeclareReportSaveImpl");
        handlerMap.put("Overseas_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.GtcpOverSeasCitDeclareReportSaveImpl");
        handlerMap.put("USA_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl.OverseasUsaCitRtaDeclareReportSaveImpl");
    }

    public static DeclareReportSaveService createHandler(String typeId) {
        String className = handlerMap.get(typeId);
        // An unregistered typeId, or a null one since HashMap accepts a null key, returns null
        // here instead of throwing.
        if(className == null) {
            return null;
        }
        // The named class must implement DeclareReportSaveService or this cast throws
        // ClassCastException; nothing checks the class names when the table is filled, so a wrong
        // name only shows up when its key is requested.
        return (DeclareReportSaveService) TypesContainer.createInstance(className);
    }
}
