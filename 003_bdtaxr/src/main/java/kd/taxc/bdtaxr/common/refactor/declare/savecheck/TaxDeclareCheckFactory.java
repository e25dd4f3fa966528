/*
 * Returns a new TaxDeclareCheckHandler on each call; the template type argument is not consulted,
 * so every type gets the same checks.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

/**
 * 申报表保存校验的处理器：各申报表类型共用一个处理器。
 */
public class TaxDeclareCheckFactory {

    public static TaxDeclareCheckHandler createHandler(String templateType) {
        return new TaxDeclareCheckHandler();
    }
}
