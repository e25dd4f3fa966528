/*
 * Generic result envelope for service calls carrying a success flag, a code, a message and a typed
 * payload. The flag starts as FALSE, so a result built with the no-argument constructor reports
 * failure until setSuccess(true) is called.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 服务调用结果：成功标识、结果码、消息和数据
 */
public class TaxResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean success = Boolean.FALSE;

    private String code;

    private String message;

    private T data;

    public TaxResult() {
    }

    public TaxResult(Boolean success, String code, String message, T data) {
        setSuccess(success);
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Reads true only for Boolean.TRUE, so a flag set to null through setSuccess(null) counts as
     * failure.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(success);
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
