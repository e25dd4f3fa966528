/*
 * Reports one scripted execution: the header and entry ids, the file name, the plugin class name
 * and an execution time. It is a serializable bean made with the default constructor and filled
 * through setters.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

public class ScriptedExecuteResultDto implements Serializable {
    private Long prescriptedid;//预填脚本主表id
    private Long prescriptedentryid;//预填脚本分录id
    private String filename;//文件名称
    private String scriptedplugin;//插件全路径名称
    /**
     * Boxed, so it is null until setExecuteTime is called, and unboxing it to long before then
     * throws.
     */
    private Long executeTime;//执行时间

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }

    public Long getPrescriptedid() {
        return prescriptedid;
    }
    public void setPrescriptedid(Long prescriptedid) {
        this.prescriptedid = prescriptedid;
    }
    public Long getPrescriptedentryid() {
        return prescriptedentryid;
    }
    public void setPrescriptedentryid(Long prescriptedentryid) {
        this.prescriptedentryid = prescriptedentryid;
    }

    public String getScriptedplugin() {
        return scriptedplugin;
    }
    public void setScriptedplugin(String scriptedplugin) {
        this.scriptedplugin = scriptedplugin;
    }
}
