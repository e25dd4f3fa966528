/*
 * Serializable carrier for a declaration id and template type on the data synchronize queue; it
 * can be built with the two-argument constructor or with the empty one plus setters.
 */
package kd.taxc.bdtaxr.common.mq.datasynchronize;

import java.io.Serializable;

/**
 * 申报表数据同步参数：申报表 id 与模板类型
 */
public class SynchronizeParam implements Serializable {

    /**
     * A fixed serialVersionUID keeps already-serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long sbbid;
    private String templateType;

    public Long getSbbid() {
        return sbbid;
    }

    public void setSbbid(Long sbbid) {
        this.sbbid = sbbid;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public SynchronizeParam() {
    }

    public SynchronizeParam(Long sbbid, String templateType) {
        this.sbbid = sbbid;
        this.templateType = templateType;
    }
}
