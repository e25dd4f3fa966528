/*
 * Maps a business type key to the fully qualified name of a DeclareReportTreeService
 * implementation and creates that class by name through TypesContainer, so callers get a tree
 * loader chosen by type. The two sdsjt keys share one implementation.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.DeclareReportTreeService;

public class DeclareReportTreeFactory {
	
	/**
	 * Keys are the typeId values passed to createHandler, and values are class names. The map is
	 * filled once in the static block and is only read after that.
	 */
	private static Map<String,String> handlerMap = new HashMap<>();
	//根据业务单元区分具体实现类
	static {
		handlerMap.put("qysdsnb", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.impl.QysdsDeclareReportTreeImpl");
		handlerMap.put("sdsjt_bd", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.impl.SdsjtDraftTreeImpl");
		handlerMap.put("sdsjt_jt", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.impl.SdsjtDraftTreeImpl");
	}
	
    public static DeclareReportTreeService createHandler(String typeId) {
    	String className = handlerMap.get(typeId);
    	// A typeId with no entry returns null, so callers must check for null before calling
    	// loadTree.
    	if(className == null) {
    		return null;//void handler
    	}
    	return (DeclareReportTreeService) TypesContainer.createInstance(className);
    }
}
