/*
 * Drives the tax declaration report form. On creation it builds a request model from the form's
 * custom parameters and loads report data: recomputed when refresh is set, otherwise read from
 * history, from the tax bureau or from the default query. It then gathers hide rules, tree data
 * and the HTML template, runs single-indicator formula checks and renders it all into the custom
 * control. Cell edits, dynamic row adds and deletes, base data picks and remark dialogs come back
 * through customEvent, clientCallBack and closedCallBack, and each path recalculates, rechecks and
 * re-renders. Shared state lives in the page cache under fixed keys: "declareRequest",
 * "declareData", "htmlTemplate", "updata_cellid" for edited cells and "updata_cellid_save" for the
 * full working data, which saveClick persists.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import com.alibaba.dubbo.common.extension.ExtensionLoader;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.ErrorCode;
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
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.constant.TaxDeclareConstant;
import kd.taxc.bdtaxr.business.formula.FormulaService;
import kd.taxc.bdtaxr.business.formula.impl.FormulaServiceImpl;
import kd.taxc.bdtaxr.business.service.taxdeclare.BaseDataService;
import kd.taxc.bdtaxr.business.service.taxdeclare.ChangeDataService;
import kd.taxc.bdtaxr.business.service.taxdeclare.DeclareRequestService;
import kd.taxc.bdtaxr.business.service.taxdeclare.DeclareTemplateService;
import kd.taxc.bdtaxr.business.service.taxdeclare.SavetaxDeclareService;
import kd.taxc.bdtaxr.business.service.taxdeclare.TaxDeclareDataService;
import kd.taxc.bdtaxr.business.serviceImpl.taxdeclare.BizChangeDataHandler;
import kd.taxc.bdtaxr.business.serviceImpl.taxdeclare.DeclareRequestServiceImpl;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.DeclareReportCalculateFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service.DeclareReportCalculateService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.DeclareReportHideFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.DeclareReportSaveFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.DeclareReportTreeFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.DeclareReportTreeService;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.savecheck.TaxDeclareCheckFactory;
import kd.taxc.bdtaxr.common.refactor.declare.savecheck.TaxDeclareCheckHandler;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.taxdeclare.AbstractTaxDeclarePluginNew;
import kd.taxc.bdtaxr.common.taxdeclare.NsrxxValidatorUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;
import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;
import kd.taxc.bdtaxr.formplugin.taxdeclare.vo.GetTemplateVo;

import org.apache.commons.collections.CollectionUtils;

/**
 * Extends AbstractTaxDeclarePluginNew. The attachment panel hooks it requires are answered by the
 * two overrides at the end of the class.
 */
public class TaxDeclarePlugin extends AbstractTaxDeclarePluginNew {
    /**
     * Page cache key for the JSON list of single-indicator formula check results. cacheRiskItem
     * writes it after every recheck and saveClick reads it back to save the risk items.
     */
    private final static String CHECK_RESULT_LIST = "checkResultList";

    /**
     * Page cache key for the risk warning list. The value stored under it is only the
     * "tctrcwarning" entry of the risk result map, not the whole map.
     */
    private final static String RISK_RESULT_LIST = "riskResultMap";

    private final static String ATTACHMENTPANELAP = "attachmentpanelap";

    private static Log LOGGER = LogFactory.getLog(TaxDeclarePlugin.class);
    /**
     * Assigned in initialize. Every cache read and write in this class goes through it, except
     * where getCache is used, which may point at the parent or root page's cache instead.
     */
    private IPageCache pageCache;
    /**
     * Custom control that TaxDeclarePluginService.loadPage renders the report into. It is fetched
     * once in initialize.
     */
    private CustomControl control;
    /**
     * Set in closedCallBack just before duplicatCheck calls its dynCheck, so it holds the handler
     * for the current template type only after a base data pick has come back.
     */
    private TaxDeclareCheckHandler check_handler;
    /**
     * Chosen per template type by their factories when needed. The tree, save and calculate
     * handlers are null-checked before each use, so a template type without a handler skips that
     * step.
     */
    private DeclareReportTreeService declareReportTreeService;
    private DeclareReportSaveService declareReportSaveService;
    private DeclareReportCalculateService declareReportCalculateService;
    /**
     * Turns the "declareRequestData" JSON custom parameter into a request model inside
     * getRequestModel.
     */
    private DeclareRequestService declareRequestService = new DeclareRequestServiceImpl();
    /**
     * Static services resolved by name through the Dubbo extension loader when the class loads,
     * and shared by all plugin instances.
     */
    private static TaxDeclareDataService taxDeclareDataService = (TaxDeclareDataService) ExtensionLoader
            .getExtensionLoader(TaxDeclareDataService.class).getExtension("taxDeclareDataService");
    private static DeclareTemplateService declareTemplateService = (DeclareTemplateService) ExtensionLoader
            .getExtensionLoader(DeclareTemplateService.class).getExtension("templateService");
    /**
     * Runs checkFormulasNew after the initial load and after every data change to produce the
     * single-indicator check list that is rendered and cached.
     */
    private static FormulaService formulaService = new FormulaServiceImpl();
    private static BaseDataService baseDataService = (BaseDataService) ExtensionLoader
            .getExtensionLoader(BaseDataService.class).getExtension("baseDataService");
    private static SavetaxDeclareService savetaxDeclareService = (SavetaxDeclareService) ExtensionLoader
            .getExtensionLoader(SavetaxDeclareService.class).getExtension("savetaxDeclareService");
    private static ChangeDataService changeDataService = (ChangeDataService) ExtensionLoader
            .getExtensionLoader(ChangeDataService.class).getExtension("changeDataService");
    /**
     * Set in afterCreateNewData from the template type and used only there.
     */
    private DeclareReportHideService declareReportHideService;

    @Override
    public void registerListener(EventObject e) {
        // The toolbar item listener is added before the base class registers its own listeners.
        this.addItemClickListeners("toolbarap");
        super.registerListener(e);
    }

    /**
     * Both fields must be set before afterCreateNewData or any event handler runs, because they
     * are used below without null checks.
     */
    public void initialize() {
        this.pageCache = this.getPageCache();
        this.control = (CustomControl) this.getControl(TaxDeclareConstant.CUSTOM_CONTROL);
    }

    /**
     * Builds and renders the report when the form opens. It also hands the display data and ids to
     * the parent form, then logs the elapsed time.
     */
    public void afterCreateNewData(EventObject e) {
        // 初始化报表
        long l = System.currentTimeMillis();
        // A KDBizException from any step, such as the taxpayer checks in refreshData, stops the
        // rendering and is shown as an error notification on the parent view.
        try {
            // On the first call this builds the model from the form's custom parameters; after
            // that the cached "declareRequest" copy is returned.
            DeclareRequestModel requestModel = this.getRequestModel();
            // "sbbid" is stored only when the request carries an id. Later steps read it back for
            // risk saving, rendering, the parent cache and attachments.
            if (requestModel.getId() != null) {
                this.pageCache.put("sbbid", String.valueOf(requestModel.getId()));
            }
            // A missing metadata map becomes an empty map so the field type lookup still runs and
            // returns types for no fields.
            Map<String, String> metaMap = null != requestModel.getMetaDataMap()
                    ? requestModel.getMetaDataMap()
                    : Collections.emptyMap();
            // 获取字段展示类型
            Map<String, EntityField> typeMap = TaxDeclarePluginService
                    .getAllFieldTypeToShow(metaMap);

            // Recomputes the data when the request's refresh flag is true, otherwise reads it
            // through queryDBData. Either way the result is cached as "declareData".
            DeclareResponseModel responseModel = this.queryData(requestModel, typeMap);
            TaxDeclarePluginService.checkResponse(requestModel,responseModel);

            // 缓存一份原始数据
            this.getCache().put("resultData", SerializationUtils.toJsonString(responseModel.getData()));
            // 刷新模板数据
            Map<String, String> showData = responseModel.getData();
            // 获取基础资料名称
            baseDataService.queryBaseData(showData, responseModel.getDynRowList(), requestModel);
            // 是否隐藏模板行列
            List<String> hideRows = null;
            List<String> hideCols = null;
            // 隐藏附注
            List<String> hideModificationNotes = null;
            // 隐藏报表
            List<String> hideSheets = null;
            // May return null for a template type, in which case every hide list below stays null.
            this.declareReportHideService = DeclareReportHideFactory.createHandler(requestModel.getTemplateType());

            if (this.declareReportHideService != null) {
                // 根据动态行数据隐藏行
                hideRows = this.declareReportHideService.hideRow(responseModel.getDynRowList());
                // 根据请求参数隐藏列
                hideCols = this.declareReportHideService.hideCol(requestModel);
                // 根据请求参数隐藏行
                List<String> hideRowsByRequestModel = this.declareReportHideService
                        .hideRowByRequestModel(requestModel);
                if (CollectionUtils.isNotEmpty(hideRowsByRequestModel)) {
                    if (hideRows == null) {
                        hideRows = new ArrayList<>(hideRowsByRequestModel.size());
                    }
                    hideRows.addAll(hideRowsByRequestModel);
                }
                // 隐藏附注
                hideModificationNotes = this.declareReportHideService.hideModificationNotes();
                // 隐藏报表
                hideSheets = this.declareReportHideService.hideSheets(requestModel);
            }

            // 获取树结构数据
            Map<String, Object> treeData = null;
            // Tree loading receives "sheetname" from this form's parameters and "datatype" from
            // the parent form's, which is null when there is no parent view.
            this.declareReportTreeService = DeclareReportTreeFactory.createHandler(requestModel.getTemplateType());
            if (this.declareReportTreeService != null) {
                treeData = this.declareReportTreeService.loadTree(requestModel,
                        (String) this.getView().getFormShowParameter().getCustomParam("sheetname"),
                        (String) this.getParentViewCustomParam("datatype"));
                // Cached under "treeData" so that saveClick can hand it to the save handler's
                // saveTeeData.
                TreeUtils.putCache(this.pageCache, "treeData", treeData);
            }

            // 获取模板
            TemplateVo template = this
                    .getTemplate(new GetTemplateVo(requestModel, responseModel, hideRows, hideCols, hideModificationNotes,
                            hideSheets));
            //单指标公式校验
            List<Map<String, String>> checkFormulaList = formulaService
                    .checkFormulasNew(requestModel, showData, responseModel.getParamMap(), responseModel.getDynRowList());
            // Read back from the page cache. It is the id stored at the top of this method, or
            // whatever an earlier call put there.
            String sbbid = this.getPageCache().get("sbbid");

            // Converts stored values to display values using the field type map.
            showData = this.changeDataService.changeToShow(showData, responseModel, typeMap);
            //风险事项对象
            Map<String, Object> riskResultMap = TaxDeclarePluginService.getRiskResultMap(requestModel);
            // 风险事项缓存
            this.cacheRiskItem(checkFormulaList, riskResultMap);
            // 读表时将风险事项落库
              if ("read".equals(requestModel.getOperation())) {
                  // On a "read" operation the check results and the "tctrcwarning" list are saved
                  // at once under the declaration id. The final argument, 2, is the same one
                  // saveClick passes.
                  savetaxDeclareService.saveRiskItem(sbbid, checkFormulaList, (List<Map<String, String>>) riskResultMap.get("tctrcwarning"), 2);
              }
            // 页面渲染
            TaxDeclarePluginService.loadPage(checkFormulaList, requestModel, responseModel, showData, template,
                    requestModel.getOperation(), sbbid, this.control, treeData, riskResultMap, typeMap);
            // 刷新参数模板数据
            if (null != this.getView().getParentView()) {
                this.getView().getParentView().getPageCache().put("showData", SerializationUtils.toJsonString(showData));
                this.getView().getParentView().getPageCache().put("dynRowList",
                        SerializationUtils.toJsonString(responseModel.getDynRowList()));
                this.getView().getParentView().getPageCache().put("cache_sbbid", sbbid);
                this.getView().getParentView().getPageCache().put("templateid", responseModel.getTemplateId().toString());
                // The parent gets a client callback named after the selected sheet id, or "0" when
                // no sheet has been selected yet.
                this.getView().getParentView().addClientCallBack(null == getPageCache().get("sheetid") ? "0" : this.getPageCache().get("sheetid"),
                        0);
                // Sends the parent view's pending actions, including the callback that was just
                // added.
                this.getView().sendFormAction(this.getView().getParentView());
            }
            // Shows the attachment panel for this declaration id, operation and template type,
            // using the panel keys returned by the two overrides at the end of the class.
            this.showAttachment(sbbid, requestModel.getOperation(), requestModel.getTemplateType());
        } catch (KDBizException ex) {
            LOGGER.error(ex.getMessage());
            this.getView().getParentView().showErrorNotification(ex.getMessage());
            this.getView().sendFormAction(this.getView().getParentView());
        }

        // Elapsed time is logged whether or not the try block failed.
        long l1 = System.currentTimeMillis();
        LOGGER.info("afterCreateNewData cost:{}ms", l1 - l);
    }

    /**
     * Returns null when this form has no parent view, instead of failing.
     */
    private Object getParentViewCustomParam(String key) {
        if (this.getView().getParentView() != null) {
            return this.getView().getParentView().getFormShowParameter().getCustomParam(key);
        }
        return null;
    }

    /**
     * 自定义event
     *
     * @param e
     */
    @Override
    public void customEvent(CustomEventArgs e) {
        // Dispatches on the front-end event name. The JSON arguments are parsed into a map, and
        // every branch works from the cached request and response models.
        String args = e.getEventArgs();
        String eventName = e.getEventName();
        Map<String, Object> argsMap = SerializationUtils.fromJsonString(args, Map.class);
        DeclareRequestModel requestModel = this.getRequestModel();
        // With no request model nothing can be resolved, so the event is ignored.
        if (null == requestModel) {
            return;
        }
        DeclareResponseModel responseModel = TreeUtils.getCache(this.pageCache, "declareData", DeclareResponseModel.class);
        // 拿到最新缓存数据
        Map<String, String> currentMap = this.getCurrentMap();
        // 根据返回类型区别对待，数据修改
        if ("changeData".equals(eventName)) {
            // A missing cellKey defaults to "", which is rejected as not editable.
            String cellKey = (String)argsMap.getOrDefault("cellKey", "");
            if(StringUtils.isEmpty(cellKey)){
                this.getView().showErrorNotification("the cell cannot be edit!");
                return;
            }
            if (argsMap.get("value") == null) {
                this.getView().showErrorNotification("edit params error!");
                return;
            }
            // Percentage cells arrive with % on both the key and the value, and both are stripped.
            // For example, key "t#3#rate%" with value "12%" becomes "t#3#rate" and "12", and the
            // map is updated so later steps see the plain values.
            if(cellKey.endsWith("%")){
                cellKey = cellKey.replace("%","");
                argsMap.put("cellKey", cellKey);
                String value =(String)argsMap.get("value");
                argsMap.put("value", value.replace("%",""));
            }
            //修改数据校验
            if(!this.checkData(argsMap)){
                return;
            }
            //判断旧值
            if(isSame(cellKey, currentMap.get(cellKey), (String)argsMap.get("value"))){
                return;
            }

            // The parent's save button is disabled until changeDataBusiness finishes the
            // recalculation and re-enables it.
            IFormView parentView = this.getView().getParentView();
            if(parentView != null){
                parentView.setEnable(Boolean.FALSE, new String[]{"save"});
                getView().sendFormAction(parentView);
            }
            // The edit is parked under "changeDataParams" and applied in clientCallBack when
            // "changeDataFunc" comes back from the client.
            TreeUtils.putCache(this.pageCache, "changeDataParams", argsMap);
            this.getView().addClientCallBack("changeDataFunc");
        } else if ("showAddRemark".equals(eventName)) {
            this.showAddRemark(argsMap.get("cellKey").toString());
        } else if ("detail".equals(eventName)) {
            this.showDetail(argsMap);
        } else if ("selectSheet".equals(eventName)) {
            // The chosen sheet id is stored, then passed to the parent as the name of a client
            // callback.
            this.pageCache.put("sheetid", argsMap.get("data").toString());
            if (null != this.getView().getParentView()) {
                this.getView().getParentView().addClientCallBack(argsMap.get("data").toString());
                this.getView().sendFormAction(this.getView().getParentView());
            }
        } else if ("showBaseData".equals(eventName)) {
            // 基础数据列打开
            Map<String, String> map = (Map<String, String>) argsMap.get("formulaVo");
            String cellId = map.get("formulaKey");
            String value = null == argsMap.get("value") ? "" : argsMap.get("value").toString();
            String formulaName = map.get("formulaName");

            // The current value is recorded as an edited cell before the dialog opens.
            changCellMap(cellId, value, responseModel.getMetaDataMap(), responseModel.getDynRowList());// 保存一下数据
            // 打开基础资料对话框
            JSONArray jsonArray = JSONArray.parseArray(formulaName);
            JSONObject o = (JSONObject) jsonArray.get(0);
            // Holds exactly one entry: the cell and its value before the pick. closedCallBack
            // reads it back to learn which cell to update and whether the value changed.
            Map<String, String> baseDataCache = new HashMap<String, String>(1);
            baseDataCache.put(cellId, value);
            TreeUtils.putCache(this.pageCache, "baseDataCache", baseDataCache);

            String entityId = o.getString("val");
            String minCompany = currentMap.get("tccit_qysds_zb#1#xxwlqy");
            // For these dynamic rows, an existing item or amount triggers a confirmation first,
            // because picking again overwrites both. When both are empty the dialog opens at once.
            if (cellId.startsWith("tccit_qysds_ext_dyn")) {
                String beforeValue = currentMap.get(cellId);
                // The amount cell is the item cell's key with "amount" appended, so
                // "tccit_qysds_ext_dyn#2#item" pairs with "tccit_qysds_ext_dyn#2#itemamount".
                String amountCellId = cellId + "amount";
                String beforeAmountValue = currentMap.get(amountCellId);
                if (!TaxDeclarePluginService.StringValueExist(beforeValue) && !TaxDeclarePluginService.StringValueExist(beforeAmountValue)) {
                    this.showBaseData(cellId, entityId, minCompany, formulaName);
                } else {
                    Map<String, String> baseParamMap = new HashMap<>();
                    baseParamMap.put("cellId", cellId);
                    baseParamMap.put("entityId", entityId);
                    baseParamMap.put("minCompany", minCompany);
                    this.remindChange(baseParamMap);
                }
            } else if (cellId.matches("totf_sjfzsf_dtb#(\\d+)#deductioncode")){
                // 基础数据预设值：减免税优惠项目--根据税种名称带出筛选税种减免税事项下拉框
                String ncurrent_xylx = responseModel.getData().get(cellId.substring(0, cellId.lastIndexOf('#')) + "#zsxm");
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                customParams.put("currentZsxm", ncurrent_xylx);
                this.showBaseData(cellId, entityId, minCompany, formulaName);
            } else {
                this.showBaseData(cellId, entityId, minCompany, formulaName);
            }
        } else if ("datahref".equals(eventName)) {
            // Runs a method named in the cell's link data by reflection. Any failure is rethrown.
            hyperLinkClick(argsMap, requestModel);
        } else if ("addRow".equals(eventName)) {
            // The text before the first # of the dynamic row number is the entity id used for the
            // field type lookup below.
            String dynamicRowNo = (String) argsMap.get("data");
            TemplateVo templateMap = TreeUtils.getCache(this.pageCache, "htmlTemplate", TemplateVo.class);
            // 判断是否需要添加模板行,动态行存在明细行时需要添加模板行
            boolean addTemplate = false;
            DynamicRowModel dynamicRow = null;
            for (DynamicRowModel m : responseModel.getDynRowList()) {
                if (dynamicRowNo.equals(m.getDynRowNo()) && m.getRowList() != null && m.getRowList().size() > 0) {
                    dynamicRow = m;
                    addTemplate = true;
                }
            }
            if (addTemplate) {
                templateMap = this.changeDataService.addTemplateRow(templateMap, dynamicRow);
            }
            Map<String, List<List<Cell>>> dynRow = templateMap.getDynamicRow();
            List<List<Cell>> listRow = dynRow != null && dynRow.get(dynamicRowNo) != null ? dynRow.get(dynamicRowNo) : new ArrayList<>(0);
            // 获取需要复制的那一行,然后在本行的下方新增
            List<Cell> list = listRow.size() > 0 ? listRow.get(listRow.size() - 1) : new ArrayList<>(0);
            Map<String, String> changCellMap = new HashMap<String, String>(list.size());
            List<String> cellKeyList = new ArrayList<String>(list.size());
            List<Map<String, Object>> listKeyValue = new ArrayList<>(list.size());
            // 获取动态行实体的配置字段类型
            EntityInfo entityInfo = MetadataUtil.getEntityById(dynamicRowNo.split("#")[0]);
            List<EntityField> filedLiust = entityInfo.getFieldList();
            for (Cell el : list) {
                if (el == null) {
                    continue;
                }
                // The third part of each cell key is the field id. Text and Date fields start as
                // "" and any other type starts as "0", so a Text cell gets "" while an unmatched
                // or numeric field gets "0".
                EntityField filed = filedLiust.stream().filter(l -> l.getFieldId().equals(el.getCellKey().split("#")[2])).findFirst().orElse(null);
                String cellKey = el.getCellKey();
                String value = filed != null && (filed.getFieldType().equals("Text") || filed.getFieldType().equals("Date")) ? "" : "0";
                Map<String, Object> keyValue = new HashMap<String, Object>(1);
                keyValue.put("cellKey", cellKey);
                keyValue.put("value", value);
                listKeyValue.add(keyValue);
                changCellMap.put(cellKey, value);
                cellKeyList.add(cellKey);
            }

            // An empty pattern row, or a null first cell, leaves nothing to match, so no data row
            // is added and nothing is cached.
            if (list.isEmpty() || list.get(0) == null) {
                return;
            }
            // 将第一个cell进行匹配更新数据
            String matchKey = list.get(0).getCellKey();
            changeDataService.addDataRow(responseModel, currentMap, listKeyValue, matchKey);

            // Every new cell is passed as changed with value "0", so formulas that depend on the
            // new row are recalculated.
            currentMap = this.changeData(currentMap, responseModel, requestModel, "0", changCellMap, listKeyValue,
                    cellKeyList.toArray(new String[cellKeyList.size()]));
            List<Map<String, String>> checkFormulaList = formulaService
                    .checkFormulasNew(requestModel, currentMap, responseModel.getParamMap(), responseModel.getDynRowList());
            // 返回给前端的是新的模板
            TreeUtils.putCache(this.pageCache, "htmlTemplate", templateMap);
            // 修改逻辑字段
            TreeUtils.putCache(this.pageCache, "updata_cellid_save", currentMap);
            TreeUtils.putCache(this.pageCache, "declareData", responseModel);
            baseDataService.queryBaseData(currentMap, responseModel.getDynRowList(), requestModel);// 每次修改时查询基础数据名称
            Map<String, String> metaMap = null != requestModel ? requestModel.getMetaDataMap() : Collections.emptyMap();
            // Field types now include the dynamic rows' fields, so the new cells are formatted for
            // display too.
            Map<String, EntityField> typeMap = TaxDeclarePluginService.getFieldsTypeByDynRowMap(metaMap, responseModel.getDynRowList());
            currentMap = changeDataService.changeToShow(currentMap, responseModel, typeMap);// 根据model查询需要的字段类型，将showData转成需要展示的信息
            String sbbid = this.getPageCache().get("sbbid");
            Map<String, Object> riskResultMap = TaxDeclarePluginService.getRiskResultMap(requestModel);
            this.cacheRiskItem(checkFormulaList, riskResultMap);
            // Tree data is passed as null on re-render after a row change.
            TaxDeclarePluginService.loadPage(checkFormulaList, requestModel, responseModel, currentMap, templateMap,
                    requestModel.getOperation(), sbbid, this.control, null, riskResultMap, typeMap);
        } else if ("delRow".equals(eventName)) {
            // data is a list of cell maps for the row being removed. The first one gives the
            // dynamic row number and a cell key of the form entity#row#field.
            ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) argsMap.get("data");
            Map<String, String> map = (Map<String, String>) list.get(0);
            String dynamicRowNo = (String) map.get("dynRowNo");
            String cellKey = (String) map.get("cellKey");
            List<String> cellKeyList = new ArrayList<>();
            TemplateVo templateMap = TreeUtils.getCache(this.pageCache, "htmlTemplate", TemplateVo.class);
            Map<String, List<List<Cell>>> dynamicRowMap = templateMap.getDynamicRow();
            Map<String, String> changCellMap = new HashMap<>();
            // 判断是否需要删除模板行,动态行大于1时需要删除模板行
            boolean deleteTemplate = false;
            int dyrowListSize = 0;
            // Finds the dynamic row whose entity matches the cell. With no detail rows there is
            // nothing to delete and the event ends. With more than one row, the template row is
            // dropped as well.
            for (DynamicRowModel m : responseModel.getDynRowList()) {
                if (cellKey.split("#")[0].equals(m.getDynRowNo().split("#")[0])) {
                    dyrowListSize = m.getRowList() == null ? 0 : m.getRowList().size();
                    if (m.getRowList() == null || m.getRowList().size() == 0) {
                        return;
                    } else if (m.getRowList().size() > 1) {
                        deleteTemplate = true;
                    }
                    continue;
                }
            }

            // Row numbers come from the second key part. Deleting row 7 of a block starting at row
            // 5 renames keys like "t#7#f" to "t#6#f" for recalculation, while deleting the start
            // row itself keeps the keys as they are.
            int deleteRowNo = Integer.parseInt(cellKey.split("#")[1]);
            int startRow = Integer.parseInt(dynamicRowNo.split("#")[1]);
            list.forEach(el -> {
                // 修改cellkey为删除一行以下的所有的
                if (deleteRowNo > startRow) {
                    String[] str = el.get("cellKey").split("#");
                    String newCellKey = str[0] + "#" + (Integer.parseInt(str[1]) - 1) + "#" + str[2];
                    cellKeyList.add(newCellKey);
                    changCellMap.put(newCellKey, "");
                } else {
                    cellKeyList.add(el.get("cellKey"));
                    changCellMap.put(el.get("cellKey"), "");
                }
            });
            if (deleteTemplate) {
                // The template's dynamic rows are replaced with the shortened map so the re-render
                // shows one row less.
                dynamicRowMap = this.changeDataService.deleteTemplateRow(dynamicRowMap, dynamicRowNo, cellKey);
                templateMap.setDynamicRow(dynamicRowMap);
            }

            // Removes the row from the response and current data and shifts the rows below it.
            this.changeDataService.deleteDataRow(responseModel, currentMap, startRow, cellKey, list);

            // 触发取值公式重新计算
            currentMap = this.changeData(currentMap, responseModel, requestModel, null, changCellMap, null,
                    cellKeyList.toArray(new String[cellKeyList.size()]));

            // 动态行只剩一行时，从当前数据中移除被删除的单元格
            if(dyrowListSize == 1) {
                // When the block had a single row, its cells are removed from the current data
                // rather than kept as empty strings.
                int j;
                for(j=0; j<list.size(); ++j) {
                    if (currentMap.containsKey(list.get(j).get("cellKey"))){
                        currentMap.remove(list.get(j).get("cellKey"));
                    }
                }
            }

            // Same recheck, cache write-back and re-render sequence as addRow.
            List<Map<String, String>> checkFormulaList = formulaService
                    .checkFormulasNew(requestModel, currentMap, responseModel.getParamMap(), responseModel.getDynRowList());
            // 返回给前端的是新的模板
            TreeUtils.putCache(this.pageCache, "htmlTemplate", templateMap);
            // 修改逻辑字段
            TreeUtils.putCache(this.pageCache, "updata_cellid_save", currentMap);
            TreeUtils.putCache(this.pageCache, "declareData", responseModel);
            baseDataService.queryBaseData(currentMap, responseModel.getDynRowList(), requestModel);// 每次修改时查询基础数据名称
            Map<String, String> metaMap = null != requestModel ? requestModel.getMetaDataMap() : Collections.emptyMap();
            Map<String, EntityField> typeMap = TaxDeclarePluginService.getFieldsTypeByDynRowMap(metaMap, responseModel.getDynRowList());
            currentMap = changeDataService.changeToShow(currentMap, responseModel, typeMap);// 根据model查询需要的字段类型，将showData转成需要展示的信息
            String sbbid = this.getPageCache().get("sbbid");
            Map<String, Object> riskResultMap = TaxDeclarePluginService.getRiskResultMap(requestModel);
            this.cacheRiskItem(checkFormulaList, riskResultMap);
            TaxDeclarePluginService.loadPage(checkFormulaList, requestModel, responseModel, currentMap, templateMap,
                    requestModel.getOperation(), sbbid, this.control, null, riskResultMap, typeMap);
        } else if ("jumptotctrcrisk".equals(eventName)) {
            //查看风险事项详情
            String tctrcResultId = (String) argsMap.get("data");
            // Opens the risk item's detail form, or does nothing when the helper returns no
            // parameters.
            this.jumpToTctrcRisk(tctrcResultId);
        }
    }

    //判断旧值和新值是否相同
    private boolean isSame(String cellKey, String lastValue, String newValue){
        // Two nulls count as equal and one null as different. Two unequal strings are compared
        // again after formatting both as they would be saved, so values that differ only in how
        // they are written can still match.
        boolean result = false;
        if(lastValue ==null && newValue == null){
            result = true;
        }else if(lastValue != null && newValue != null){
            if(Objects.equals(lastValue, newValue)){
                result = true;
            }else{
                //处理保存数据格式--存在填入的值跟当前保存的值一致，但是跟保存的显示值不一样
                String[] split = cellKey.split("#");
                // Only keys of the form table#row#field are reformatted. Any other shape leaves
                // the result false.
                if(split.length == 3){
                    try{
                        // Field types are looked up for this one table. A lookup or format failure
                        // is logged and the values stay unequal.
                        Map<String, String> listTab = new HashMap<>();
                        listTab.put(split[0], split[0]);
                        Map<String, EntityField> typeMap = TemplateUtils.getAllFieldTypeToShow(listTab);
                        EntityField entityField = typeMap.get(cellKey);
                        lastValue = TemplateUtils.dataFormatPreSave(lastValue, entityField);
                        newValue = TemplateUtils.dataFormatPreSave(newValue, entityField);
                        result = Objects.equals(lastValue, newValue);
                    }catch (Exception e){
                        LOGGER.error("isSame error:"+cellKey,e);
                    }
                }
            }
        }else{
            result = false;
        }
        return  result;
    }

    /**校验数据
     * 校验字段长度、日期格式
     * */
    private boolean checkData(Map<String, Object> argsMap){
        // Returns true, letting the edit through, for any cell whose key is not table#row#field or
        // whose field is not in the entity's field list.
        String cell = (String)argsMap.get("cellKey");
        this.getAllFieldToSave();
        String[] array = null;
        if(null != cell){
            array = cell.split("#");
        }
        //仅校验 表#行#字段 格式的单元格
        if(null != array && array.length == 3){
            String matedata = array[0];
            String key = array[2];
            EntityInfo entity = MetadataUtil.getEntityById(matedata);
            Optional<EntityField> object = entity.getFieldList().stream().filter(e -> key.equals(e.getFieldId())).findFirst();
            if(object.isPresent()){
                EntityField entityField = object.get();
                String fieldType = entityField.getFieldType();
                // Text is checked only when a positive max length is configured. Field types other
                // than Text and Date always pass.
                if("Text".equals(fieldType)){
                    if(entityField.getMaxLength() > 0){
                        return this.checkLength(argsMap, entityField);
                    }
                }else if("Date".equals(fieldType)){
                    //日期格式校验：允许值为“”或者正确格式 “yyyy-MM-dd”
                    return this.checkDateFormat(argsMap);
                }
            }
        }
        return true;
    }

    //校验字段长度
    private boolean checkLength(Map<String, Object> argsMap, EntityField entityField){
        // Counts the characters of the raw value. With a max of 10, an 11-character value fails
        // and the message names the field and the limit.
        String value = (String)argsMap.get("value");
        int maxLength = entityField.getMaxLength();
        int currentLength = value.length();
        if(currentLength > maxLength){
            String msg = String.format(ResManager.loadKDString("“%1$s”不得超过%2$s字符",
                            "TaxDeclarePlugin_27", "taxc-bdtaxr-common"), entityField.getFieldName(), maxLength);
            this.getView().showErrorNotification(msg);
            return false;
        }
        return true;
    }

    //日期格式校验：允许值为“”或者正确格式 “yyyy-MM-dd”
    private boolean checkDateFormat(Map<String, Object> argsMap){
        // An empty string passes so that a date can be cleared.
        String value = (String)argsMap.get("value");
        if("".equals(value)){
            return true;
        }
        SimpleDateFormat barDf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat chinessDf = new SimpleDateFormat(DateUtils.YYYYMMDD_CHINESE);
        try {
            // A value with a dash is parsed as yyyy-MM-dd, and anything else with the Chinese date
            // pattern. Both formatters are lenient by default and parse from the start of the
            // text, so only text that cannot be read from its start fails.
            if(value.contains("-")){
                barDf.parse(value);
            }else{
               chinessDf.parse(value);
            }
        } catch (ParseException e) {
            String msg = String.format(ResManager.loadKDString("日期[%1$s]格式错误,正确格式为:yyyy-MM-dd",
                    "TaxDeclarePlugin_28", "taxc-bdtaxr-common"), value);
            this.getView().showErrorNotification(msg);
            return false;
        }
        return true;
    }

    public void clientCallBack(ClientCallBackEvent e) {
        // Runs the edit parked by customEvent. A missing cache entry shows an error instead of
        // applying anything.
        if ("changeDataFunc".equals(e.getName())) {
            Map<String, Object> argsMap = TreeUtils.getCache(this.pageCache, "changeDataParams", Map.class);
            if(argsMap == null){
                this.getView().showErrorNotification("change data cache is null!");
                return;
            }
            String cellId = argsMap.get("cellKey").toString();
            String value = argsMap.get("value").toString();
            this.changeDataBusiness(cellId, value);
        }
    }

    /**
     * Shared by the deferred cell edit and the popup return in closedCallBack. It converts the
     * value, recalculates, runs the optional after-calculation, rechecks formulas, re-renders and
     * re-enables the parent's save button.
     */
    private void changeDataBusiness(String cellId, String value){
        // Without a cached request model there is nothing to recalculate against, so the call
        // ends.
        DeclareRequestModel requestModel = TreeUtils.getCache(this.pageCache, "declareRequest", DeclareRequestModel.class);
        if(requestModel == null){
            return;
        }
        DeclareResponseModel responseModel = TreeUtils.getCache(this.pageCache, "declareData", DeclareResponseModel.class);
        TemplateVo templateMap = TreeUtils.getCache(this.pageCache, "htmlTemplate", TemplateVo.class);
        Map<String, String> currentMap = this.getCurrentMap();
        // 获取修改的字段并且匹配展示的value
        Map<String, String> changCellMap = this.changCellMap(cellId, value, responseModel.getMetaDataMap(), responseModel.getDynRowList());
        value = changCellMap.get(cellId);
        // 实体字段存储的value，搜索时uid，不存在时""代替
        Map<String, String> showData = this.changeData(currentMap, responseModel, requestModel, value, changCellMap, null, cellId);
        // If the template type has a calculate handler, it gets a final pass over the recalculated
        // data.
        declareReportCalculateService = DeclareReportCalculateFactory.createHandler(requestModel.getTemplateType());
        if(declareReportCalculateService != null) {
            //取值公式修改结束后的额外计算
            showData = declareReportCalculateService.afterCalculate(showData);
        }
        List<Map<String, String>> checkFormulaList = formulaService
                .checkFormulasNew(requestModel, showData, responseModel.getParamMap(), responseModel.getDynRowList());
        // 修改逻辑字段,修改保存用字段
        TreeUtils.putCache(this.pageCache, "updata_cellid_save", showData);
        baseDataService.queryBaseData(showData, responseModel.getDynRowList(), requestModel);// 每次修改时查询基础数据名称
        Map<String, String> metaMap = null != requestModel.getMetaDataMap() ? requestModel.getMetaDataMap() : Collections.emptyMap();
        Map<String, EntityField> typeMap = TaxDeclarePluginService.getFieldsTypeByDynRowMap(metaMap, responseModel.getDynRowList());
        showData = changeDataService.changeToShow(showData, responseModel, typeMap);// 根据model查询需要的字段类型，将showData转成需要展示的信息
        String sbbid = this.getPageCache().get("sbbid");
        Map<String, Object> riskResultMap = TaxDeclarePluginService.getRiskResultMap(requestModel);
        this.cacheRiskItem(checkFormulaList, riskResultMap);
        TaxDeclarePluginService.loadPage(checkFormulaList, requestModel, responseModel, showData, templateMap,
                requestModel.getOperation(), sbbid, this.control, null, riskResultMap, typeMap);
        //处理修改数据后加载引用数据
        IFormView parentView = this.getView().getParentView();
        if(parentView != null){
            // The parent receives callback "0" and the new data, and its save button is enabled
            // again.
            parentView.addClientCallBack("0", 0);
            parentView.getPageCache().put("showData", SerializationUtils.toJsonString(showData));
            parentView.getPageCache().put("dynRowList",
                    SerializationUtils.toJsonString(responseModel.getDynRowList()));
            parentView.setEnable(Boolean.TRUE, new String[]{"save"});
            getView().sendFormAction(parentView);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        // 输入弹框后处理逻辑
        Object returnObj = event.getReturnData();
        // Each branch requires return data, so closing a dialog without data changes nothing. The
        // action id decides which dialog returned.
        if (returnObj != null && "bdtaxr_declare_remark".equals(event.getActionId())) {
            // 取出返回数据，此处对于添加注释的进行处理
            Map<String, Object> returnData = (Map<String, Object>) returnObj;
            // Remarks for all cells accumulate in one cached map. A blank cell id or blank remark
            // leaves the map untouched.
            Map<String, String> remarkMap = TreeUtils.getCache(this.pageCache, "remark_data", Map.class);
            if (remarkMap == null) {
                remarkMap = new HashMap<String, String>(16);
            }

            String cellId = (String) returnData.get("cellid");
            String remark = (String) returnData.get("remark");
            if(StringUtils.isNotEmpty(cellId) && StringUtils.isNotEmpty(remark)){
                remarkMap.put(cellId, remark);
                TreeUtils.putCache(this.pageCache, "remark_data", remarkMap);
            }
        } else if (event.getActionId().startsWith("showBaseData") && returnObj != null) {
            //点击下拉框返回集合
            ListSelectedRowCollection returnList = (ListSelectedRowCollection)returnObj;
            // Only the first selected row is used.
            if (returnList != null && !returnList.isEmpty()) {
                ListSelectedRow row = returnList.get(0);
                Map<String, String> dataMap = TreeUtils.getCache(this.pageCache, "baseDataCache", Map.class);
                String cellId = "";
                String beforeValue = "";
                // "baseDataCache" holds one entry, so the loop ends with that cell id and its
                // value from before the pick.
                for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                    cellId = entry.getKey().toString();
                    beforeValue = entry.getValue().toString();
                }
                // The primary key becomes the stored value. The number is used for the duplicate
                // check.
                String value = row.getPrimaryKeyValue().toString(); // 存储的数据
                String number = (String) row.getNumber(); // 重复项检测
                // 数据没有被修改时，不进行修改数据入库的操作
                if (!value.equals(beforeValue)) {
                    DeclareRequestModel requestModel = this.getRequestModel();
                    DeclareResponseModel responseModel = TreeUtils.getCache(this.pageCache, "declareData",
                            DeclareResponseModel.class);
                    Map<String, String> currentMap = this.getCurrentMap();
                    // The check handler for this template type is set here so that duplicatCheck
                    // can call it.
                    this.check_handler = TaxDeclareCheckFactory.createHandler(requestModel.getTemplateType());
                    List<DynamicRowModel> dynamicRowList = responseModel.getDynRowList();// 动态行数据
                    Map<String, String> changCellMap = this.changCellMap(cellId, value, responseModel.getMetaDataMap(),
                            responseModel.getDynRowList());// 保存一下数据
                    this.getPageCache().get("sheetid");

                    // 优惠项目校验
                    if (!this.duplicatCheck(cellId, value, number)) {
                        return;
                    }
                    Map<String, String> showData = this.changeData(currentMap, responseModel, requestModel, value, changCellMap,
                            null, cellId);// 实体字段存储的value，搜索时uid，不存在时""代替
                    // changeData returns the same map it was given, so currentMap already holds
                    // the new value when the check runs.
                    List<Map<String, String>> checkFormulaList = formulaService
                            .checkFormulasNew(requestModel, currentMap, responseModel.getParamMap(), responseModel.getDynRowList());
                    TreeUtils.putCache(pageCache, "declareData", responseModel);
                    baseDataService.queryBaseData(showData, dynamicRowList, requestModel);// 每次修改时查询基础数据名称
                    Map<String, String> metaMap = requestModel.getMetaDataMap() != null ? requestModel.getMetaDataMap() : Collections.emptyMap();
                    // Unlike the other re-render paths, field types here come only from the
                    // metadata map, without the dynamic rows' fields.
                    Map<String, EntityField> typeMap = TaxDeclarePluginService.getAllFieldTypeToShow(metaMap);
                    showData = changeDataService.changeToShow(showData, responseModel, typeMap);// 根据model查询需要的字段类型，将showData转成需要展示的信息
                    String sbbid = this.getPageCache().get("sbbid");
                    Map<String, Object> riskResultMap = TaxDeclarePluginService.getRiskResultMap(requestModel);
                    this.cacheRiskItem(checkFormulaList, riskResultMap);
                    TaxDeclarePluginService.loadPage(checkFormulaList, requestModel, responseModel, showData, null,
                            requestModel.getOperation(), sbbid, this.control, null, riskResultMap, typeMap);
                }
            }
        }else if(returnObj != null && "cell_click_popup".equals(event.getActionId())){
            // A popup returns the cell id and an adjusted amount. They go through the same path as
            // a typed edit, but without the checks customEvent applies.
            Map<String, Object> returnData = (Map<String, Object>) returnObj;
            String cellId = (String) returnData.get("cellid");
            String value = (String) returnData.get("adjustsumamout");
            this.changeDataBusiness(cellId, value);
        }
    }

    /**
     * 缓存单指标校验结果和风险事项
     * @param checkFormulaList
     * @param riskResultMap
     */
    private void cacheRiskItem(List<Map<String, String>> checkFormulaList, Map<String, Object> riskResultMap) {
        // Both values are stored as JSON so saveClick can read them back. riskResultMap must not
        // be null.
        this.pageCache.put(CHECK_RESULT_LIST, SerializationUtils.toJsonString(checkFormulaList));
        this.pageCache.put(RISK_RESULT_LIST, SerializationUtils.toJsonString(riskResultMap.get("tctrcwarning")));
    }

    /**
     * Works on the page cache passed in rather than this.pageCache. The cached request model
     * drives the save, and declareRequestModel supplies only the "remarks" business value.
     */
    public BaseResult saveClick(IPageCache pageCache, DeclareRequestModel declareRequestModel) {
        // 修改过的cell
        Map<String, String> updateMap = TreeUtils.getCache(pageCache, "updata_cellid", Map.class);
        // 修改过的注释
        Map<String, String> remarkMap = TreeUtils.getCache(pageCache, "remark_data", Map.class);
        //修改的数据缓存
        DeclareRequestModel requestModel = TreeUtils.getCache(pageCache, "declareRequest", DeclareRequestModel.class);
        DeclareResponseModel responseModel = TreeUtils.getCache(pageCache, "declareData", DeclareResponseModel.class);
        //修改的树节点缓存
        Map<String, String> treeData = TreeUtils.getCache(pageCache, "treeData", Map.class);
        //单指标校验结果
        List<Map<String, String>> checkResultList = TreeUtils.getCache(pageCache, CHECK_RESULT_LIST, List.class);
        //大风险列表
        List<Map<String, String>> riskResultList = TreeUtils.getCache(pageCache, RISK_RESULT_LIST, List.class);
        // The data as last loaded. It is saved as the full data set when no working copy exists.
        Map<String, String> currMap = responseModel.getData();
        Map<String, String> newData = TreeUtils.getCache(pageCache, "updata_cellid_save", Map.class);

        String ssbId = pageCache.get("sbbid");

        // The template type's check handler runs first. A result code of 500 is returned as it is,
        // and nothing is saved.
        BaseResult baseResult = TaxDeclareCheckFactory.createHandler(requestModel.getTemplateType())
                .beforeSaveCheck(updateMap, newData, responseModel);
        if (500 == baseResult.getCode()) {
            return baseResult;
        }
        // When no edits were made, the loaded data stands in for the full data set.
        Map<String, String> resultMap = savetaxDeclareService.saveTaxDeclare(ssbId, updateMap, currMap, remarkMap,
                requestModel, responseModel,null == newData ? currMap : newData);
        // Risk items are saved with the cached check results and warnings, using the same final
        // argument as on read.
        savetaxDeclareService.saveRiskItem(ssbId, checkResultList, riskResultList, 2);

        declareReportSaveService = DeclareReportSaveFactory.createHandler(requestModel.getTemplateType());
        if(declareReportSaveService != null) {
            //保存模板树
            declareReportSaveService.saveTeeData(requestModel, treeData);
            // Extend params go in first, so orgId, the period dates and Id override any same-named
            // extend params, and business map entries override those in turn.
            Map<String, Object> requestMap = new HashMap<>(1);

            if(requestModel.getExtendParams() != null){
                requestMap.putAll(requestModel.getExtendParams());
            }
            requestMap.put("orgId", requestModel.getOrgId());
            requestMap.put("skssqq", requestModel.getSkssqq());
            requestMap.put("skssqz", requestModel.getSkssqz());
            requestMap.put("Id", requestModel.getId());
            requestMap.putAll(requestModel.getBusinessMap());
            requestMap.put("remarks", declareRequestModel.getBusinessValue("remarks"));
            // The save handler gets its own map copied from the result, so it never receives the
            // map that is returned.
            Map<String, Object> resultMap1 = new HashMap<>(resultMap);
            declareReportSaveService.saveBusinessData(requestMap, resultMap1);
        }
        /*** 保存附件相关**/
        try {
            // An attachment failure is logged and does not fail the save.
            this.saveAttachment(ssbId, requestModel.getTemplateType());
        }catch (Exception e){
            LOGGER.error("save attachments error",e);
        }
        /*** 保存附件相关END**/

        requestModel.setRefresh(Boolean.FALSE);
        // The reload runs with refresh switched off. The new response replaces "declareData" and
        // the edited-cell map is cleared, while "updata_cellid_save" is kept.
        DeclareResponseModel responseModelNew = DeclareServiceHelper.queryData(requestModel);
        TreeUtils.putCache(pageCache, "declareData", responseModelNew);
        TreeUtils.removeCache(pageCache, "updata_cellid");
        return BaseResult.ok(resultMap);
    }

    private DeclareRequestModel getRequestModel() {
        // Built once from the "declareRequestData" JSON parameter, with the parameters logged,
        // then cached under "declareRequest" for all later calls.
        DeclareRequestModel requestModel = TreeUtils.getCache(this.pageCache, "declareRequest", DeclareRequestModel.class);
        if (requestModel == null) {
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            LOGGER.info("TaxDeclarePlugin customParams=" + JsonUtil.toJson(customParams));
            // 构造请求模型
            requestModel = this.declareRequestService.build((String) customParams.get("declareRequestData"));
            TreeUtils.putCache(this.pageCache, "declareRequest", requestModel);
        }
        return requestModel;
    }

    /**
     * 查询模板数据.refresh=true时重新获取数据,否则从缓存或数据库读取
     *
     * @param requestModel
     * @return
     */
    private DeclareResponseModel queryData(DeclareRequestModel requestModel, Map<String, EntityField> metaTypeMap) {
         // 是否更新数据（默认否）
        if (requestModel.getRefresh() == null) {
            // A null refresh flag is treated as false and written back onto the model.
            requestModel.setRefresh(Boolean.FALSE);
        }
        DeclareResponseModel responseModel = new DeclareResponseModel();
        // The two checks are exclusive because the flag does not change between them: a refresh
        // recomputes the data, otherwise it is read through queryDBData.
        if(requestModel.getRefresh()) {
            responseModel = this.refreshData(requestModel,metaTypeMap);
        }
        if (!requestModel.getRefresh()) {
            responseModel = this.queryDBData(requestModel, this.getView().getFormShowParameter().getCustomParams());
            metaTypeMap = TaxDeclarePluginService.expanFieldsTypeByDynRow(metaTypeMap, responseModel.getDynRowList());
        }
        return responseModel;
    }

    private DeclareResponseModel queryDBData(DeclareRequestModel requestModel, Map<String, Object> customParams) {
        // The "history" and "taxBureau" sources always query again. Any other source reuses the
        // cached "declareData" and queries only when nothing is cached. The result is cached under
        // "declareData" in every case.
        DeclareResponseModel responseModel = TreeUtils.getCache(this.pageCache, "declareData", DeclareResponseModel.class);
        // 按数据来源查询申报信息
        if ("history".equals(requestModel.getDataSource())) {
            responseModel = taxDeclareDataService.queryHistoryData(requestModel, customParams);
        } else if ("taxBureau".equals(requestModel.getDataSource())) {
            responseModel = taxDeclareDataService.queryTaxBureauData(requestModel, customParams);
        } else {
            responseModel = responseModel != null ? responseModel : taxDeclareDataService.queryData(requestModel);
        }
        TreeUtils.putCache(this.pageCache, "declareData", responseModel);
        return responseModel;
    }

    /**
     * Validates the taxpayer before recomputing. allRequiredFieldValidator throws KDBizException
     * when required fields are missing, which afterCreateNewData reports on the parent view.
     */
    private DeclareResponseModel refreshData(DeclareRequestModel requestModel, Map<String, EntityField> metaTypeMap) {
        // check 纳税人信息是否标记完整
        NsrxxValidatorUtils.nsrxxReviewed(requestModel.getOrgId());
        // 校验纳税主体必填信息
        this.allRequiredFieldValidator(requestModel.getOrgId().toString());
        // 重新获取数据
        DeclareResponseModel responseModel = taxDeclareDataService.refreshData(requestModel,metaTypeMap);
        // The calculate handler, if any, post-processes the recomputed response before it is
        // cached.
        this.declareReportCalculateService = DeclareReportCalculateFactory.createHandler(requestModel.getTemplateType());
        if(this.declareReportCalculateService != null) {
            //模板重新获取数据后的额外非公式处理
            responseModel = this.declareReportCalculateService.afterCalculate(requestModel, responseModel, responseModel.getDynRowList(), metaTypeMap);
        }
        TreeUtils.putCache(this.pageCache, "declareData", responseModel);
        return responseModel;
    }

    /**
     * 判断纳税主体信息是否完整，参照界面必填项
     * @param orgId
     */
    private void allRequiredFieldValidator(String orgId) {
        // A blank org id, or no tax main record for it, skips the check.
        if (StringUtils.isNotBlank(orgId)) {
            DynamicObject taxMain = (DynamicObject) TaxcMainDataServiceHelper.queryTaxcMainByOrgId(Long.parseLong(orgId)).getData();
            if (taxMain != null) {
                DynamicObject taxorg = taxMain.getDynamicObject("taxorg");
                String orgname = taxorg.getString("org.name");
                String taxoffice = taxMain.getString("taxoffice.id");
                String registertype = taxMain.getString("registertype.id");
                String registertime = taxMain.getString("registertime");
                String registeraddress = taxMain.getString("registeraddress");
                String codeandname = taxMain.getString("codeandname.id");
                String actualaddress = taxMain.getString("actualaddress");
                // admindivisionObject holds the accounting standards id.
                String admindivisionObject = taxMain.getString("accountingstandards.id");
                // taxoffice -> 申报主管税务局
                // registertype -> 登记注册类型
                // registertime -> 注册时间
                // registeraddress -> 登记注册地址
                // codeandname -> 国民经济行业标识
                // actualaddress -> 生产经营地址
                // admindivisionObject -> 核算标准
                if (StringUtils.isEmpty(registeraddress) || "0".equalsIgnoreCase(admindivisionObject) ||
                        "0".equalsIgnoreCase(taxoffice) ||
                        "0".equalsIgnoreCase(registertype) ||
                        StringUtils.isEmpty(registertime) ||
                        "0".equalsIgnoreCase(codeandname) ||
                        StringUtils.isEmpty(actualaddress)) {
                    ErrorCode errorCode = new ErrorCode("allRequiredField",
                            String.format(ResManager.loadKDString("【%1$s】纳税主体信息维护不完整，请先完善纳税主体信息。", "TcvvtTemplateUtils_8", "taxc-tcvvt"), orgname));
                    throw new KDBizException(errorCode);
                }
            }
        }
    }

    private Map<String, String> changCellMap(String cellId, String value, Map<String, String> metaDataMap, List<DynamicRowModel> dynRowList) {
        // Accumulates every edited cell in "updata_cellid", which saveClick passes as the update
        // map. The value is first parsed for the cell's field type.
        Map<String, String> dataMap = TreeUtils.getCache(this.pageCache, "updata_cellid", Map.class);
        Map<String, EntityField> typeMap = TaxDeclarePluginService.getAllFieldTypeToShow(metaDataMap);
        value = this.changeDataService.parasValue(cellId, value, dynRowList, typeMap);
        if (dataMap == null) {
            dataMap = new HashMap<String, String>(1);
        }
        dataMap.put(cellId, value);
        // 区域分支特殊处理
        Map<String, String> bizChangedata = BizChangeDataHandler.handle(getRequestModel().getTemplateType(), dataMap);
        dataMap.putAll(bizChangedata);
        TreeUtils.putCache(this.pageCache, "updata_cellid", dataMap);
        return dataMap;
    }

    /**
     * 模板编辑后的实际实据赋值
     *
     * @param currentMap     当前数据
     * @param responseModel  响应报文
     * @param requestModel   请求模型
     * @param value          修改过的数据
     * @param changCellMap   修改过的字段
     * @param listKeyValue   动态行需要新增的字段和值
     * @param cellId         修改字段
     * @return
     */
    private Map<String, String> changeData(Map<String, String> currentMap, DeclareResponseModel responseModel, DeclareRequestModel requestModel, String value, Map<String, String> changCellMap, List<Map<String, Object>> listKeyValue, String... cellId) {
        // A single edited cell matching tccit_qysds_ext_dyn#...#item first resets its amount cell
        // to "0" in both the response and current data and recalculates from it. For example,
        // "tccit_qysds_ext_dyn#3#item" zeroes "tccit_qysds_ext_dyn#3#itemamount".
        if (cellId.length == 1) {
            for (String id : cellId) {
                if (id.startsWith("tccit_qysds_ext_dyn#") && id.endsWith("#item")) {
                    responseModel.getData().put(id + "amount", "0");
                    currentMap.put(id + "amount", "0");
                    String cellIdAmount = id + "amount";
                    String valueAmount = "0";
                    this.changeDataService.changeData(responseModel, requestModel, valueAmount, changCellMap, currentMap, listKeyValue, cellIdAmount);
                }
            }
        }
        // the service merges the recalculated cells into currentMap and returns only those cells
        this.changeDataService.changeData(responseModel, requestModel, value, changCellMap, currentMap, listKeyValue, cellId);
        // The updated map becomes the working copy that later events and saveClick read.
        TreeUtils.putCache(this.pageCache, "updata_cellid_save", currentMap);
        return currentMap;
    }

    private Map<String, String> getCurrentMap() {
        // On first use with no cached copy, the data is loaded through queryDBData and the
        // response's data map is cached as the working copy.
        Map<String, String> currentMap = TreeUtils.getCache(this.pageCache, "updata_cellid_save", Map.class);
        if (null == currentMap) {
            DeclareRequestModel requestModel = this.getRequestModel();
            DeclareResponseModel responseModel = this.queryDBData(requestModel, this.getView().getFormShowParameter().getCustomParams());
            currentMap = responseModel.getData();
            TreeUtils.putCache(this.pageCache, "updata_cellid_save", currentMap);// 修改逻辑字段
        }
        return currentMap;
    }

    /**
     * 超级链接跳转相关接口
     * @param argsMap
     * @param requestModel
     */
    private void hyperLinkClick(Map<String, Object> argsMap, DeclareRequestModel requestModel){
        // hrefData is JSON whose "text" object names a class, a method and a param object. The
        // method is found with the signature (String, JSONObject, IFormView, IFormPlugin) and
        // called on a new instance.
        String operation = requestModel.getOperation();
        String hrefpara = argsMap.get("hrefData").toString();
        String cellid = argsMap.get("cellKey").toString();
        IFormView parentView = this.getView().getParentView();
        if(hrefpara.startsWith("[")){
            hrefpara = hrefpara.substring(1,hrefpara.length()-1);
        }
        if(hrefpara.endsWith("]")){
            hrefpara=hrefpara.substring(0,hrefpara.length()-2);
        }
        JSONObject jsonObject = (JSONObject) JSONObject.parseObject(hrefpara).get("text");
        String pluginName = jsonObject.getString("plugin");
        String method = jsonObject.getString("method");
        JSONObject param = jsonObject.getJSONObject("param");
        // The operation is added to param, then param values that name cells are swapped for their
        // values.
        param.put("operation", operation);
        param = this.replaceCellValue(param,cellid);
        Class<?> aClass = null;
        try {
            aClass = Class.forName(pluginName);
            if (aClass == null) {
                throw new RuntimeException(String.format(ResManager.loadKDString("不存在插件%s", "TaxDeclarePlugin_8", "taxc-bdatxr-formplugin"), pluginName));
            }
            Method hyperLinkClick = null;
            hyperLinkClick = aClass.getMethod(method, String.class, JSONObject.class, IFormView.class, IFormPlugin.class);
            hyperLinkClick.invoke(aClass.newInstance(),cellid,param, this.getView(),this);
            getView().sendFormAction(parentView);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

    @SuppressWarnings("static-access")
    public JSONObject replaceCellValue(JSONObject param,String cellid){
        // "cellvalue" is set to the clicked cell's value. Then any param value that is itself a
        // cell key in the current data is replaced by that cell's value, so {"base":"t#2#amt"}
        // becomes {"base":"150"} when that cell holds "150".
        Map<String, String> resultCache = this.getCurrentMap();
        param.put("cellvalue", resultCache.get(cellid));
        for (Map.Entry<String, Object> entry : param.entrySet()){
            if (resultCache.get(entry.getValue()) != null){
                entry.setValue(resultCache.get(entry.getValue()));
            }
        }
        return param;
    }

    private void showAddRemark(String cellId){
        // 弹出新的窗口
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bdtaxr_declare_remark");
        // 父页面引用，回传用
        showParameter.setParentPageId(this.getView().getPageId());
        // 模态框
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // 需要传的参数
        showParameter.setCustomParam("cellid", cellId);
        // 查看缓存是否存在
        Map<String, String> remarkMap = TreeUtils.getCache(this.pageCache, "remark_data", Map.class);
        showParameter.setCustomParam("remarkValue", remarkMap == null ? null : remarkMap.get(cellId));
        CloseCallBack closeCallBack = new CloseCallBack(this, "bdtaxr_declare_remark");
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    private void showDetail(Map<String, Object> argsMap){
        // Opens the detail form modally with the cell, declaration id and formula info. Its
        // callback id has no branch in closedCallBack, so closing it changes nothing here.
        Map<String, String> map = (Map<String, String>) argsMap.get("formulaVo");
        // 弹出新的窗口
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bdtaxr_declare_detail");
        // 父页面引用，回传用
        showParameter.setParentPageId(this.getView().getPageId());
        // 模态框
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // 需要传的参数
        showParameter.setCustomParam("cellid", argsMap.get("cellKey").toString());
        showParameter.setCustomParam("sbbid", this.pageCache.get("sbbid"));
        showParameter.setCustomParam("formulaVo", map);
        CloseCallBack closeCallBack = new CloseCallBack(this, "bdtaxr_declare_detail");
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    private void showBaseData(String cellId, String entityId, String minCompany, String formulaName){
        // 通过外层打开基础资料弹框
        Date skssqq = (Date) Optional.ofNullable(this.getView().getParentView()).filter(s -> s.getModel().getDataEntity().getDataEntityType().getProperties().containsKey("skssqq")).map(s -> s.getModel().getValue("skssqq")).orElseGet(() -> null);
        Date skssqz = (Date) Optional.ofNullable(this.getView().getParentView()).filter(s -> s.getModel().getDataEntity().getDataEntityType().getProperties().containsKey("skssqz")).map(s -> s.getModel().getValue("skssqz")).orElseGet(() -> null);
        // The callback id "showBaseData" routes the selection to closedCallBack.
        CloseCallBack closeCallBack = new CloseCallBack(this, "showBaseData");

        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        customParams.put("skssqq", skssqq);
        customParams.put("skssqz", skssqz);
        ListShowParameter formShowParameter = TaxDeclarePluginService.setBaseData(cellId, entityId, minCompany, customParams, closeCallBack, formulaName);

        String[] split = cellId.split("#");
        // For the swsxdm field of the tcvat_ybnsr_jsxm and tcvat_ybnsr_msxm tables, ids already
        // saved under the sbbid held in the cached response's paramMap are queried. Non-zero ids
        // are passed to the list as "fastIds".
        if ((("tcvat_ybnsr_jsxm".equals(split[0]) || "tcvat_ybnsr_msxm".equals(split[0])) && "swsxdm".equals(split[2]))) {
            String preSbb = ((JSONObject) SerializationUtils.fromJsonString(this.getPageCache().get("declareData"), JSONObject.class)).getJSONObject("paramMap").getString("sbbid");
            if (StringUtils.isNotBlank(preSbb)) {
                DynamicObjectCollection preDatas = QueryServiceHelper.query(split[0], split[2], new QFilter[] {new QFilter("sbbid", "=", preSbb)});
                List<Long> collect = preDatas.stream().map(o2 -> o2.getLong(split[2])).filter(o2 -> o2 > 0).collect(Collectors.toList());
                if (!collect.isEmpty()) {
                    formShowParameter.setCustomParam("fastIds", collect);
                }
            }
        }
        // This entity gets a fixed caption only for cells ending in "#gjbasedata".
        if("tpo_ictm_bizdef_entry".equals(entityId) && cellId != null && cellId.endsWith("#gjbasedata")){
            formShowParameter.setCaption(ResManager.loadKDString("国家地区","TaxDeclarePlugin_14","taxc-bdtaxr"));
        }
        this.getView().showForm(formShowParameter);
    }

    private TemplateVo getTemplate(GetTemplateVo getTemplateVo) {
        // The first call builds the template from the request, response and hide lists and caches
        // it as "htmlTemplate". Later calls ignore the argument and return the cached template,
        // which addRow and delRow rewrite.
        TemplateVo templateMap = TreeUtils.getCache(this.pageCache, "htmlTemplate", TemplateVo.class);
        if (templateMap == null) {
            String sbbId = TreeUtils.getCache(this.getCache(), "sbbid", String.class);
            templateMap = declareTemplateService.getTemplate(getTemplateVo);
            TreeUtils.putCache(this.pageCache, "htmlTemplate", templateMap);
        }
        return templateMap;
    }

    /**
     * 提醒用户修改优惠项目
     * @param argsMap
     */
    private void remindChange(Map<String, String> argsMap) {
        // Parks the cell, entity and minCompany under "orgModifyParams" and asks for confirmation.
        // confirmCallBack reopens the base data list when Yes is chosen.
        TreeUtils.putCache(this.getPageCache(), "orgModifyParams", argsMap);
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("orgModifyConform", this);
        Map<Integer, String> btnNameMaps = new HashMap();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "TaxDeclarePlugin_16", "taxc-bdtaxr", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "TaxDeclarePlugin_17", "taxc-bdtaxr", new Object[0]));
        this.getView().showConfirm(ResManager.loadKDString("检测到当前行次已存在数据，重新选择优惠项目将会覆盖当前已有优惠项目及金额，请确" +
                "认是否需要编辑？","TaxDeclarePlugin_18", "taxc-bdtaxr", new Object[0]), "", MessageBoxOptions.OKCancel, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Base class handling runs first. Only "orgModifyConform" is handled here, and Yes opens
        // the list with a null formula name, unlike the direct path in customEvent.
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (org.apache.commons.lang.StringUtils.equals("orgModifyConform", callBackId)) {
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                // 在缓存中获取点击行次，从请求参数中获取可以选项
                Map<String, String> baseParamMap = TreeUtils.getCache(this.getPageCache(), "orgModifyParams", Map.class);
                this.showBaseData(baseParamMap.get("cellId"), baseParamMap.get("entityId"), baseParamMap.get("minCompany"), null);
            } else if (MessageBoxResult.Cancel.equals(messageBoxClosedEvent.getResult())) {
                return;
            }
        }
    }

    private  Map<String, String> getAllFieldToSave(){
        // Cached per template type under "AllFieldToSave" plus the type, through getCache. It is
        // built from the cached response's metadata map, or from an empty map when that is empty.
        String templateType = this.pageCache.get("templatetype");
        Map<String, String> saveFieldMap = TreeUtils.getCache(this.getCache(), "AllFieldToSave" + templateType, Map.class);
        if(saveFieldMap == null){
            DeclareResponseModel model = TreeUtils.getCache(this.pageCache, "declareData", DeclareResponseModel.class);
            Map<String, String> map = model.getMetaDataMap();
            saveFieldMap = TemplateUtils.getAllFieldToSave(EmptyCheckUtils.isNotEmpty(map) ? map : Collections.emptyMap());
            TreeUtils.putCache(this.getCache(),"AllFieldToSave" + templateType, saveFieldMap);
        }

        return saveFieldMap;
    }

    private IPageCache getCache() {
        // When "ParentCache" is "true", the cache of the view with "rootPageId" is used, falling
        // back to the parent view. If neither view exists, a PageCache is created for the root
        // page id. Otherwise this page's cache is returned.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String ParentCache = (String)customParams.get("ParentCache");
        if (Boolean.TRUE.toString().equals(ParentCache)) {
            String parentpageId = (String)customParams.get("rootPageId");
            IFormView parentView = this.getView().getParentView();
            if (StringUtils.isNotEmpty(parentpageId)) {
                parentView = this.getView().getView(parentpageId);
            }

            return (IPageCache)(parentView == null ? new PageCache(parentpageId) : (IPageCache)parentView.getService(IPageCache.class));
        } else {
            return this.pageCache;
        }
    }

    /**
     * 优惠项目重复校验
     * @param cellId
     * @param value
     * @param number
     * @return
     */
    private boolean duplicatCheck(String cellId, String value, String number) {
        // The cell-map check runs only when edited data is cached, and a failure there returns
        // false. Otherwise the template type's handler decides, using the cell id and the selected
        // record's number.
        DeclareResponseModel declareMode = TreeUtils.getCache(this.getPageCache(), "declareData", DeclareResponseModel.class);
        Map<String, String> data = TreeUtils.getCache(this.getPageCache(), "updata_cellid_save", Map.class);
        declareMode.getDynRowList();
        if (null != data && !this.duplicatCheckMap(data, value)) {
            return false;
        } else {
            return this.check_handler.dynCheck(data, cellId, number);
        }
    }

    /**
     * 优惠项目校验
     * @param map
     * @param value
     * @return
     */
    private boolean duplicatCheckMap(Map<String, String> map, String value) {
        // A key is compared only when it starts with one of the four prefixes and ends in "item".
        // So "tccit_qysds_ext_dyn#2#item" is checked while "tccit_qysds_ext_dyn#2#itemamount" is
        // not. The first exact match or conflict stops the loop with its own message.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // 只校验优惠项目单元格
            if (!entry.getKey().startsWith("tccit_qysds_ext_dyn")
                    && !entry.getKey().startsWith("tccit_nontax_summary_m")
                    && !entry.getKey().startsWith("tccit_qysds_a201020_dyn1")
                    && !entry.getKey().startsWith("tccit_qysds_a201020_dyn2") || !entry.getKey().endsWith("item")) {
                continue;
            }

            if (entry.getValue().equals(value)) {
                this.getView().showErrorNotification(ResManager.loadKDString("已存在相同优惠项目，请重新选择", "TaxDeclarePlugin_15", "taxc-bdtaxr", new Object[0]));
                return false;
            }

            if (this.isConflict(entry.getValue(), value)) {
                this.getView().showErrorNotification(ResManager.loadKDString("已存在加计扣除优惠项目，请重新选择", "TaxDeclarePlugin_16", "taxc-bdtaxr", new Object[0]));
                return false;
            }
        }

        return true;
    }

    /**
     * 判断所给项目是否均属于互斥的加计扣除项目
     *
     * @param items
     */
    private boolean isConflict(String... items) {
        // True only when at least two ids are given and all of them are in the fixed list of four.
        // Two different listed ids conflict, while a listed and an unlisted id do not. Equal ids
        // are caught earlier by the equality test.
        List<String> conflicts = Lists.newArrayList(new String[]{"1315279067611882499", "1315279067611882500",
                "1315279067611882497", "1315279067611882498"});
        return items.length > 1 && conflicts.containsAll(Stream.of(items).collect(Collectors.toList()));
    }

    private void jumpToTctrcRisk(String tctrcResultId){
        // A null parameter from the helper means there is nothing to open.
        FormShowParameter param = TaxDeclarePluginService.jumpToTctrcRiskParam(tctrcResultId);
        if(param == null){
            return;
        }
        this.getView().showForm(param);

    }
    /**
     * Overrides the base class's attachment hooks, returning the attachment field and panel
     * control keys of this form.
     */
    @Override
    public String getAttachmentFieldName() {
        return ATTACHMENTPANELAP;
    }

    @Override
    public String getAttachmentPanelName() {
        return "attachmentflex";
    }

}
