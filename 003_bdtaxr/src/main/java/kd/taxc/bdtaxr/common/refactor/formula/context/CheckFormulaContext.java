/*
 * Evaluates each check formula against cell values and parameters. It returns a row for each
 * formula that comes out false, gives no Boolean, or throws; formulas that hold produce nothing,
 * and rows keep the order of the input list.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 校验公式：公式是一个条件（如 {C[a]} &gt;= {C[b]}），不成立或算不出时列出该公式：
 * formulaKey、formula、formulaName、title、describe（说明，算不出时为原因）、
 * items（公式引用的单元格，逗号分隔）与 jump（跳转的单元格：第一个引用）。
 */
public class CheckFormulaContext {

    public List<Map<String, String>> cal(Map<String, String> data, Map<String, ?> param, List<FormulaVo> formulas) {
        // Same as the four-argument form without a type map.
        return cal(data, param, formulas, null);
    }

    public List<Map<String, String>> cal(Map<String, String> data, Map<String, ?> param, List<FormulaVo> formulas,
                                         Map<String, EntityField> typeMap) {
        List<Map<String, String>> failed = new ArrayList<>();
        // A null formula list gives an empty list, and null data is treated as no cell values, so
        // arithmetic on cells sees zeros.
        if (formulas == null) {
            return failed;
        }
        Map<String, String> values = data == null ? new HashMap<>() : data;
        for (FormulaVo vo : formulas) {
            String reason = null;
            try {
                // A null param map makes every {P[...]} resolve to null.
                Object result = FormulaExpression.evaluate(vo.getFormula(), values::get, k -> param == null ? null : param.get(k));
                // A formula such as {C[a]} + 1 yields a number rather than a Boolean and is
                // reported as not being a condition.
                if (!(result instanceof Boolean)) {
                    reason = "校验公式不是条件";
                } else if (!(Boolean) result) {
                    // A false condition is reported with the formula's own description, or with an
                    // empty string when it has none.
                    reason = vo.getDescribe() == null ? "" : vo.getDescribe();
                }
            } catch (FormulaExpression.FormulaException e) {
                // Parse and conversion errors are reported for this formula and do not stop the
                // remaining checks.
                reason = "校验公式无法计算：" + e.getMessage();
            }
            if (reason != null) {
                failed.add(failure(vo, reason));
            }
        }
        return failed;
    }

    private static Map<String, String> failure(FormulaVo vo, String reason) {
        Map<String, String> item = new HashMap<>();
        Set<String> refs = FormulaExpression.cellRefs(vo.getFormula());
        item.put("formulaKey", vo.getFormulaKey());
        item.put("formula", vo.getFormula());
        item.put("formulaName", vo.getFormulaName());
        item.put("title", vo.getTitle());
        item.put("describe", reason);
        item.put("items", String.join(",", refs));
        // References keep first-appearance order, so the jump goes to the first referenced cell; a
        // formula with no cell references jumps to its own formulaKey.
        item.put("jump", refs.isEmpty() ? vo.getFormulaKey() : refs.iterator().next());
        return item;
    }
}
