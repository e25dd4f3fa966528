/*
 * Returns a random Java UUID as 32 characters with its hyphens removed.
 */
package kd.taxc.bdtaxr.common.util;

/**
 * 随机标识（不带连字符的 32 位文本）。
 */
public class UUID {
    public static String randomUUID() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
