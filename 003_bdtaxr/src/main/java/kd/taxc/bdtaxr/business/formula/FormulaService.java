/*
 * Declares the template formula operations. A first calculation and a recalculation each take a
 * FormulaCalVo and return a map keyed by string. The formula checks return a list of string maps,
 * with overloads that take a serialized request, a parsed DeclareRequestModel, extra dynamic rows,
 * or an explicit formula list. The remaining methods read or delete stored formulas and cell
 * configuration, scoped to one template.
 */
package kd.taxc.bdtaxr.business.formula;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;

/**
 * 模板公式：初次计算、改单元格后的级联计算、校验公式与公式记录的查询删除。
 */
public interface FormulaService {

    Map<String, String> initCal(FormulaCalVo formulaCalVo);

    Map<String, String> cal(FormulaCalVo formulaCalVo);

    List<Map<String, String>> checkFormula(String formulaCalVoStr);

    List<Map<String, String>> checkFormula(String requestModelStr, Map<String, String> data, Map<String, String> param);

    List<Map<String, String>> checkFormulas(DeclareRequestModel requestModel, Map<String, String> data, Map<String, String> param);

    List<Map<String, String>> checkFormulasNew(DeclareRequestModel requestModel, Map<String, String> data,
                                               Map<String, String> param, List<DynamicRowModel> dynamicRowList);

    List<Map<String, String>> multiCheckFormulas(DeclareRequestModel requestModel, Map<String, String> data, List<FormulaVo> formula);

    String getCellFormulas(Long templateId);

    boolean deleteFormulaByKeyAndType(String formulaType, String formulaKey, Long templateId);

    String queryDBFormulaByFormulaKey(String formulaType, String formulaKey, String templateId);

    String queryDBCellConfig(String type, String startData, String endData, String templateid);
}
