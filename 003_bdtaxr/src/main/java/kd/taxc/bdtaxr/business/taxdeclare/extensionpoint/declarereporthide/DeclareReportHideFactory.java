/*
 * Selects the show/hide handler for a declaration report type. A static map from type id to fully
 * qualified implementation class name is filled once at class load. createHandler instantiates the
 * named class through TypesContainer. The map holds class names as strings, so no implementation
 * class is touched until its id is requested. Several ids share one implementation class.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;

/***
 *  特定的纳税申报表显示隐藏事件工厂
 */
public class DeclareReportHideFactory {

    /**
     * Keys are matched exactly and case-sensitively, so ids such as "USA_CIT" and "Overseas_VAT"
     * must be passed with the same casing.
     */
    private static Map<String, String> handlerMap = new HashMap<>();

    static {
        // Both sdsjt ids map to the same implementation class.
        handlerMap.put("sdsjt_jt", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.SdsjtDeclareReportHideImpl");
        handlerMap.put("sdsjt_bd", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.SdsjtDeclareReportHideImpl");
        handlerMap.put("qhjtydbs", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.QhjtDeclareReportHideImpl");
        handlerMap.put("zzsybnsr", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.TcvatDeclareReportHideImpl");
        handlerMap.put("rdesd_yhmx", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.DiscountsInfoDeclareReportHideImpl");
        handlerMap.put("Overseas_VAT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.OverseasVatDeclareReportHideImpl");
        handlerMap.put("Overseas_CIT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.OverseasCitDeclareReportHideImpl");
        handlerMap.put("USA_CIT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.UsaCitDeclareReportHideImpl");
        // The eleven ids FR0001 through FR0011 all map to one implementation class.
        handlerMap.put("FR0001", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0002", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0003", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0004", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0005", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0006", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0007", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0008", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0009", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0010", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        handlerMap.put("FR0011", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.FinanceDeclareReportHideImpl");
        // This is the one entry whose class lies outside the bdtaxr package tree, under a tcvat
        // package.
        handlerMap.put("ncpdg", "kd.taxc.tcvat.business.dynamicrow.ncp.hyncpsl.hyncpsl.TcvatHyncpHideServiceImpl");
        // Each _RTA id maps to its own class, distinct from the class of the same id without the
        // suffix.
        handlerMap.put("Overseas_VAT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.OverseasVatRtaDeclareReportHideImpl");
        handlerMap.put("Overseas_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.OverseasCitRtaDeclareReportHideImpl");
        handlerMap.put("USA_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl.OverseasUsaCitRtaDeclareReportHideImpl");
    }

    /**
     * Null or unregistered type ids return null, so callers must check the result before use.
     */
    public static DeclareReportHideService createHandler(String typeId) {
        String className= handlerMap.get(typeId);
        if (null == className) return null;
        return TypesContainer.createInstance(className);
    }
}
