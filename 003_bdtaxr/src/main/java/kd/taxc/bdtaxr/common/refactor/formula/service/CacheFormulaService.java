/*
 * Loads template formulas through QueryFormulaService and rewrites them for the template's dynamic
 * rows before callers use them. expand is the centre: a formula on a dynamic row's start row is
 * copied once per actual row, with same-entity row references and {ROWNO} shifted, and every other
 * formula is kept once. sumRows then turns each {C[entity#*#field]} into an explicit sum over that
 * entity's rows. getAllFormulas runs expand over the calculation formulas and sorts each result
 * into the category maps, using FormulaExpression for reference lists, parameter detection and
 * constant evaluation. No state is kept between calls.
 */
package kd.taxc.bdtaxr.common.refactor.formula.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.context.FormulaExpression;
import kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 模板公式按动态行展开后的集合。动态行上（起始行）的公式对每一实际行复制一份：key 与公式中同一实体的
 * 起始行引用换成该行，{ROWNO} 换成行序号（从 1 起）；{C[实体#*#字段]} 换成该实体各实际行的和。
 * getAllFormulas 的分类：all 计算公式；Q 单元格 -> 引用它的公式单元格；C 不引用单元格与参数的常量公式
 * -> 值；R 引用业务参数 {P[..]} 的公式；M 只是一个单元格引用的带出公式。
 */
public class CacheFormulaService {

    public static final String CALCULATE = "1";
    public static final String CHECK = "2";
    public static final String CELL_TYPE = "3";
    /**
     * Group 1 is the entity (no "#" or "]"), group 2 the field, as in {C[t#*#amt]}.
     */
    private static final Pattern STAR_REF = Pattern.compile("\\{C\\[([^#\\]]+)#\\*#([^\\]]+)\\]\\}");
    /**
     * Matches a formula that, once trimmed, is exactly one {C[...]} reference with nothing around
     * it.
     */
    private static final Pattern SINGLE_REF = Pattern.compile("^\\{C\\[[^\\]]+\\]\\}$");

    public static Map<String, Object> getAllFormulas(String templateId, List<DynamicRowModel> dynRowList) {
        Map<String, FormulaVo> all = new LinkedHashMap<>();
        Map<String, Map<String, String>> quotes = new HashMap<>();
        Map<String, String> constants = new HashMap<>();
        Map<String, String> paramFormulas = new HashMap<>();
        Map<String, String> mappings = new HashMap<>();
        // Classification runs on expanded formulas, so every map below sees per-row keys, numbered
        // {ROWNO} and resolved wildcard sums.
        for (FormulaVo vo : expand(QueryFormulaService.queryFormulas(templateId, CALCULATE), dynRowList)) {
            String key = vo.getFormulaKey();
            String formula = vo.getFormula();
            all.put(key, vo);
            for (String ref : FormulaExpression.cellRefs(formula)) {
                // The inner LinkedHashMap keeps referring cells in the order met and records a
                // cell only once even if its formula names the same source twice.
                quotes.computeIfAbsent(ref, k -> new LinkedHashMap<>()).put(key, key);
            }
            boolean hasParam = FormulaExpression.hasParam(formula);
            if (hasParam) {
                paramFormulas.put(key, formula);
            }
            // The formula is not null here because expand substitutes "" for a missing formula
            // before copying.
            if (SINGLE_REF.matcher(formula.trim()).matches()) {
                mappings.put(key, formula);
            }
            // A formula counts as constant only with neither parameters nor cell references. For
            // example, {ROWNO} on key t#4#f has already become the text 4, so it is evaluated and
            // stored here like any literal formula.
            if (!hasParam && FormulaExpression.cellRefs(formula).isEmpty()) {
                constants.put(key, constant(formula));
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("all", all);
        result.put("Q", quotes);
        result.put("C", constants);
        result.put("R", paramFormulas);
        result.put("M", mappings);
        return result;
    }

    /** 模板的计算公式（未按动态行展开），单元格 -> 公式。 */
    public static Map<String, FormulaVo> getCellFormulas(Long templateId) {
        Map<String, FormulaVo> map = new LinkedHashMap<>();
        // No expansion here: keys keep template start rows, and {ROWNO} and wildcard references
        // stay as written. A null templateId becomes the text "null", which fails parsing in
        // QueryFormulaService.
        for (FormulaVo vo : QueryFormulaService.queryFormulas(String.valueOf(templateId), CALCULATE)) {
            map.put(vo.getFormulaKey(), vo);
        }
        return map;
    }

    /** 单元格类型配置（下拉、基础资料），按动态行展开，单元格 -> 配置。 */
    public static Map<String, FormulaVo> getCellTypeFormulas(Long templateId, List<DynamicRowModel> dynRowList) {
        Map<String, FormulaVo> map = new LinkedHashMap<>();
        // Expanded with the same dynamic rows as the calculation formulas, so cell-type keys line
        // up with the per-row keys.
        for (FormulaVo vo : expand(QueryFormulaService.queryFormulas(String.valueOf(templateId), CELL_TYPE), dynRowList)) {
            map.put(vo.getFormulaKey(), vo);
        }
        return map;
    }

    public static List<FormulaVo> queryCheckFormulas(String templateId) {
        // With no dynamic rows, sumRows replaces every wildcard reference by 0, and {ROWNO}
        // becomes the row part of each key.
        return expand(QueryFormulaService.queryFormulas(templateId, CHECK), null);
    }

    public static List<FormulaVo> queryCheckFormulas(DeclareRequestModel requestModel) {
        return queryCheckFormulas(String.valueOf(requestModel.getTemplateId()));
    }

    public static List<FormulaVo> queryCheckFormulas(DeclareRequestModel requestModel, List<DynamicRowModel> dynRowList) {
        // Same as above, but start-row check formulas are copied once per actual dynamic row.
        return expand(QueryFormulaService.queryFormulas(String.valueOf(requestModel.getTemplateId()), CHECK), dynRowList);
    }

    /** 按动态行展开公式；动态行没有行数据（rowList 为 null）时保留模板行，行数为 0 时该行公式不再存在。 */
    public static List<FormulaVo> expand(List<FormulaVo> formulas, List<DynamicRowModel> dynRowList) {
        List<FormulaVo> out = new ArrayList<>();
        for (FormulaVo vo : formulas) {
            String key = vo.getFormulaKey();
            String formula = vo.getFormula() == null ? "" : vo.getFormula();
            String[] split = key.split("#");
            DynamicRowModel dyn = DynamicRowService.matchDyn(dynRowList, key);
            // Only the start row of a matched dynamic region is expanded; a formula on any other
            // row of that region falls to the else branch and stays single.
            if (dyn != null && String.valueOf(dyn.getStartRow()).equals(split[1])) {
                String entity = split[0];
                int start = dyn.getStartRow();
                for (int i = 0; i < rowCount(dyn); i++) {
                    int row = start + i;
                    // Example: entity t, start row 3, two data rows. "{C[t#3#a]}*{ROWNO}" yields
                    // "{C[t#3#a]}*1" for row 3 and "{C[t#4#a]}*2" for row 4. Matching includes the
                    // trailing "#", so a reference to row 30 is not touched, and references to
                    // other entities stay unchanged.
                    String moved = formula.replace("{C[" + entity + "#" + start + "#", "{C[" + entity + "#" + row + "#")
                            .replace("{ROWNO}", String.valueOf(i + 1));
                    out.add(vo.copy(DynamicRowService.getNewKey(key, row), sumRows(moved, dynRowList)));
                }
            } else {
                // Two-part keys such as entity#field have no row part, so {ROWNO} becomes 1.
                String rowNo = split.length == 3 ? split[1] : "1";
                out.add(vo.copy(key, sumRows(formula.replace("{ROWNO}", rowNo), dynRowList)));
            }
        }
        return out;
    }

    private static int rowCount(DynamicRowModel dyn) {
        // A dynamic row without row data counts as one row, the template row; an empty list gives
        // zero, so expand emits no copy and that formula disappears.
        return dyn.getRowList() == null ? 1 : dyn.getRowList().size();
    }

    /** {C[实体#*#字段]} -> 动态行各行的和。 */
    private static String sumRows(String formula, List<DynamicRowModel> dynRowList) {
        Matcher m = STAR_REF.matcher(formula);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String entity = m.group(1);
            List<String> refs = new ArrayList<>();
            if (dynRowList != null) {
                for (DynamicRowModel dyn : dynRowList) {
                    // Only the entity part of getDynRowNo is compared, so every region of that
                    // entity is summed. Example: regions of t starting at 3 with two rows and at
                    // 10 with one row turn {C[t#*#a]} into ({C[t#3#a]}+{C[t#4#a]}+{C[t#10#a]}).
                    if (dyn.getDynRowNo().split("#")[0].equals(entity)) {
                        for (int i = 0; i < rowCount(dyn); i++) {
                            refs.add("{C[" + entity + "#" + (dyn.getStartRow() + i) + "#" + m.group(2) + "]}");
                        }
                    }
                }
            }
            // quoteReplacement keeps "$" or "\" in the built text from being read as group
            // references; an entity with no dynamic row is replaced by the literal 0.
            m.appendReplacement(sb, Matcher.quoteReplacement(refs.isEmpty() ? "0" : "(" + String.join("+", refs) + ")"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String constant(String formula) {
        try {
            // Both lookups return null because a constant has nothing to look up. A
            // FormulaException keeps the raw formula text as the value, and BigDecimal results are
            // normalised, for example 3.00 to "3" and 1E+2 to "100".
            Object value = FormulaExpression.evaluate(formula, k -> null, k -> null);
            return value instanceof java.math.BigDecimal ? ((java.math.BigDecimal) value).stripTrailingZeros().toPlainString() : String.valueOf(value);
        } catch (FormulaExpression.FormulaException e) {
            return formula;
        }
    }
}
