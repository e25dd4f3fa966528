/*
 * Drives one sheet of a multi-sheet tax declaration shown inside a parent view. It builds the
 * request model, loads or recalculates the report data and draws it into a custom control. It then
 * reacts to cell edits, added and deleted detail rows, base-data picks, remarks and hyperlinks.
 * State lives in two page caches: this view's own, under fixed keys such as declareRequest,
 * declareData, showData, htmlTemplate and updata_cellid_save, and the parent's, under keys built
 * from CACHE_BASE_KEY so sibling sheets share request, response, field types, template and shown
 * data. Each edit path runs in the same order: record the changed cells, recompute dependent
 * formulas through changeData, evaluate check formulas, refresh the caches, redraw through
 * loadPageMulti and notify the parent. saveClick persists the cached edits and reloads the saved
 * data into both caches.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import com.alibaba.dubbo.common.extension.ExtensionLoader;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.cache.PageCache;
import kd.taxc.bdtaxr.business.constant.TaxDeclareConstant;
import kd.taxc.bdtaxr.business.multidideclare.DeclareReportHelpService;
import kd.taxc.bdtaxr.business.rulefetch.RuleFetchServiceImpl;
import kd.taxc.bdtaxr.business.service.taxdeclare.BaseDataService;
import kd.taxc.bdtaxr.business.service.taxdeclare.ChangeDataService;
import kd.taxc.bdtaxr.business.service.taxdeclare.RiskDataService;
import kd.taxc.bdtaxr.business.service.taxdeclare.TaxDeclareDataService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.DeclareReportCalculateFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service.DeclareReportCalculateService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.DeclareReportHideFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.DeclareReportSaveFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.DeclareReportTreeFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.DeclareReportTreeService;
import kd.taxc.bdtaxr.common.declare.initparam.InitParamsService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.dto.TaxDeclareSaveDataDto;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.refactor.declare.savecheck.TaxDeclareCheckFactory;
import kd.taxc.bdtaxr.common.refactor.declare.savecheck.TaxDeclareCheckHandler;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;
import kd.taxc.bdtaxr.formplugin.taxdeclare.vo.GetTemplateVo;

import org.apache.commons.collections.CollectionUtils;

/**
 * 多张申报表重新加载样式的功能逻辑
 */
public class MultiDeclarePlugin extends AbstractFormPlugin {

    /**
     * Logger for the timing messages in afterCreateNewData and queryData and for cache-write
     * failures.
     */
    private static Log LOGGER = LogFactory.getLog(TaxDeclarePlugin.class);

    /**
     * Format pattern with a single %s, set only in getRequestModel when it builds a new request
     * model. For sdsjt_bd and sdsjt_jt templates it joins org id, skssqq, skssqz, taxsystem and
     * accountsettype; every other template uses uniKey, so sheets that produce the same base share
     * parent cache entries.
     */
    private String CACHE_BASE_KEY;

    /**
     * Parent-cache keys made by filling CACHE_BASE_KEY's %s. For example, uniKey "U1" gives
     * "U1_declareRequest" and "U1_showData". They are also stored in the page cache under keyMap,
     * which changeDataBusiness and saveClick read instead of these fields.
     */
    private String cacheDeclareRequestKey;
    private String cacheDeclareResponseKey;
    private String cacheEntityFieldsKey;
    private String cacheHtmlTemplateKey;
    private String cacheShowDataKey;

    /**
     * pageCache is set in initialize. parentPageCache is assigned from the parent view in
     * afterCreateNewData, changeDataBusiness and saveClick, and getRequestModel and queryData read
     * it. control is the custom control that loadPageMulti draws into.
     */
    private IPageCache pageCache;
    private IPageCache parentPageCache;
    private CustomControl control;

    /**
     * Set in closedCallBack from the template type just before duplicatCheck, which calls its
     * dynCheck.
     */
    private TaxDeclareCheckHandler check_handler;
    /**
     * Per-template-type extension handlers created by their factories when needed. A factory can
     * return null for a type, and each use checks for null before calling the handler.
     */
    private DeclareReportTreeService declareReportTreeService;
    private DeclareReportSaveService declareReportSaveService;
    private DeclareReportHideService declareReportHideService;
    private DeclareReportCalculateService declareReportCalculateService;

    /**
     * Data services looked up by extension name through the Dubbo extension loader when the plugin
     * instance is constructed.
     */
    private TaxDeclareDataService taxDeclareDataService = ExtensionLoader.getExtensionLoader(TaxDeclareDataService.class).getExtension("taxDeclareDataService");
    private BaseDataService baseDataService = ExtensionLoader.getExtensionLoader(BaseDataService.class).getExtension("baseDataService");
    private ChangeDataService changeDataService = ExtensionLoader.getExtensionLoader(ChangeDataService.class).getExtension("changeDataService");
    private RiskDataService riskDataService = ExtensionLoader.getExtensionLoader(RiskDataService.class).getExtension("riskDataService");

    public void registerListener(EventObject e) {
        // Subscribes to item clicks on the toolbar named toolbarap.
        this.addItemClickListeners("toolbarap");
    }

    public void initialize() {
        // Caches the page cache and the custom control before any event handler needs them.
        this.pageCache = this.getPageCache();
        this.control = this.getControl(TaxDeclareConstant.CUSTOM_CONTROL);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Must be assigned before getRequestModel, because that method reads the parent's cached
        // request and writes the new one back into the parent cache.
        parentPageCache = this.getView().getParentView().getPageCache();
        try {
            long t1 = System.currentTimeMillis();
            // Returns the cached request or builds a new one from the form's custom parameters; a
            // missing parameter throws KDBizException, which the catch below reports on the parent
            // view.
            DeclareRequestModel requestModel = getRequestModel();
            long t2 = System.currentTimeMillis();
            if (requestModel == null) {
                return;
            }
            // Copies the parent's shared entries under this view's fixed keys, so a sheet reopened
            // after a sibling loaded the data can reuse the response, field types, template and
            // shown values without querying again.
            pageCache.put("entity_field_map", parentPageCache.get(cacheEntityFieldsKey));
            pageCache.put("htmlTemplate", parentPageCache.get(cacheHtmlTemplateKey));
            pageCache.put("showData", parentPageCache.get(cacheShowDataKey));
            pageCache.put("declareData", parentPageCache.get(cacheDeclareResponseKey));

            Map<String, Object> treeData = null;
            // Tree loading is optional per template type and uses this form's sheetname custom
            // parameter plus the parent form's datatype parameter; the result is cached as
            // treeData and later saved by saveClick.
            declareReportTreeService = DeclareReportTreeFactory.createHandler(requestModel.getTemplateType());
            if (declareReportTreeService != null) {
                treeData = declareReportTreeService.loadTree(requestModel, (String) this.getView().getFormShowParameter().getCustomParam("sheetname"), (String) getParentViewCustomParam("datatype"));
               TreeUtils.putCache(pageCache, "treeData", treeData);
            }

            // These come back null on a first load; a null or empty showData forces the query
            // branch below.
            Map<String, String> showData = TreeUtils.getCache(pageCache, "showData", Map.class);
            TemplateVo template = TreeUtils.getCache(pageCache, "htmlTemplate", TemplateVo.class);
            DeclareResponseModel responseModel = TreeUtils.getCache(pageCache, "declareData", DeclareResponseModel.class);

            long t3 = System.currentTimeMillis();
            List<Map<String, String>> tctrcResultMapList = null;
            List<Map<String, String>> checkFormulaList = null;
            // Maps each cell key to its field type, including cells of dynamic rows when a cached
            // response supplies them.
            Map<String, EntityField> typeMap = DeclareReportHelpService.getEntityFields(requestModel, responseModel == null ? null : responseModel.getDynRowList());
            long t4 = System.currentTimeMillis();

            LOGGER.info("初始化参数耗时：{}", t2 - t1);
            LOGGER.info("加载树耗时：{}", t3 - t2);
            LOGGER.info("查数据类型耗时：{}", t4 - t3);

            // Data is reloaded when the request asks for a refresh, when no shown data is cached
            // or empty, or when the request's customEvent is "cancel"; otherwise the cached
            // showData and template are drawn as they are.
            if (requestModel.getRefresh() || showData == null || showData.size() == 0 || "cancel".equals(requestModel.getCustomEvent())) {
                responseModel = queryData(requestModel,typeMap);
                TaxDeclarePluginService.checkResponse(requestModel, responseModel);
                // getCache writes to this view's cache unless the ParentCache custom parameter is
                // "true", in which case the raw data goes to the root or parent page's cache.
                getCache().put("resultData", SerializationUtils.toJsonString(responseModel.getData()));
                // A null data map becomes an empty map so the base-data and display conversion
                // steps get a non-null input.
                showData = responseModel.getData() == null ? new HashMap<>(0) : responseModel.getData();
                baseDataService.queryBaseDataMulti(showData, responseModel.getData(), responseModel.getDynRowList(), requestModel.getOperation(), responseModel.getAllFormulas().getCelltypeFormulas());
                // Converts stored values into their display form using the cell-type formulas and
                // field types; a null result stops loading with an error notice.
                showData = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_SHOW_DATA, showData, responseModel.getAllFormulas().getCelltypeFormulas(), typeMap);
                if (showData == null) {
                    getView().showErrorNotification("data error！");
                    return;
                }
                List<String> hideRows = null;
                List<String> hideCols = null;
                List<String> hideModificationNotes = null;
                List<String> hideSheets = null;
                // Hidden rows combine rows from the dynamic-row list and rows derived from the
                // request. For example, hideRow giving [r1] and hideRowByRequestModel giving [r2]
                // yields [r1, r2]. When hideRow returns null, a new list holds only the
                // request-derived rows.
                declareReportHideService = DeclareReportHideFactory.createHandler(requestModel.getTemplateType());
                if (declareReportHideService != null) {
                    hideRows = declareReportHideService.hideRow(responseModel.getDynRowList());
                    hideCols = declareReportHideService.hideCol(requestModel);
                    // 根据请求参数动态隐藏行
                    List<String> hideRowsByRequestModel  = declareReportHideService.hideRowByRequestModel(requestModel);
                    if (CollectionUtils.isNotEmpty(hideRowsByRequestModel)) {
                        if (hideRows == null) {
                            hideRows = new ArrayList<>(hideRowsByRequestModel.size());
                        }
                        hideRows.addAll(hideRowsByRequestModel);
                    }
                    hideModificationNotes = declareReportHideService.hideModificationNotes();
                    hideSheets = declareReportHideService.hideSheets(requestModel);
                }
                // getTemplate parses the template with the hide settings and caches it in both
                // caches. Only the template body and dynamic rows are copied onto the existing
                // TemplateVo, so the other fields of a cached template object are kept.
                TemplateVo newTemplate = getTemplate(new GetTemplateVo(requestModel, responseModel, hideRows, hideCols, hideModificationNotes, hideSheets));
                if (template == null) {
                    template = new TemplateVo();
                }
                template.setTemplate(newTemplate.getTemplate());
                template.setDynamicRow(newTemplate.getDynamicRow());
            }
            // Runs on both branches, so shown data taken from the cache also gets its base-data
            // values filled in before the check formulas are evaluated.
            baseDataService.queryBaseDataMulti(showData, responseModel.getData(), responseModel.getDynRowList(), requestModel.getOperation(), responseModel.getAllFormulas().getCelltypeFormulas());
            // Check formulas depend on the template and the current dynamic rows, so they are
            // fetched again each time and evaluated against the shown values.
            Map<String, List<FormulaVo>> checkFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CHECK_FORMULAS, requestModel.getTemplateId(), responseModel.getDynRowList());
            checkFormulaList = DeclareServiceEnum.getMethod(DeclareServiceEnum.CAL_CHECK_FORMULAS, requestModel, showData, checkFormulas, typeMap);

            // Both caches get the same field types and shown data; the parent copies under the
            // shared keys let sibling sheets and the parent form read them.
            TreeUtils.putCache(pageCache, "entity_field_map", typeMap);
            TreeUtils.putCache(parentPageCache, cacheEntityFieldsKey, typeMap);
            TreeUtils.putCache(pageCache, "showData", showData);
            TreeUtils.putCache(parentPageCache, cacheShowDataKey, showData);
            TreeUtils.putCache(parentPageCache, "dynRowList",responseModel.getDynRowList());
            // tctrcResultMapList stays null on this path, unlike addRowBusiness, which queries
            // risk results before drawing.
            TaxDeclarePluginService.loadPageMulti(checkFormulaList, tctrcResultMapList,
                    responseModel, showData, template, requestModel.getOperation(), String.valueOf(requestModel.getId()), control, treeData,typeMap);
            // Tells the parent the sheet is ready: shown data goes into the parent's plain
            // showData key as JSON, and a client callback named after the cached sheetid, or "0"
            // when none is cached, is queued. sendFormAction then pushes the parent's pending
            // actions.
            if (null != this.getView().getParentView()) {
                this.getView().getParentView().getPageCache().put("showData", SerializationUtils.toJsonString(showData));
                this.getView().getParentView().addClientCallBack(null == getPageCache().get("sheetid") ? "0" : getPageCache().get("sheetid"), 0);
                this.getView().sendFormAction(this.getView().getParentView());
            }
        } catch (KDBizException ex) {
            LOGGER.error(ex.getMessage());
            this.getView().getParentView().showErrorNotification(ex.getMessage());
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    private Object getParentViewCustomParam(String key) {
        // Returns null when there is no parent view, so callers get no value rather than an
        // exception.
        if (this.getView().getParentView() != null) {
            return this.getView().getParentView().getFormShowParameter().getCustomParam(key);
        }
        return null;
    }

    /**
     * Dispatches the control's custom events by name. The event arguments are JSON parsed into a
     * map, and every branch needs both the cached response and the cached shown data.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void customEvent(CustomEventArgs e) {
        String args = e.getEventArgs();
        String eventName = e.getEventName();
        Map<String, Object> argsMap = SerializationUtils.fromJsonString(args, ConcurrentHashMap.class);
        DeclareRequestModel requestModel = getRequestModel();
        DeclareResponseModel responseModel = TreeUtils.getCache(pageCache, "declareData", DeclareResponseModel.class);
        Map<String, String> showAllMap = TreeUtils.getCache(pageCache, "showData", Map.class);
        // Without cached data no branch can work, so the user is asked to refresh the page
        // instead.
        if (responseModel == null || showAllMap == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("缓存数据为空，请刷新页面重置！", "TaxDeclarePlugin_28", "taxc-bdtaxr"));
            return;
        }
        // 加载数据类型
        Map<String, EntityField> typeMap = DeclareReportHelpService.getEntityFields(requestModel, responseModel.getDynRowList());
        // Working data with recalculated values, loaded from the database on first use when
        // updata_cellid_save is not cached.
        Map<String, String> currentMap = getCurrentMap();
        if ("changeData".equals(eventName)) {
            String cellKey = (String) argsMap.getOrDefault("cellKey", "");
            // A percent cell sends its key and value with "%". For example, key "t#3#rate%" with
            // value "5%" becomes "t#3#rate" and "5" before validation.
            if (cellKey.endsWith("%")) {
                argsMap.put("cellKey", cellKey.replace("%", ""));
                String value = (String) argsMap.get("value");
                argsMap.put("value", value.replace("%", ""));
            }
            Map<String, FormulaVo> celltypeFormulas = null;
            if (responseModel != null && responseModel.getAllFormulas() != null) {
                celltypeFormulas = responseModel.getAllFormulas().getCelltypeFormulas();
            }
            // CHECK_DECLARE_DATA returns a message for invalid input; any non-empty message
            // rejects the edit, and nothing is cached.
            String msg = DeclareServiceEnum.getMethod(DeclareServiceEnum.CHECK_DECLARE_DATA, argsMap, celltypeFormulas, typeMap);
            if (!StringUtils.isEmpty(msg)) {
                // 不让输入，给出提示
                this.getView().showErrorNotification(msg);
                return;
            }
            IFormView parentView = this.getView().getParentView();
            // The parent's save button stays disabled while the recalculation is pending;
            // changeDataBusiness enables it again when it finishes.
            if (parentView != null) {
                parentView.setEnable(false, "save");
                this.getView().sendFormAction(parentView);
            }
            // 对输入数据进行汇总和联动计算
            Map<String, String> argsMap1 = TreeUtils.getCache(pageCache, "changeDataParams", Map.class);
            if (argsMap1 == null) {
                argsMap1 = new HashMap<>(1);
            }
            argsMap1.put(argsMap.get("cellKey").toString(), argsMap.get("value").toString());
            TreeUtils.putCache(pageCache, "changeDataParams", argsMap1);
            this.getView().addClientCallBack("changeDataFunc");
        } else if ("showAddRemark".equals(eventName)) {
            showAddRemark(argsMap.get("cellKey").toString());
        } else if ("detail".equals(eventName)) {
            showDetail(argsMap, requestModel.getId());
        } else if ("selectSheet".equals(eventName)) {
            // Records the chosen sheet, marks the parent's cached request with customEvent
            // selectSheet and asks the parent to handle a client callback named after the sheet
            // id.
            pageCache.put("sheetid", argsMap.get("data").toString());
            if (null != this.getView().getParentView()) {
                // Built as org id + skssqq + skssqz + taxsystem + accountsettype +
                // "_declareRequest". This matches cacheDeclareRequestKey only for the sdsjt_bd and
                // sdsjt_jt templates, whose CACHE_BASE_KEY uses the same parts.
                String cacheKey = requestModel.getOrgId() + requestModel.getSkssqq() + requestModel.getSkssqz() + requestModel.getBusinessMap().get("taxsystem") + requestModel.getBusinessMap().get("accountsettype") + "_" + "declareRequest";
                DeclareRequestModel cache = TreeUtils.getCache(this.getView().getParentView().getPageCache(), cacheKey, DeclareRequestModel.class);
                if (cache != null) {
                    cache.setCustomEvent(eventName);
                }
                TreeUtils.putCache(this.getView().getParentView().getPageCache(), cacheKey, cache);
                this.getView().getParentView().addClientCallBack(argsMap.get("data").toString());
                this.getView().sendFormAction(this.getView().getParentView());
            }
        }else if ("showBaseData".equals(eventName)) {
            // formulaName is a JSON array whose first element's val field names the base-data
            // entity to pick from. The clicked cell's current value is cached as the single entry
            // of baseDataCache, so closedCallBack can compare it with the picked value.
            Map<String, String> map = (Map<String, String>)argsMap.get("formulaVo");
            String cellId = map.get("formulaKey");
            String value = null == argsMap.get("value") ? "": argsMap.get("value").toString();
            String formulaName = map.get("formulaName");
            JSONArray jsonArray = (JSONArray) JSONArray.parseArray(formulaName);
            JSONObject o = (JSONObject) jsonArray.get(0);
            Map<String,String> baseDataCache = new HashMap<String,String>(1);
            baseDataCache.put(cellId,value);
            TreeUtils.putCache(this.pageCache,"baseDataCache",baseDataCache);
            String entityId = (String)o.getString("val");
            String minCompany = currentMap.get("tccit_qysds_zb#1#xxwlqy");
            // For tccit_qysds_ext_dyn cells that already hold a value, or whose "amount" sibling
            // cell does (for example "tccit_qysds_ext_dyn#2#item" and
            // "tccit_qysds_ext_dyn#2#itemamount"), the user must confirm overwriting first. Other
            // cells open the picker directly.
            if(cellId.startsWith("tccit_qysds_ext_dyn")) {
                String beforeValue = currentMap.get(cellId);
                String amountCellId = cellId + "amount";
                String beforeAmountValue =  currentMap.get(amountCellId);
                if(TaxDeclarePluginService.StringValueExist(beforeValue)|| TaxDeclarePluginService.StringValueExist(beforeAmountValue)) {
                    Map<String, String> baseParamMap = new HashMap<>();
                    baseParamMap.put("cellId", cellId);
                    baseParamMap.put("entityId", entityId);
                    baseParamMap.put("minCompany", minCompany);
                    remindChange(baseParamMap);
                }else {
                    showBaseData(cellId,entityId, minCompany,formulaName);
                }
            }else {
                showBaseData(cellId,entityId, minCompany,formulaName);
            }
        }else if ("datahref".equals(eventName)) {
            hyperLinkClick(argsMap,requestModel);
        }else if ("addRow".equals(eventName)) {
            // Row changes work on the cached response, the working data and the full shown map,
            // and each path redraws the page itself.
            addRowBusiness(requestModel,responseModel,argsMap,currentMap,showAllMap,typeMap);
        }else if("delRow".equals(eventName)) {
            deleteRowBusiness(requestModel,responseModel,argsMap,currentMap,typeMap);
        }else if ("jumptotctrcrisk".equals(eventName)) {
            String tctrcResultId = (String)argsMap.get("data");
            jumpToTctrcRisk(tctrcResultId);
        }
    }

    @Override
    public void clientCallBack(ClientCallBackEvent e) {
        // Second half of the changeData event: processes the edits gathered in changeDataParams,
        // if any remain.
        if ("changeDataFunc".equals(e.getName())) {
            Map<String, String> argsMap1 = TreeUtils.getCache(pageCache, "changeDataParams", Map.class);
            if (argsMap1 != null) {
                changeDataBusiness(argsMap1);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        Object returnObj = event.getReturnData();
        if (returnObj != null && "bdtaxr_declare_remark".equals(event.getActionId())) {
            @SuppressWarnings("unchecked")
            Map<String, Object> returnData = (Map<String, Object>) returnObj;
            String cellId = (String) returnData.get("cellid");
            String remark = (String) returnData.get("remark");
            changeRemark(cellId, remark);
        } else if (event.getActionId().startsWith("showBaseData") && returnObj != null) {
            // The picker returns selected rows, and only the first one is used.
            ListSelectedRowCollection returnList=(ListSelectedRowCollection) returnObj;
            if(!returnList.isEmpty()) {
                ListSelectedRow row=returnList.get(0);
                Map<String,String> dataMap = TreeUtils.getCache(pageCache, "baseDataCache", Map.class);
                DeclareRequestModel requestModel = TreeUtils.getCache(pageCache, "declareRequest", DeclareRequestModel.class);
                DeclareResponseModel responseModel = TreeUtils.getCache(this.pageCache, "declareData", DeclareResponseModel.class);
                Map<String, EntityField> typeMap = DeclareReportHelpService.getEntityFields(requestModel, responseModel.getDynRowList());
                Map<String,String> showAllMap = TreeUtils.getCache(pageCache, "showData", Map.class);
                Map<String, Map<String, String>> vriableKeysCollectionMap = responseModel.getVariableKeys();
                Map<String, String> varibleKeyList = new HashMap<>(1);
                String cellId =  "";
                String beforeValue = "";
                // baseDataCache holds the one cell stored by the showBaseData event, so the loop
                // leaves cellId and beforeValue set to that cell. It also gathers the keys of
                // formulas that depend on the cell.
                for(Map.Entry entry:dataMap.entrySet()) {
                    cellId = entry.getKey().toString();
                    beforeValue = entry.getValue().toString();
                    if (vriableKeysCollectionMap.get(cellId) != null) {
                        varibleKeyList.putAll(vriableKeysCollectionMap.get(cellId));
                    }
                }
                // The picked row's primary key becomes the cell value; picking the value already
                // there changes nothing.
                String value = row.getPrimaryKeyValue().toString();
                String number = row.getNumber();
                if (value.equals(beforeValue)) {
                    // 两次选的值相同，不需要修改
                }else {
                    Map<String,String> showData = getCurrentMap();
                    check_handler = TaxDeclareCheckFactory.createHandler(requestModel.getTemplateType());

                    // changCellMap records the new value in updata_cellid for saving and returns
                    // its display form. That form is merged into the working data before the
                    // duplicate and linkage checks run.
                    dataMap.put(cellId, value);
                    // 更新cell-存储用
                    Map<String, String> changCellMap = changCellMap(dataMap, responseModel.getAllFormulas().getCelltypeFormulas(), typeMap);
                    showData.putAll(changCellMap);

                    // duplicatCheck shows its own error notice, so a failed check only needs to
                    // stop here.
                    boolean duplicatCheck = duplicatCheck(cellId, value,number);
                    if(!duplicatCheck) {
                        return;
                    }
                    // 数据重算
                    if (varibleKeyList != null && !varibleKeyList.isEmpty()) {
                        showData = changeData(showData, responseModel, requestModel, varibleKeyList, typeMap);
                    }
                    Map<String, List<FormulaVo>> checkFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CHECK_FORMULAS, requestModel.getTemplateId(), responseModel.getDynRowList());
                    List<Map<String,String>> checkFormulaList = DeclareServiceEnum.getMethod(DeclareServiceEnum.CAL_CHECK_FORMULAS, requestModel, showData, checkFormulas, typeMap);
                    // 缓存最新申报表计算结果
                    TreeUtils.putCache(pageCache, "declareData", responseModel);
                    // 查询基础资料
                    baseDataService.queryBaseDataById(responseModel.getAllFormulas().getCelltypeFormulas(), cellId, value, showData);
                    showAllMap.putAll(showData);
                    // The merged full map is converted again to display form. The converted map is
                    // cached for saving, while the unconverted full map stays the cached showData.
                    showData = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_SHOW_DATA, showAllMap, responseModel.getAllFormulas().getCelltypeFormulas(), typeMap);
                    if (showData == null) {
                        getView().showErrorNotification("data error！");
                        return;
                    }
                    //缓存重算后showdata
                    TreeUtils.putCache(pageCache, "updata_cellid_save", showData);
                    // 缓存时handle_Data中不包含合并单元格和基础资料
                    TreeUtils.putCache(pageCache, "showData", showAllMap);
                    // A null template tells loadPageMulti to redraw without a new template, as in
                    // changeDataBusiness's cached-template case.
                    TaxDeclarePluginService.loadPageMulti(checkFormulaList, null,
                            responseModel, showAllMap, null, requestModel.getOperation(), String.valueOf(requestModel.getId()), control,
                            null,typeMap);
                }
            }
        } else if (returnObj != null && "cell_click_popup".equals(event.getActionId())) {
            @SuppressWarnings("unchecked")
            Map<String, Object> returnData = (Map<String, Object>) returnObj;
            // The popup returns the edited cell and its new amount under adjustsumamout, and that
            // pair goes through the same recalculation as a typed edit.
            String cellId = (String) returnData.get("cellid");
            String value = (String) returnData.get("adjustsumamout");
            Map<String, String> changeCellMap = new HashMap<>(1);
            changeCellMap.put(cellId, value);
            changeDataBusiness(changeCellMap);
        }
    }

    private void changeRemark(String cellId, String remark) {
        // Remarks are kept per cell in remark_data until saveClick sends them. An empty cell id or
        // remark leaves the map unchanged, so an empty remark does not clear an earlier one.
        Map<String, String> remarkMap = TreeUtils.getCache(pageCache, "remark_data", Map.class);
        if (remarkMap == null) {
            remarkMap = new HashMap<>(16);
        }
        if (StringUtils.isNotEmpty(cellId) && StringUtils.isNotEmpty(remark)) {
            remarkMap.put(cellId, remark);
            TreeUtils.putCache(pageCache, "remark_data", remarkMap);
        }
    }


    //  cell对应的中文备注存储
    private void changeRemark(Map<String, String> remark) {
        // Merges several cell remarks at once; an empty map leaves remark_data as it is.
        Map<String, String> remarkMap = TreeUtils.getCache(pageCache, "remark_data", Map.class);
        if (remarkMap == null) {
            remarkMap = new HashMap<>(16);
        }
        if (!ObjectUtils.isEmpty(remark)) {
            remarkMap.putAll(remark);
            TreeUtils.putCache(pageCache, "remark_data", remarkMap);
        }
    }

    /**
     * Applies a batch of changed cells: it collects every formula key that depends on any changed
     * cell, recalculates them via changeData, evaluates checks, refreshes both caches and redraws.
     * For example, if response variableKeys maps cell A to {B, C}, editing A recalculates B and C.
     */
    private void changeDataBusiness(Map<String, String> changeCellMap) {
        DeclareRequestModel requestModel = TreeUtils.getCache(pageCache, "declareRequest", DeclareRequestModel.class);
        DeclareResponseModel responseModel = TreeUtils.getCache(pageCache, "declareData", DeclareResponseModel.class);
        // Field types are rebuilt from the cached response's dynamic rows, so rows added or
        // deleted earlier are covered.
        Map<String, EntityField> typeMap = DeclareReportHelpService.getEntityFields(requestModel, responseModel.getDynRowList());
        Map<String, String> keyMap = TreeUtils.getCache(pageCache, "keyMap", Map.class);
        Map<String, String> showAllMap = TreeUtils.getCache(pageCache, "showData", Map.class);
        TemplateVo templateMap = TreeUtils.getCache(pageCache, "htmlTemplate", TemplateVo.class);
        Map<String, String> currentMap = getCurrentMap();
        Map<String, Map<String, String>> vriableKeysCollectionMap = responseModel.getVariableKeys();
        Map<String, String> varibleKeyList = new HashMap<>(1);
        Map<String, String> changeData = new HashMap<>(changeCellMap.size());
        for (Map.Entry argsMap : changeCellMap.entrySet()) {
            String cellId = argsMap.getKey().toString();
            String value = argsMap.getValue().toString();
            changeData.put(cellId, value);
            if (vriableKeysCollectionMap.get(cellId) != null) {
                varibleKeyList.putAll(vriableKeysCollectionMap.get(cellId));
            }
        }
        // 更新cell-存储用
        Map<String, String> changCellMap = changCellMap(changeData, responseModel.getAllFormulas().getCelltypeFormulas(), typeMap);
        currentMap.putAll(changCellMap);
        Map<String, String> showData = changeData(currentMap, responseModel, requestModel, varibleKeyList, typeMap);
        Map<String, List<FormulaVo>> checkFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CHECK_FORMULAS, requestModel.getTemplateId(), responseModel.getDynRowList());
        List<Map<String, String>> checkFormulaList = DeclareServiceEnum.getMethod(DeclareServiceEnum.CAL_CHECK_FORMULAS, requestModel, showData, checkFormulas, typeMap);
        Map<String, String> changeShowData = new HashMap<>(1);
        for (String key : varibleKeyList.keySet()) {
            changeShowData.put(key, showData.get(key));
        }
        // Converts the whole recalculated map to display form. The raw recalculated map is what
        // gets cached for saving, and the display values are merged on top only for drawing and
        // showData.
        changeShowData = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_SHOW_DATA, showData, responseModel.getAllFormulas().getCelltypeFormulas(), typeMap);
        TreeUtils.putCache(pageCache, "updata_cellid_save", showData);
        // 缓存时handle_Data中不包含合并单元格和基础资料
        showData.putAll(changeShowData);
        showAllMap.putAll(showData);
        TreeUtils.putCache(pageCache, "showData", showAllMap);
        // Removing the pending edits keeps the next changeDataFunc callback from applying them
        // again.
        TreeUtils.removeCache(pageCache, "changeDataParams");
        TaxDeclarePluginService.loadPageMulti(checkFormulaList, null,
                responseModel, showAllMap, templateMap, requestModel.getOperation(), String.valueOf(requestModel.getId()), control,
                null,typeMap);
        // Shares the result with the parent: shown data and dynamic rows go into its plain keys as
        // JSON and into the shared showData key from keyMap. A client callback "0" is queued, and
        // the save button is enabled again on the view found by this form's parent page id.
        if (this.getView().getParentView() != null) {
            parentPageCache = this.getView().getParentView().getPageCache();
            parentPageCache.put("showData", SerializationUtils.toJsonString(showData));
            parentPageCache.put("dynRowList", SerializationUtils.toJsonString(responseModel.getDynRowList()));
            TreeUtils.putCache(parentPageCache, keyMap.get("cacheShowDataKey"), showData);
            this.getView().getParentView().addClientCallBack("0", 0);
            this.getView().sendFormAction(this.getView().getParentView());
            IFormView parentView = this.getView().getViewNoPlugin(getView().getFormShowParameter().getParentPageId());
            parentView.setEnable(true, "save");
            this.getView().sendFormAction(parentView);
        }
    }

    /**
     * Adds one row to a dynamic detail block. When the block already has data rows, a template row
     * is appended first. The new row's cells come from the block's last template row and get
     * default values, then formulas and their dependencies are rebuilt for the changed layout, the
     * affected cells recalculated and the page redrawn.
     */
    private void addRowBusiness(DeclareRequestModel requestModel, DeclareResponseModel responseModel,Map<String, Object> argsMap, Map<String, String> currentMap,Map<String,String> showAllMap, Map<String, EntityField> typeMap) {
        String dynamicRowNo = (String) argsMap.get("data");
        TemplateVo templateMap = TreeUtils.getCache(pageCache, "htmlTemplate", TemplateVo.class);
        boolean addTemplate = false;
        DynamicRowModel dynamicRow = null;
        // If several models match the row number, the last one wins; a block with no data rows
        // leaves the template unchanged.
        for (DynamicRowModel m : responseModel.getDynRowList()) {
            if (dynamicRowNo.equals(m.getDynRowNo()) && m.getRowList() != null && m.getRowList().size() > 0) {
                dynamicRow = m;
                addTemplate = true;
            }
        }
        if (addTemplate) {
            templateMap = changeDataService.addTemplateRow(templateMap, dynamicRow);
        }
        Map<String, List<List<Cell>>> dynRow = templateMap.getDynamicRow();
        // A missing dynamic-row map or block gives an empty list, and the method then returns
        // without changes at the empty-list check below.
        List<List<Cell>> listRow = dynRow != null && dynRow.get(dynamicRowNo) != null ? dynRow.get(dynamicRowNo) : new ArrayList<>(0);
        List<Cell> list = listRow.size() > 0 ? listRow.get(listRow.size() - 1) : new ArrayList<>(0);
        //明细行这里cell不补全，只填接口需要的数据
        List<Map<String,Object>> listKeyValue = new ArrayList<>(list.size());
        List<String> cellList = new ArrayList<>(list.size());
        for(Cell el : list) {
            if(el == null) {
                continue;
            }
            String cellKey = el.getCellKey();
            cellList.add(cellKey);
            // The field type is read from the cell one row above. For example,
            // "tccit_qysds_zb#71#jcxx1" is looked up as "tccit_qysds_zb#70#jcxx1". String and Date
            // fields start as "", and everything else, including unknown fields, starts as "0".
            // Keys must have three #-separated parts with a numeric middle one.
            EntityField filed = typeMap.get(cellKey.split("#")[0]+"#"+(Integer.parseInt(cellKey.split("#")[1]) - 1)+"#"+cellKey.split("#")[2]);
            String value = filed!=null&&(filed.getFieldType().equals("string")||filed.getFieldType().equalsIgnoreCase("Date")) ? "" : "0";
            Map<String, Object> keyValue = new HashMap<>(1);
            keyValue.put("cellKey",cellKey);
            keyValue.put("value",value);
            listKeyValue.add(keyValue);
        }
        if (list.isEmpty() || list.get(0) == null) {
            return;
        }
        //新增1行的第一个cell的key,例如tccit_qysds_zb#71#jcxx1,tccit_qysds_zb#71#jcxx2
        String matchKey = list.get(0).getCellKey();
        // Inserts the new row into the response data, dynamic-row list and working map at the
        // position of matchKey.
        changeDataService.addDataRow(responseModel, currentMap, listKeyValue, matchKey);
        // The dynamic-row list has changed, so field types, calculation formulas and cell-type
        // formulas are all fetched again for the new layout.
        typeMap = DeclareReportHelpService.getEntityFields(requestModel, responseModel.getDynRowList());
        FormulaCollectionVo allFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CAL_FORMULAS,requestModel.getTemplateId(), responseModel.getDynRowList());
        Map<String, FormulaVo> cellTypeFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CELLTYPE_FORMULAS,requestModel.getTemplateId(), responseModel.getDynRowList());
        allFormulas.setCelltypeFormulas(cellTypeFormulas);
        responseModel.setAllFormulas(allFormulas);
        Map<String, FormulaVo> formulaVoMap = allFormulas.getFormulas();
        Map<String, Map<String, String>> qformulasMap = allFormulas.getQformulas();
        Map<String, Map<String, String>> variableKeys = new HashMap<>(1);
        // 重新计算公式依赖链接
        for (String key : formulaVoMap.keySet()) {
            Map<String, String> v = new HashMap<>();
            TaxDeclarePluginService.calValues(qformulasMap, formulaVoMap, key, v);
            variableKeys.put(key, v);
        }
        Map<String, String> variableKeyMap = new HashMap<>();
        // 需要计算的列
        cellList.forEach(c -> {
            boolean  noneOrPformula =  formulaVoMap.get(c) == null || formulaVoMap.get(c).getFormula().contains("{P[");
            if (variableKeys.get(c) != null && !noneOrPformula) {
                variableKeyMap.putAll(variableKeys.get(c));
            }
        });
        cellList.forEach(c -> {
            boolean  noneOrPformula =  formulaVoMap.get(c) == null || formulaVoMap.get(c).getFormula().contains("{P[");
            if (variableKeyMap.get(c) == null && !noneOrPformula) {
                variableKeyMap.put(c, c);
            }
        });

        // The new dependency map is stored only after recalculation, so subsequent edits use the
        // row-aware dependencies.
        currentMap = changeData(currentMap, responseModel, requestModel, variableKeyMap, typeMap);
        responseModel.setVariableKeys(variableKeys);

        Map<String, List<FormulaVo>> checkFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CHECK_FORMULAS, requestModel.getTemplateId(), responseModel.getDynRowList());
        List<Map<String, String>> checkFormulaList = DeclareServiceEnum.getMethod(DeclareServiceEnum.CAL_CHECK_FORMULAS, requestModel, currentMap, checkFormulas, typeMap);

        TreeUtils.putCache(pageCache, "htmlTemplate", templateMap);
        TreeUtils.putCache(pageCache, "declareData", responseModel);
        showAllMap.putAll(currentMap);
        //缓存重算后的全量showdata，后续保存接口用这个作为新数据的项使用,需要drop明细行的`_list`类型
        showAllMap = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_SHOW_DATA, showAllMap, responseModel.getAllFormulas().getCelltypeFormulas(), typeMap);
        TreeUtils.putCache(pageCache, "updata_cellid_save", showAllMap);
        // 缓存时handle_Data中不包含合并单元格和基础资料
        TreeUtils.putCache(pageCache, "showData", showAllMap);

        // Risk results are queried only when this check returns false for the org and the tctrc
        // code, as the variable name isnothaslicense implies.
        boolean isnothaslicense = LicenseCheckServiceHelper.check(requestModel.getOrgId(), null, "tctrc");
        List<Map<String, String>> tctrcResultMapList = null;
        if (!isnothaslicense) {
            tctrcResultMapList = riskDataService.queryTctrcResultMapList(requestModel.getOrgId(), requestModel.getTemplateType(), requestModel.getSkssqq(), requestModel.getSkssqz());
        }

        TaxDeclarePluginService.loadPageMulti(checkFormulaList,tctrcResultMapList,
                responseModel,showAllMap,templateMap,requestModel.getOperation(),requestModel.getId().toString(),control,null,typeMap);
    }

    /**
     * Deletes one row from a dynamic detail block. The "data" argument lists the deleted row's
     * cells, each with dynRowNo and cellKey. The first entry fixes the block (dynRowNo
     * "prefix#startRow") and the row (cellKey "prefix#row#col"). Affected cells are cleared, the
     * template and data rows removed, formulas rebuilt and the block's formula cells recalculated.
     */
    private void deleteRowBusiness(DeclareRequestModel requestModel, DeclareResponseModel responseModel,Map<String, Object> argsMap, Map<String, String> currentMap,Map<String, EntityField> typeMap) {
        //左明细行序号列删除一行，右itemid列删除一行
        ArrayList<Map<String,String>> list = (ArrayList<Map<String,String>>)argsMap.get("data");
        Map<String,String> map = list.get(0);
        String dynamicRowNo = map.get("dynRowNo");
        String rowMember = dynamicRowNo.split("#")[0];
        String cellKey = map.get("cellKey");
        String[] cellKeys = cellKey.split("#");
        TemplateVo templateMap = TreeUtils.getCache(pageCache, "htmlTemplate", TemplateVo.class);
        Map<String, List<List<Cell>>> dynamicRowMap = templateMap.getDynamicRow();
        Map<String, String> changCellMap = new HashMap<String,String>();
        DynamicRowModel dynamicRowModel = null;
        //是否要删除template
        boolean deleteTemplate = false;
        int dyrowListSize = 0;
        // The block is matched on the key prefix; a block without rows ends the method. The
        // template row is deleted only when more than one row exists, so a single-row block keeps
        // its template row for later additions.
        for (DynamicRowModel m : responseModel.getDynRowList()) {
            if (cellKeys[0].equals(m.getDynRowNo().split("#")[0])) {
                dynamicRowModel = m;
                // 明细行行数
                if (m.getRowList() == null || m.getRowList().size() == 0) {
                    return;
                }
                dyrowListSize = m.getRowList().size();
                if (m.getRowList().size() > 1) {
                    deleteTemplate = true;
                }
            }
        }
        int deleteRowNo = Integer.parseInt(cellKeys[1]);
        int startRow = Integer.parseInt(dynamicRowNo.split("#")[1]);
        // 将清空单元格包括之下的data中的cell信息
        list.forEach(el->{
            if(deleteRowNo > startRow) {
                String[] str = el.get("cellKey").split("#");
                String newCellKey = str[0]+"#"+(Integer.parseInt(str[1])-1)+"#"+str[2];
                changCellMap.put(newCellKey, "");
            }else {
                changCellMap.put(el.get("cellKey"), "");
            }
        });

        if (deleteTemplate) {
            dynamicRowMap = changeDataService.deleteTemplateRow(dynamicRowMap, dynamicRowNo, cellKey);
            templateMap.setDynamicRow(dynamicRowMap);
        }
        // Removes the row from the response data, dynamic-row list and working map relative to the
        // block's start row.
        changeDataService.deleteDataRow(responseModel, currentMap, startRow, cellKey, list);

        // Formulas and their dependency map are rebuilt because the block's row keys have moved.
        FormulaCollectionVo allFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CAL_FORMULAS,requestModel.getTemplateId(), responseModel.getDynRowList());
        Map<String, FormulaVo> cellTypeFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CELLTYPE_FORMULAS,requestModel.getTemplateId(), responseModel.getDynRowList());
        allFormulas.setCelltypeFormulas(cellTypeFormulas);
        responseModel.setAllFormulas(allFormulas);

        Map<String, FormulaVo> formulaVoMap = allFormulas.getFormulas();
        Map<String, Map<String, String>> qformulasMap = allFormulas.getQformulas();
        Map<String, Map<String, String>> variableKeys = new HashMap<>(1);
        // 重新计算公式依赖链接
        for (String key : formulaVoMap.keySet()){
            Map<String, String> v = new HashMap<>();
            TaxDeclarePluginService.calValues(qformulasMap, formulaVoMap, key, v);
            variableKeys.put(key, v);
        }

        Map<String, String> varibleKeyList = new HashMap<>();

        // Dependents of the cleared cells are recalculated, skipping cells with no formula or a
        // "{P[" formula.
        for(String key:changCellMap.keySet()) {
            boolean  noneOrPformula =  formulaVoMap.get(key) == null || formulaVoMap.get(key).getFormula().contains("{P[");
            if (variableKeys.get(key) != null && !noneOrPformula) {
                varibleKeyList.putAll(variableKeys.get(key));
            }
        }

        // Every cformula key in the same block prefix is also recalculated. For example, rowMember
        // "t" selects keys starting with "t#", so totals over the block pick up the removal.
        Map<String, String> cFormulas = responseModel.getAllFormulas().getCformulas();

        for(String key:cFormulas.keySet()) {
            boolean  noneOrPformula =  formulaVoMap.get(key) == null || formulaVoMap.get(key).getFormula().contains("{P[");
            if(key.startsWith(rowMember + "#") && !noneOrPformula) {
                varibleKeyList.put(key, key);
            }
        }

        currentMap = changeData(currentMap ,responseModel,requestModel,varibleKeyList,typeMap);

        // 明细行原本只有一行时，移除被删除行的单元格
        if(dyrowListSize == 1) {
            for(int j = 0;j<list.size();j++) {
                if(currentMap.containsKey(list.get(j).get("cellKey"))) {
                    currentMap.remove(list.get(j).get("cellKey"));
                }
            }
        }

        Map<String, List<FormulaVo>> checkFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CHECK_FORMULAS, requestModel.getTemplateId(), responseModel.getDynRowList());
        List<Map<String,String>> checkFormulaList = DeclareServiceEnum.getMethod(DeclareServiceEnum.CAL_CHECK_FORMULAS, requestModel, currentMap, checkFormulas, typeMap);

        TreeUtils.putCache(pageCache, "htmlTemplate", templateMap);
        TreeUtils.putCache(pageCache, "declareData", responseModel);
        // Unlike addRowBusiness, the converted working map itself becomes the cached showData
        // here, rather than being merged into the full shown map.
        baseDataService.queryBaseDataMulti(currentMap, responseModel.getData(), responseModel.getDynRowList(), requestModel.getOperation(), responseModel.getAllFormulas().getCelltypeFormulas());
        currentMap = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_SHOW_DATA, currentMap, responseModel.getAllFormulas().getCelltypeFormulas(), typeMap);
        TreeUtils.putCache(pageCache, "updata_cellid_save", currentMap);
        // 缓存时handle_Data中不包含合并单元格和基础资料
        TreeUtils.putCache(pageCache, "showData", currentMap);
        TaxDeclarePluginService.loadPageMulti(checkFormulaList,null,
                responseModel,currentMap,templateMap,requestModel.getOperation(),String.valueOf(requestModel.getId()),control,null,typeMap);
    }

    /**
     * Saves the cached edits from the given page cache. A 500 from the template type's
     * beforeSaveCheck returns that result without saving. The data is converted to database types
     * and sent through SAVE_DECLARE_DATA. On success, adjustment data, tree data and custom
     * business data are saved, and the data is reloaded into the caches. A non-OK save copies its
     * code and message into the returned result.
     */
    public BaseResult saveClick(IPageCache pageCache, DeclareRequestModel declareRequestModel) {
        DeclareRequestModel requestModel = TreeUtils.getCache(pageCache, "declareRequest", DeclareRequestModel.class);
        Map<String, String> updateMap = TreeUtils.getCache(pageCache, "updata_cellid", Map.class);
        Map<String, String> remarkMap = TreeUtils.getCache(pageCache, "remark_data", Map.class);
        DeclareResponseModel responseModel = TreeUtils.getCache(pageCache, "declareData", DeclareResponseModel.class);
        Map<String, String> currMap = responseModel.getData();
        Map<String, String> newData = TreeUtils.getCache(pageCache, "updata_cellid_save", Map.class);
        Map<String, EntityField> typeMap = DeclareReportHelpService.getEntityFields(requestModel, responseModel.getDynRowList());
        Map<String, String> treeData = TreeUtils.getCache(pageCache, "treeData", Map.class);
        Map<String, String> keyMap = TreeUtils.getCache(pageCache, "keyMap", Map.class);
        BaseResult baseResult = TaxDeclareCheckFactory.createHandler(requestModel.getTemplateType()).beforeSaveCheck(updateMap, newData, responseModel);
        if (500 == baseResult.getCode()) {
            return baseResult;
        }
        // Values are cached in display form, so both the full new data and the changed cells are
        // converted to their database-typed form before saving.
        newData = DataFormatUtils.batchDataToDbTypeFormat(newData, typeMap);
        if (updateMap != null) {
            updateMap = DataFormatUtils.batchDataToDbTypeFormat(updateMap, typeMap);
        }
        Map<String, String> resultMap = null;
        TaxDeclareSaveDataDto saveDataDto = new TaxDeclareSaveDataDto();
        saveDataDto.setModelId(requestModel.getModelId());
        saveDataDto.setOrgId(requestModel.getOrgId());
        saveDataDto.setSbbId(requestModel.getId());
        saveDataDto.setSkssqq(requestModel.getSkssqq());
        saveDataDto.setSkssqz(requestModel.getSkssqz());
        saveDataDto.setTemplateType(requestModel.getTemplateType());
        saveDataDto.setRefresh(requestModel.getRefresh());
        saveDataDto.setCustomEvent(requestModel.getCustomEvent());
        saveDataDto.setUniKey(requestModel.getUniKey());
        saveDataDto.setCurrMap(currMap);
        saveDataDto.setUpdateMap(updateMap);
        saveDataDto.setRemarkMap(remarkMap);
        saveDataDto.setTypeMap(typeMap);
        saveDataDto.setNewMaps(newData);
        saveDataDto.setExtendParams(requestModel.getExtendParams());
        BaseResult saveResultMap = DeclareServiceEnum.getMethod(DeclareServiceEnum.SAVE_DECLARE_DATA, saveDataDto);
        if (saveResultMap != null && saveResultMap.getData() != null && BaseResult.OK.equals(saveResultMap.getCode())) {
            // The save returns a map of saved values, which is also passed as a copy to the custom
            // business save.
            resultMap = (Map<String, String>) saveResultMap.getData();
            // 下钻数据保存
            try {
                Map<String, String> ruleFetchData = TreeUtils.getCache(pageCache, "updateCellEntityMap", Map.class);
                RuleFetchServiceImpl ruleFetchService = new RuleFetchServiceImpl();
                ruleFetchService.saveRuleFetchAdjustData(ruleFetchData,requestModel);
            } catch (Exception e){
                this.getView().showErrorNotification(ResManager.loadKDString("下钻数据保存失败！", "TaxDeclarePlugin_9", "taxc-bdtaxr"));
            }
            declareReportSaveService = DeclareReportSaveFactory.createHandler(requestModel.getTemplateType());
            if (declareReportSaveService != null) {
                // 保存treedata数据
                declareReportSaveService.saveTeeData(requestModel, treeData);
                // 自定义保存数据
                Map<String, Object> requestMap = new HashMap<String, Object>(1);
                if (requestModel.getExtendParams() != null) {
                    requestMap.putAll(requestModel.getExtendParams());
                }
                requestMap.put("orgId", requestModel.getOrgId());
                requestMap.put("skssqq", requestModel.getSkssqq());
                requestMap.put("skssqz", requestModel.getSkssqz());
                requestMap.put("Id", requestModel.getId());
                // Request values are added in order, so business-map entries overwrite extend
                // parameters and the fixed keys before them, and remarks comes last from the
                // passed-in request.
                requestMap.putAll(requestModel.getBusinessMap());
                requestMap.put("remarks",declareRequestModel.getBusinessValue("remarks"));
                Map<String, Object> resultMap1 = new HashMap<>(resultMap);
                declareReportSaveService.saveBusinessData(requestMap, resultMap1);
            }
            // 保存后将刷新参数改为false 同时重新查询保存后数据
            requestModel.setRefresh(false);
            DeclareResponseModel responseModelNew = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_DATA, requestModel);
            // showData保存后重新查询
            responseModel.setData(responseModelNew.getData());
            responseModel.setDynRowList(responseModelNew.getDynRowList());

            TreeUtils.putCache(pageCache, "declareData", responseModel);
            parentPageCache = this.getView().getParentView().getPageCache();
            // Dropping the shared showData makes the next afterCreateNewData find no cached shown
            // data and reload, while the updated response is shared under its key.
            parentPageCache.remove(keyMap.get("cacheShowDataKey"));
            TreeUtils.putCache(parentPageCache, keyMap.get("cacheDeclareResponseKey"), responseModel);
            return BaseResult.ok(resultMap);
        } else if (saveResultMap != null && !BaseResult.OK.equals(saveResultMap.getCode())) {
            baseResult.setCode(saveResultMap.getCode());
            baseResult.setMessage(saveResultMap.getMessage());
        }

        return baseResult;
    }
    private DeclareRequestModel getRequestModel() {
        // Built once and cached under declareRequest; later calls return the cached model without
        // touching the cache-key fields.
        DeclareRequestModel requestModel = TreeUtils.getCache(pageCache,"declareRequest", DeclareRequestModel.class);
        if (requestModel == null) {
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            LOGGER.info("TaxDeclarePlugin customParams=" + JsonUtil.toJson(customParams));
            // The declareRequestData custom parameter holds the request as JSON; a missing or
            // unparsable value ends with a KDBizException.
            requestModel = SerializationUtils.fromJsonString((String) customParams.get("declareRequestData"), DeclareRequestModel.class);
            if (requestModel == null) {
                throw new KDBizException(ResManager.loadKDString("申报表请求参数为空", "TaxDeclarePlugin_9", "taxc-bdtaxr"));
            }
            TaxDeclarePluginService.checkParams(requestModel);

            String taxSystem = "";
            String accountSetType = "";
            if(requestModel.getBusinessMap() != null) {
                taxSystem = requestModel.getBusinessMap().getOrDefault("taxsystem", "");
                accountSetType = requestModel.getBusinessMap().getOrDefault("accountsettype", "");
            }
            // sdsjt 模板按组织、所属期、taxSystem 和 accountSetType 拼接缓存标识
            if (requestModel.getTemplateType().equals("sdsjt_bd") ||
                    requestModel.getTemplateType().equals("sdsjt_jt")){
                CACHE_BASE_KEY = requestModel.getOrgId()+ requestModel.getSkssqq() + requestModel.getSkssqz() + taxSystem + accountSetType + "_%s";
            }else {
                CACHE_BASE_KEY = requestModel.getUniKey() + "_%s";
            }
            cacheDeclareRequestKey = String.format(CACHE_BASE_KEY, "declareRequest");
            cacheDeclareResponseKey = String.format(CACHE_BASE_KEY, "declareData");
            cacheEntityFieldsKey = String.format(CACHE_BASE_KEY, "entity_field_map");
            cacheHtmlTemplateKey = String.format(CACHE_BASE_KEY, "htmlTemplate");
            cacheShowDataKey = String.format(CACHE_BASE_KEY, "showData");

            // The keys are kept in the page cache as keyMap so handlers in later requests, such as
            // changeDataBusiness and saveClick, can find the shared parent entries.
            Map<String, String> keyMap = new HashMap<String,String>();
            keyMap.put("cacheDeclareRequestKey", cacheDeclareRequestKey);
            keyMap.put("cacheDeclareResponseKey", cacheDeclareResponseKey);
            keyMap.put("cacheEntityFieldsKey", cacheEntityFieldsKey);
            keyMap.put("cacheHtmlTemplateKey", cacheHtmlTemplateKey);
            keyMap.put("cacheShowDataKey", cacheShowDataKey);
            TreeUtils.putCache(this.pageCache, "keyMap", keyMap);
            // 根据缓存标识 获取父页面的请求参数模型
            DeclareRequestModel parentCacheRequestModel = TreeUtils.getCache(parentPageCache, cacheDeclareRequestKey, DeclareRequestModel.class);
            // 业务数据中申报数据标识
            Long sbbid = requestModel.getId();
            // 若无申报数据标识，则生成一个
            if (sbbid == null) {
                // A request without an id gets a generated one; failing to generate one stops
                // loading.
                sbbid = TaxDeclarePluginService.generateSBBId(null);
                if (sbbid == null) {
                    throw new KDBizException("No Sbb Data !");
                }
                requestModel.setId(sbbid);
            }
            Long templateId = requestModel.getTemplateId();
            if (templateId == null) {
                // Without a template id, the base template is looked up from model, type, org and
                // the period bounds parsed as yyyy-MM-dd. Both its id and body are copied onto the
                // request.
                TemplateVo templateVo = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_BASE_TEMPLATE, requestModel.getModelId(), requestModel.getTemplateType(), String.valueOf(requestModel.getOrgId()),
                        DateUtils.stringToDate(requestModel.getSkssqq(), "yyyy-MM-dd"), DateUtils.stringToDate(requestModel.getSkssqz(), "yyyy-MM-dd"));
                requestModel.setTemplateId(templateVo.getTemplateId());
                requestModel.setBaseTemplate(templateVo.getTemplate());
            }
            Map<String, String> businessMap = null;
            // Business parameters are rebuilt for a refresh or when the parent has no cached
            // request; otherwise the parent's are reused, falling back to building them when the
            // parent's map is null.
            if (parentCacheRequestModel == null || requestModel.getRefresh()) {
                businessMap = InitParamsService.getInitParams(requestModel.getTemplateType()).buildBizParam(requestModel);
            }else {
                businessMap = parentCacheRequestModel.getBusinessMap() != null? parentCacheRequestModel.getBusinessMap() : InitParamsService.getInitParams(requestModel.getTemplateType()).buildBizParam(requestModel);
            }
            requestModel.getBusinessMap().putAll(businessMap);

            // Values are added in order, so extend parameters can replace orgId, business
            // parameters can replace both, and the keys from reportId onward always hold the
            // request's own values. cacheId is a new random UUID on each build.
            Map<String, Object> ruleParamMap = new HashMap<>();
            ruleParamMap.put("orgId", requestModel.getOrgId());
            // 自定义参数
            if (requestModel.getExtendParams() != null && requestModel.getExtendParams().size() > 0) {
                ruleParamMap.putAll(requestModel.getExtendParams());
            }
            //根据不同模板类型设定不同的param中businessMap参数
            if (businessMap != null) {
                ruleParamMap.putAll(businessMap);
            }
            if (requestModel.getBusinessValue("maindataid") != null){
                ruleParamMap.put("maindataid", Long.valueOf(requestModel.getBusinessValue("maindataid")));
            }
            ruleParamMap.put("reportId", requestModel.getId());
            ruleParamMap.put("skssqq", requestModel.getSkssqq());
            ruleParamMap.put("skssqz", requestModel.getSkssqz());
            ruleParamMap.put("operation", requestModel.getOperation());
            ruleParamMap.put("modelId", requestModel.getModelId());
            ruleParamMap.put("templateId", requestModel.getTemplateId());
            ruleParamMap.put("cacheId", UUID.randomUUID());
            requestModel.setRuleParamMap(ruleParamMap);
            // 缓存申报表计算请求参数模型
            TreeUtils.putCache(this.pageCache, "declareRequest", requestModel);
            TreeUtils.putCache(parentPageCache, "declareRequest", requestModel);
            TreeUtils.putCache(parentPageCache, cacheDeclareRequestKey, requestModel);
        }
        return requestModel;
    }


    /**
     * Produces the response for the current request. A refresh recalculates everything from the
     * dynamic rows and fresh formulas. Otherwise stored data is read (from the database when
     * customEvent is "cancel") and formulas are rebuilt only if missing. The result is cached in
     * both caches.
     */
    private DeclareResponseModel queryData(DeclareRequestModel requestModel,Map<String,EntityField> typeMap) {
        // A null refresh flag counts as false, so exactly one of the two branches below runs.
        if (requestModel.getRefresh() == null) {
            requestModel.setRefresh(Boolean.FALSE);
        }
        DeclareResponseModel responseModel = new DeclareResponseModel();
        Map<String, Map<String, String>> variableKeys = new HashMap<>();
        if (requestModel.getRefresh()) {
            // 重新计算参数，在原有的basetemplate-htmltemplate上新增明细
            List<DynamicRowModel> dynList = taxDeclareDataService.getDynRowList(requestModel);
            FormulaCollectionVo allFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CAL_FORMULAS,requestModel.getTemplateId(), dynList);
            Map<String, FormulaVo> cellTypeFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CELLTYPE_FORMULAS,requestModel.getTemplateId(), dynList);
            allFormulas.setCelltypeFormulas(cellTypeFormulas);
            Map<String, FormulaVo> formulaVoMap = allFormulas.getFormulas();
            Map<String, Map<String, String>> qformulasMap = allFormulas.getQformulas();
            // 重新计算公式依赖链接
            for (String key : formulaVoMap.keySet()) {
                Map<String, String> v = new HashMap<>();
                TaxDeclarePluginService.calValues(qformulasMap, formulaVoMap, key, v);
                variableKeys.put(key, v);
            }
            // 重新获取模型字段类型
            typeMap = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_ALL_FIEDS_TYPE,typeMap, dynList);
            responseModel = refreshData(requestModel, allFormulas, dynList,typeMap);
            responseModel.setDynRowList(dynList);
            responseModel.setAllFormulas(allFormulas);
            responseModel.setVariableKeys(variableKeys);
            // After a recalculation the calculated data becomes the working data, so edits start
            // from the new values.
            TreeUtils.putCache(pageCache, "updata_cellid_save", responseModel.getData());
        }
        if (!requestModel.getRefresh()) {
            // 非刷新时查询已有数据
            long t1 = System.currentTimeMillis();
            responseModel = queryDBData(requestModel, "cancel".equals(requestModel.getCustomEvent()));
            long t2 = System.currentTimeMillis();
            LOGGER.info("查询数据耗时：{}", t2 - t1);
            // 公式或依赖为空时重新获取
            if (responseModel.getAllFormulas() == null || responseModel.getVariableKeys() == null) {
                long t3 = System.currentTimeMillis();
                FormulaCollectionVo allFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CAL_FORMULAS,requestModel.getTemplateId(), responseModel.getDynRowList());
                long t4 = System.currentTimeMillis();
                LOGGER.info("获取公式耗时：{}", t4 - t3);
                Map<String, FormulaVo> cellTypeFormulas = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CELLTYPE_FORMULAS,requestModel.getTemplateId(), responseModel.getDynRowList());
                allFormulas.setCelltypeFormulas(cellTypeFormulas);
                responseModel.setAllFormulas(allFormulas);
                Map<String, FormulaVo> formulaVoMap = allFormulas.getFormulas();
                Map<String, Map<String, String>> qformulasMap = allFormulas.getQformulas();
                // 重新计算公式依赖链接
                for (String key : formulaVoMap.keySet()) {
                    Map<String, String> v = new HashMap<>();
                    TaxDeclarePluginService.calValues(qformulasMap, formulaVoMap, key, v);
                    variableKeys.put(key, v);
                }
                responseModel.setVariableKeys(variableKeys);
            }
        }
        // A failed cache write is only logged along with the response JSON, and the response is
        // still returned.
        try {
            // 缓存申报表计算结果
            TreeUtils.putCache(pageCache, "declareData", responseModel);
            TreeUtils.putCache(parentPageCache, cacheDeclareResponseKey, responseModel);
        } catch (Exception e) {
            LOGGER.error("缓存写入失败");
            LOGGER.error(JSON.toJSONString(responseModel));
        }

        return responseModel;
    }

    private DeclareResponseModel queryDBData(DeclareRequestModel requestModel,Boolean queryDb) {
        // 全量申报表数据模型抽象
        DeclareResponseModel responseModel = TreeUtils.getCache(pageCache, "declareData", DeclareResponseModel.class);
        responseModel = null != responseModel && ! queryDb ? responseModel : DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_DATA, requestModel);
        return responseModel;
    }

    private DeclareResponseModel refreshData(DeclareRequestModel requestModel,FormulaCollectionVo Formulas, List<DynamicRowModel> dynRowList,Map<String,EntityField> typeMap) {
        // 调接口重新计算
        DeclareResponseModel responseModel = DeclareServiceEnum.getMethod(DeclareServiceEnum.CALCULATE_DECLARE_DATA, requestModel, Formulas, dynRowList,typeMap);
        declareReportCalculateService = DeclareReportCalculateFactory.createHandler(requestModel.getTemplateType());
        if (declareReportCalculateService != null) {
            responseModel = declareReportCalculateService.afterCalculate(requestModel,responseModel,dynRowList,typeMap);
        }
        return responseModel;
    }

    /**
     * 变更用于计算的cellMap参数(用于存储目标)
     * @param changeData 变更cell
     * @param celltypeFormulas
     * @return changeShowData
     */
    private Map<String, String> changCellMap(Map<String, String> changeData,Map<String,FormulaVo> celltypeFormulas,Map<String,EntityField> typeMap) {
        // updata_cellid accumulates every changed cell in display form across edits and is sent to
        // saveClick as the update map; the returned map holds only this batch.
        Map<String, String> dataMap = TreeUtils.getCache(pageCache, "updata_cellid", Map.class);
        changeData = DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_SHOW_DATA, changeData, celltypeFormulas,typeMap);
        if(dataMap == null) {
            dataMap = new HashMap<>(1);
        }
        dataMap.putAll(changeData);
        TreeUtils.putCache(pageCache, "updata_cellid", dataMap);
        return changeData;
    }

    private Map<String, String> changeData(Map<String, String> currentMap, DeclareResponseModel responseModel, DeclareRequestModel requestModel, Map<String, String> variableKeys, Map<String, EntityField> typeMap) {
        // 调接口重新计算
        currentMap = DeclareServiceEnum.getMethod(DeclareServiceEnum.CHANGE_DECLARE_DATA, responseModel, requestModel, variableKeys, currentMap, typeMap);
        declareReportCalculateService = DeclareReportCalculateFactory.createHandler(requestModel.getTemplateType());
        if (declareReportCalculateService != null) {
            currentMap = declareReportCalculateService.customAdjustAndCascade(requestModel, responseModel, currentMap);
        }
        // 缓存重算后showdata
        TreeUtils.putCache(pageCache, "updata_cellid_save", currentMap);
        return currentMap;
    }

    private Map<String, String> getCurrentMap() {
        // Falls back to the cached or stored response data when no working copy exists, and caches
        // it for later calls.
        Map<String, String> currentMap = TreeUtils.getCache(pageCache, "updata_cellid_save", Map.class);
        if (null == currentMap) {
            DeclareRequestModel requestModel = getRequestModel();
            DeclareResponseModel responseModel = queryDBData(requestModel, false);
            currentMap = responseModel.getData();
            TreeUtils.putCache(pageCache, "updata_cellid_save", currentMap);
        }
        return currentMap;
    }

    private void hyperLinkClick(Map<String, Object> argsMap, DeclareRequestModel requestModel) {
        // Opens a linked form defined by the cell's hrefData. The JSON's text object names a
        // plugin class, a method and params. Context such as operation, template id, lock state,
        // business map and refresh flag is added, and cell keys among the params are replaced with
        // values.
        String operation = requestModel.getOperation();
        String hrefpara = argsMap.get("hrefData").toString();
        String cellid = argsMap.get("cellKey").toString();
        String locked = argsMap.get("locked").toString();
        IFormView parentView = this.getView().getParentView();

        if (hrefpara.startsWith("[")) {
            hrefpara = hrefpara.substring(1, hrefpara.length() - 1);
        }
        if (hrefpara.endsWith("]")) {
            hrefpara = hrefpara.substring(0, hrefpara.length() - 2);
        }
        JSONObject jsonObject = (JSONObject) JSONObject.parseObject(hrefpara).get("text");
        String pluginName = jsonObject.getString("plugin");
        String method = jsonObject.getString("method");
        JSONObject param = jsonObject.getJSONObject("param");
        param.put("operation", operation);
        param.put("templateId", requestModel.getTemplateId());
        param.put("locked", locked);
        param.put("businessParams", requestModel.getBusinessMap());
        param.put("isCal", requestModel.getRefresh());

        param = replaceCellValue(param, cellid);
        try {
            // The class is loaded without initialising it and must have a public method (String,
            // JSONObject, IFormView, IFormPlugin) and a no-argument constructor. Any failure,
            // including a missing method, is rethrown as a RuntimeException.
            Class<?> aClass = Class.forName(pluginName, false, MultiDeclarePlugin.class.getClassLoader());
            if (aClass == null) {
                throw new RuntimeException(String.format(ResManager.loadKDString("不存在插件%s", "TaxDeclarePlugin_8", "taxc-bdatxr-formplugin" ), pluginName));
            }
            Method hyperLinkClick = aClass.getMethod(method, String.class, JSONObject.class, IFormView.class, IFormPlugin.class);
            hyperLinkClick.invoke(aClass.newInstance(), cellid, param, this.getView(), this);
            this.getView().sendFormAction(parentView);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }
    public JSONObject replaceCellValue(JSONObject param, String cellid) {
        // cellvalue gets the clicked cell's current value, and any parameter whose value is a cell
        // key is replaced by that cell's value. For example, {"base": "t#5#c"} becomes {"base":
        // "100"} when t#5#c holds "100". setValue during iteration changes values only, not the
        // map's structure.
        Map<String, String> resultCache = getCurrentMap();
        param.put("cellvalue", resultCache.get(cellid));
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if (resultCache.get(entry.getValue()) != null) {
                entry.setValue(resultCache.get(entry.getValue()));
            }
        }
        return param;
    }

    /**
     * 添加备注弹窗
     */
    private void showAddRemark(String cellId) {
        // Opens the remark dialog modally with the cell's existing remark; closedCallBack receives
        // the result under the bdtaxr_declare_remark action id.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bdtaxr_declare_remark");
        showParameter.setParentPageId(getView().getPageId());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("cellid", cellId);
        Map<String, String> remarkMap = TreeUtils.getCache(pageCache, "remark_data", Map.class);
        showParameter.setCustomParam("remarkValue", remarkMap == null ? null : remarkMap.get(cellId));
        final CloseCallBack closeCallBack = new CloseCallBack(this, "bdtaxr_declare_remark");
        showParameter.setCloseCallBack(closeCallBack);
        getView().showForm(showParameter);
    }

    /**
     * 明细弹窗
     */
    private void showDetail(Map<String, Object> argsMap, long sbbid) {
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>)argsMap.get("formulaVo");
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bdtaxr_declare_detail");
        showParameter.setParentPageId(getView().getPageId());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("cellid", argsMap.get("cellKey").toString());
        showParameter.setCustomParam("sbbid", String.valueOf(sbbid));
        showParameter.setCustomParam("formulaVo", map);
        final CloseCallBack closeCallBack = new CloseCallBack(this, "bdtaxr_declare_detail");
        showParameter.setCloseCallBack(closeCallBack);
        getView().showForm(showParameter);
    }

    private void showBaseData(String cellId, String entityId, String minCompany, String formulaName) {
        // The close callback id showBaseData routes the picked row to closedCallBack. The picker
        // parameters are built from this form's custom parameters; formulaName is null when
        // reopened from the confirmation.
        final CloseCallBack closeCallBack = new CloseCallBack(this, "showBaseData");
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        this.getView().showForm(TaxDeclarePluginService.setBaseData(cellId, entityId, minCompany, customParams, closeCallBack,formulaName));
    }

    private TemplateVo getTemplate(GetTemplateVo getTemplateVo) {
        // Always parses the template through PARSE_TEMPLATE and caches the result in both caches,
        // so the template drawn later matches the current hide settings.
        TemplateVo templateMap = null;
        if (templateMap == null) {
            templateMap = DeclareServiceEnum.getMethod(DeclareServiceEnum.PARSE_TEMPLATE, getTemplateVo);
            TreeUtils.putCache(pageCache, "htmlTemplate", templateMap);
            TreeUtils.putCache(parentPageCache, cacheHtmlTemplateKey, templateMap);
        }
        return templateMap;
    }

    private void remindChange(Map<String, String> argsMap) {
        // Stores the picker parameters for confirmCallBack, then asks the user to confirm
        // overwriting the row with Cancel and Confirm buttons under callback id orgModifyConform.
        TreeUtils.putCache(this.getPageCache(), "orgModifyParams", argsMap);
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("orgModifyConform", this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "TaxDeclarePlugin_16", "taxc-bdtaxr"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "TaxDeclarePlugin_17", "taxc-bdtaxr"));
        this.getView().showConfirm(ResManager.loadKDString("检测到当前行次已存在数据，重新选择优惠项目将会覆盖当前已有优惠项目及金额，请确认是否需要编辑？", "TaxDeclarePlugin_18", "taxc-bdtaxr"), "", MessageBoxOptions.OKCancel, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Yes reopens the base-data picker with the parameters stored by remindChange; Cancel does
        // nothing.
        if (org.apache.commons.lang.StringUtils.equals("orgModifyConform",callBackId)) {
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                Map<String, String> baseParamMap = TreeUtils.getCache(this.getPageCache(), "orgModifyParams", Map.class);
                showBaseData(baseParamMap.get("cellId"), baseParamMap.get("entityId"), baseParamMap.get("minCompany"), null);
            } else if(MessageBoxResult.Cancel.equals(messageBoxClosedEvent.getResult())) {
                return;
            }
        }
    }

    private IPageCache getCache() {
        // When the ParentCache custom parameter is "true", the root page's cache is used: the view
        // named by rootPageId if given, else the parent view, and a new PageCache for that id when
        // no view exists. Otherwise this view's cache is returned.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String ParentCache = (String) customParams.get("ParentCache");
        if (Boolean.TRUE.toString().equals(ParentCache)) {
            String parentpageId = (String) customParams.get("rootPageId");
            IFormView parentView = this.getView().getParentView();
            if (StringUtils.isNotEmpty(parentpageId)) {
                parentView = getView().getView(parentpageId);
            }
            return parentView == null ? new PageCache(parentpageId) : parentView.getService(IPageCache.class);
        }
        return pageCache;
    }

    private boolean duplicatCheck(String cellId, String value,String number) {
        // Cached data, when present, must pass the duplicate and conflict scan first; the
        // template's dynCheck then decides, and it is called with null data when nothing is
        // cached.
        Map<String, String> data = TreeUtils.getCache(getPageCache(), "updata_cellid_save", Map.class);
        //重复校验 + 联动校验
        if(null != data) {
            if(duplicatCheckMap(data,value)) {

            }else {
                return false;
            }
        }
        return check_handler.dynCheck(data, cellId, number);
    }

    private boolean duplicatCheckMap(Map<String,String> map,String value) {
        // Only item cells under the four listed prefixes are compared. For example, picking a
        // value already held by "tccit_qysds_ext_dyn#3#item" fails as a duplicate, and two
        // different ids from isConflict's list fail as a conflict. Each failure shows its notice.
        for(Map.Entry<String, String> entry:map.entrySet()) {
            if(entry.getKey().startsWith("tccit_qysds_ext_dyn") || entry.getKey().startsWith("tccit_nontax_summary_m")
                    || entry.getKey().startsWith("tccit_qysds_a201020_dyn1")|| entry.getKey().startsWith("tccit_qysds_a201020_dyn2")) {
                if(entry.getKey().endsWith("item")) {
                    if(entry.getValue().equals(value)) {
                        this.getView().showErrorNotification(ResManager.loadKDString("已存在相同优惠项目，请重新选择", "TaxDeclarePlugin_15", "taxc-bdtaxr"));
                        return false;
                    }
                    if (isConflict(entry.getValue(),value)) {
                        this.getView().showErrorNotification(ResManager.loadKDString("已存在加计扣除优惠项目，请重新选择", "TaxDeclarePlugin_16", "taxc-bdtaxr"));
                        return false;
                    }
                }
            }
        }
        return true;
    }
    // 加计扣除冲突 1315279067611882499,1315279067611882500,1315279067611882497,1315279067611882498
    private boolean isConflict(String ...items) {
        // True only when at least two items are given and every one is among the four ids listed,
        // so one listed id paired with an unlisted one is not a conflict.
        List<String> conflicts = Lists.newArrayList("1315279067611882499","1315279067611882500","1315279067611882497","1315279067611882498");
        return items.length > 1 &&  conflicts.containsAll(Stream.of(items).collect(Collectors.toList()));
    }

    private void jumpToTctrcRisk(String tctrcResultId) {
        // The helper may return no form parameter for the given result id, and then nothing is
        // opened.
        FormShowParameter param = TaxDeclarePluginService.jumpToTctrcRiskParam(tctrcResultId);
        if (param == null) {
            return;
        }
        this.getView().showForm(param);
    }
}
