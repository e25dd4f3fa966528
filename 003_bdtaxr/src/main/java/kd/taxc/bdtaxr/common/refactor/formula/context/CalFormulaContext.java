/*
 * Evaluates a template's calculation formulas over cell values keyed 实体#行次#字段 and over business
 * parameters. initCal computes every formula, cal recomputes the formulas reachable from changed
 * cells through the quotes map, and recal computes a given set. All three put formulas in
 * dependency order and write each result into a working map, so later formulas see earlier
 * results. Failures and cycles are recorded in errorInfo, which is shared across calls on the same
 * instance. initCal also stores its full result in CacheUtils under the template id.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.taxc.bdtaxr.common.refactor.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 计算公式：按引用关系先算被引用的单元格。初算算全部公式；改单元格后只算受它影响的公式（级联），
 * 引用业务参数的公式改单元格时不重算。算不出的公式记入 errorInfo（单元格 -> 原因）。
 * 结果按字段类型成为存储格式（Decimal 按小数位四舍五入）；调用方没给字段类型时按模板实体的元数据。
 */
public class CalFormulaContext {

    /**
     * Insertion-ordered so messages come back in the order formulas were tried; it is never
     * cleared, so an instance reused for several calculations keeps earlier errors.
     */
    private final Map<String, String> errorInfo = new LinkedHashMap<>();
    /**
     * Filled on the first cell that has no caller-supplied type, then reused by this instance even
     * if a later call passes a different metadata map.
     */
    private Map<String, EntityField> templateFields;

    public Map<String, String> getErrorInfo() {
        return errorInfo;
    }

    /**
     * 初算：单元格值取自参数中形如 实体#行次#字段 的项，再由 dataMap 覆盖；返回全部单元格值（含算出的）。
     * 引用业务参数的公式（paramFormulas）与带出公式（mappings）都在 formulas 中，初算时一并计算。
     */
    public Map<String, String> initCal(FormulaCalVo formulaCalVo, Map<String, String> dataMap, Map<String, FormulaVo> formulas,
                                       Map<String, String> paramFormulas, Map<String, String> mappings) {
        Map<String, Object> params = params(formulaCalVo);
        Map<String, String> values = new HashMap<>();
        // Only keys with exactly three #-separated parts count as cell values: "a#1#b" is kept
        // while "org" is not, and null values are dropped.
        params.forEach((k, v) -> {
            if (k.split("#").length == 3 && v != null) {
                values.put(k, v.toString());
            }
        });
        if (dataMap != null) {
            // Page data wins over parameter values for the same cell.
            values.putAll(dataMap);
        }
        // Every formula is computed, including ones whose inputs did not change.
        for (String key : order(formulas, formulas.keySet())) {
            evaluate(key, formulas.get(key), values, params, formulaCalVo);
        }
        // Stored before returning, so getDataResult for the same template id sees this run's
        // values, including cells no formula touched.
        CacheUtils.putDataResult(formulaCalVo.getTemplateId(), values);
        return values;
    }

    /**
     * 改单元格后的级联计算：从 keys 出发沿引用关系找出受影响的公式，依次计算；
     * 返回改动的单元格、调用方改写的常量公式单元格与重算出的单元格的值。
     */
    public Map<String, String> cal(Map<String, String> dataMap, FormulaCalVo formulaCalVo, Map<String, FormulaVo> formulas,
                                   Map<String, Map<String, String>> quotes, Map<String, String> paramFormulas, String... keys) {
        // Working copy, so evaluate's writes do not change the caller's map.
        Map<String, String> values = new HashMap<>(dataMap);
        Map<String, String> result = new LinkedHashMap<>();
        Set<String> affected = new LinkedHashSet<>();
        List<String> queue = new ArrayList<>();
        // The changed cells seed the walk and are echoed back in the result when present in the
        // data; null keys are skipped.
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            queue.add(key);
            if (values.containsKey(key)) {
                result.put(key, values.get(key));
            }
        }
        // 调用方在数据中改写的常量公式单元格（删行后重排的行号、序号）与页面的值不同时也返回
        Map<String, String> page = formulaCalVo.getDataMap() == null ? new HashMap<>() : formulaCalVo.getDataMap();
        // A formula with no cell or parameter reference is a constant. String.valueOf turns a
        // missing page value into "null", so a constant cell that is in the data but not on the
        // page is always returned.
        formulas.forEach((k, vo) -> {
            if (FormulaExpression.cellRefs(vo.getFormula()).isEmpty() && !FormulaExpression.hasParam(vo.getFormula())
                    && values.containsKey(k) && !String.valueOf(page.get(k)).equals(values.get(k))) {
                result.putIfAbsent(k, values.get(k));
            }
        });
        // Breadth-first walk where quotes maps a cell to the cells whose formulas reference it,
        // and affected stops revisits. Example: with quotes A->{B} and B->{C}, key A gives
        // affected B then C.
        while (!queue.isEmpty()) {
            Map<String, String> dependents = quotes == null ? null : quotes.get(queue.remove(0));
            if (dependents != null) {
                for (String dependent : dependents.keySet()) {
                    if (affected.add(dependent)) {
                        queue.add(dependent);
                    }
                }
            }
        }
        if (paramFormulas != null) {
            // Parameter formulas are dropped after the walk, so cells reached through them stay
            // affected even though the parameter formula itself is not recomputed.
            affected.removeAll(paramFormulas.keySet());
        }
        Map<String, Object> params = params(formulaCalVo);
        // order skips keys without a formula, so an affected cell that is plain input is not
        // computed.
        for (String key : order(formulas, affected)) {
            if (evaluate(key, formulas.get(key), values, params, formulaCalVo)) {
                // Only cells that computed successfully enter the result; a failed cell keeps its
                // old value in the working map and its reason goes to errorInfo.
                result.put(key, values.get(key));
            }
        }
        return result;
    }

    /** 按依赖顺序只算给定的公式单元格，返回它们算出的值。 */
    public Map<String, String> recal(Map<String, String> dataMap, FormulaCalVo formulaCalVo, Map<String, FormulaVo> formulas,
                                     Set<String> keys) {
        // Formulas outside keys keep their given values in this copy and act as inputs.
        Map<String, String> values = new HashMap<>(dataMap);
        Map<String, String> result = new LinkedHashMap<>();
        Map<String, Object> params = params(formulaCalVo);
        for (String key : order(formulas, keys)) {
            if (evaluate(key, formulas.get(key), values, params, formulaCalVo)) {
                result.put(key, values.get(key));
            }
        }
        return result;
    }

    private boolean evaluate(String key, FormulaVo vo, Map<String, String> values, Map<String, Object> params,
                             FormulaCalVo formulaCalVo) {
        try {
            // Cell lookups read the working map, so a formula sees values computed earlier in the
            // same run; on failure nothing is written and false is returned.
            Object value = FormulaExpression.evaluate(vo.getFormula(), values::get, params::get);
            values.put(key, format(value, field(key, formulaCalVo)));
            return true;
        } catch (FormulaExpression.FormulaException e) {
            errorInfo.put(key, String.format("公式 %s 无法计算：%s", vo.getFormula(), e.getMessage()));
            return false;
        }
    }

    /** 单元格的字段：先看调用方给的字段类型，没有时按模板实体的元数据（动态行按起始行）。 */
    private EntityField field(String key, FormulaCalVo formulaCalVo) {
        // A field type supplied by the caller wins over the template metadata.
        EntityField field = formulaCalVo.getMetaTypeMap() == null ? null : formulaCalVo.getMetaTypeMap().get(key);
        if (field != null) {
            return field;
        }
        if (templateFields == null) {
            templateFields = TemplateUtils.getAllEntity(formulaCalVo.getMetadataMap());
        }
        DynamicRowModel dyn = DynamicRowService.matchDyn(formulaCalVo.getDynRowList(), key);
        // Cells in a dynamic row block are looked up under the key rewritten to the block's start
        // row.
        return templateFields.get(dyn == null ? key : DynamicRowService.getNewKey(key, dyn.getStartRow()));
    }

    private static String format(Object value, EntityField field) {
        if (value == null) {
            // A null result, for example an IF that picks a missing parameter, is stored as an
            // empty string.
            return "";
        }
        // BigDecimal 12.3400 becomes "12.34" and 1E+2 becomes "100"; toPlainString avoids exponent
        // notation. Without a field, the plain text is stored as it is.
        String plain = value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : value.toString();
        return field == null ? plain : TemplateUtils.dataFormatPreSave(plain, field);
    }

    private static Map<String, Object> params(FormulaCalVo formulaCalVo) {
        Map<String, Object> params = new HashMap<>();
        if (formulaCalVo.getBusinessParam() != null) {
            params.putAll(formulaCalVo.getBusinessParam());
        }
        if (formulaCalVo.getParamMap() != null) {
            // paramMap entries override businessParam entries with the same name.
            params.putAll(formulaCalVo.getParamMap());
        }
        return params;
    }

    /** 要算的公式按依赖排序（被引用的公式在前）；循环引用的公式记错并跳过。 */
    private List<String> order(Map<String, FormulaVo> formulas, Set<String> keys) {
        List<String> ordered = new ArrayList<>();
        Set<String> done = new HashSet<>();
        // Each key starts a depth-first visit with a fresh path; done is shared, so a formula
        // reached from several keys is listed once.
        for (String key : keys) {
            visit(key, formulas, keys, done, new LinkedHashSet<>(), ordered);
        }
        return ordered;
    }

    private void visit(String key, Map<String, FormulaVo> formulas, Set<String> keys, Set<String> done,
                       Set<String> path, List<String> ordered) {
        FormulaVo vo = formulas.get(key);
        // References outside the requested keys are not followed, so in cal and recal those cells
        // keep their current values.
        if (vo == null || done.contains(key) || !keys.contains(key)) {
            return;
        }
        // A key already on the path closes a cycle. If A refers to B and B refers to A, the error
        // is recorded under A and A is marked done, so A is never computed. B is still ordered and
        // reads A's current value.
        if (!path.add(key)) {
            errorInfo.put(key, "公式循环引用：" + String.join(" -> ", path) + " -> " + key);
            done.add(key);
            return;
        }
        // References are visited before the formula is appended, which puts referenced formulas
        // first.
        for (String ref : FormulaExpression.cellRefs(vo.getFormula())) {
            visit(ref, formulas, keys, done, path, ordered);
        }
        path.remove(key);
        if (done.add(key)) {
            ordered.add(key);
        }
    }
}
