/*
 * createHandler looks up a class name by template type in a fixed map, filled once in a static
 * block, and instantiates it through TypesContainer. Unmapped types get an anonymous
 * implementation that keeps every default method.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;

/**
 * 模板类型 -> 导入扩展点的实现类；没有专门实现的类型用扩展点的缺省做法。
 */
public class DeclareReportImportFactory {

    private static final String IMPL = "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl.";
    /**
     * Written only in the static initializer; adding a template type means adding its fully
     * qualified class name here.
     */
    private static final Map<String, String> HANDLER_MAP = new HashMap<>();

    static {
        HANDLER_MAP.put("sdsjt_jt", IMPL + "SdsjtJtDeclareReportImportServiceImpl");
        HANDLER_MAP.put("sdsjt_bd", IMPL + "SdsjtbdDeclareReportImportServiceImpl");
        HANDLER_MAP.put("jtysbbd_jt", IMPL + "JtysbbdJtDeclareReportImportServiceImpl");
        HANDLER_MAP.put("jtysbbd_bd", IMPL + "JtysbbdBdDeclareReportImportServiceImpl");
        HANDLER_MAP.put("rdesd_yhmx", IMPL + "DiscountsInfoDeclareReportImportServiceImpl");
        HANDLER_MAP.put("rdesd_gxqyyhmx", IMPL + "GxYhmxbReportImportServiceImpl");
        HANDLER_MAP.put("totf_cjrjybzj", IMPL + "CjrjybzjDeclareReportImportServiceImpl");
        HANDLER_MAP.put("kjqysds", IMPL + "KjqysdsDeclareReportImportServiceImpl");
    }

    /** 每次新建一个实例。 */
    public static DeclareReportImportService createHandler(String typeId) {
        String className = HANDLER_MAP.get(typeId);
        if (className == null) {
            // A null typeId also lands here, since a HashMap lookup with a null key is allowed.
            return new DeclareReportImportService() {
            };
        }
        // The cast throws ClassCastException if the named class does not implement the interface.
        return (DeclareReportImportService) TypesContainer.createInstance(className);
    }
}
