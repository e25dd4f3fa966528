/*
 * Defines only the positive direction code; nothing here handles other direction strings.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 数据方向：正向取原值，其他取相反数
 */
public enum DataDirection {

    POSITIVE("positive");

    private final String code;

    DataDirection(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
