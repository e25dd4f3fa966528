package kd.taxc.bdtaxr.common.formula.context;

import kd.taxc.bdtaxr.common.refactor.formula.context.CheckFormulaContext;

/**
 * 旧版的校验公式计算，与 CheckFormulaContext 相同。
 */
public class CheckFormulaContent extends CheckFormulaContext {
}
