/*
 * Wraps a service outcome in a code, a message and a payload. Both ok factories set the message to
 * success, and fail leaves data null.
 */
package kd.taxc.bdtaxr.common.declare.model.result;

import java.io.Serializable;

/**
 * 服务结果：code 200 成功、500 失败，附消息与数据。
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Integer.valueOf does not cache values above 127, so compare codes with equals rather than
     * ==.
     */
    public static final Integer OK = 200;
    public static final Integer FAIL = 500;

    private Integer code;
    private String message;
    private Object data;

    /**
     * Leaves code, message and data all null.
     */
    public BaseResult() {
    }

    public BaseResult(Integer code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static BaseResult ok() {
        return new BaseResult(OK, "success", null);
    }

    public static BaseResult ok(Object data) {
        return new BaseResult(OK, "success", data);
    }

    public static BaseResult fail(String message) {
        return new BaseResult(FAIL, message, null);
    }

    public Integer getCode() { return code; }
    public void setCode(Integer code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
