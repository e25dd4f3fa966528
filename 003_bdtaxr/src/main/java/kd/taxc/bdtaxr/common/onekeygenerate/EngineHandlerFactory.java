/*
 * Creates a new EngineHandler on each call; every template type gets the same handler class, and
 * unsupported types are rejected later by validate.
 */
package kd.taxc.bdtaxr.common.onekeygenerate;

/**
 * 一键生成的处理器：按申报表类型的底稿类别生成底稿。
 */
public class EngineHandlerFactory {

    public static EngineHandler createHandler(String templateType) {
        return new EngineHandler(templateType);
    }
}
