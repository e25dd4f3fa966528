/*
 * Evaluates template formulas over cell data and runs check formulas against declared data. Both
 * calculation paths load every formula of a template, including dynamic rows, from
 * CacheFormulaService. That result is a map grouped by key: "all" (every formula), "R" (rule
 * formulas), "M" (mapping formulas), "Q" and "C". Each path then builds a data map and gives it to
 * a new CalFormulaContext. initCal evaluates the whole template, while cal recalculates starting
 * from one or more changed cell keys. The check methods hand data, parameters and check formulas
 * to CheckFormulaContext, or to CheckFormulaContent in one overload. Only initCalExec writes to
 * the shared errorInfo field, and this class never clears it.
 */
package kd.taxc.bdtaxr.business.formula.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.formula.FormulaService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.formula.context.CheckFormulaContent;
import kd.taxc.bdtaxr.common.refactor.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.refactor.formula.context.CalFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.context.CheckFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.CellFormatModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.HashedMap;

public class FormulaServiceImpl implements FormulaService {

    /**
     * Logs under the FormulaService interface's name rather than this class's.
     */
    private static Log logger = LogFactory.getLog(FormulaService.class);

    private static final String CACHE_INIT_CAL = "cache_init_cal";
    /**
     * 异常信息
     */
    private Map<String, String> errorInfo = new HashMap<String, String>(256);

    /**
     * @return errorInfo
     */
    public Map<String, String> getErrorInfo() {
        // Returns the live map, so later initCal calls change what a caller already holds.
        return errorInfo;
    }

    @Override
    public Map<String, String> initCal(FormulaCalVo formulaCalVo) {
        logger.info("开始进行initCal计算.....jsonStr=" + JSONObject.toJSONString(formulaCalVo));
        Map<String, String> resultMap = new HashMap<>();
        long time = System.currentTimeMillis();
        // A null request or blank template id yields an empty map. The empty resultMap is also
        // passed as initCalExec's input map, so the Q pre-filter there copies nothing, and the
        // data comes only from getDataMap.
        if (null != formulaCalVo && !StringUtils.isBlank(formulaCalVo.getTemplateId())) {
            resultMap = this.initCalExec(formulaCalVo, resultMap);
            logger.info("结束initCal计算时间:" + (System.currentTimeMillis() - time));
            return resultMap;
        }
        return resultMap;
    }

    private Map<String, String> initCalExec(FormulaCalVo formulaCalVo, Map<String, String> map) {
        logger.info("开始进行initCalExec计算.....");
        Map<String, String> resultMap = new HashMap<>();

        long time = System.currentTimeMillis();
        // Repeats the guard so the private method still returns an empty map when given a null
        // request or blank template id.
        if (null != formulaCalVo && !StringUtils.isBlank(formulaCalVo.getTemplateId())) {
            // 获取所有公式
            Map<String, Object> allFormulas = CacheFormulaService.getAllFormulas(formulaCalVo.getTemplateId(), formulaCalVo.getDynRowList());
            CalFormulaContext calFormulaContext = new CalFormulaContext();
            Map<String, FormulaVo> formulaVoMap = (Map<String, FormulaVo>) allFormulas.get("all");

            // 风险规则公式
            Map<String, String> ruleFormulasMap = (Map<String, String>) allFormulas.get("R");
            // 映射带出公式
            Map<String, String> mFormulasMap = (Map<String, String>) allFormulas.get("M");
            Map<String, String> dataMap = new HashMap<String, String>();
            // Keeps only the input entries whose key has a Q formula. For example, input {A1=5,
            // B2=7} with Q holding only A1 gives dataMap {A1=5}.
            if (map != null) {
                // 取Q配置的sql
                Map<String, Map<String, String>> qformulasMap = (Map<String, Map<String, String>>) allFormulas.get("Q");
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (qformulasMap.containsKey(entry.getKey())) {
                        dataMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Request data is applied last, so on a duplicate key it replaces a value kept from
            // the input map.
            if (formulaCalVo.getDataMap() != null) {
                dataMap.putAll(formulaCalVo.getDataMap());
            }
            resultMap = calFormulaContext.initCal(formulaCalVo, dataMap, formulaVoMap, ruleFormulasMap,
                    mFormulasMap);
            // Copies this run's errors into the instance map that getErrorInfo exposes.
            errorInfo.putAll(calFormulaContext.getErrorInfo());
            logger.info("结束initCalExec计算时间:" + (System.currentTimeMillis() - time));
            return resultMap;
        }
        return resultMap;
    }

    @Override
    public Map<String, String> cal(FormulaCalVo formulaCalVo) {
        logger.info("开始进行cal计算(含级联).....");
        long time = System.currentTimeMillis();
        Map<String, String> resultMap = new HashMap<>();
        // Runs only when the request is non-null, names a cell key or a non-empty cell key list,
        // and has a template id. Otherwise it returns an empty map.
        if (null != formulaCalVo
                && (!StringUtils.isBlank(formulaCalVo.getCellKey()) || !CollectionUtils.isEmpty(formulaCalVo.getCellKeyList()))
                && !StringUtils.isBlank(formulaCalVo.getTemplateId())) {
            // Copies into a fresh map, so the caller gets a map separate from the one calExec
            // built.
            Map<String, String> map = this.calExec(formulaCalVo);
            resultMap.putAll(map);
            logger.info("结束cal计算时间:" + (System.currentTimeMillis() - time));
            return resultMap;
        }
        return resultMap;
    }

    private Map<String, String> calExec(FormulaCalVo formulaCalVo) {
        logger.info("开始进行calExec计算(含级联).....");
        long time = System.currentTimeMillis();
        Map<String, String> resultMap = new HashMap<>();
        // A raw commons-collections HashedMap. It is filled with the request's data, which the
        // loop below can then overwrite.
        Map<String, String> dataMap = new HashedMap();
        if (formulaCalVo.getDataMap() != null) {
            dataMap.putAll(formulaCalVo.getDataMap());
        }
        // 获取所有公式
        Map<String, Object> allFormulas = CacheFormulaService.getAllFormulas(formulaCalVo.getTemplateId(),
                formulaCalVo.getDynRowList());
        Map<String, FormulaVo> formulaVoMap = (Map<String, FormulaVo>) allFormulas.get("all");

        // 规则行列sql
        Map<String, Map<String, String>> qformulasMap = (Map<String, Map<String, String>>) allFormulas.get("Q");
        // 行号和列号sql
        Map<String, Map<String, String>> cformulasMap = (Map<String, Map<String, String>>) allFormulas.get("C");

        // 风险规则公式
        Map<String, String> rformulaMap = (Map<String, String>) allFormulas.get("R");

        // A null or empty key list falls back to the single cell key. Through cal's guard, that
        // key is then non-blank.
        List<String> cellKeyList = formulaCalVo.getCellKeyList();
        if (CollectionUtils.isEmpty(cellKeyList)) {
            cellKeyList = new ArrayList<String>();
            cellKeyList.add(formulaCalVo.getCellKey());
        }
        // Copies C entries whose key ends in "rownumber" or "seqno" into the data, using each
        // value's toString(). Because this runs after the request data, a key such as
        // "x_rownumber" replaces any request value under the same key.
        for (Map.Entry entry : cformulasMap.entrySet()) {
            if (entry.getKey().toString().endsWith("rownumber") || entry.getKey().toString().endsWith("seqno")) {
                dataMap.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        // The cell keys are passed as an array. The context computes the cascade using the Q and R
        // formula groups.
        resultMap = new CalFormulaContext().cal(dataMap, formulaCalVo, formulaVoMap, qformulasMap, rformulaMap, cellKeyList.toArray(new String[cellKeyList.size()]));
        logger.info("结束calExec计算时间:" + (System.currentTimeMillis() - time));
        return resultMap;
    }

    @Override
    public List<Map<String, String>> checkFormula(String formulaCalVoStr) {
        // A blank input returns an empty list without parsing. Otherwise the JSON is parsed into a
        // FormulaCalVo, the template's cached data result is loaded, and its check formulas are
        // evaluated with the request's parameter map.
        if (StringUtils.isBlank(formulaCalVoStr)) {
            return new ArrayList<Map<String, String>>();
        }
        FormulaCalVo formulaCalVo = (FormulaCalVo) JsonUtil.fromJson(formulaCalVoStr, FormulaCalVo.class);
        Map<String, String> dataMap = CacheUtils.getDataResult(formulaCalVo.getTemplateId());
        List<FormulaVo> formulaVoList = CacheFormulaService.queryCheckFormulas(formulaCalVo.getTemplateId());
        return new CheckFormulaContext().cal(dataMap, formulaCalVo.getParamMap(), formulaVoList);
    }

    @Override
    public List<Map<String, String>> checkFormula(String requestModelStr, Map<String, String> data,
                                                  Map<String, String> param) {
        // Uses CheckFormulaContent, not CheckFormulaContext. The check formulas are selected by a
        // DeclareRequestModel parsed from the JSON string.
        return new CheckFormulaContent()
                .cal(data, param,
                        CacheFormulaService.queryCheckFormulas((DeclareRequestModel) JsonUtil
                                .fromJson(requestModelStr, DeclareRequestModel.class)));
    }

    @Override
    public List<Map<String, String>> checkFormulas(DeclareRequestModel requestModel, Map<String, String> data,
                                                   Map<String, String> param) {
        long time = System.currentTimeMillis();
        // Formulas are selected by the request model. The elapsed time is logged after evaluation.
        List<Map<String, String>> list = new CheckFormulaContext().cal(data, param,
                CacheFormulaService.queryCheckFormulas(requestModel));
        logger.info("风险计算时间:" + (System.currentTimeMillis() - time));
        return list;
    }

    @Override
    public List<Map<String, String>> checkFormulasNew(DeclareRequestModel requestModel, Map<String, String> data,
                                                      Map<String, String> param, List<DynamicRowModel> dynamicRowList) {
        long time = System.currentTimeMillis();
        // Field types come from the request's metadata map and are then extended for dynamic rows,
        // so that check formulas on added rows find a type.
        Map<String, EntityField> typeMap = TaxDeclarePluginService
                .getAllFieldTypeToShow(requestModel.getMetaDataMap());
        // New keys are gathered in a separate map and merged only after the loop, so typeMap stays
        // unchanged while its entries are being iterated.
        Map<String, EntityField> addedMetaTypeMap = new HashMap<String, EntityField>();
        for (Map.Entry entry : typeMap.entrySet()) {
            String key = entry.getKey().toString();
            DynamicRowModel dyn = DynamicRowService.matchDyn(dynamicRowList, key);
            // Skips fields with no matching dynamic row, no row list, or only one row, because
            // only rows after the first need extra keys.
            if (dyn == null || dyn.getRowList() == null || dyn.getRowList().size() <= 1) {
                continue;
            }
            // For a row list of size n, adds keys for rows 2 to n that share the base field's
            // EntityField. For example, with 3 rows, getNewKey(key, 2) and getNewKey(key, 3) are
            // added.
            for (int i = 1; i < dyn.getRowList().size(); i++) {
                String newKey = DynamicRowService.getNewKey(key, i + 1);
                addedMetaTypeMap.put(newKey, (EntityField) entry.getValue());
            }
        }
        if (!addedMetaTypeMap.isEmpty()) {
            typeMap.putAll(addedMetaTypeMap);
        }
        // Unlike checkFormulas, this passes the expanded type map and selects formulas with
        // dynamic rows taken into account.
        List<Map<String, String>> list = new CheckFormulaContext().cal(data, param,
                CacheFormulaService.queryCheckFormulas(requestModel, dynamicRowList),
                typeMap);
        logger.info("风险计算时间:" + (System.currentTimeMillis() - time));
        return list;
    }

    @Override
    public List<Map<String, String>> multiCheckFormulas(DeclareRequestModel requestModel, Map<String, String> data,
                                                        List<FormulaVo> formula) {
        long time = System.currentTimeMillis();
        // Evaluates the caller's formula list. The request's business map serves as the
        // parameters.
        List<Map<String, String>> list = new CheckFormulaContext().cal(data, requestModel.getBusinessMap(), formula);
        logger.info("风险计算时间:" + (System.currentTimeMillis() - time));
        return list;
    }

    @Override
    public String getCellFormulas(Long templateId) {
        // Returns the template's cell formulas, keyed as CacheFormulaService provides them,
        // serialized to JSON.
        Map<String, FormulaVo> result = CacheFormulaService.getCellFormulas(templateId);
        return JsonUtil.toJson(result);
    }

    @Override
    public boolean deleteFormulaByKeyAndType(String formulaType, String formulaKey, Long templateId) {
        // Returns false without querying when the type or key is empty or the template id is null.
        // Otherwise the result of the delete call is passed through.
        if (StringUtil.isEmpty(formulaType) || StringUtil.isEmpty(formulaKey) || templateId == null) {
            return false;
        }
        return QueryFormulaService.deleteFormulaByKeyAndType(formulaType, formulaKey, templateId);
    }

    /**
     * Builds a format entry per entity field from type, maximum length, precision and scale.
     * Fields whose EntityField is empty get no entry.
     */
    private Map<String, CellFormatModel> getAllCellFormat(Map<String, String> metadataMap) {
        Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(metadataMap);
        Map<String, CellFormatModel> allCellFormat = new HashMap<String, CellFormatModel>(entityFieldMap.size());
        entityFieldMap.entrySet().stream().forEach(v -> {
            CellFormatModel formatModel = new CellFormatModel();
            if (EmptyCheckUtils.isNotEmpty(v.getValue())) {
                formatModel.setFieldType(v.getValue().getFieldType());
                formatModel.setMaxLength(v.getValue().getMaxLength());
                formatModel.setPrecision(v.getValue().getPrecision());
                formatModel.setScale(v.getValue().getScale());
                allCellFormat.put(v.getKey(), formatModel);
            }
        });
        return allCellFormat;
    }

    @Override
    public String queryDBFormulaByFormulaKey(String formulaType, String formulaKey, String templateId) {
        // The query is made with type "1". The formulaType argument is not passed on.
        List<FormulaVo> formulaVoList = QueryFormulaService.queryDBFormulaByFormulaKey("1", formulaKey, templateId);
        List<FormulaVo> result = new ArrayList<>(4);
        // Copies nine display fields into new objects, so the JSON holds only those fields of each
        // formula.
        for (FormulaVo formulaVo1Src : formulaVoList) {
            FormulaVo formulaVo = new FormulaVo();
            formulaVo.setCellType(formulaVo1Src.getCellType());
            formulaVo.setFormula(formulaVo1Src.getFormula());
            formulaVo.setContent(formulaVo1Src.getContent());
            formulaVo.setDescribe(formulaVo1Src.getDescribe());
            formulaVo.setFormulaName(formulaVo1Src.getFormulaName());
            formulaVo.setFormulaKey(formulaVo1Src.getFormulaKey());
            formulaVo.setTitle(formulaVo1Src.getTitle());
            formulaVo.setName(formulaVo1Src.getName());
            formulaVo.setFormulaType(formulaVo1Src.getFormulaType());
            result.add(formulaVo);
        }
        return JSONObject.toJSONString(result);
    }

    @Override
    public String queryDBCellConfig(String type, String startData, String endData, String templateid) {
        // Passes the type, range bounds and template id straight to the query and returns the rows
        // as JSON.
        List<FormulaVo> result = QueryFormulaService.queryDBCellConfig(type,startData,endData,templateid);
        return JsonUtil.toJson(result);
    }

}
