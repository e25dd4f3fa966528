/*
 * Recomputes imported or converted report data with the template's formulas. It builds a request
 * from the template and period, derives business parameters for the template type, takes the
 * dynamic-row sizes from the data, runs the formula context and copies the computed cells back.
 * Only cells that have a formula and belong to an entity in the template's metadata are
 * overwritten; all other cells keep their input values.
 */
package kd.taxc.bdtaxr.common.cal.eval;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.declare.initparam.InitParamsService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.context.CalFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;

/**
 * 导入或转换来的申报表数据按模板公式重算：动态行的行数取自数据，业务参数按模板类型构造，
 * 算出的模板单元格写回 data。
 */
public class ImportReportCalService {

    /**
     * @return data（已写入重算结果）
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map<String, String> cal(long templateId, String templateType, String orgId, String skssqq, String skssqz,
                                          Map<String, String> data, Map extraParams) {
        DeclareRequestModel request = new DeclareRequestModel();
        request.setTemplateId(templateId);
        request.setTemplateType(templateType);
        // orgId must be numeric text, since Long.valueOf throws otherwise.
        request.setOrgId(Long.valueOf(orgId));
        request.setSkssqq(skssqq);
        request.setSkssqz(skssqz);
        // Copied into a new HashMap so extraParams can add keys; on a clash the value from
        // extraParams wins.
        Map<String, Object> params = new HashMap<>(InitParamsService.getInitParams(templateType).buildBizParam(request));
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        // Dynamic-row sizes come from the data itself, so formulas are loaded for the rows
        // actually present.
        List<DynamicRowModel> dynRows = DynamicRowService.getDynRowsOfData(templateId, data);
        Map<String, String> metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
        FormulaCalVo vo = new FormulaCalVo();
        vo.setTemplateId(templateId);
        vo.setParamMap(params);
        vo.setDynRowList(dynRows);
        vo.setMetaTypeMap(TemplateUtils.getAllEntity(metaMap));
        Map<String, Object> formulas = CacheFormulaService.getAllFormulas(String.valueOf(templateId), dynRows);
        // The calculation gets a copy of data, so its intermediate values never reach data; only
        // the loop below writes back.
        Map<String, String> result = new CalFormulaContext().initCal(vo, new HashMap<>(data), (Map<String, FormulaVo>) formulas.get("all"),
                (Map<String, String>) formulas.get("R"), (Map<String, String>) formulas.get("M"));
        for (String key : ((Map<String, FormulaVo>) formulas.get("all")).keySet()) {
            // The text before the first # must name an entity in the template's metadata map;
            // results for any other key are dropped.
            if (result.containsKey(key) && metaMap.containsKey(key.split("#")[0])) {
                data.put(key, result.get(key));
            }
        }
        return data;
    }
}
