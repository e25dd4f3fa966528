// Stand-in for the platform's application operation log entry.
package kd.bos.log.api;

public class AppLogInfo {
    private String bizAppID;
    private String bizObjID;
    private Long orgID;
    private String opName;
    private String opDescription;

    public String getBizAppID() { return bizAppID; }
    public void setBizAppID(String bizAppID) { this.bizAppID = bizAppID; }
    public String getBizObjID() { return bizObjID; }
    public void setBizObjID(String bizObjID) { this.bizObjID = bizObjID; }
    public Long getOrgID() { return orgID; }
    public void setOrgID(Long orgID) { this.orgID = orgID; }
    public String getOpName() { return opName; }
    public void setOpName(String opName) { this.opName = opName; }
    public String getOpDescription() { return opDescription; }
    public void setOpDescription(String opDescription) { this.opDescription = opDescription; }
}
