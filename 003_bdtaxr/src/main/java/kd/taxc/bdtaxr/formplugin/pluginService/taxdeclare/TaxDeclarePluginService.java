/*
 * Prepares tax declaration form pages. It validates request models, resolves template ids and new
 * declaration ids, and assembles the data map that a custom control renders: cell values, numbered
 * field types, dynamic row counts, history cells, risk warnings and a filtered report tree. Field
 * types come from getAllFieldTypeToShow and expanFieldsTypeByDynRow, are grouped by parseTypeMap
 * and attached to cell values by parseShowData inside loadPage or loadPageMulti. setBaseData
 * builds the lookup list opened when a base data cell is picked, taking its filters from the cell
 * id, the entity id and per-cell JSON settings through appendQfiler, setFilter and convertQfilter.
 * Every method is static, and the only shared state is the logger, the risk data extension and
 * fixed lookup sets.
 */
package kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare;

import com.alibaba.dubbo.common.extension.ExtensionLoader;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.tree.TreeFilterParameter;
import kd.taxc.bdtaxr.business.service.taxdeclare.RiskDataService;
import kd.taxc.bdtaxr.common.constant.TaxDeductionConstant;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

public class TaxDeclarePluginService {
    private static Log           LOGGER  = LogFactory.getLog(TaxDeclarePluginService.class);
    /**
     * Looked up once, when the class is initialised, as the extension registered under the name
     * riskDataService; getRiskResultMap uses it to fetch risk warnings.
     */
    private static RiskDataService riskDataService = ExtensionLoader.getExtensionLoader(RiskDataService.class).getExtension("riskDataService");
    /**
     * Entity ids for which setBaseData adds no filters, so their lookup lists show every record.
     */
    private static List<String> excludingFilter = Arrays.asList(
            "tpo_tcnfep_bizdef_entry",
            "bos_user",
            "bd_currency",
            "er_taxclasscode",
            "bastax_supervision",
            "bastax_taxorgan");
    /**
     * This number and TAB_NUMBER_ORIGIN form the whitelist in show(); tree nodes with either
     * number stay visible even when they are not among the selected declaration ids.
     */
    private static String TAB_NUMBER = "A199998";
    private static String TAB_NUMBER_ORIGIN = "A199999";

    /**
     * Field id whose combo items list the row numbers of a form entity; getAllFieldTypeToShow
     * builds one cell key per item value.
     */
    public static final String EWBLXH = "ewblxh";
    /**
     * Separator in cell keys of the form entityId#rowValue#fieldId, which getAllFieldTypeToShow
     * builds and setFilter compares cell ids against.
     */
    public static final String SPLIT_STRING = "#";
    /**
     * Field ids skipped when building cell keys in getAllFieldTypeToShow, because they identify a
     * row rather than hold a cell value.
     */
    private static final Set<String> BASE_FIELD_LAST = new HashSet<>();

    static {
        BASE_FIELD_LAST.add("id");
        BASE_FIELD_LAST.add("ewblxh");
        BASE_FIELD_LAST.add("ewblname");
        BASE_FIELD_LAST.add("sbbid");
    }

    /**
     * Checks the fields in a fixed order and throws a RuntimeException with a localized message at
     * the first failure: org id, template type, period start, then period end.
     */
    public static void checkParams(DeclareRequestModel declareModel) {
        Long orgId = declareModel.getOrgId();
        if (null == orgId) {
            throw new RuntimeException(ResManager.loadKDString("组织参数不能为空","TaxDeclarePluginService_0","taxc-bdtaxr",new Object[0]));
        }
        String templateType = declareModel.getTemplateType();
        if (StringUtils.isEmpty(templateType)) {
            throw new RuntimeException(ResManager.loadKDString("模板类型参数不能为空","TaxDeclarePluginService_1","taxc-bdtaxr",new Object[0]));
        }
        String skssqq = declareModel.getSkssqq();
        if (StringUtils.isEmpty(skssqq)) {
            throw new RuntimeException(ResManager.loadKDString("税款所属期起参数不能为空","TaxDeclarePluginService_2","taxc-bdtaxr",new Object[0]));
        } else {
            // parse only checks that the text can be read with this pattern; the parsed Date is
            // discarded, and SimpleDateFormat.parse does not need to consume the whole string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                sdf.parse(skssqq);
            } catch (ParseException e1) {
                throw new RuntimeException(ResManager.loadKDString("税款所属期起参数格式错误，应为[yyyy-MM-dd]","TaxDeclarePluginService_3","taxc-bdtaxr",new Object[0]), e1);
            }
        }
        String skssqz = declareModel.getSkssqz();
        if (StringUtils.isEmpty(skssqz)) {
            throw new RuntimeException(ResManager.loadKDString("税款所属期止参数不能为空","TaxDeclarePluginService_4","taxc-bdtaxr",new Object[0]));
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.parse(skssqz);
            } catch (ParseException e1) {
                throw new RuntimeException(ResManager.loadKDString("税款所属期止参数格式错误，应为[yyyy-MM-dd]","TaxDeclarePluginService_5","taxc-bdtaxr",new Object[0]), e1);
            }
        }
    }

    /**
     * Returns normally only when the response is non-null and the request already carries a
     * template id; in every other case it throws KDBizException, with a separate message for the
     * two template types checked below.
     */
    public static void checkResponse(DeclareRequestModel requestModel, DeclareResponseModel responseModel) {
        if (responseModel != null) {
            if(requestModel.getTemplateId() != null){
                return;
            }
        }
        if("szys_a".equals(requestModel.getTemplateType()) || "szys_b".equals(requestModel.getTemplateType())){
            throw new KDBizException(ResManager.loadKDString("当前主管税务机关所在地区或当前所属税期申报表模板尚未维护，暂不支持申报","TaxDeclarePluginService_7","taxc-bdtaxr",new Object[0]));
        }
        throw new KDBizException(ResManager.loadKDString("当前所属税期申报表模板尚未维护，暂不支持申报","TaxDeclarePluginService_8","taxc-bdtaxr",new Object[0]));
    }

    /**
     * Puts everything the page needs into one map and hands it to control.setData. Entries from
     * riskResultMap are copied after the tree, template and warning entries, so a matching key
     * there replaces them, while "data" is written last and cannot be replaced.
     */
    public static void loadPage(List<Map<String, String>> checkFormulaList, DeclareRequestModel requestModel, DeclareResponseModel responseModel,
                                Map<String, String> showData, TemplateVo template, String operation, String sbbid, CustomControl control,
                                Map<String, Object> treeData, Map<String, Object> riskResultMap, Map<String, EntityField> typeMap){
        Map<String,Object> map = new HashMap<>(16);
        map.put("operation", operation);
        // Maps each dynamic row number to its current row count, as computed by parseDynamicRow.
        map.put("dynRowDataList", parseDynamicRow(responseModel.getDynRowList()));
        if (responseModel.getErrorInfo() != null) {
            map.put("errorinfo", responseModel.getErrorInfo());
        }
        if (treeData != null) {
            map.put("treeData", treeData.get("treeData"));
            map.put("selected", treeData.get("selected"));
        }
        if (template != null) {
            map.put("templateNumber", template.getTemplateNumber());
            map.put("templateName", template.getTemplateName());
            map.put("template", template.getTemplate());
            map.put("dynamicRow", template.getDynamicRow());
        }
        if (checkFormulaList != null) {
            // Each entry's "jump" and "items" values are written back under the same keys before
            // the list is exposed as riskwarning.
            checkFormulaList.forEach(e -> {
                e.put("jump", e.get("jump"));
                e.put("items", e.get("items"));
            });
            map.put("riskwarning", checkFormulaList);
        }
        map.putAll(riskResultMap);
        /**字段类型去重编号**/
        Map<String,String> newTypeMap = new HashMap<>(typeMap.size());
        Map<String, String> baseTypeMap = new HashMap<>(50);
        if (!CollectionUtils.isEmpty(typeMap)) {
            parseTypeMap(typeMap, newTypeMap, baseTypeMap);
            map.put("baseTypeMap", baseTypeMap);
        }

        map.put("data", parseShowData(showData, newTypeMap));
        /**查询历史记录**/
        if("read".equals(operation)){
            List<String> hisCellList = queryHasHisCell(sbbid);
            map.put("hisCells", hisCellList);
        }
        control.setData(map);
    }

    /**
     *  将相同的字段类型合并为编号，newTypeMap存单元格到编号，baseTypeMap存编号到类型描述
     * @param typeMap
     * @param newTypeMap
     * @param baseTypeMap
     */
    public static void parseTypeMap( Map<String, EntityField> typeMap, Map<String,String> newTypeMap, Map<String,String> baseTypeMap){
        Map<String, String> baseTypeMapTemp = new HashMap<>(50);
        int i = 1;
        String fieldTypeUUID;
        for (Map.Entry<String, EntityField> entry : typeMap.entrySet()) {
            EntityField field = entry.getValue();
            // The key is the three properties joined with "|", so the field type name and the
            // length are compared as text.
            String fieldType = field.isMustInput() + "|" + field.getFieldType()+ "|" + field.getMaxLength();
            fieldTypeUUID=baseTypeMapTemp.get(fieldType);
            if(!StringUtils.isBlank(fieldTypeUUID)){
                newTypeMap.put(entry.getKey(), fieldTypeUUID);
                continue;
            }
            fieldTypeUUID = i + "";
            baseTypeMapTemp.put(fieldType, fieldTypeUUID);
            newTypeMap.put(entry.getKey(), fieldTypeUUID);
            i++;
        }
        // Inverts the key → number map so the page can look up a type description by the number
        // stored on each cell.
        for (Map.Entry entry : baseTypeMapTemp.entrySet()) {
            baseTypeMap.put(entry.getValue().toString(), entry.getKey().toString());
        }
    }

    /**
     * Returns an empty map for a null or empty list; a row model with no rows maps to 0, and when
     * two models share a row number the later one wins.
     */
    public static Map<String, Object> parseDynamicRow(List<DynamicRowModel> dynRowList) {
        Map<String, Object> dynamicRow = new HashMap<>(16);
        if (CollectionUtils.isEmpty(dynRowList))
            return dynamicRow;
        for (DynamicRowModel dynRowModel : dynRowList) {
            dynamicRow.put(dynRowModel.getDynRowNo(), CollectionUtils.isEmpty(dynRowModel.getRowList()) ? 0 : dynRowModel.getRowList().size());
        }
        return dynamicRow;
    }

    /**
     * Wraps each cell value as {"v": value, "t": type number}. "t" is null for a cell missing from
     * typeMap, for example when parseTypeMap was skipped because there were no field types.
     */
    public static Map<String, Map<String, Object>> parseShowData(Map<String, String> showData, Map<String, String> typeMap) {
        Map<String, Map<String, Object>> map = new HashMap<>(showData.size());
        for (Map.Entry<String, String> entry : showData.entrySet()) {
            Map<String, Object> m1 = new HashMap<>(16);
            m1.put("v", entry.getValue());
            m1.put("t", typeMap.get(entry.getKey()));
            map.put(entry.getKey(), m1);
        }
        return map;
    }
    /**
     * Multi pages.
     */
    public static void loadPageMulti(List<Map<String, String>> checkFormulaList, List<Map<String, String>> tctrcResultMapList, DeclareResponseModel responseModel,
                                     Map<String, String> showData, TemplateVo template, String operation, String sbbid, CustomControl control,
                                     Map<String, Object> treeData, Map<String, EntityField> typeMap) {
        Map<String,Object> map = new HashMap<>(16);
        map.put("operation", operation);
        map.put("dynRowDataList", parseDynamicRow(responseModel.getDynRowList()));
        if (responseModel.getErrorInfo() != null) {
            map.put("errorinfo", responseModel.getErrorInfo());
        }
        if (treeData != null) {
            map.put("treeData", treeData.get("treeData"));
            map.put("selected", treeData.get("selected"));
        }
        if (template != null) {
            map.put("template", template.getTemplate());
            map.put("dynamicRow", template.getDynamicRow());
        }
        if (checkFormulaList != null) {
            map.put("riskwarning", checkFormulaList);
        }
        if (tctrcResultMapList != null) {
            map.put("tctrcwarning", tctrcResultMapList);
        }
        /**查询历史记录**/
        if("read".equals(operation)){
            List<String> hisCellList = queryHasHisCell(sbbid);
            map.put("hisCells", hisCellList);
        }
        /**字段类型去重编号**/
        Map<String,String> newTypeMap = new HashMap<>(typeMap.size());
        Map<String, String> baseTypeMap = new HashMap<>(50);
        if (!CollectionUtils.isEmpty(typeMap)) {
            parseTypeMap(typeMap, newTypeMap, baseTypeMap);
            map.put("baseTypeMap", baseTypeMap);
        }

        map.put("data", parseShowData(showData, newTypeMap));
        control.setData(map);
    }

    /**
     * When LicenseCheckServiceHelper.check returns false, it queries risk results for the org,
     * template type and period and sets haslicense to "1". Otherwise it sets an empty warning list
     * and haslicense "0", so both keys are always present.
     */
    public static Map<String, Object> getRiskResultMap(DeclareRequestModel requestModel) {
        Map<String, Object> riskResultMap = new HashMap<>(4);
        Long orgId = requestModel.getOrgId();
        boolean isnothaslicense = LicenseCheckServiceHelper.check(orgId, null, "tctrc");
        if (!isnothaslicense) {
            List<Map<String, String>> tctrcResultMapList = riskDataService.queryTctrcResultMapList(orgId, requestModel.getTemplateType(),requestModel.getSkssqq(), requestModel.getSkssqz());
            riskResultMap.put("tctrcwarning", tctrcResultMapList);
            riskResultMap.put("haslicense", "1");
        } else {
            riskResultMap.put("tctrcwarning", new ArrayList<>());
            riskResultMap.put("haslicense", "0");
        }
        return riskResultMap;
    }

    /**
     * 查询存在历史记录的单元格id列表
     * @param sbbid
     * @return
     */
    private static List<String> queryHasHisCell(String sbbid) {
        long t1 = System.currentTimeMillis();
        List<String> cellIdList = new ArrayList<>();
        if (sbbid != null) {
            QFilter qFilter = new QFilter("sbbid", "=", sbbid);
            DynamicObjectCollection collection = QueryServiceHelper.query("tctb_declare_his", "cellid", new QFilter[]{qFilter});
            for (DynamicObject obj : collection) {
                String cellid = obj.getString("cellid");
                if (!cellIdList.contains(cellid)) {
                    cellIdList.add(cellid);
                }
            }
        }
        long t2 = System.currentTimeMillis();
        LOGGER.info("查询历史记录耗时：{}", t2 - t1);
        return cellIdList;
    }

    /**
     * Sets the base data.
     *
     * @return the base data
     */
    public static ListShowParameter setBaseData(String cellId,String entityId,String minCompany,Map<String,Object> customParams, CloseCallBack closeCallBack,String formulaName) {
        ListShowParameter showParameter = ShowFormHelper.createShowListForm(entityId, false, 2);
        showParameter.getCustomParams().put("cellId", cellId);
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        /**优惠项目**/
        if(showParameter.getBillFormId().equals("tpo_discount_tree")||showParameter.getBillFormId().equals("tpo_yearitems_tree")){
            showParameter.setFormId("bos_treelistf7");
            if(showParameter.getBillFormId().equals("tpo_discount_tree")){
                customParams.put("template", "qysdsyj");
                customParams.put("type", "yhxm");
            } else {
                customParams.put("template", "qysdsyj");
                customParams.put("type", "acce");
            }
            // Replaces the form's custom params with customParams, so the cellId stored above is
            // kept only if customParams also contains it.
            showParameter.setCustomParams(customParams);
            listFilterParameter = showParameter.getListFilterParameter();
            List<QFilter> qFilters = listFilterParameter.getQFilters();
            // cellId acts as the type key that appendQfiler matches by prefix and suffix, and it
            // may add no filter.
            QFilter q = appendQfiler(cellId,minCompany,customParams);
            if(q != null) {
                qFilters.add(q);
            }
            TreeFilterParameter treeFilterParameter = showParameter.getTreeFilterParameter();
            treeFilterParameter.setQFilters(qFilters);
            // Only leaf nodes can be picked. This condition is added to the list filters after the
            // tree filter list has been set.
            listFilterParameter.getQFilters().add(new QFilter("isleaf", "=", "1"));
        }else if(excludingFilter.contains(entityId)){   //在过滤白名单列表中
            //不过滤
        }else if(StringUtil.isNotEmpty(formulaName)){
            // Only the first JSON object is read. defaultfilter is on unless it is exactly
            // "false", and showtree is on only when it is exactly "true". For example,
            // [{"defaultfilter":"false","showtree":"true"}] opens the tree list form without the
            // period and status filters.
            JSONArray jsonArray = JSONArray.parseArray(formulaName);
            if (jsonArray != null && jsonArray.size() > 0) {
                JSONObject o1 = (JSONObject) jsonArray.get(0);
                QFilter treefilter = convertQfilter(o1.getString("treefilter"));
                QFilter listfilter = convertQfilter(o1.getString("listfilter"));
                boolean isDefaultFilter = !"false".equals(o1.getString("defaultfilter"));
                boolean showtree = "true".equals(o1.getString("showtree"));
                TreeFilterParameter treeFilterParameter = showParameter.getTreeFilterParameter();
                if(showtree){
                    showParameter.setFormId("bos_treelistf7");
                }
                setFilter(cellId, entityId, listFilterParameter, treeFilterParameter, customParams, isDefaultFilter, treefilter, listfilter);
                showParameter.setTreeFilterParameter(treeFilterParameter);
            }
        }
        // On the excluded-entity path and when formulaName is empty, this is the new, empty
        // ListFilterParameter created above.
        showParameter.setListFilterParameter(listFilterParameter);
        showParameter.setCloseCallBack(closeCallBack);
        return showParameter;
    }

    /**
     * Returns null for an empty string or for text QFilter.of cannot parse. The parse error is
     * logged, not thrown, so a bad configured filter is simply dropped.
     */
    private static QFilter convertQfilter(String filterStr){
        if(StringUtil.isNotEmpty(filterStr)){
            try{
                return QFilter.of(filterStr);
            }catch(Exception e){
                LOGGER.error("qfitler转换异常："+filterStr,e);
            }
        }
        return null;
    }

    /**
     * Append qfiler q filter.
     *
     * @param type         the type
     * @param minCompany   the min company flag
     * @param customParams
     * @return the q filter
     */
    private static QFilter appendQfiler(String type, String minCompany, Map<String, Object> customParams) {
        QFilter q1 = null;
        Date skssqq = (Date) customParams.get("skssqq");
        Date skssqz = (Date) customParams.get("skssqz");
        if (skssqq == null || skssqz == null) {
            throw new KDBizException(ResManager.loadKDString("所属税期不能为空","TaxDeclarePluginService_9","taxc-bdtaxr",new Object[0]));
        }
        // A row is valid for the period when it starts on or before the period start and ends on
        // or after the period end, or has no end.
        QFilter dateFilter = new QFilter("start", "<=", skssqq).and(new QFilter("end", ">=", skssqz).or(new QFilter("end","is null",null)));
        if (type.startsWith("tccit_qysds_ext_dyn#") && type.endsWith("#item")) {
            q1 = new QFilter("longnumber", "like", "%YJ-JJSR2021%").or(new QFilter("longnumber", "like", "%YJ-MSSR2021%")).or(new QFilter("longnumber", "like", "%YJ-JJKC2021%")).and(dateFilter).and(new QFilter("template", "=", "qysdsyj"));
        } else if (type.startsWith("tccit_qysds_ext_dyn2#") && type.endsWith("#item")) {
            q1 = new QFilter("number", "=", "YJ-SDJM2021").or(new QFilter("number", "like", "SD%")).and(dateFilter);
        } else if (type.startsWith("tccit_qysds_ext_dyn3#") && type.endsWith("#item")) {
            // minCompany "0", "1" and any other value, including null, give three different sets
            // of excluded or required numbers.
            if ("0".equals(minCompany)) {
                q1 = new QFilter("longnumber", "like", "YJ-JMSE2021").or(new QFilter("longnumber", "like", "YJ-JMSE2021.%")).and(new QFilter("number", "not in", new String[]{"JMSE00306A", "JMSE00307A", "JMSE00604", "JMSE00100"})).and(dateFilter);
            } else if ("1".equals(minCompany)) {
                q1 = new QFilter("number", "=", "JMSE00100").and(dateFilter);
            } else {
                q1 = new QFilter("longnumber", "like", "YJ-JMSE2021").or(new QFilter("longnumber", "like", "YJ-JMSE2021.%")).and(new QFilter("number", "not in", new String[]{"JMSE00306A", "JMSE00307A", "JMSE00604"})).and(dateFilter);
            }
        } else if (type.startsWith("tccit_qysds_a201020_dyn1")) {
            q1 = new QFilter("longnumber", "=", "acce").or(new QFilter("longnumber", "like", "%acce.10%"));
        } else if (type.startsWith("tccit_qysds_a201020_dyn2")) {
            q1 = new QFilter("longnumber", "=", "acce").or(new QFilter("longnumber", "like", "%acce.20%")).and(new QFilter("number", "!=", "JSZJ1020"));
        }
        return q1;
    }

    /**
     * Appends list and tree filters for one lookup. customParams must be non-null, and its
     * declareRequestData entry must be JSON with templateType, skssqq, skssqz and orgId, because
     * each is read with toString. The declare date comes from businessMap.declaredate, or the
     * current time when that is absent.
     */
    private static void setFilter(String cellId, String entityId, ListFilterParameter listFilterParameter,
                                  TreeFilterParameter treeFilterParameter, Map<String, Object> customParams, boolean isDefaultFilter, QFilter treefilter, QFilter listfilter) {
        if (null == customParams) {
            throw new IllegalArgumentException("Illegal parameters!!!");
        }
        JSONObject obj = JSONObject.parseObject(customParams.get("declareRequestData").toString());
        String templatetype = obj.get("templateType").toString();
        String startDate = obj.get("skssqq").toString();
        String endDate = obj.get("skssqz").toString();
        String orgid = obj.get("orgId").toString();
        Date declaredate = Optional.ofNullable( (JSONObject)obj.get("businessMap")).map(s -> s.getDate("declaredate")).orElseGet(() -> new Date());
        String taxlimit = customParams.get("taxlimit") == null ? "" : customParams.get("taxlimit").toString();
        // For the fjsf template, or any template type containing "zzs", three groups of cell ids,
        // each in underscore and "#" spellings, switch templatetype to a more specific type. The
        // switched value is then used for the tax deduction category lookup below.
        if ("fjsf".equals(templatetype) || StringUtils.isNotEmpty(templatetype) && templatetype.contains("zzs")) {
            if ("tcvat_sb_fjsf_1_jmxzdm".equals(cellId) || "tcvat_sb_fjsf#1#jmxzdm".equals(cellId)) {
                templatetype = "cswhjss";
            }
            if ("tcvat_sb_fjsf_2_jmxzdm".equals(cellId) || "tcvat_sb_fjsf#2#jmxzdm".equals(cellId) || "tcvat_sb_fjsf#2#sdqyjmxzdm".equals(cellId)) {
                templatetype = "jyffj";
            }
            if ("tcvat_sb_fjsf_3_jmxzdm".equals(cellId) || "tcvat_sb_fjsf#3#jmxzdm".equals(cellId) || "tcvat_sb_fjsf#3#sdqyjmxzdm".equals(cellId)) {
                templatetype = "dfjyffj";
            }
        }
        //其他税费根据税目进行税费种类、减免性质代码过滤
        if ("QTSF_FSSTYSBB".equalsIgnoreCase(templatetype) || "QTSF_TYSBB".equalsIgnoreCase(templatetype)) {
            // The other-tax checks use the month before the declare date and keep rows valid in
            // that month whose tax category name is customParams.currentZsxm.
            Date lastDeclareMonth = DateUtils.addMonth(declaredate, -1);
            String currentZsxm = (String) customParams.get("currentZsxm");
            QFilter q1 = new QFilter("taxcategory.name", "in", currentZsxm);
            QFilter q2 = new QFilter("startdate", "<=", lastDeclareMonth)
                    .and(new QFilter("enddate", ">=", lastDeclareMonth).or(new QFilter("enddate", "is null", null)));
            listFilterParameter.getQFilters().add(q1);
            listFilterParameter.getQFilters().add(q2);
        }
        // 填报页面打开减免税类型查询，过滤税种和模块id的匹配
        if ("tpo_taxdeduction".equals(entityId) && null != TaxDeductionConstant.getMap().get(templatetype)) {
            QFilter cateGoryFilter = new QFilter("taxcategory", "=", TaxDeductionConstant.getMap().get(templatetype));
            listFilterParameter.getQFilters().add(cateGoryFilter);
        }

        if ("tcnfep_fdyqkjhzxsbqk#1#xstddy".equals(cellId)) {
            QFilter qFilter = new QFilter("policycaluse", "like", ResManager.loadKDString("%税收协定%", "TaxDeclarePluginService_6", "taxc-bdtaxr", new Object[0]));
            listFilterParameter.getQFilters().add(qFilter);
        }

        if ("tcnfep_fdyqkjhzxsbqk#1#xsgnssyh".equals(cellId)) {
            QFilter qFilter = new QFilter("taxcategory.number", "=", "003");
            listFilterParameter.getQFilters().add(qFilter);
        }
        //  过滤出有效的关联业务申报事项配置
        if ("tpo_ictm_bizdef_entry".equals(entityId)) {
            // Keeps configuration rows valid at the moment the list opens: started already, and
            // either not expired or with no expiry date.
            QFilter qFilter = new QFilter("validfrom", "<=", new Date())
                    .and(new QFilter("expired", ">=", new Date()).or(new QFilter("expired", "is null", null)));
            listFilterParameter.getQFilters().add(qFilter);
        }
        // 小规模纳税人：按本期销售额与辅助资料阈值过滤减免性质代码
        if ("zzsxgmnsr".equals(templatetype)) {
            QFilter dateFilter = new QFilter("entryentity.startDate", "<=", DateUtils.stringToDate(startDate))
                    .and(new QFilter("entryentity.endDate", ">=", DateUtils.stringToDate(endDate))
                            .or("entryentity.endDate", "is null", null));
            // startDate is expected as yyyy-MM-dd, so substring(0, 7) takes its year-month part,
            // which is matched against taxperiod. taxlimit "season" selects "ajsb" and any other
            // value "aysb".
            QFilter taxPeriodFilter = new QFilter("taxperiod", "=", startDate != null ? startDate.substring(0, 7) : "");
            QFilter deadlineFilter = new QFilter("deadline", "=", "season".equals(taxlimit) ? "ajsb" : "aysb");
            QFilter orgFilter = new QFilter("org", "=", orgid != null ? Long.parseLong(orgid) : 0L);
            QFilter ewblxhFilter = new QFilter("ewblxh", "=", "25");
            DynamicObject payment = QueryServiceHelper.queryOne("tcvat_xgm_current_payment", "salesexcludtax", new QFilter[]{
                taxPeriodFilter, deadlineFilter, orgFilter, ewblxhFilter
            });
            // With no payment row the sales amount counts as zero, which is then compared with the
            // threshold.
            BigDecimal salesexcludtax = payment != null ? payment.getBigDecimal("salesexcludtax") : BigDecimal.ZERO;
            DynamicObject assistid = QueryServiceHelper.queryOne("tpo_tcvat_assist", "id", new QFilter[]{
                dateFilter, new QFilter("number", "=", "Tax ThresholdQ-SS")
            });
            if (assistid != null) {
                DynamicObject assist = BusinessDataServiceHelper.loadSingleFromCache(assistid.getLong("id"), EntityMetadataCache.getDataEntityType("tpo_tcvat_assist"));
                // The threshold is the fvalue1 text of the first entry row of the matched assist
                // record. For example, sales 80 against 100 gives compareTo -1 and the code is
                // excluded, while sales 120 gives 1 and the code stays listed.
                String value = ((DynamicObject) assist.getDynamicObjectCollection("entryentity").get(0)).getString("fvalue1");
                int result = salesexcludtax.compareTo(new BigDecimal(value));
                // 销售额不大于配置阈值时，排除减免性质代码01045308
                if (result <= 0) {
                    listFilterParameter.getQFilters().add(new QFilter("number", "!=", "01045308"));
                }
            } else {
                // 辅助资料无此配置时，同样排除减免性质代码01045308
                listFilterParameter.getQFilters().add(new QFilter("number", "!=", "01045308"));
            }
        }
        // Unless the JSON turned it off, only rows valid for the whole period and with status "C"
        // are listed.
        if (isDefaultFilter) {
            QFilter periodFilter = new QFilter("startDate","<=",DateUtils.stringToDate(startDate))
                    .and(new QFilter("endDate",">=",DateUtils.stringToDate(endDate))
                            .or("endDate","is null",null));
            listFilterParameter.getQFilters().add(periodFilter);
            listFilterParameter.getQFilters().add(new QFilter("status","=","C"));
        }
        if (listfilter != null) {
            listFilterParameter.getQFilters().add(listfilter);
        }
        // A tree filter is added only when the form has a tree filter parameter.
        if (treefilter != null) {
            if (treeFilterParameter != null) {
                treeFilterParameter.getQFilters().add(treefilter);
            }
        }
    }

    /**
     * Func: string number value exists
     */
    public static boolean StringValueExist(String str) {
        if (StringUtil.isBlank(str)) {
            return false;
        }
        try {
            BigDecimal value = new BigDecimal(str);
            if (value.compareTo(BigDecimal.ZERO) != 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            LOGGER.error("Number Format Error!");
            return true;
        }
        return false;
    }

    /**
     * tctrcResultId must be numeric text, or Long.parseLong throws. It returns null when no risk
     * run result has that id; otherwise it opens the matching view in a new main tab, with the id
     * passed as resultid.
     */
    public static FormShowParameter jumpToTctrcRiskParam(String tctrcResultId) {
        QFilter qFilter = new QFilter("id","=",Long.parseLong(tctrcResultId));
        DynamicObject result = QueryServiceHelper.queryOne("tctrc_risk_run_result","risk.risktype",new QFilter[] {qFilter});
        if(result == null){
            return null;
        }
        FormShowParameter param = new FormShowParameter();
        Map<String,Object> customParams = new HashMap<>(4);
        /**
         * 1.检查函界面ID：tctrc_resultview_number；
         * 2.补正申报界面ID：tctrc_resultview_sampling；
         * 3.反馈核查界面ID：tctrc_resultview_verify；
         * 4.反馈审核界面ID：tctrc_resultview_verify
         **/
        String risktype = result.getString("risk.risktype");
        // Risk type "1" opens the number view and "2" the sampling view; any other value,
        // including null, opens the verify view.
        if("1".equals(risktype)){
            param.setFormId("tctrc_resultview_number");
        } else if("2".equals(risktype)){
            param.setFormId("tctrc_resultview_sampling");
        } else{
            param.setFormId("tctrc_resultview_verify");
        }
        customParams.put("resultid", Long.parseLong(tctrcResultId));
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return param;
    }
    /**
    * Load tree map.
    *
    * @param requestModel the request model
    * @param selectNode   the select node
    * @param sourceFrom   the source from
    * @return the map
    */
    public static Map<String, Object> loadTree(DeclareRequestModel requestModel, String selectNode,String sourceFrom) {
        QFilter qFilter = new QFilter("type", "=", "sbb");
        DynamicObjectCollection dcs = QueryServiceHelper.query("tpo_qysds_types", "id,name,title,number,parent", new QFilter[] { qFilter },"order");
        if (dcs == null || dcs.isEmpty()) return null;
        // 存在本期草稿时，取本期政策确认中已选的申报表id
        String skssqq = requestModel.getSkssqq();
        String skssqz = requestModel.getSkssqz();
        Long orgId = requestModel.getOrgId();
        List<String> declareidList = new ArrayList<>();
        // The declaration ids from policy confirmation are loaded only when a draft exists for
        // this org and period; otherwise the list stays empty and show() keeps every node.
        DynamicObject draft = StatusUtils.queryOne("draft_qysdsnb",orgId.toString(), skssqq, skssqz,"nssb");
        if (draft != null) {
            QFilter orgFilter = new QFilter("orgid", "=", orgId);
            QFilter startFilter = new QFilter("startdate", ">=", DateUtils.stringToDate(skssqq));
            // Both filters use startdate, so a confirmation counts when it starts inside the
            // period.
            QFilter endFilter = new QFilter("startdate", "<=", DateUtils.stringToDate(skssqz));
            DynamicObjectCollection policyList = QueryServiceHelper.query("tccit_policy_confirm",
                    "id,status,entryentity.declareid as declareid",
                    new QFilter[]{orgFilter, startFilter, endFilter});
            for (DynamicObject obj : policyList) {
                declareidList.add(obj.getString("declareid"));
            }
        }
        //根据资格备案决定是否显示A107041
        DynamicObjectCollection apitudeEntryEntity = ApitudeService.getApitudeEntryEntity(orgId);
        // The result is passed to show() for every node, where it can force the node numbered
        // A107041 to be shown.
        Boolean showCard = ApitudeService.show(apitudeEntryEntity, DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz));

        // This default is returned as the selection when selectNode matches no visible node
        // number; the comparison ignores case.
        String selectNumber = ResManager.loadKDString("企业所得税年度纳税申报表填报表","TaxDeclarePlugin_17","taxc-bdtaxr",new Object[0]);
        List<TreeNode> nodeList = new ArrayList<>();
        TreeNode leftRoot;
        for (DynamicObject obj : dcs) {
            leftRoot = new TreeNode();
            String id = obj.getString("id");
            String number = obj.getString("number");
            // 根据白名单列表，筛选出需要展示的树节点
            if (!show(sourceFrom,declareidList,id,number,showCard)) continue;
            if (selectNode != null && selectNode.equalsIgnoreCase(number)) {
                selectNumber = number;
            }
            String name = obj.getString("name");
            if (StringUtils.isEmpty(name)) {
                name = obj.getString("title");
            }
            // Rows without a name use their title as the node text.
            String text = name;
            String parentid = obj.getString("parent");
            leftRoot.setId(id);
            leftRoot.setText(text);
            leftRoot.setType(number);
            leftRoot.setParentid(parentid);
            nodeList.add(leftRoot);
        }
        List<TreeNode> treeNodes = TreeUtils.buildWithChildren(nodeList);
        Map<String, Object> data = new HashMap<>();
        data.put("treeData", treeNodes);
        // The selection is returned only when a node was requested, so callers that pass none get
        // treeData alone.
        if (StringUtils.isNotEmpty(selectNode)) {
            data.put("selected", selectNumber);
        }
        return data;
    }

    /**
     * 能否使用本申报表tab
     */
    static Boolean show(String sourceFrom, List<String> declareidList, String id, String number, Boolean showCard) {
        List<String> whiteList = Lists.newArrayList(TAB_NUMBER, TAB_NUMBER_ORIGIN);
        Boolean notSelect = StringUtils.equals(sourceFrom, "2") || declareidList.size() == 0;
        //资格备案允许显示时，A107041始终显示
        if (showCard && "A107041".equals(number)) {
            return Boolean.TRUE;
        }

        if (notSelect) {
            return Boolean.TRUE;
        }
        if (!declareidList.contains(id) && !whiteList.contains(number)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     *  获取模板的id
     * @param requestModel
     * @return
     */
    public static Long getTemplateId(DeclareRequestModel requestModel){
        Long templateId =null;
        try{
            DynamicObject template = TemplateUtils.getTemplateObjectByConfig(requestModel);
            if(template!=null){
                templateId = template.getLong("id");
            }
            return templateId;
        }catch(Throwable e){
            LOGGER.error("TemplateServiceImpl-getTemplateId-error", e);

        }
        return templateId;
    }

    /**
     * 生成申报主表Id
     * @param entityName
     * @return
     */
    public static Long generateSBBId(String entityName) {
        if (StringUtils.isNotBlank(entityName)) {
            return DBServiceHelper.genLongIds(entityName, 1)[0];
        }
        return DBServiceHelper.genLongIds("tpo_declare_main_tsd", 1)[0];
    }

    /**
     * 递归收集key所依赖公式的变量
     */
    public static void calValues(Map<String, Map<String, String>> classformula, Map<String, FormulaVo> formulas, String key, Map<String, String> variableKeys) {
        Map<String, String> calFormula = classformula.get(key);
        if (null != calFormula && calFormula.get(key) != null) {
            calFormula.remove(key);
        }
        if (null != calFormula && calFormula.size() > 0) {
            for (String k : calFormula.keySet()) {
                FormulaVo f = formulas.get(k);
                if (null != f) {
                    // The formula's own key, not the map key k, is recorded and used for the next
                    // level of recursion.
                    variableKeys.put(f.getFormulaKey(), f.getFormulaKey());
                    calValues(classformula, formulas, f.getFormulaKey(), variableKeys);
                }
            }
        }
    }

    /**
     *  获取零申报的模板
     * @param templateType
     * @param orgId
     * @return
     */
    public static Long getZeroTemplateId(String templateType,String orgId,Date startDate, Date endDate){
        Long templateId =null;
        try{
            DynamicObject template = TemplateUtils.getZeroDeclareTemplate(templateType,orgId,startDate, endDate);
            if(template!=null){
                templateId = template.getLong("id");
            }
            return templateId;
        }catch(Throwable e){
            LOGGER.error("TemplateServiceImpl-getTemplateId-error", e);

        }
        return templateId;
    }

    /**
     *
     * @param listTab 表单集合
     * @return
     */
    public static Map<String, EntityField> getAllFieldTypeToShow(Map<String, String> listTab) {
        if (CollectionUtils.isEmpty(listTab)) {
            return new HashMap<>(0);
        }
        long l = System.currentTimeMillis();

        Map<String, EntityField> map = new HashMap<>();
        for (Map.Entry<String, String> entry : listTab.entrySet()) {
            EntityInfo entityInfo = MetadataUtil.getEntityById(entry.getKey());
            List<ValueMapItem> ewblxhItems = null;
            for (EntityField entityField : entityInfo.getFieldList()) {
                if (EWBLXH.equals(entityField.getFieldId())) {
                    ewblxhItems = entityField.getComboItems();
                    break;
                }
            }
            if (ewblxhItems != null) {
                for (ValueMapItem item : ewblxhItems) {
                    for (EntityField entityField : entityInfo.getFieldList()) {
                        if (!BASE_FIELD_LAST.contains(entityField.getFieldId())) {
                            String key = entityInfo.getEntityId() + SPLIT_STRING + item.getValue() + SPLIT_STRING +entityField.getFieldId();
                            map.put(key, entityField);
                        }
                    }
                }
            }
        }

        long l1 = System.currentTimeMillis();
        LOGGER.info("getAllFieldTypeToShow cost:{}ms", l1 - l);
        return map;
    }

    /**
     * Builds the base cell types for the forms, then adds keys for the extra rows of dynamic row
     * groups.
     */
    public static Map<String, EntityField> getFieldsTypeByDynRowMap(Map<String, String> listTab, List<DynamicRowModel> dynRowList) {
        Map<String, EntityField> metaTypeMap = getAllFieldTypeToShow(listTab);
        return expanFieldsTypeByDynRow(metaTypeMap, dynRowList);
    }

    /**
     * For each key in a group with more than one row, it copies the field to the keys of rows
     * startRow+1 through startRow+size-1. For example, startRow 5 with three rows adds rows 6 and
     * 7 and leaves the first row's key as it was. It changes and returns the map it is given.
     */
    public static Map<String, EntityField> expanFieldsTypeByDynRow(Map<String, EntityField> metaTypeMap, List<DynamicRowModel> dynRowList) {
        if (CollectionUtils.isEmpty(dynRowList)) {
            return metaTypeMap;
        }

        Integer totalSize = dynRowList.stream().filter(a -> a != null && a.getRowList() != null).map(a -> a.getRowList().size()).reduce(0, (a, b) -> a + b);

        long l = System.currentTimeMillis();
        // Capacity allows about eight fields per extra row at the default load factor. New keys
        // are collected here because adding them to metaTypeMap while iterating over its entries
        // is not allowed for a HashMap.
        Map<String, EntityField> addedMetaTypeMap = new HashMap<>(totalSize * 8 * 4 / 3);
        for (Map.Entry entry : metaTypeMap.entrySet()) {
            String key = entry.getKey().toString();
            DynamicRowModel dyn = DynamicRowService.matchDyn(dynRowList, key);
            if (dyn != null && dyn.getRowList() != null && dyn.getRowList().size() > 1) {
                for (int i = 1; i < dyn.getRowList().size(); i++) {
                    long rowIndex = dyn.getStartRow() + i;
                    String newKey = DynamicRowService.getNewKey(key, rowIndex);
                    addedMetaTypeMap.put(newKey, (EntityField) entry.getValue());
                }
            }
        }
        if (!CollectionUtils.isEmpty(addedMetaTypeMap)) {
            metaTypeMap.putAll(addedMetaTypeMap);
        }
        long l1 = System.currentTimeMillis();
        LOGGER.info("expanFieldsTypeByDynRow cost:{}ms", l1 - l);

        return metaTypeMap;
    }
}
