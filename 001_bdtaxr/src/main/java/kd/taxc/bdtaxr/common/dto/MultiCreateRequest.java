/*
 * Serializable request holding a single nullable Long model id, read and written only through its
 * getter and setter.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 多税种申报新增填报数据请求，按模型确定申报表
 */
public class MultiCreateRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long modelId;

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }
}
