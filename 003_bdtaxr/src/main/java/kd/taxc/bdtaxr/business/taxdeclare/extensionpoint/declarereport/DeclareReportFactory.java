/*
 * Resolves a declaration report type key to a DeclareReportService implementation: a static table
 * maps each key to a fully qualified class name, and createHandler looks the key up and
 * instantiates that class through TypesContainer. Several keys share one implementation class, so
 * for example "sdsjt_bd" and "sdsjt_jt" get the same handler type.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;

public class DeclareReportFactory {

	/**
	 * The key is the report type id passed to createHandler and the value is the class name handed
	 * to TypesContainer; this class fills it only in the static block, when the class is
	 * initialised.
	 */
	private static Map<String, String> handlerMap = new HashMap<String, String>();

	static {
		// Class names are plain strings, so the compiler does not catch a renamed or moved
		// implementation; the problem only shows when createHandler runs for its key.
		handlerMap.put("sdsjt_bd", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.SdsjtDeclareReportServiceImpl");
		handlerMap.put("sdsjt_jt", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.SdsjtDeclareReportServiceImpl");
		handlerMap.put("jtysbbd_bd", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.JtysbbdDeclareReportServiceImpl");
		handlerMap.put("jtysbbd_jt", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.JtysbbdDeclareReportServiceImpl");
		handlerMap.put("rdesd_yhmx", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.DiscountsInfoDeclareReportServiceImpl");
		// Overseas_VAT, Overseas_CIT and USA_CIT all share one overseas implementation, while the
		// keys ending in _RTA use a different class.
		handlerMap.put("Overseas_VAT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.OverseasDeclareReportServiceImpl");
		handlerMap.put("Overseas_CIT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.OverseasDeclareReportServiceImpl");
		handlerMap.put("USA_CIT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.OverseasDeclareReportServiceImpl");
		handlerMap.put("tcvat_taxrefund", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.LdtsDeclareReportServiceImpl");
		handlerMap.put("ncpdg", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.NcphdkcDeclareReportServiceImpl");
		handlerMap.put("jzjt_tsjsdg", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TsjsDraftDeclareReportServiceImpl");
		handlerMap.put("jzjt_tssqb", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TssqbDeclareReportServiceImpl");
		handlerMap.put("totf_cjrjybzj", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.CjrjybzjDeclareReportServiceImpl");
		handlerMap.put("Overseas_VAT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
		handlerMap.put("Overseas_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
		handlerMap.put("dkdj", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.DkdjDeclareReportServiceImpl");
		handlerMap.put("kjqysds", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.KjqysdsDeclareReportServiceImpl");
		handlerMap.put("rdesd_gxqyyhmx", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GXQYDiscountsInfoDeclareReportServiceImpl");
		handlerMap.put("hnte_fzzhz", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GxDeclareReportServiceImpl");
		handlerMap.put("Overseas_VAT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
		handlerMap.put("Overseas_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
		handlerMap.put("USA_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
	}

	/**
	 * Returns null for a null or unknown key, so callers must check for null before use; a known
	 * key yields the object TypesContainer creates for the mapped class.
	 */
	public static DeclareReportService createHandler(String typeId) {
		String className = handlerMap.get(typeId);
		if (className == null) {
			return null;
		}
		// The cast throws ClassCastException if a mapped class does not implement
		// DeclareReportService.
		return (DeclareReportService) TypesContainer.createInstance(className);
	}
}
