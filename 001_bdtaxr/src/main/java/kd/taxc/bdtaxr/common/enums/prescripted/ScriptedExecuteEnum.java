/*
 * Chooses the service that runs a preset script of a given type. Each constant pairs a type string
 * ("sql", "excel", "plugin", the same strings FileTypeEnum uses) with the fully qualified class
 * name of a ScriptedExecuteService implementation. getHandler finds the matching constant and
 * creates that class by name through TypesContainer.
 */
package kd.taxc.bdtaxr.common.enums.prescripted;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;

/**
 * @ClassName: ScriptedExecuteEnum
 * @Description: 脚本执行类型枚举
 */
public enum ScriptedExecuteEnum {

    SQL("sql","kd.taxc.bdtaxr.business.prescripted.service.impl.SqlScriptedExecuteServiceImpl"),
    EXCEL("excel","kd.taxc.bdtaxr.business.prescripted.service.impl.ExcelScriptedExecuteServiceImpl"),
    PLUGIN("plugin","kd.taxc.bdtaxr.business.prescripted.service.impl.PluginScriptedExecuteServiceImpl");



    private String scripttype;

    private String handler;

    ScriptedExecuteEnum(String scripttype, String handler) {
        this.scripttype = scripttype;
        this.handler = handler;
    }

    /**
     * Each call creates a new instance. A null or unknown type returns null, for example "SQL" in
     * upper case.
     */
    public static ScriptedExecuteService getHandler(String scripttype){
        for(ScriptedExecuteEnum value : ScriptedExecuteEnum.values()){
            if(value.getScripttype().equals(scripttype)){
                // The named class must implement ScriptedExecuteService, or this cast throws
                // ClassCastException.
                return (ScriptedExecuteService) TypesContainer.createInstance(value.handler);
            }
        }
        return null;
    }


    public String getScripttype() {
        return scripttype;
    }

    public void setScripttype(String scripttype) {
        this.scripttype = scripttype;
    }

    public String getHandler() {
        return handler;
    }

    /**
     * getHandler reads the handler field directly, so changing it here changes which class every
     * later lookup creates.
     */
    public void setHandler(String handler) {
        this.handler = handler;
    }
}
