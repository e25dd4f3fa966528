/*
 * Serializable answer from the generation services, with plain fields and no checks.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;

/**
 * 生成服务（计提底稿、底稿、申报表）的应答：是否成功、执行信息与数据（属期起止 skssqq、skssqz）
 */
public class EngineResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Boolean, so an unset response reads as null rather than false.
     */
    private Boolean success;
    private String message;
    /**
     * Typed as Object, so callers must cast to whatever the producing service put here.
     */
    private Object data;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
