/*
 * Exercises the formula engine directly, with no scenario player: cascade recalculation through
 * CalFormulaContext, condition checks through CheckFormulaContext, dynamic-row expansion through
 * CacheFormulaService, and dispatch through DeclareServiceEnum. Cell keys follow the
 * table#row#column shape, and formulas quote cells as {C[key]}. The two helpers build the
 * FormulaVo inputs that every test shares.
 */
package kd.taxc.bdtaxr.common.refactor.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.refactor.formula.context.CalFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.context.CheckFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;

/** The formula rules: cascade, checks and dynamic rows. */
class FormulaRulesTest {

    /**
     * The description is the key plus " fails", so a failed check can be traced back to its
     * formula by its describe value.
     */
    private static FormulaVo f(String key, String formula) {
        FormulaVo vo = new FormulaVo();
        vo.setFormulaKey(key);
        vo.setFormula(formula);
        vo.setDescribe(key + " fails");
        return vo;
    }

    /**
     * The LinkedHashMap keeps the argument order, keyed by formula key; a repeated key keeps the
     * last formula given.
     */
    private static Map<String, FormulaVo> all(FormulaVo... formulas) {
        Map<String, FormulaVo> map = new LinkedHashMap<>();
        Arrays.stream(formulas).forEach(v -> map.put(v.getFormulaKey(), v));
        return map;
    }

    @Test
    void cascadeFollowsTheQuotesAndSkipsParameterFormulas() {
        // Cell c reads b, d reads c and a, and p also reads b but is passed as a parameter
        // formula; the quotes map lists the cells that read each cell.
        Map<String, FormulaVo> formulas = all(f("t#1#c", "{C[t#1#b]}*2"), f("t#1#d", "{C[t#1#c]}+{C[t#1#a]}"), f("t#1#p", "{P[x]}+{C[t#1#b]}"));
        Map<String, Map<String, String>> quotes = new HashMap<>();
        quotes.put("t#1#b", new HashMap<>(Map.of("t#1#c", "t#1#c", "t#1#p", "t#1#p")));
        quotes.put("t#1#c", new HashMap<>(Map.of("t#1#d", "t#1#d")));
        Map<String, String> data = new HashMap<>(Map.of("t#1#a", "1", "t#1#b", "5", "t#1#c", "0", "t#1#d", "0", "t#1#p", "7"));
        FormulaCalVo vo = new FormulaCalVo();
        // Starting from the changed cell b=5: c = 5*2 = 10, then d = 10+1 = 11. The result holds
        // b, c and d, and p is left out even though it reads b.
        Map<String, String> result = new CalFormulaContext().cal(data, vo, formulas, quotes, Map.of("t#1#p", "{P[x]}+{C[t#1#b]}"), "t#1#b");
        assertEquals(Map.of("t#1#b", "5", "t#1#c", "10", "t#1#d", "11"), result);
        // a value that is not a number stops the cells computed from it, with the reason
        CalFormulaContext context = new CalFormulaContext();
        // With b=2, c = 2*2 = 4 still computes, while d depends on a="x" and gets an error entry
        // instead of a value.
        Map<String, String> init = context.initCal(vo, new HashMap<>(Map.of("t#1#a", "x", "t#1#b", "2")), formulas, null, null);
        assertEquals("4", init.get("t#1#c"));
        assertTrue(context.getErrorInfo().get("t#1#d").contains("单元格t#1#a的值“x”不是数字"), context.getErrorInfo().toString());
        // a formula that refers back to itself is reported, not looped
        CalFormulaContext loop = new CalFormulaContext();
        loop.initCal(vo, new HashMap<>(), all(f("t#1#e", "{C[t#1#f]}"), f("t#1#f", "{C[t#1#e]}+1")), null, null);
        assertTrue(loop.getErrorInfo().values().stream().anyMatch(m -> m.contains("循环引用")), loop.getErrorInfo().toString());
    }

    @Test
    void checksListFormulasThatDoNotHold() {
        List<FormulaVo> checks = Arrays.asList(f("t#1#a", "{C[t#1#a]} >= 0"), f("t#1#b", "IF({C[t#1#b]} > 100, {C[t#1#c]} = 'Y', 1 = 1)"),
                f("t#1#c", "{C[t#1#a]} + 1"));
        // a=-1 fails a >= 0. Since b=200 > 100, the IF requires c='Y' but c is N, so it fails and
        // lists both cells it reads. The third formula gives a number, not a condition.
        List<Map<String, String>> failed = new CheckFormulaContext().cal(Map.of("t#1#a", "-1", "t#1#b", "200", "t#1#c", "N"), new HashMap<>(), checks);
        assertEquals(3, failed.size());
        assertEquals("t#1#a fails", failed.get(0).get("describe"));
        assertEquals("t#1#b,t#1#c", failed.get(1).get("items"));
        assertEquals("校验公式不是条件", failed.get(2).get("describe"));
        // With a=3 and b=50, the IF falls to 1 = 1, so nothing fails; a null second map is
        // accepted.
        assertTrue(new CheckFormulaContext().cal(Map.of("t#1#a", "3", "t#1#b", "50"), null, checks.subList(0, 2)).isEmpty());
        // a failing check with no description is still listed
        checks.get(0).setDescribe(null);
        assertEquals(1, new CheckFormulaContext().cal(Map.of("t#1#a", "-1"), null, checks.subList(0, 1)).size());
    }

    @Test
    void dynamicRowFormulasAreCopiedPerRowAndSummedByColumn() {
        // Two rows starting at row 3, so their keys are d#3 and d#4.
        DynamicRowModel dyn = new DynamicRowModel();
        dyn.setDynRowNo("d#3");
        dyn.setStartRow(3);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(Map.of("d#3#je", "1"));
        rows.add(Map.of("d#4#je", "2"));
        dyn.setRowList(rows);
        // Each d#3 formula is copied once per row, with its row number replaced, and {ROWNO}
        // becomes the row's ordinal (2 for the second row). d#*# in SUM becomes a parenthesised
        // sum over every row, or 0 when there are no rows.
        List<FormulaVo> expanded = CacheFormulaService.expand(Arrays.asList(f("d#3#se", "{C[d#3#je]}*{C[t#1#sl]}"), f("d#3#xh", "{ROWNO}"),
                f("t#1#hj", "SUM({C[d#*#je]})")), List.of(dyn));
        assertEquals(Arrays.asList("d#3#se", "d#4#se", "d#3#xh", "d#4#xh", "t#1#hj"), expanded.stream().map(FormulaVo::getFormulaKey).collect(java.util.stream.Collectors.toList()));
        assertEquals("{C[d#4#je]}*{C[t#1#sl]}", expanded.get(1).getFormula());
        assertEquals("2", expanded.get(3).getFormula());
        assertEquals("SUM(({C[d#3#je]}+{C[d#4#je]}))", expanded.get(4).getFormula());
        dyn.setRowList(new ArrayList<>());
        assertEquals("SUM(0)", CacheFormulaService.expand(List.of(f("t#1#hj", "SUM({C[d#*#je]})")), List.of(dyn)).get(0).getFormula());
    }

    @Test
    void serviceEnumDispatchesByName() {
        // The result keeps t#1#a and drops the t#1#a_list entry.
        Map<String, String> show = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_SHOW_DATA,
                new HashMap<>(Map.of("t#1#a", "1", "t#1#a_list", "[]")), null, null);
        assertEquals(Map.of("t#1#a", "1"), show);
        // Calling GET_CAL_FORMULAS with a single Long argument ends in KDBizException.
        assertThrows(KDBizException.class, () -> DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CAL_FORMULAS, 1L));
    }
}
