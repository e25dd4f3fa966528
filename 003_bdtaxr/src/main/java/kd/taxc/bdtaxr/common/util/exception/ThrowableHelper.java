/*
 * Renders a throwable's printStackTrace output, which includes its type, message and stack, as a
 * string.
 */
package kd.taxc.bdtaxr.common.util.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常的文字：类型、信息与调用栈，记日志用。
 */
public class ThrowableHelper {
    private ThrowableHelper() {
    }

    public static String toString(Throwable e) {
        // A null throwable gives an empty string.
        if (e == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
