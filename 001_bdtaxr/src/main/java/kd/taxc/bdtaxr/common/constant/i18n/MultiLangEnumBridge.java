/*
 * Pairs a default text with the resource id and resource project needed to localize it.
 * getDescription returns the stored default unchanged, while loadKDString asks ResManager on every
 * call, so the text follows the language current at the call rather than at construction.
 */
package kd.taxc.bdtaxr.common.constant.i18n;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举的多语言描述：默认文本、资源号和资源工程，取值时按当前语言重新加载
 */
public class MultiLangEnumBridge implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String description;

    private final String resourceID;

    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String getDescription() {
        return description;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType, new Object[0]);
    }
}
