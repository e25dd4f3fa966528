/*
 * Reads and deletes rows of the tpo_formula entity through the platform query and delete helpers.
 * Every read builds a QFilter on template id and formula type, optionally narrowed by cell key,
 * and passes it to the private query method. That method loads the FIELDS columns sorted by id and
 * copies each row into a FormulaVo. Read methods take the template id as text and parse it with
 * Long.valueOf, so a null or non-numeric id throws before any query runs.
 */
package kd.taxc.bdtaxr.common.refactor.formula.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;

/**
 * 模板公式记录 tpo_formula：templateid、formulakey（单元格）、formulatype（1 计算、2 校验、3 单元格类型）、
 * celltype、formula、formulaname、content、describe、title、name。
 */
public class QueryFormulaService {

    public static final String FORMULA_ENTITY = "tpo_formula";
    /**
     * Columns copied into each FormulaVo; the record id is used only as the sort order and is not
     * read.
     */
    private static final String FIELDS = "formulakey,formulatype,celltype,formula,formulaname,content,describe,title,name";

    /** 模板某类公式，按记录顺序。 */
    public static List<FormulaVo> queryFormulas(String templateId, String formulaType) {
        return query(new QFilter("templateid", "=", Long.valueOf(templateId)).and(new QFilter("formulatype", "=", formulaType)));
    }

    /** 模板某类公式，单元格 -> 公式（同一单元格有多条时取最后一条）。 */
    public static Map<String, FormulaVo> queryDBFormulaByTypeId(String templateId, String formulaType) {
        Map<String, FormulaVo> map = new LinkedHashMap<>();
        for (FormulaVo vo : queryFormulas(templateId, formulaType)) {
            // LinkedHashMap.put on an existing key keeps that key's first position but replaces
            // its value, so the map is ordered by each cell's first row while holding its last
            // row.
            map.put(vo.getFormulaKey(), vo);
        }
        return map;
    }

    /**
     * All rows of one type for a single cell of one template, in id order; an empty list when the
     * cell has none.
     */
    public static List<FormulaVo> queryDBFormulaByFormulaKey(String formulaType, String formulaKey, String templateId) {
        return query(new QFilter("templateid", "=", Long.valueOf(templateId)).and(new QFilter("formulatype", "=", formulaType))
                .and(new QFilter("formulakey", "=", formulaKey)));
    }

    /** 模板某类公式中单元格在 [startData, endData] 之间的（两端为空时不限）。 */
    public static List<FormulaVo> queryDBCellConfig(String type, String startData, String endData, String templateid) {
        QFilter filter = new QFilter("templateid", "=", Long.valueOf(templateid)).and(new QFilter("formulatype", "=", type));
        // Both bounds are inclusive and compare the whole key text, not a parsed row number, and
        // an empty bound is treated like a missing one.
        if (startData != null && !startData.isEmpty()) {
            filter.and(new QFilter("formulakey", ">=", startData));
        }
        if (endData != null && !endData.isEmpty()) {
            filter.and(new QFilter("formulakey", "<=", endData));
        }
        return query(filter);
    }

    /**
     * Removes every row matching template, type and cell in one call and returns true when the
     * helper reports at least one deleted row; unlike the reads, the template id arrives as a
     * Long.
     */
    public static boolean deleteFormulaByKeyAndType(String formulaType, String formulaKey, Long templateId) {
        return DeleteServiceHelper.delete(FORMULA_ENTITY, new QFilter[]{new QFilter("templateid", "=", templateId),
                new QFilter("formulatype", "=", formulaType), new QFilter("formulakey", "=", formulaKey)}) > 0;
    }

    private static List<FormulaVo> query(QFilter filter) {
        List<FormulaVo> list = new ArrayList<>();
        // Sorting by id keeps results in record order, which is what makes the last-row-wins rule
        // of queryDBFormulaByTypeId predictable.
        for (DynamicObject row : QueryServiceHelper.query(FORMULA_ENTITY, FIELDS, new QFilter[]{filter}, "id")) {
            FormulaVo vo = new FormulaVo();
            vo.setFormulaKey(row.getString("formulakey"));
            vo.setFormulaType(row.getString("formulatype"));
            vo.setCellType(row.getString("celltype"));
            vo.setFormula(row.getString("formula"));
            vo.setFormulaName(row.getString("formulaname"));
            vo.setContent(row.getString("content"));
            vo.setDescribe(row.getString("describe"));
            vo.setTitle(row.getString("title"));
            vo.setName(row.getString("name"));
            list.add(vo);
        }
        return list;
    }
}
