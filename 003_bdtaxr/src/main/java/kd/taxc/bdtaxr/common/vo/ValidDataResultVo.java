/*
 * Immutable result of a check or operation, built only through four static factories. success()
 * leaves both message and data null, and only the two-argument fail attaches data.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;

/**
 * 校验或处理的结果：成功与否、提示信息，失败时可带明细（如操作结果）
 */
public class ValidDataResultVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean success;
    private final String message;
    private final Object data;

    /**
     * Private, so results come only from the factories, which keep success data-free.
     */
    private ValidDataResultVo(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    /**
     * A success with neither message nor data; callers reading getMessage get null.
     */
    public static ValidDataResultVo success() {
        return new ValidDataResultVo(true, null, null);
    }

    public static ValidDataResultVo success(String message) {
        return new ValidDataResultVo(true, message, null);
    }

    public static ValidDataResultVo fail(String message) {
        return new ValidDataResultVo(false, message, null);
    }

    public static ValidDataResultVo fail(String message, Object data) {
        return new ValidDataResultVo(false, message, data);
    }

    /**
     * Returns a primitive, so it is never null, unlike the Boolean in EngineResponse.
     */
    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
