/*
 * Turns a FormulaRequestModel into a FormulaCalVo and hands it to its own FormulaServiceImpl,
 * either for a recalculation triggered by edited cells (cal) or for a full initial calculation
 * (initCal). cal builds the data map from the request's parameter values, turned into strings, and
 * then overlays the user's changes. initCal first merges flattened dynamic-row data into the
 * parameter map, then wraps the service's values together with the service's error map. The
 * dynamic-row helper is static and shared by all instances, while each instance owns its formula
 * service and therefore its own error map.
 */
package kd.taxc.bdtaxr.business.formula;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.formula.impl.FormulaServiceImpl;
import kd.taxc.bdtaxr.business.template.impl.DynamicRowMSServiceImpl;
import kd.taxc.bdtaxr.common.declare.model.request.FormulaRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.FormulaCalResult;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

import org.apache.commons.collections.CollectionUtils;

/**
 * 公式计算接口
 */
public class TemplateFormulaSerivce {
    private static Log logger = LogFactory.getLog(TemplateFormulaSerivce.class);
    /**
     * One service per instance. Its error map is what initCal returns, so errors are scoped to
     * this object, not shared across instances.
     */
    private FormulaServiceImpl formulaService = new FormulaServiceImpl();

    /**
     * Static, so every instance of this class uses the same dynamic-row helper.
     */
    private static DynamicRowMSServiceImpl dynamicRowMSServiceImpl=new DynamicRowMSServiceImpl();
    /**
     * 计算公式控制接口
     */
    public Map<String, String> cal(FormulaRequestModel formulaRequestModel, Map<String, String> metaDataMap) {
        long time = System.currentTimeMillis();
        logger.info("页面刷新开始取数据时间:" + (System.currentTimeMillis() - time));
        FormulaCalVo formulaCalVo = new FormulaCalVo();
        formulaCalVo.setParamMap(formulaRequestModel.getParamMap());
        formulaCalVo.setBusinessParam(formulaRequestModel.getRuleParamMap());
        formulaCalVo.setCellKey(formulaRequestModel.getCellKey());
        formulaCalVo.setCellValue(formulaRequestModel.getCellValue());
        formulaCalVo.setTemplateId(formulaRequestModel.getTemplateId());
        formulaCalVo.setMetadataMap(metaDataMap);
        // 将处理的模板传过来
        List<DynamicRowModel> list = formulaRequestModel.getDynRowList();
        // 将初始化数据和用户修改的单元格合并，作为参数带入计算
        Map<String, String> initDbMap = new HashMap<>();
        // A null parameter map is skipped. String.valueOf turns a null value into the text "null",
        // so a parameter A=null enters the data map as A="null".
        if (formulaRequestModel.getParamMap() != null) {
            formulaRequestModel.getParamMap().entrySet().stream()
                    .forEach(v -> initDbMap.put(v.getKey(), String.valueOf((Object) v.getValue())));
        }
        // Changes are applied after the parameters, so an edited cell wins. For example, parameter
        // A=1 with change A=2 gives A=2. HashMap.putAll throws on a null argument, so the change
        // map must be non-null.
        initDbMap.putAll(formulaRequestModel.getChangeMap());
        formulaCalVo.setDataMap(initDbMap);
        formulaCalVo.setDynRowList(list);
        // The service returns an empty map unless a cell key (or a non-empty key list) and a
        // template id are set.
        Map<String, String> apiResult = formulaService.cal(formulaCalVo);
        logger.info("计算时间:" + (System.currentTimeMillis() - time));
        return apiResult;
    }

    public FormulaCalResult initCal(FormulaRequestModel formulaRequestModel, Map<String, String> metaDataMap,
                                    Map<String, EntityField> metaTypeMap) {

        FormulaCalVo formulaModel = new FormulaCalVo();
        formulaModel.setTemplateId(formulaRequestModel.getTemplateId());
        formulaModel.setParamMap(formulaRequestModel.getParamMap());
        //设置业务参数
        formulaModel.setBusinessParam(formulaRequestModel.getRuleParamMap());

        List<DynamicRowModel> list = formulaRequestModel.getDynRowList();
        if (CollectionUtils.isNotEmpty(list)) {
            // The flattened dynamic-row values are added into the map returned by getParamMap, so
            // that map must be non-null whenever dynamic rows are present.
            Map<String, Object> dynMap = getDynRowData(list);
            formulaModel.getParamMap().putAll(dynMap);
        }

        formulaModel.setDynRowList(list);
        //设置建表元信息
        formulaModel.setMetadataMap(metaDataMap);
        formulaModel.setMetaTypeMap(metaTypeMap);

        formulaModel.setDataMap(formulaRequestModel.getDataMap());
        long t1 = System.currentTimeMillis();
        logger.info("开始调用公式服务计算----");
        Map<String, String> apiResult = formulaService.initCal(formulaModel);
        long t2 = System.currentTimeMillis();
        logger.info("调用公式服务计算耗时：{}", t2 - t1);
        // Pairs the computed values with the service's error map. Errors added by initCalExec show
        // up here.
        FormulaCalResult result = new FormulaCalResult(this.formulaService.getErrorInfo(), apiResult);
        return result;
    }

    public Map<String,Object> getDynRowData(List<DynamicRowModel> list) {
        // The rows are serialized with fastjson and passed to the helper as a JSON string, not as
        // objects.
        return dynamicRowMSServiceImpl.getDynRowData(JSONObject.toJSONString(list));
    }

}
