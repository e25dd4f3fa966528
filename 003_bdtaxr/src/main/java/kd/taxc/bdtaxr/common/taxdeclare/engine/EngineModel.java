/*
 * Immutable holder for the parameters of a one-click generation run: the organization id, the
 * period start and end (skssqq and skssqz, kept as strings), the template type, and the page cache
 * of the page that started the run. The constructor sets every field once, and the getters only
 * read them.
 */
package kd.taxc.bdtaxr.common.taxdeclare.engine;

import kd.bos.form.IPageCache;

/**
 * 一键生成的参数：组织、所属期与申报表类型，及发起页面的缓存。
 */
public class EngineModel {
    private final String orgId;
    private final String skssqq;
    private final String skssqz;
    private final String templateType;
    private final IPageCache pageCache;

    public EngineModel(String orgId, String skssqq, String skssqz, String templateType, IPageCache pageCache) {
        this.orgId = orgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateType = templateType;
        this.pageCache = pageCache;
    }

    public String getOrgId() { return orgId; }
    public String getSkssqq() { return skssqq; }
    public String getSkssqz() { return skssqz; }
    public String getTemplateType() { return templateType; }
    public IPageCache getPageCache() { return pageCache; }
}
