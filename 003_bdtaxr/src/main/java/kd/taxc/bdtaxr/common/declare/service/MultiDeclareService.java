/*
 * Serves the requests of the multi-table declare page. It loads a saved declare sheet into one
 * flat map of string keys and values, and it runs the template's formulas over that map. After an
 * edit it recomputes only the formula cells that depend on the changed cell. It also checks and
 * formats input, and it writes the map back to the model's main table and detail table. Every
 * method is static and keeps no state. Calls are tied together only by the key scheme, where a key
 * starting with the main table name and # is a main-table field and any other key with # is a
 * cell, and by the FormulaCollectionVo from calFormulas, which getDeclareData, calculate and
 * changeData either reuse or rebuild.
 */
package kd.taxc.bdtaxr.common.declare.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.domain.MultiEntityField;
import kd.taxc.bdtaxr.business.multidideclare.ExportService;
import kd.taxc.bdtaxr.business.service.taxdeclare.impl.DeclareTemplateServiceImpl;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.declare.initparam.InitParamsService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.refactor.formula.context.CalFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.context.CheckFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;
import kd.taxc.bdtaxr.formplugin.taxdeclare.vo.GetTemplateVo;

/**
 * 多表申报（tpo_model 申报模型）的数据与公式，供 DeclareServiceEnum 调用。申报表存在模型的主表
 * （tpo_declare_main_tsc/tsd，id 即申报表 id）与明细表（entryid 主表 id、cellnumber 单元格、value 值）；
 * 数据中主表字段为 主表#字段，单元格为 实体#行次#字段（或 数据包#字段）。
 */
public class MultiDeclareService {

    /** GET_DECLARE_DATA：读已保存的申报表。 */
    public static DeclareResponseModel getDeclareData(DeclareRequestModel request) {
        // The model id picks which main table and detail table are read. tables never returns
        // null, so a null or unknown model id still reads the fallback pair.
        MultiTableEnumBase tables = tables(request.getModelId());
        DeclareResponseModel response = new DeclareResponseModel();
        Map<String, String> data = new HashMap<>();
        // Without an id there is nothing to load, and main stays null. The response then has an
        // empty data map, plus formulas only if the request itself names a template.
        DynamicObject main = request.getId() == null ? null : BusinessDataServiceHelper.loadSingle(request.getId(), tables.getDeclareMainTable());
        Long templateId = request.getTemplateId();
        if (main != null) {
            // Each main-table field becomes a key such as mainTable#billno. A field whose text
            // from MapToTableUtils.toText is null is left out of the map.
            for (Map.Entry<String, Object> field : main.getValues().entrySet()) {
                String text = MapToTableUtils.toText(field.getValue());
                if (text != null) {
                    data.put(tables.getDeclareMainTable() + "#" + field.getKey(), text);
                }
            }
            // A template id in the request always wins. The stored templateid is used only when
            // the request has none, and a stored 0 counts as no template.
            if (templateId == null && main.getLong("templateid") != 0) {
                templateId = main.getLong("templateid");
            }
            // Detail rows are matched to this sheet by entryid, which holds the main id. Their
            // cellnumber is already the full cell key, so it goes into the map unchanged.
            for (DynamicObject detail : QueryServiceHelper.query(tables.getDeclareDetailTabled(), "cellnumber,value",
                    new QFilter[]{new QFilter("entryid", "=", request.getId())})) {
                data.put(detail.getString("cellnumber"), detail.getString("value"));
            }
        }
        response.setId(request.getId());
        response.setTemplateId(templateId);
        response.setData(data);
        // Metadata, dynamic rows, formulas and the dependency map are built only when a template
        // is known. The dynamic rows are derived from the loaded data, so the formulas are
        // expanded for the rows this saved sheet actually has.
        if (templateId != null) {
            response.setMetaDataMap(TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId));
            response.setDynRowList(DynamicRowService.getDynRowsOfData(templateId, data));
            response.setAllFormulas(calFormulas(templateId, response.getDynRowList()));
            response.setVariableKeys(variableKeys(response.getAllFormulas()));
        }
        // Business parameters are built for every response, even when no sheet was loaded.
        response.setParamMap(InitParamsService.getInitParams(request.getTemplateType()).buildBizParam(request));
        return response;
    }

    /** CALCULATE_DECLARE_DATA：按公式与业务参数取数计算（动态行的行数据作为单元格值）；请求带的编号记为 主表#billno。 */
    public static DeclareResponseModel calculate(DeclareRequestModel request, FormulaCollectionVo formulas,
                                                 List<DynamicRowModel> dynRowList, Map<String, EntityField> typeMap) {
        Long templateId = request.getTemplateId();
        Map<String, String> metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
        // Parameters are layered in this order: business parameters, then extend parameters, then
        // rule parameters. A rule parameter therefore wins on a shared key. The response's
        // paramMap keeps only the business layer.
        Map<String, String> business = InitParamsService.getInitParams(request.getTemplateType()).buildBizParam(request);
        Map<String, Object> params = new HashMap<>(business);
        if (request.getExtendParams() != null) {
            params.putAll(request.getExtendParams());
        }
        if (request.getRuleParamMap() != null) {
            params.putAll(request.getRuleParamMap());
        }
        Map<String, String> data = new HashMap<>();
        if (dynRowList != null) {
            // Every row map of every dynamic row is poured into the starting data, so a later row
            // overwrites an earlier one on the same key. Dynamic rows whose row list is null are
            // skipped.
            dynRowList.stream().filter(d -> d.getRowList() != null).forEach(d -> d.getRowList().forEach(data::putAll));
        }
        FormulaCalVo vo = formulaCalVo(templateId, params, dynRowList, typeMap, metaMap);
        // Formulas passed in by the caller are reused as they are. Only a null argument makes
        // calFormulas rebuild them from the template and the dynamic rows.
        FormulaCollectionVo all = formulas != null ? formulas : calFormulas(templateId, dynRowList);
        CalFormulaContext context = new CalFormulaContext();
        Map<String, String> values = context.initCal(vo, data, all.getFormulas(), null, null);
        Map<String, String> result = new HashMap<>();
        DeclareService declareService = new DeclareService();
        values.forEach((k, v) -> {
            // Only keys of exactly three parts are returned, for example entity#3#amt but not
            // entity#amt. They must also pass DeclareService.checkTable against the metadata, and
            // must not be keys of deleted dynamic rows.
            if (k.split("#").length == 3 && declareService.checkTable(metaMap, k) && !declareService.isDelKey(dynRowList, k)) {
                result.put(k, v);
            }
        });
        // The bill number is added after filtering because, as a two-part key, it would fail the
        // three-part test above.
        if (request.getBillNo() != null) {
            result.put(tables(request.getModelId()).getDeclareMainTable() + "#billno", request.getBillNo());
        }
        DeclareResponseModel response = new DeclareResponseModel();
        response.setId(request.getId());
        response.setTemplateId(templateId);
        response.setData(result);
        response.setDynRowList(dynRowList);
        response.setMetaDataMap(metaMap);
        // Errors collected by the formula context come back in errorInfo rather than being thrown.
        response.setErrorInfo(context.getErrorInfo());
        response.setAllFormulas(all);
        response.setVariableKeys(variableKeys(all));
        response.setParamMap(business);
        return response;
    }

    /** 每个单元格（被引用的与公式单元格）改变后要重算的公式单元格：按引用关系逐级展开。 */
    private static Map<String, Map<String, String>> variableKeys(FormulaCollectionVo all) {
        // quotes maps a cell to the cells listed under it in the Q references. A missing Q map
        // counts as empty, and then every formula cell maps to nothing. Example: A1 is listed for
        // B1 and B1 for C1, and B1 and C1 are formula keys. Then A1 maps to {B1, C1}, B1 maps to
        // {C1}, and C1 maps to an empty map.
        Map<String, Map<String, String>> quotes = all.getQformulas() == null ? new HashMap<>() : all.getQformulas();
        Set<String> cells = new LinkedHashSet<>(quotes.keySet());
        cells.addAll(all.getFormulas().keySet());
        Map<String, Map<String, String>> result = new HashMap<>();
        for (String cell : cells) {
            Map<String, String> dependents = new LinkedHashMap<>();
            addDependents(quotes, all.getFormulas(), cell, dependents);
            result.put(cell, dependents);
        }
        return result;
    }

    /**
     * This is a depth-first walk over quotes. A key is followed only when formulas contains it as
     * a key and it is not yet in dependents. The second test stops a cycle, such as A listing B
     * and B listing A, from recursing forever.
     */
    private static void addDependents(Map<String, Map<String, String>> quotes, Map<String, FormulaVo> formulas, String cell,
                                      Map<String, String> dependents) {
        Map<String, String> users = quotes.get(cell);
        if (users == null) {
            return;
        }
        for (String key : users.keySet()) {
            if (formulas.containsKey(key) && !dependents.containsKey(key)) {
                dependents.put(key, key);
                addDependents(quotes, formulas, key, dependents);
            }
        }
    }

    /** CHANGE_DECLARE_DATA：重算 variableKeys 中的公式单元格，写回并返回 currentMap。 */
    public static Map<String, String> changeData(DeclareResponseModel response, DeclareRequestModel request,
                                                 Map<String, String> variableKeys, Map<String, String> currentMap,
                                                 Map<String, EntityField> typeMap) {
        // The template id and formulas are taken from an earlier response when it has them.
        // calFormulas runs only when that response has no formulas.
        Long templateId = response.getTemplateId() != null ? response.getTemplateId() : request.getTemplateId();
        FormulaCollectionVo all = response.getAllFormulas() != null ? response.getAllFormulas() : calFormulas(templateId, response.getDynRowList());
        Map<String, Object> params = new HashMap<>(InitParamsService.getInitParams(request.getTemplateType()).buildBizParam(request));
        FormulaCalVo vo = formulaCalVo(templateId, params, response.getDynRowList(), typeMap, response.getMetaDataMap());
        // Only the keys of variableKeys are used, as the targets to recompute, in their iteration
        // order. A null map means there are no targets.
        Set<String> keys = new LinkedHashSet<>(variableKeys == null ? new LinkedHashSet<>() : variableKeys.keySet());
        // currentMap is changed in place. The recomputed values are merged over it and the same
        // map is returned, so any caller holding it sees the update.
        currentMap.putAll(new CalFormulaContext().recal(currentMap, vo, all.getFormulas(), keys));
        return currentMap;
    }

    /** GET_DECLARE_SHOW_DATA：存储用的值：数值去千分位按小数位，去掉 _list 项。 */
    public static Map<String, String> showData(Map<String, String> data, Map<String, FormulaVo> celltypeFormulas,
                                               Map<String, EntityField> typeMap) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> cell : data.entrySet()) {
            // Keys ending in _list are dropped, so they never reach storage.
            if (cell.getKey().endsWith("_list")) {
                continue;
            }
            EntityField field = typeMap == null ? null : typeMap.get(cell.getKey());
            String value = cell.getValue();
            // A cell with a known field type and a non-null value loses its commas before
            // dataFormatPreSave. For example, 1,234.5 is passed on as 1234.5. A cell without a
            // type, or with a null value, is copied unchanged.
            result.put(cell.getKey(), field == null || value == null ? value : TemplateUtils.dataFormatPreSave(value.replace(",", ""), field));
        }
        return result;
    }

    /** CHECK_DECLARE_DATA：输入的值能否填入单元格 {cellKey, value}；能填时为 null，否则为提示。 */
    public static String checkData(Map<String, Object> args, Map<String, FormulaVo> celltypeFormulas, Map<String, EntityField> typeMap) {
        String cellKey = String.valueOf(args.get("cellKey"));
        // A missing value becomes the empty string, and both checks below accept empty input.
        String value = args.get("value") == null ? "" : args.get("value").toString().trim();
        EntityField field = typeMap == null ? null : typeMap.get(cellKey);
        // Only the Decimal and Integer field types are checked as numbers. After commas are
        // removed, the value must be an optional minus sign, digits, and an optional dot followed
        // by digits. So 1,200.50 and -3 pass, while .5, 1. and 1e3 fail. An Integer field still
        // accepts 2.5 here.
        boolean numeric = field != null && ("Decimal".equals(field.getFieldType()) || "Integer".equals(field.getFieldType()));
        if (numeric && !value.isEmpty() && !value.replace(",", "").matches("-?\\d+(\\.\\d+)?")) {
            return String.format("单元格%s只能填写数值，“%s”不是数值。", cellKey, value);
        }
        FormulaVo cellType = celltypeFormulas == null ? null : celltypeFormulas.get(cellKey);
        // For cell types 2, 3 and 4, formulaName is parsed as JSON, and a non-empty value must
        // equal one item's val exactly, compared as strings. If the parsed result is not an array,
        // the list is empty and every non-empty value is rejected.
        if (cellType != null && ("2".equals(cellType.getCellType()) || "3".equals(cellType.getCellType()) || "4".equals(cellType.getCellType()))
                && !value.isEmpty()) {
            Object items = JSON.parse(cellType.getFormulaName());
            JSONArray list = items instanceof JSONArray ? (JSONArray) items : new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                if (value.equals(list.getJSONObject(i).getString("val"))) {
                    return null;
                }
            }
            return String.format("单元格%s的值“%s”不是可选的项。", cellKey, value);
        }
        return null;
    }

    /**
     * GET_CAL_FORMULAS：按动态行展开的计算公式、引用关系与常量公式。被引用而没有公式的单元格也在公式表中（值为 null），
     * 页面按公式表的键求每个单元格改变后要重算的公式，与 variableKeys 一样。
     */
    @SuppressWarnings("unchecked")
    public static FormulaCollectionVo calFormulas(Long templateId, List<DynamicRowModel> dynRowList) {
        Map<String, Object> all = CacheFormulaService.getAllFormulas(String.valueOf(templateId), dynRowList);
        FormulaCollectionVo vo = new FormulaCollectionVo();
        // The cache result holds the expanded formulas under all, the references under Q and the
        // constants under C. Each cell in Q that has no formula is added to the formula map with a
        // null value. So containsKey is true for such a cell, and anyone reading the values must
        // allow a null FormulaVo.
        vo.setFormulas((Map<String, FormulaVo>) all.get("all"));
        ((Map<String, Map<String, String>>) all.get("Q")).keySet().forEach(cell -> vo.getFormulas().putIfAbsent(cell, null));
        vo.setQformulas((Map<String, Map<String, String>>) all.get("Q"));
        vo.setCformulas((Map<String, String>) all.get("C"));
        return vo;
    }

    /** GET_CELLTYPE_FORMULAS */
    public static Map<String, FormulaVo> cellTypeFormulas(Long templateId, List<DynamicRowModel> dynRowList) {
        return CacheFormulaService.getCellTypeFormulas(templateId, dynRowList);
    }

    /** GET_CHECK_FORMULAS：校验公式按单元格分组。 */
    public static Map<String, List<FormulaVo>> checkFormulas(Long templateId, List<DynamicRowModel> dynRowList) {
        // A request that carries only the template id is passed to the query. Results are grouped
        // by formulaKey in query order, so one cell can hold several check formulas.
        DeclareRequestModel request = new DeclareRequestModel();
        request.setTemplateId(templateId);
        Map<String, List<FormulaVo>> map = new LinkedHashMap<>();
        for (FormulaVo vo : CacheFormulaService.queryCheckFormulas(request, dynRowList)) {
            map.computeIfAbsent(vo.getFormulaKey(), k -> new ArrayList<>()).add(vo);
        }
        return map;
    }

    /** CAL_CHECK_FORMULAS：不成立的校验公式。 */
    public static List<Map<String, String>> calCheckFormulas(DeclareRequestModel request, Map<String, String> data,
                                                             Map<String, List<FormulaVo>> checkFormulas, Map<String, EntityField> typeMap) {
        // The groups are flattened back into one list, so formulas are checked group by group.
        // Evaluation uses the request's business map, not the parameters built by
        // InitParamsService.
        List<FormulaVo> formulas = new ArrayList<>();
        checkFormulas.values().forEach(formulas::addAll);
        return new CheckFormulaContext().cal(data, request.getBusinessMap(), formulas, typeMap);
    }

    /**
     * SAVE_DECLARE_DATA：申报表写入模型的主表与明细表（原明细行先删）；数据取 newMaps，没有时取 currMap。
     * 成功时 data 为写入的值，另有 sbbid。
     */
    public static BaseResult save(Object saveDataDto) {
        // The input is read through its JSON form, so what matters is its property names, such as
        // those of TaxDeclareSaveDataDto, not its Java type.
        JSONObject dto = (JSONObject) JSON.toJSON(saveDataDto);
        Long modelId = dto.getLong("modelId");
        Long sbbId = dto.getLong("sbbId");
        // The sheet id and the organization are required. modelId may be null, which selects the
        // fallback tables.
        if (sbbId == null || dto.getLong("orgId") == null) {
            return BaseResult.fail("申报表与组织不能为空");
        }
        MultiTableEnumBase tables = tables(modelId);
        // When newMaps is present it replaces currMap entirely, even if newMaps is empty; the two
        // are not merged. Every value becomes a string, and a null stays null.
        JSONObject values = dto.getJSONObject("newMaps") != null ? dto.getJSONObject("newMaps") : dto.getJSONObject("currMap");
        Map<String, String> data = new LinkedHashMap<>();
        if (values != null) {
            values.forEach((k, v) -> data.put(k, v == null ? null : v.toString()));
        }
        String mainTable = tables.getDeclareMainTable();
        // Saving the main row, deleting the old detail rows and inserting the new ones share one
        // transaction. On a runtime error the transaction is marked for rollback, and the message
        // comes back as a failed result instead of an exception.
        try (TXHandle h = TX.required()) {
            try {
                DynamicObject main = BusinessDataServiceHelper.loadSingle(sbbId, mainTable);
                // A new main row takes the caller's sbbId as its id. The detail entryid and the
                // returned sbbid therefore equal what the page sent.
                boolean isNew = main == null;
                if (isNew) {
                    main = BusinessDataServiceHelper.newDynamicObject(mainTable);
                    main.set("id", sbbId);
                }
                // Organization and period are overwritten on every save, for new and existing
                // sheets alike.
                main.set("org", dto.getLong("orgId"));
                main.set("skssqq", DateUtils.stringToDate(dto.getString("skssqq")));
                main.set("skssqz", DateUtils.stringToDate(dto.getString("skssqz")));
                if (isNew) {
                    // 新申报表：暂存、编辑中、未缴款，没有页面的编号时按编码规则编号，并记下所用模板
                    main.set("billstatus", "A");
                    main.set("declarestatus", "editing");
                    main.set("paystatus", "unpaid");
                    // A non-blank bill number already in data is kept. A blank one gets a number
                    // from the code rule, and that number is written back into data. Without that
                    // step, applyMainValues would set the blank value over it, and the response
                    // would lack the number.
                    if (StringUtils.isBlank(data.get(mainTable + "#billno"))) {
                        main.set("billno", CodeRuleServiceHelper.getNumber(mainTable, main, dto.getString("orgId")));
                        data.put(mainTable + "#billno", main.getString("billno"));
                    }
                    // A template is chosen only for a new sheet, so an existing sheet keeps its
                    // templateid. If no template matches, templateid is left unset.
                    TemplateVo template = baseTemplate(modelId, dto.getString("templateType"), dto.getString("orgId"),
                            main.getDate("skssqq"), main.getDate("skssqz"));
                    if (template != null) {
                        main.set("templateid", template.getTemplateId());
                    }
                }
                // The template type is looked up by number on every save. An unknown number leaves
                // templatetype as it was.
                DynamicObject type = QueryServiceHelper.queryOne("tpo_template_type", "id",
                        new QFilter[]{new QFilter("number", "=", dto.getString("templateType"))});
                if (type != null) {
                    main.set("templatetype", type.get("id"));
                }
                // Main-table values run after the fixed fields, so a key such as mainTable#org
                // overrides the org set above. Only id and templatetype are shielded from this.
                applyMainValues(main, mainTable, data);
                SaveServiceHelper.save(new DynamicObject[]{main});
                // All detail rows of the sheet are deleted and then rewritten from data. A cell
                // missing from the saved map is therefore gone afterwards.
                DeleteServiceHelper.delete(tables.getDeclareDetailTabled(), new QFilter[]{new QFilter("entryid", "=", sbbId)});
                List<DynamicObject> details = new ArrayList<>();
                data.forEach((k, v) -> {
                    // A detail row is written for each key that contains #, except main-table keys
                    // and keys ending in _text. For example, entity#3#amt is stored, while
                    // mainTable#billno and entity#3#amt_text are not. Keys without # are never
                    // stored.
                    if (k.contains("#") && !k.startsWith(mainTable + "#") && !k.endsWith("_text")) {
                        DynamicObject detail = BusinessDataServiceHelper.newDynamicObject(tables.getDeclareDetailTabled());
                        detail.set("entryid", sbbId);
                        detail.set("cellnumber", k);
                        detail.set("value", v);
                        details.add(detail);
                    }
                });
                SaveServiceHelper.save(details.toArray(new DynamicObject[0]));
            } catch (RuntimeException e) {
                h.markRollback();
                return BaseResult.fail(e.getMessage());
            }
        }
        // The result holds the written values, including any generated bill number, plus sbbid as
        // text.
        Map<String, String> result = new LinkedHashMap<>(data);
        result.put("sbbid", String.valueOf(sbbId));
        return BaseResult.ok(result);
    }

    /** 数据中 主表#字段 的值写入主表（id 与模板类型除外）。 */
    private static void applyMainValues(DynamicObject main, String mainTable, Map<String, String> data) {
        // Only keys with exactly two parts whose first part is the main table name are applied,
        // and each value is set as its string. For example, mainTable#remark sets remark, while
        // mainTable#id and entity#3#amt are skipped.
        data.forEach((k, v) -> {
            String[] split = k.split("#");
            if (split.length == 2 && mainTable.equals(split[0]) && !"id".equals(split[1]) && !"templatetype".equals(split[1])) {
                main.set(split[1], v);
            }
        });
    }

    /** GET_BASE_TEMPLATE：模型、类型、组织与所属期适用的模板。 */
    public static TemplateVo baseTemplate(Long modelId, String templateType, String orgId, Date startDate, Date endDate) {
        // The template is looked up by type, organization and period. A null result is what save
        // treats as leaving templateid unset.
        DynamicObject template = TemplateUtils.getTemplateObjectByConfig(templateType, orgId, startDate, endDate);
        if (template == null) {
            return null;
        }
        TemplateVo vo = new TemplateVo();
        vo.setTemplateId(template.getLong("id"));
        vo.setTemplateNumber(template.getString("number"));
        vo.setTemplateName(template.getString("name"));
        // The template content is read from the content_tag field.
        vo.setTemplate(template.getString("content_tag"));
        return vo;
    }

    /** PARSE_TEMPLATE */
    public static TemplateVo parseTemplate(GetTemplateVo getTemplateVo) {
        return new DeclareTemplateServiceImpl().getTemplate(getTemplateVo);
    }

    /** GET_ALL_FIEDS_TYPE：字段类型按动态行扩展到各行。 */
    public static Map<String, EntityField> allFieldsType(Map<String, EntityField> typeMap, List<DynamicRowModel> dynRowList) {
        return TaxDeclarePluginService.expanFieldsTypeByDynRow(typeMap, dynRowList);
    }

    /** GET_ALL_FIELDS_TYPE_SHOW：模型主表与明细表的字段，按字段标识。 */
    public static Map<String, MultiEntityField> allFieldsTypeShow(Long modelId) {
        // Fields of the main table are added first, then those of the detail table. If a field id
        // appears in both, the detail table's field is kept. Each EntityField is copied into a
        // MultiEntityField by a JSON round trip, so only properties with matching names carry
        // over.
        MultiTableEnumBase tables = tables(modelId);
        Map<String, MultiEntityField> fields = new LinkedHashMap<>();
        for (String entity : new String[]{tables.getDeclareMainTable(), tables.getDeclareDetailTabled()}) {
            for (EntityField field : MetadataUtil.getEntityById(entity).getFieldList()) {
                fields.put(field.getFieldId(), JSON.parseObject(JSON.toJSONString(field), MultiEntityField.class));
            }
        }
        return fields;
    }

    /** GET_FIELDS_TYPE_SHOW：模板单元格的字段类型（按动态行扩展）。 */
    public static Map<String, EntityField> fieldsTypeShow(Long modelId, Long templateId, List<DynamicRowModel> dynRowList) {
        // Field types come from the entities named in the template's metadata. They are then
        // expanded to each dynamic row through allFieldsType.
        return allFieldsType(TemplateUtils.getAllEntity(TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId)), dynRowList);
    }

    /**
     * GET_TEMPLATE_FEILD：模板中绑定字段的单元格，页签名称#行#列 -> 字段（每格一份，fieldId 为单元格的 key，
     * 见 TemplateShowUtils.queryTemplateField）。
     */
    public static Map<String, EntityField> templateField(DynamicObject template) {
        // The template object's own entity name is passed along with its id, so the lookup follows
        // whichever template entity the object was loaded from.
        return TemplateShowUtils.queryTemplateField(template.getLong("id"),
                template.getDataEntityType().getName());
    }

    /**
     * Packs the inputs shared by calculate and changeData into the value object that the formula
     * contexts read.
     */
    private static FormulaCalVo formulaCalVo(Long templateId, Map<String, Object> params, List<DynamicRowModel> dynRowList,
                                             Map<String, EntityField> typeMap, Map<String, String> metaMap) {
        FormulaCalVo vo = new FormulaCalVo();
        vo.setTemplateId(templateId);
        vo.setParamMap(params);
        vo.setDynRowList(dynRowList);
        vo.setMetaTypeMap(typeMap);
        vo.setMetadataMap(metaMap);
        return vo;
    }

    /**
     * GET_BUILD_EXCEL：模板的 Excel 工作簿（ExportService.getbuildExcel）放入临时文件，返回下载地址，文件名为 name.xlsx。
     */
    public static String buildExcelUrl(String buildType, Long templateId, Map<String, MultiEntityField> fieldMap,
                                       Map<String, FormulaVo> formulaVoMap, String name) {
        // A null stream is reported as a missing template. An IOException, including one thrown
        // while closing the stream, becomes a KDBizException carrying its message.
        try (InputStream in = ExportService.getbuildExcel(buildType, templateId, fieldMap, formulaVoMap)) {
            if (in == null) {
                throw new KDBizException(String.format("模板%s不存在", templateId));
            }
            return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(name + ".xlsx", in, 5000);
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /** 模型的主表与明细表；模型不明时为 TSC001。 */
    private static MultiTableEnumBase tables(Long modelId) {
        // The model id is resolved to its number, and the number to a table pair. A null id, a
        // missing model or an unmapped number all fall back to TSCOO1.
        DynamicObject model = modelId == null ? null : QueryServiceHelper.queryOne("tpo_model", "number", new QFilter[]{new QFilter("id", "=", modelId)});
        MultiTableEnumBase tables = model == null ? null : MultiTableEnumBase.getMultiTableByModelNumber(model.getString("number"));
        return tables == null ? MultiTableEnumBase.TSCOO1 : tables;
    }
}
