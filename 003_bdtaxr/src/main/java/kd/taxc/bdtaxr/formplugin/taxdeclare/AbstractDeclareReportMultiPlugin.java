/*
 * Drives a tax declaration form that hosts a separate declaration page in its content tab and
 * manages that page for one tax organization and one tax period. afterCreateNewData resolves the
 * organization and period from the declare menu or from custom parameters passed by a link or
 * another page. openDeclarePage then queries the main declaration row, and showInnerPage opens the
 * child page in edit or read mode with a serialized DeclareRequestModel. Loading steps write
 * page-cache keys such as orgid, skssqq, skssqz, declarepageid, cache_sbbid and billno, and later
 * toolbar and dialog handlers read them, so those handlers assume a page was loaded first. Clicks
 * go through beforeItemClick (edit lock), itemClick (save, cancel) and afterDoOperation (edit,
 * submit, recalc, generation, print), and every confirmation dialog resumes in confirmCallBack by
 * its callback id.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.serviceImpl.mutex.MutexServiceImpl;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.DeclareReportFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.constant.TaxAppEnum;
import kd.taxc.bdtaxr.common.constant.TaxConstant;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.enums.MutexMappingEnum;
import kd.taxc.bdtaxr.common.enums.OperateCodeEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandlerFactory;
import kd.taxc.bdtaxr.common.refactor.formula.utils.JsonUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgCheckUtil;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.multideclarelist.MultiDeclareUtils;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 申报底稿可能有多张主表
 */
public abstract class AbstractDeclareReportMultiPlugin extends AbstractFormPlugin {


    /**
     * Localized comma that save puts between its generic failure text and the business exception's
     * message.
     */
    private static final String COMMA = ResManager.loadKDString("，", "AbstractDeclareReportPluginNew_39", "taxc-bdtaxr", new Object[0]);


    /**
     * Records the result of each edit-lock attempt and the stack of failed saves.
     */
    private static Log logger = LogFactory.getLog(AbstractDeclareReportMultiPlugin.class);

    /**
     * Page-cache key for the organization currently shown; most queries in this class parse it
     * with Long.parseLong.
     */
    protected static final String ORGID_KEY = "orgid";
    /**
     * Page-cache key for the previous organization, written on menu load and on each accepted
     * organization change.
     */
    protected static final String OLD_ORGID_KEY = "oldorgid";
    private static final String CONTENT_TAB = "tabcontent";
    /**
     * Page-cache key for the id of the main declaration row; the edit lock, print, submit
     * pre-checks and pageRelease all read it.
     */
    protected static final String SBBID = "cache_sbbid";
    /**
     * Page-cache key for the bill number; showInnerPage generates a number only when this entry is
     * blank.
     */
    protected static final String BILLNO = "billno";
    protected static final String EDIT_KEY = "edit";
    protected static final String SAVE_KEY = "save";
    protected static final String CANCEL_KEY = "cancel";
    protected static final String SUBMIT_KEY = "submit";
    private static final String UNSUBMIT_KEY = "unsubmit";
    protected static final String RECALC_KEY = "recalc";
    private static final String VIEW_DRAFT_KEY = "viewdraft";


    private static final String AUDIT_KEY = "audit";
    private static final String UNAUDIT_KEY = "unaudit";
    private static final String CLOSE_KEY = "close";
    private static final String ONE_KEY_GENERATE = "onekeygenerate";
    private static final String LINK_TO_DRAFT_LIST = "linktodraftlist";

    private static final String CREATESBB = "createsbb";


    protected static final String ORG_SEL = "org";
    /**
     * Form id of the embedded declaration page, returned by getDeclareFormId unless a subclass
     * overrides it.
     */
    private static final String DECLARE_PAGE_ENTITY = "bdtaxr_declare_multi";

    /**
     * Root-page cache key that isDeclared resets to "A" and then overwrites with the status of the
     * row it finds.
     */
    protected static final String BILL_STATUS = "cache_billstatus";

    /**
     * Callback id of the three-button dialog shown for imported data that is still editable
     * (non-"yhs" templates).
     */
    private static final String CALLBACKID_MOD = "modifyOrDelete";
    /**
     * Callback id of the two-button dialog shown for imported "yhs" data.
     */
    private static final String CALLBACKID_MODIFY = "callback_modify";

    /**
     * Used as a custom-parameter key and as the prefix of a composite cache key in
     * loadFromHyperLinkClick.
     */
    private static final String TEMPLATE_TYPE = "templatetype";
    private static final String TAXPAYER_TYPE_KEY = "taxPayerType";

    /**
     * Operation values sent to the child page: "edit" also matches EDIT_KEY, and "read" is the
     * view mode that setBtnStatus compares against.
     */
    private static final String EDIT = "edit";
    private static final String VIEW = "read";

    /**
     * Fallback model number that getModelId uses when getModelNumber returns an empty value.
     */
    protected static final String DEFAULT_MODEL_NUMBER = "TSC001";

    /**
     * Second toolbar, registered for clicks and hidden completely in setBtnStatus when the form
     * was opened by a workflow.
     */
    private static final String TOOL_BAR_DECLARE = "toolbarapdeclare";
    /**
     * mainObj 根据条件查询出来的申报表主表
     */
    protected DynamicObject declareMainObj;

    /**
     * Rebuilt in each showInnerPage call from the template type; used there to generate a bill
     * number.
     */
    private DeclareReportService declareReportService;

    /**
     * Routes clicks from both the main and the declare toolbar to beforeItemClick and itemClick.
     */
    @Override
    public void registerListener(EventObject e) {
        // 监听主工具栏和申报工具栏
        String BAR_KEY = "toolbarap";
        this.addItemClickListeners(BAR_KEY, TOOL_BAR_DECLARE);
    }

    /**
     * 隐藏按钮，并根据外部参数决定加载方式
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // Every action button starts hidden; setBtnStatus or operationSbb shows the right set once
        // a declaration page is open.
        getView().setVisible(Boolean.FALSE, EDIT, SUBMIT_KEY, SAVE_KEY, CANCEL_KEY, ONE_KEY_GENERATE);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();

        // 增加对工作流的判断入口
        if (customParams.get("checkisopenbyworkflow") != null
                && getModel().getProperty("checkisopenbyworkflow") != null) {
            // Set only when the caller passed the flag and the model defines the field;
            // setBtnStatus later reads the same flag from the show parameters.
            getModel().setValue("checkisopenbyworkflow", true);
        }

        // Missing any of org, start or end means menu loading. Otherwise a createsbb parameter
        // selects the loadFromOtherPage hook, and its absence selects the hyperlink path, which
        // first calls its hook.
        if (customParams.get(ORGID_KEY) == null || customParams.get("skssqq") == null ||
                customParams.get("skssqz") == null) {
            //说明是从申报菜单点击打开
            loadFromDeclareMenu();
        } else {


            if (customParams.get(CREATESBB) != null) {
                this.loadFromOtherPage(customParams);
            } else {
                beforeLoadFromHyperLinkClick(customParams);
                loadFromHyperLinkClick(customParams);
            }
        }
    }

    //从其他页面跳入的，打开申报表
    protected void loadFromOtherPage(Map<String, Object> customParams) {

    }

    /**
     * Hook called with the same parameters just before the hyperlink load; the default does
     * nothing.
     */
    protected void beforeLoadFromHyperLinkClick(Map<String, Object> customParams) {

    }

    /**
     * Menu path: choose an organization, cache it, let the subclass set the period, open the inner
     * page if allowed, then run init.
     */
    private void loadFromDeclareMenu() {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String paramOrg = (String) customParams.get("orgid");
        // An explicit orgid parameter wins; otherwise the organization of the current request
        // context is the starting point.
        long org =
                StringUtil.isNotBlank(paramOrg) ? Long.parseLong(paramOrg) : RequestContext.get().getOrgId();
        //初始化默认纳税组织
        long uid = RequestContext.get().getCurrUserId();

        // The default chooses a tax organization through OrgCheckUtil for the user; subclasses
        // that turn off isDefaultOrg supply one through getCustomOrg, whose default returns 0
        // rather than null.
        Long orgid = isDefaultOrg() ? OrgCheckUtil.setDefaultOrg(org, uid, this.getView()) : getCustomOrg(customParams);
        if (orgid != null) {
            // Current and old org ids start equal, so a later change can tell which organization
            // it left.
            this.getPageCache().put(ORGID_KEY, String.valueOf(orgid));
            this.getPageCache().put(OLD_ORGID_KEY, String.valueOf(orgid));
            // beforeOpenInnerPage reads skssqq and skssqz from the page cache, so the period must
            // be cached by the time initPeriod returns.
            initPeriod(this.getModel(), this.getPageCache(), String.valueOf(orgid), customParams);

            //检查参数，通过则打开内嵌页面
            if (checkArgsBeforeOpenInnerPage()) {
                beforeOpenInnerPage(String.valueOf(orgid));
            }
            // init runs whether or not the inner page was opened.
            init();
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("当前没有可用的税务组织，请前往基础资料进行配置或联系管理员！",
                    "AbstractDeclareReportMultiPlugin_0", "taxc-bdtaxr", new Object[0]));
        }
    }

    /**
     * Hook that can stop the menu path from opening the inner page; init still runs.
     */
    protected boolean checkArgsBeforeOpenInnerPage() {
        return true;
    }

    /**
     * Hook used only when isDefaultOrg is false; the default 0 is non-null, so the menu path
     * continues with org 0.
     */
    protected Long getCustomOrg(Map<String, Object> customParams) {
        return 0L;
    }

    /**
     * Hook choosing between the default-organization lookup and getCustomOrg.
     */
    protected boolean isDefaultOrg() {
        return true;
    }

    /**
     * 从超链接打开
     */
    private void loadFromHyperLinkClick(Map<String, Object> customParams) {
        // On this path the org id comes in as a String parameter and is written to the model and
        // cache as is.
        String orgid = (String) customParams.get(ORGID_KEY);
        // entryid takes precedence over sbbid when both are passed.
        String sbbId = (String) (Objects.nonNull(customParams.get("entryid")) ? customParams.get("entryid") : customParams.get("sbbid"));
        // 权限校验
        String appid = getView().getFormShowParameter().getFormConfig().getAppId();
        //根据应用获取税种分类
        TaxAppEnum licenseTaxEnum = TaxAppEnum.getEnumInstanceByAppid(appid);
        // categoryType stays null when the application id is not in TaxAppEnum.
        String categoryType = Optional.ofNullable(licenseTaxEnum).isPresent() ? licenseTaxEnum.getCategoryCode() : null;
        // OrgCheckUtil.check returning true stops loading; the class treats true as a failed check
        // here and in every other call.
        Boolean checkResult = OrgCheckUtil.check(this.getView(), orgid, appid, categoryType);
        if (checkResult) {
            return;
        }
        //修改默认纳税组织
        this.getModel().setValue(ORG_SEL, orgid);
        this.getPageCache().put("orgid", orgid);
        //设置起始日期
        String skssqqstr = (String) customParams.get("skssqq");
        Date skssqq = DateUtils.stringToDate(skssqqstr);
        // The model field is set only when the entity has it, but the cache entry is always
        // written because later steps read the period from the cache.
        if (getModel().getDataEntity().containsProperty("skssqq")){
            this.getModel().setValue("skssqq", skssqq);
        }
        this.getPageCache().put("skssqq", skssqqstr);
        //设置截止日期
        String skssqzstr = (String) customParams.get("skssqz");
        Date skssqz = DateUtils.stringToDate(skssqzstr);
        if (getModel().getDataEntity().containsProperty("skssqq")){
            this.getModel().setValue("skssqz", skssqz);
        }
        this.getPageCache().put("skssqz", skssqzstr);

        // Subclass parses its own parameters; the returned map is not used here.
        paraCustomParams(customParams);

        String startDate = this.getPageCache().get("skssqq");
        String endDate = this.getPageCache().get("skssqz");
        // The template type parameter is cached as taxPayerType and also becomes part of the next
        // key.
        this.getPageCache().put(TAXPAYER_TYPE_KEY, (String) customParams.get(TEMPLATE_TYPE));
        // The key concatenates "templatetype", org id, template type, start and end with no
        // separators, and the value is the taxPayerType parameter.
        this.getPageCache().put(TEMPLATE_TYPE + orgid + this.getPageCache().get(TAXPAYER_TYPE_KEY) + startDate + endDate, (String) customParams.get("taxPayerType"));

        // 方法被子类覆写
        doInLoadFromHyperLinkClick(sbbId);

        // refresh is true only when the refresh parameter stringifies to "true", so both
        // Boolean.TRUE and "true" qualify; the custom event is "query".
        openDeclarePage(orgid, skssqqstr, skssqzstr, "true".equals(String.valueOf(customParams.get("refresh"))), "query");
        this.init();
    }

    /**
     * 该内容与具体业务相关，例如入口类别。
     * 若无相关上下文，则无需覆写该方法。若需要，则在子类中覆写
     *
     * @param sbbid 申报表id
     */
    protected void doInLoadFromHyperLinkClick(String sbbid) {

    }

    /**
     * 打开内嵌页面前的动作
     */
    private void beforeOpenInnerPage(String orgid) {
        // 权限校验
        String appid = getView().getFormShowParameter().getFormConfig().getAppId();

        // The category code comes from the application's enum entry, so an unregistered
        // application shows an error and opens nothing.
        TaxAppEnum taxAppEnum = TaxAppEnum.getEnumInstanceByAppid(appid);
        if (taxAppEnum == null) {
            getView().showErrorNotification("no such configration in TaxAppEnum!");
            return;
        }
        Boolean checkResult = OrgCheckUtil.check(this.getView(), orgid, appid, taxAppEnum.getCategoryCode());
        // On a passing check the organization is written to the model and cache before the page
        // opens with the cached period.
        if (!checkResult) {
            this.getModel().setValue("org", orgid);
            this.getPageCache().put("orgid", orgid);
            openDeclarePage(this.getPageCache().get("orgid"), this.getPageCache().get("skssqq"), this.getPageCache().get("skssqz"), false, "query");
        } else {
            // 需要静默处理
            this.getPageCache().put("orgid", null);
        }
    }

    /**
     * Handles organization and period edits; every branch ends by clearing needMsg and calling
     * init, even when no page was reloaded.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String appid = getView().getFormShowParameter().getFormConfig().getAppId();
        ChangeData[] changeData = e.getChangeSet();
        // Nothing is done without an application id or a change set.
        if (appid == null || changeData == null || changeData.length == 0) {
            return;
        }

        //切换组织
        if (e.getProperty().getName().equals(ORG_SEL)) {
            Object object = changeData[0].getNewValue();
            //如果新的值为null或者空串的时候，就设置为原来的值
            if (StringUtils.isBlank(object) && null != changeData[0].getOldValue()) {
                Boolean checkResult = OrgCheckUtil.check(this.getView(), ((DynamicObject) changeData[0].getOldValue()).get("id").toString(), appid,
                        TaxAppEnum.getEnumInstanceByAppid(appid).getCategoryCode());
                if (checkResult) {
                    return;
                }
                this.getModel().setValue(ORG_SEL, changeData[0].getOldValue());
            }
            // Reads the current value after any restore and checks it; a failing organization is
            // reverted to the old value.
            DynamicObject org = (DynamicObject) this.getModel().getValue(ORG_SEL);
            String orgid = org.getString("id");
            Boolean checkResult = OrgCheckUtil.check(this.getView(), orgid, appid, TaxAppEnum.getEnumInstanceByAppid(appid).getCategoryCode());
            if (checkResult) {
                this.getModel().setValue(ORG_SEL, changeData[0].getOldValue());
            } else {
                // On success both ids are cached, the period is reset to the default for the first
                // tax limit, and data loads without a tip.
                this.getPageCache().put(ORGID_KEY, orgid);
                DynamicObject oldValueObj = (DynamicObject) changeData[0].getOldValue();
                this.getPageCache().put(OLD_ORGID_KEY, null == oldValueObj ? null : oldValueObj.getString("id"));
                // initStartAndEndDate caches needMsg as "false", which the period branches below
                // read before the flag is removed at the end of this method.
                initStartAndEndDate(true);
                loadData((Date) this.getModel().getValue("skssqq"), (Date) this.getModel().getValue("skssqz"), Boolean.FALSE, Boolean.FALSE);
            }
        }
        //所属期起
        if (e.getProperty().getName().equals("skssqq")) {
            if (null == this.getModel().getValue(ORG_SEL)) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织",
                        "AbstractDeclareReportMultiPlugin_1", "taxc-bdtaxr", new Object[0]));
                return;
            }
            // needMsg defaults to true when absent, so a user editing a date sees the
            // invalid-period tip.
            Boolean needMsg = StringUtil.isNotBlank(this.getPageCache().get("needMsg")) ? Boolean.valueOf(this.getPageCache().get("needMsg")) : Boolean.TRUE;
            loadData((Date) changeData[0].getNewValue(), (Date) this.getModel().getValue("skssqz"), needMsg, Boolean.FALSE);
        }
        //所属期止
        if (e.getProperty().getName().equals("skssqz")) {
            if (null == this.getModel().getValue(ORG_SEL)) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织",
                        "AbstractDeclareReportMultiPlugin_1", "taxc-bdtaxr", new Object[0]));
                return;
            }
            Boolean needMsg = StringUtil.isNotBlank(this.getPageCache().get("needMsg")) ? Boolean.valueOf(this.getPageCache().get("needMsg")) : Boolean.TRUE;
            loadData((Date) this.getModel().getValue("skssqq"), (Date) changeData[0].getNewValue(), needMsg, Boolean.FALSE);
        }
        // Cleared after every change so the suppression lasts for only one pass.
        this.getPageCache().remove("needMsg");
        this.init();
    }


    /**
     * Reloads only for a valid period: the formatted dates are cached first because
     * openDeclarePage takes them from the cache, then the page opens with the custom event "load".
     */
    public void loadData(Date startDate, Date endDate, Boolean needMsg, boolean refresh) {
        Boolean flag = this.isValidDates(startDate, endDate, needMsg);
        if (flag) {
            this.getPageCache().put("skssqq", DateUtils.format(startDate));
            this.getPageCache().put("skssqz", DateUtils.format(endDate));
            openDeclarePage(this.getPageCache().get("orgid"), this.getPageCache().get("skssqq"), this.getPageCache().get("skssqz"), refresh, "load");
        }
    }

    /**
     * A period is valid if DateUtils.validDateRange accepts it for at least one tax limit. With
     * limits month and season, a range accepted only as a season still passes.
     */
    protected Boolean isValidDates(Date startDate, Date endDate, Boolean needMsg) {
        // 存在多个周期的情况
        boolean isvalid = Boolean.FALSE;
        String[] taxLimits = getTaxLimits();
        for (String taxLimit : taxLimits) {
            boolean temp = DateUtils.validDateRange(taxLimit, startDate, endDate);
            isvalid |= temp;
        }
        if (!isvalid) {
            if (needMsg) {
                // The tip lists the display names of all accepted limits.
                String errMsg = buildErrorMsg(taxLimits);
                this.getView().showTipNotification(errMsg);
            }

            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Maps each tax-limit key to its display name through TaxConstant and joins them with "、" into
     * the localized template.
     */
    private String buildErrorMsg(String[] taxLimits) {
        String msgTmp = ResManager.loadKDString("所属税期必须为%s",
                "AbstractDeclareReportMultiPlugin_2", "taxc-bdtaxr", new Object[0]);
        List<String> nameList = new ArrayList<>(4);
        for (String taxLimit : taxLimits) {
            nameList.add(TaxConstant.getTaxLimitNameMap().get(taxLimit));
        }
        return String.format(msgTmp, String.join("、", nameList));
    }

    /**
     * Hands the JSON map cached under resultData and the callback name to the subclass.
     */
    public void clientCallBack(ClientCallBackEvent e) {
        Map<String, String> dataMap = JsonUtils.strToMap(this.getPageCache().get("resultData"));
        clientCallBackMethod(dataMap, e.getName());
    }

    /**
     * Runs before any toolbar action: edit takes the edit lock, generation and status actions
     * check for another user's lock, and cancel without edits releases the lock.
     */
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String key = evt.getItemKey();
        String entityname = this.getModel().getDataEntityType().getName();
        // Entities not mapped in MutexMappingEnum get a blank value and skip locking altogether.
        String entity = MutexMappingEnum.getEntity(entityname);
        String sbbid = this.getPageCache().get(SBBID);
        Map<String, String> customparam = new HashMap<>();
        if (EDIT.equals(key)) {
            // 不在维护枚举里的直接忽略
            if (StringUtils.isNotBlank(entity)) {
                try {
                    // 设置互斥锁
                    MutexServiceImpl mutexService = new MutexServiceImpl();
                    customparam.put("dataObjId", sbbid);
                    customparam.put("entityKey", entity);
                    customparam.put("operationKey", EDIT);
                    // Lock request for the current sbbid under the edit operation in group
                    // declare_edit.
                    customparam.put("groupId", "declare_edit");
                    mutexService.setMutexLockInfo(customparam);
                    boolean isSuccessLock = mutexService.setMutexLock();
                    logger.info("DynamicEntity:{},Entity:{} lock : {}", entityname, entity, isSuccessLock);
                    // A successful lock lets the click continue to the edit operation.
                    if (isSuccessLock) {
                        return;
                    }
                    // 加锁失败，提示
                    DynamicObject dynamicObject = MutexServiceImpl.getMutexData(new QFilter("objectid", "=", sbbid));
                    if (dynamicObject == null) {
                        return;
                    }
                    String user = dynamicObject.getString("user.name");
                    this.getView().showTipNotification(String.format(ResManager.loadKDString("%s正在编辑该记录，请稍后再试或联系系统管理员。",
                            "AbstractDeclareReportMultiPlugin_3", "taxc-bdtaxr", new Object[0]), user));
                    // Cancelling stops the edit operation, so afterDoOperation never sees it.
                    evt.setCancel(true);
                } catch (Exception e) {
                    logger.error(e.getMessage());
                    return;
                }

            }
            return;
        }
        // These actions are blocked only when a lock record exists and its holder is a different
        // user; the holder's own lock or no lock lets them through.
        if (Sets.newHashSet(ONE_KEY_GENERATE, SUBMIT_KEY, UNSUBMIT_KEY, AUDIT_KEY, UNAUDIT_KEY).contains(key)) {
            DynamicObject dynamicObject = MutexServiceImpl.getMutexData(new QFilter("objectid", "=", sbbid));
            if (dynamicObject == null) {
                return;
            }
            // 加锁人不是当前人，则提示当前单据被加锁
            if (!dynamicObject.get("user.id").equals(RequestContext.get().getCurrUserId())) {
                this.getView().showTipNotification(String.format(ResManager.loadKDString("%s正在编辑该记录，请稍后再试或联系系统管理员。",
                        "AbstractDeclareReportMultiPlugin_3", "taxc-bdtaxr", new Object[0]), dynamicObject.get("user.name")));
                evt.setCancel(true);
            }
            return;
        }
        // Cancel without pending edits releases the edit lock before the operation runs. Save
        // releases it only after it succeeds.
        if (CANCEL_KEY.equals(key) && !isDataChanged()) {
            // 释放当前锁
            MutexServiceImpl.releaseMutexLock(sbbid, EDIT, RequestContext.get().getCurrUserId());
        }
    }

    /**
     * Save and cancel are handled here rather than in afterDoOperation.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();
        switch (key) {
            case SAVE_KEY:
                LocaleString saveMsg = new LocaleString(ResManager.loadKDString("数据保存中，请稍等（3S）","AbstractDeclareReportMultiPlugin_4","taxc-bdtaxr",new Object[0]));
                // The loading mask is shown for 3000 ms before the synchronous save.
                this.getView().showLoading(saveMsg,3000);
                this.save();
                break;
            case CANCEL_KEY:
                cancel(key);
                break;
            default:
                break;
        }
    }


    /**
     * Unsaved edits are detected from the child page's updata_cellid map; no child page, no cache
     * or an empty map all count as unchanged.
     */
    private boolean isDataChanged() {
        IFormView childPage = this.getView().getView(this.getPageCache().get("declarepageid"));

        if (childPage != null) {
            IPageCache childPageCache = childPage.getPageCache();
            if (childPageCache != null) {
                Map updateMap = TreeUtils.getCache(childPageCache, "updata_cellid", Map.class);
                return updateMap != null && updateMap.size() > 0;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns null when no child page is registered under declarepageid.
     */
    protected IPageCache getChildPageCache() {
        IFormView childPage = this.getView().getView(this.getPageCache().get("declarepageid"));
        if (childPage != null) {
            return childPage.getPageCache();
        } else {
            return null;
        }
    }

    /**
     * With unsaved edits a confirmation opens and its result resumes at the CANCEL_KEY callback;
     * otherwise the form closes when no row exists, or returns to read mode.
     */
    private void cancel(String customEvent) {
        if (isDataChanged()) {
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CANCEL_KEY, this);
            Map<Integer, String> btnNameMaps = new HashMap<>();
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑",
                    "AbstractDeclareReportMultiPlugin_5", "taxc-bdtaxr", new Object[0]));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("退出编辑",
                    "AbstractDeclareReportMultiPlugin_6", "taxc-bdtaxr", new Object[0]));

            String msg = ResManager.loadKDString("检测到您有更改内容，" +
                    "是否不保存直接退出编辑？\r\n" +
                    "若不保存，将丢失这些更改", "AbstractDeclareReportMultiPlugin_7", "taxc-bdtaxr", new Object[0]);

            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
        } else {
            String orgId = this.getPageCache().get(ORGID_KEY);
            String startDate = this.getPageCache().get("skssqq");
            String endDate = this.getPageCache().get("skssqz");
            String templateType = getTemplateType();
            QFilter extendQfilter = getDeclareMainQueryParams();
            // A null cached org is queried as 0.
            DynamicObject dyo = YbnsrService.queryMultiDeclareMain(MultiTableEnumBase.getMultiTableByModelNumber
                            (getModelNumber()).getDeclareMainTable(),
                    Long.parseLong(null == orgId ? "0" : orgId), templateType, startDate, endDate, extendQfilter);
            if (dyo == null) {
                // 不存在申报表，直接关闭
                closeView();
            } else {
                // 浏览
                enableSubmitBtn();
                operationSbb(VIEW, Boolean.FALSE, customEvent);
            }
        }
    }

    /**
     * code_close tells beforeClosed that this close is deliberate, so it does not ask about
     * unsaved changes.
     */
    protected void closeView() {
        this.getPageCache().put("code_close", "true");
        this.getView().close();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {

        // Without an organization every operation stops here, before the superclass handler runs.
        if (this.getModel().getValue(ORG_SEL) == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织",
                    "AbstractDeclareReportMultiPlugin_1", "taxc-bdtaxr", new Object[0]));
            return;
        }
        super.afterDoOperation(afterDoOperationEventArgs);
        String key = afterDoOperationEventArgs.getOperateKey();
        switch (key) {
            case EDIT_KEY:
                //编辑
                boolean isOpen = beforeClickCheckStatus(key);
                if (isOpen) {
                    this.getView().setVisible(Boolean.FALSE, SUBMIT_KEY, AUDIT_KEY, CLOSE_KEY);
                    operationSbb(EDIT, Boolean.FALSE, key);
                }
                break;
            case SUBMIT_KEY:
            case UNSUBMIT_KEY:
            case AUDIT_KEY:
            case UNAUDIT_KEY:
                // The four status operations share submit, which passes the operation key on.
                submit(key);
                break;
            //重算
            case RECALC_KEY:
                // For recalc a missing row passes the status check, so recalculation can run
                // before any row exists.
                if (beforeClickCheckStatus(key)) {
                    recalc();
                }
                break;
            case VIEW_DRAFT_KEY:
                viewDraft();
                break;
            case ONE_KEY_GENERATE:
                onekeygenerate();
                break;
            case "print":
                print();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the print form modally with the template id that isDeclared cached and the current
     * sbbid, then logs the print.
     */
    protected void print() {
        Map<String, Object> params = new HashMap<>();
        FormShowParameter showParameter = new FormShowParameter();
        params.put("templateId", this.getPageCache().get("templateId"));
        params.put("templateType", getTemplateType());
        params.put("sbbid", this.getPageCache().get(SBBID));
        showParameter.setFormId("bdtaxr_declare_print");
        showParameter.setParentPageId(this.getView().getPageId());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParams(params);
        this.getView().showForm(showParameter);

        String billno = this.getPageCache().get(BILLNO);
        String orgId = this.getPageCache().get(ORGID_KEY);
        // The organization is logged as 0 when the cache holds none.
        long orgid = 0L;
        if (EmptyCheckUtils.isNotEmpty(orgId)) {
            orgid = Long.parseLong(orgId);
        }
        //记录打印操作日志
        String operate = OperateCodeEnum.getByCode("print");
        // Description fills the bill number and the localized operation name into one template.
        String operateDescription = String.format(ResManager.loadKDString("编码为%1$s%2$s成功",
                "DeclareUtils_0", "taxc-bdtaxr-common", new Object[0]), billno, operate);
        OperatorDialogUtils.operateDialog(this.getTemplateType(), this.getView().getFormShowParameter().getFormId(), operate, operateDescription, orgid);
    }

    /**
     * An existing row must have status "A", compared ignoring case; a missing row blocks only the
     * edit operation.
     */
    protected boolean beforeClickCheckStatus(String operateKey) {
        // 根据纳税组织、年月，查找申报表主表
        DynamicObject declare = queryNsrxx(this.getPageCache().get("orgid"),
                this.getPageCache().get("skssqq"), this.getPageCache().get("skssqz"));
        if (declare != null) {
            String billstatus = declare.getString("billstatus");
            // 只有状态为暂存才允许编辑和新增
            if (!"A".equalsIgnoreCase(billstatus)) {
                this.getView().showTipNotification(ResManager.loadKDString("只有暂存的数据才允许编辑",
                        "AbstractDeclareReportMultiPlugin_8", "taxc-bdtaxr", new Object[0]));
                return false;
            }
        } else {
            if (EDIT.equals(operateKey)) {
                this.getView().showErrorNotification(ResManager.loadKDString("申报表未生成或已被删除, 请重新生成",
                        "AbstractDeclareReportMultiPlugin_9", "taxc-bdtaxr", new Object[0]));
                return false;
            }
        }
        return true;
    }

    /**
     * Same status rule as beforeClickCheckStatus, but a missing row passes for every operation.
     */
    protected boolean beforeCilckCheck() {
        // 根据纳税组织、年月，查找申报表主表
        DynamicObject declare = queryNsrxx(this.getPageCache().get("orgid"),
                this.getPageCache().get("skssqq"), this.getPageCache().get("skssqz"));
        if (declare != null) {
            String billstatus = declare.getString("billstatus");
            // 只有状态为暂存才允许编辑和新增
            if (!"A".equalsIgnoreCase(billstatus)) {
                this.getView().showTipNotification(ResManager.loadKDString("只有暂存的数据才允许编辑",
                        "AbstractDeclareReportMultiPlugin_8", "taxc-bdtaxr", new Object[0]));
                return false;
            }
        }
        return true;
    }

    /**
     * Looks for a draft of the matching draft type with exactly the cached start and end dates; if
     * none exists it asks whether to create one, otherwise it opens that draft.
     */
    protected void viewDraft() {
        String orgid = this.getPageCache().get("orgid");
        String startDate = this.getPageCache().get("skssqq");
        String endDate = this.getPageCache().get("skssqz");
        // The org check comes first because Long.valueOf on an empty value would fail.
        if (StringUtil.isEmpty(orgid)) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织",
                    "AbstractDeclareReportMultiPlugin_1", "taxc-bdtaxr", new Object[0]));
            return;
        }
        QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgid));
        QFilter startFilter = new QFilter("startdate", "=", DateUtils.stringToDate(startDate));
        QFilter endFilter = new QFilter("enddate", "=", DateUtils.stringToDate(endDate));
        String templateType = this.getTemplateType();
        TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);

        // Draft type comes from the template enum entry for this form's template type.
        QFilter templateFilter = new QFilter("templatetype", "=", templateEnum.getDraftType());
        DynamicObject d = QueryServiceHelper.queryOne("tctb_draft_main", MetadataUtil.getAllFieldToQuery("tctb_draft_main"),
                new QFilter[]{orgFilter, templateFilter, startFilter, endFilter});
        if (d == null) {
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(VIEW_DRAFT_KEY, this);
            Map<Integer, String> btnNameMaps = new HashMap<>();
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消",
                    "AbstractDeclareReportMultiPlugin_10", "taxc-bdtaxr", new Object[0]));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认",
                    "AbstractDeclareReportMultiPlugin_11", "taxc-bdtaxr", new Object[0]));
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            DynamicObject org = (DynamicObject) this.getModel().getValue("org");
            // A blank name is used in the prompt when no organization is selected.
            String orgName = org != null ? org.getString("name") : "";
            String msg = String.format(ResManager.loadKDString("【%s】尚未编制计税底稿，是否前往编制？",
                    "AbstractDeclareReportMultiPlugin_12", "taxc-bdtaxr", new Object[0]), orgName);

            this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
        } else {
            Map<String, Object> customParams = new HashMap<>();
            customParams.put("orgid", orgid);
            customParams.put("skssqq", startDate);
            customParams.put("skssqz", endDate);
            // The draft's own type field is passed to the draft page together with the draft type.
            customParams.put("type", d.getString("type"));
            customParams.put("templatetype", templateEnum.getDraftType());
            PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(), this.getView(), customParams, this);
        }
    }

    /**
     * @param customEvent 仅用于事件传递
     */
    public void operationSbb(String operationType, boolean isRefresh, String customEvent) {
        // Reopens the child page in the requested mode: it reuses the current child's parameters,
        // sheet id and sheet name, and updates the cached request model.
        String oldPageId = this.getPageCache().get("declarepageid");
        IFormView childView = this.getView().getView(oldPageId);
        IPageCache childPageCache = (IPageCache) childView.getService(IPageCache.class);
        // Sheet id and name are carried from the old child page into the new one's parameters.
        String sheetId = childPageCache.get("sheetid");
        String sheetname = childPageCache.get("sheetname");
        Map<String, Object> customParams = childView.getFormShowParameter().getCustomParams();
        FormShowParameter param = new FormShowParameter();
        customParams.put("operation", operationType);
        customParams.put("sheetid", sheetId);
        // refresh is passed here as the string "false"; the request model carries the boolean
        // isRefresh.
        customParams.put("refresh", "false");
        if (StringUtils.isNotBlank(sheetname)) {
            customParams.put("sheetname", sheetname);
        }

        // The cached request model gets this operation, refresh flag and event and is sent
        // serialized to the new page.
        DeclareRequestModel requestModel = (DeclareRequestModel) TreeUtils.getCache(getPageCache(), "declareRequest", DeclareRequestModel.class);
        requestModel.setCustomEvent(customEvent);
        requestModel.setOperation(operationType);
        requestModel.setRefresh(isRefresh);
        customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
        param.setFormId(getDeclareFormId());
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey(CONTENT_TAB);
        // The new page id is cached before showForm, so save, isDataChanged and later reopens
        // reach the new child.
        String pageid = param.getPageId();
        this.getPageCache().put("declarepageid", pageid);
        customParams.put("declarepageid", pageid);
        param.setCustomParams(customParams);
        this.getView().showForm(param);

        // Edit mode shows save, cancel, recalc, draft and generation; recalc stays hidden for
        // imported data (datatype "2").
        if (EDIT.equals(operationType)) {
            this.getView().setVisible(false, EDIT, CLOSE_KEY, SUBMIT_KEY, AUDIT_KEY);
            this.getView().setVisible(true, VIEW_DRAFT_KEY, RECALC_KEY, SAVE_KEY, CANCEL_KEY, ONE_KEY_GENERATE);

            if (StringUtils.equals("2", this.getPageCache().get("datatype"))) {
                this.getView().setVisible(false, RECALC_KEY);
            }
            this.setExtendControllsStatus(operationType);
            String templateType = (String) customParams.get(TEMPLATE_TYPE);
            // Each switch to edit mode is logged with the cached bill number.
            OperatorDialogUtils.operateDialog(templateType, getEntity(templateType),  ResManager.loadKDString("编辑",
                    "AbstractDeclareReportMultiPlugin_13", "taxc-bdtaxr", new Object[0]), String.format(ResManager.loadKDString("编码为%s的申报表正在编辑中",
                    "AbstractDeclareReportMultiPlugin_14", "taxc-bdtaxr", new Object[0]), this.getPageCache().get("billno")));
        } else {
            // Read mode shows edit, submit and close, and enables submit; a subclass can adjust
            // further through the hook.
            this.getView().setVisible(true, EDIT, VIEW_DRAFT_KEY, SUBMIT_KEY, CLOSE_KEY);
            this.getView().setVisible(false, AUDIT_KEY, SAVE_KEY, CANCEL_KEY, RECALC_KEY, ONE_KEY_GENERATE);
            this.getView().setEnable(true, SUBMIT_KEY);
            this.setExtendControllsStatus(operationType);
        }
    }

    /**
     * Entity used in the edit log; defaults to the declare page of the template type.
     */
    protected String getEntity(String templateType) {
        return TemplateEnum.getEnumByDeclareType(templateType).getDeclarePage();
    }


    /**
     * Hook called after both edit-mode and read-mode button changes.
     */
    protected void setExtendControllsStatus(String operationType) {

    }

    /**
     * Extra business parameters merged into every request model and passed to bill-number
     * generation; empty by default.
     */
    protected Map<String, String> getBizParams() {
        return new HashMap<>(4);
    }

    /**
     * Saves through the child page's plugin: it picks the first plugin whose name ends with
     * DeclarePlugin and calls its public saveClick(IPageCache, DeclareRequestModel) by reflection.
     * With no such plugin nothing is saved, and only the submit button is shown.
     */
    public void save() {
        String pageid = this.getPageCache().get("declarepageid");
        IFormView childView = this.getView().getView(pageid);
        FormViewPluginProxy pluginProxy = (FormViewPluginProxy) childView.getService(FormViewPluginProxy.class);
        IPageCache childPageCache = (IPageCache) childView.getService(IPageCache.class);
        List<IFormPlugin> pluginList = pluginProxy.getPlugIns();
        IFormPlugin taxDeclarePlugin = null;
        // 查找子页面中的申报插件，通过反射调用其保存方法
        for (IFormPlugin plugin : pluginList) {
            String name = plugin.getPluginName();
            if (name.endsWith("DeclarePlugin")) {
                taxDeclarePlugin = plugin;
                break;
            }
        }
        if (taxDeclarePlugin != null) {
            Class<?> pluginClass = taxDeclarePlugin.getClass();

            BaseResult resultMap;
            try {
                // A missing method throws NoSuchMethodException, which ends in the generic failure
                // message below.
                Method saveClick = pluginClass.getMethod("saveClick", IPageCache.class, DeclareRequestModel.class);
                DeclareRequestModel declareRequestModel = new DeclareRequestModel();
                String orgId = this.getPageCache().get(ORGID_KEY);
                String startDate = this.getPageCache().get("skssqq");
                String endDate = this.getPageCache().get("skssqz");

                DynamicObject declareMain = getDeclareMain(orgId, startDate, endDate);

                // Saving is refused once the row has left status "A"; a missing row is allowed
                // because the save may create it.
                if (declareMain != null) {
                    if (!"A".equals(declareMain.getString("billstatus"))) {
                        this.getView().showErrorNotification(ResManager.loadKDString("申报表已经提交或已审核,不允许修改保存！",
                                "AbstractDeclareReportMultiPlugin_15", "taxc-bdtaxr", new Object[0]));
                        return;
                    }
                }

                String templateType = this.getTemplateType();
                declareRequestModel.setCustomEvent("save");
                // getModelId throws when the model number is unknown, which also ends in the
                // generic failure.
                declareRequestModel.setModelId(getModelId());
                // getSbbid reads through getDeclareMain: the main row of orgId and the period, if any.
                declareRequestModel.setId(this.getSbbid(null, orgId, startDate, endDate));
                declareRequestModel.setOrgId(Long.parseLong(orgId));
                declareRequestModel.setTemplateType(templateType);
                // Request model for the save: refresh true, operation edit, custom event save,
                // plus the subclass's business parameters.
                declareRequestModel.setRefresh(true);
                declareRequestModel.setOperation("edit");
                declareRequestModel.setSkssqq(startDate);
                declareRequestModel.setSkssqz(endDate);
                declareRequestModel.getBusinessMap().putAll(this.getBizParams());
                resultMap = (BaseResult) saveClick.invoke(taxDeclarePlugin, childPageCache, declareRequestModel);

                // Only code 500 counts as failure; any other code is treated as success.
                if (500 == resultMap.getCode()) {
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("保存失败,原因：%s",
                            "AbstractDeclareReportMultiPlugin_16", "taxc-bdtaxr", new Object[0]), resultMap.getMessage()));
                    return;
                }
                this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。",
                        "AbstractDeclareReportMultiPlugin_17", "taxc-bdtaxr", new Object[0]));
                OperatorDialogUtils.operateDialog(templateType, TemplateEnum.getEnumByDeclareType(templateType).getDeclarePage(), ResManager.loadKDString("保存", "AbstractDeclareReportMultiPlugin_18", "taxc-bdtaxr", new Object[0]), String.format(ResManager.loadKDString("编码为%s的申报表保存成功", "AbstractDeclareReportMultiPlugin_19", "taxc-bdtaxr", new Object[0]), this.getPageCache().get("billno")));
                // Hook runs after the success message and log but before the lock is released.
                doAfterSuccessSave();
                // 释放当前锁
                MutexServiceImpl.releaseMutexLock(this.getPageCache().get(SBBID), EDIT, RequestContext.get().getCurrUserId());
                // Queried again after the save, so a return created by this save gives its new id.
                String sbbid = String.valueOf(getSbbid(null, orgId, startDate, endDate));
                // The re-queried id replaces SBBID, which the lock, submit checks, print and
                // pageRelease use from now on.
                this.getPageCache().put(SBBID, sbbid);
            } catch (Exception e) {
                logger.error("保存失败",e);
                String msg = ResManager.loadKDString("保存失败", "AbstractDeclareReportMultiPlugin_20", "taxc-bdtaxr", new Object[0]);
                // Reflection wraps the plugin's exceptions in InvocationTargetException; only a
                // wrapped KDBizException adds its message, e.g. generic text plus COMMA plus the
                // message.
                if (e instanceof InvocationTargetException
                        && (((InvocationTargetException) e).getTargetException() instanceof KDBizException)) {
                    Throwable targetException = ((InvocationTargetException) e).getTargetException();
                    this.getView().showErrorNotification(msg + COMMA + targetException.getMessage());
                } else {
                    this.getView().showErrorNotification(msg);
                }
                // Returning keeps the child in edit mode and skips showing the submit button.
                return;
            }
            // Reached only after a successful save, which reopens the child read-only with the
            // custom event save.
            operationSbb("read", Boolean.FALSE, "save");
        }
        this.enableSubmitBtn();
    }

    protected void doAfterSuccessSave() {

    }


    /**
     * Only visibility changes; enablement is set by setBtnStatus or operationSbb.
     */
    public void enableSubmitBtn() {
        this.getView().setVisible(Boolean.TRUE, SUBMIT_KEY);
    }

    /**
     * Submits, unsubmits, audits or unaudits the main row of the cached org and period. Success
     * refreshes buttons in read mode from the newly queried status and calls the subclass hook.
     */
    public void submit(String key) {
        String sbbid = null;

        DynamicObject declare = queryNsrxx(this.getPageCache().get("orgid"),
                this.getPageCache().get("skssqq"), this.getPageCache().get("skssqz"));
        if (declare != null) {
            sbbid = declare.getString("id");
        }
        // A missing or blank id means no row, and an error is shown instead.
        if (!StringUtils.isEmpty(sbbid)) {
            List<Object> pklist = new ArrayList<>();
            pklist.add(sbbid);
            boolean flag = MultiDeclareUtils.submit(this.getView(), pklist, key, this.getSubmitMainTable(), false);
            if(flag) {
                String orgId = this.getPageCache().get(ORGID_KEY);
                String startDate = this.getPageCache().get("skssqq");
                String endDate = this.getPageCache().get("skssqz");
                setBtnStatus(orgId, startDate, endDate, VIEW);
                // 方法被子类覆写
                customEvent(orgId, startDate, endDate, key);
            }
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("申报表未生成或已被删除, 请重新生成",
                    "AbstractDeclareReportMultiPlugin_9", "taxc-bdtaxr", new Object[0]));
        }
    }

    /**
     * Hook called only after MultiDeclareUtils.submit reports success.
     */
    protected void customEvent(String orgId, String startDate, String endDate, String operationKey) {

    }

    /**
     * @return java.lang.String 需要提交多申报表的表名
     */
    public String getSubmitMainTable() {
        // Main table looked up by model number in MultiTableEnumBase.
        return MultiTableEnumBase.getMultiTableByModelNumber(this.getModelNumber()).getDeclareMainTable();
    }

    /**
     * 根据纳税组织、所属期查询申报表主表
     */
    private DynamicObject queryNsrxx(String orgId, String startdate, String enddate) {
        // Any blank argument returns null without querying, which callers treat as no row.
        if (StringUtils.isBlank(orgId) || StringUtils.isBlank(startdate) || StringUtils.isBlank(enddate)) {
            return null;
        }
        String templateType = this.getTemplateType();
        QFilter extendQfilter = getDeclareMainQueryParams();
        DynamicObject dyo = YbnsrService.queryMultiDeclareMain(MultiTableEnumBase.getMultiTableByModelNumber(getModelNumber()).getDeclareMainTable(), Long.parseLong(orgId), templateType, startdate, enddate, extendQfilter);
        return dyo;
    }

    /**
     * Only asks for confirmation; recalculation itself happens in the RECALC_KEY callback by
     * reopening the page with refresh true.
     */
    private void recalc() {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(RECALC_KEY, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消",
                "AbstractDeclareReportMultiPlugin_10", "taxc-bdtaxr", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认",
                "AbstractDeclareReportMultiPlugin_11", "taxc-bdtaxr", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String msg = ResManager.loadKDString("重新计算将导致原有纳税申报数据被清空且重新计算，是否要执行此操作？",
                "AbstractDeclareReportMultiPlugin_21", "taxc-bdtaxr", new Object[0]);
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
    }

    /**
     * Generates the draft through the engine. An existing draft for the org, period and purpose
     * needs confirmation first, and the draft is serialized as the dialog's custom value for the
     * callback's status check.
     */
    private void onekeygenerate() {
        String orgid = this.getPageCache().get("orgid");
        // A true result from the license check stops generation.
        if (LicenseCheckServiceHelper.check(orgid, this.getView(), "tcdrs")) {
            return;
        }
        String skssqq = this.getPageCache().get("skssqq");
        String skssqz = this.getPageCache().get("skssqz");
        // Draft purpose defaults to nssb unless a value is cached under draftpurpose.
        String draftpurpose = "nssb";
        if (this.getPageCache().get("draftpurpose") != null) {
            draftpurpose = this.getPageCache().get("draftpurpose");
        }
        TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(this.getTemplateType());
        String draftType = templateEnum.getDraftType();
        DynamicObject draft = StatusUtils.queryOne(draftType, orgid, skssqq, skssqz, draftpurpose);
        //判断底稿是否存在，如果存在则需要提示确认操作
        if (draft != null) {
            // Used only for the organization name in the prompt.
            DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(Long.parseLong(orgid)), "bos_org");
            String msg = String.format(ResManager.loadKDString("【%1$s】在【%2$s】至【%3$s】已存在底稿数据，重新生成将导致原有的底稿和申报表数据被清除，是否要执行此操作？",
                    "AbstractDeclareReportMultiPlugin_22", "taxc-bdtaxr", new Object[0]), orgObj.getString("name"), skssqq, skssqz);

            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(ONE_KEY_GENERATE, this);
            this.getView().showConfirm(msg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Delete, confirmCallBacks, null, SerializationUtils.toJsonString(draft));
        } else {
            //底稿不存在，直接生成底稿
            executeEngineHandler(orgid, skssqq, skssqz, getTemplateType());
        }
    }

    /**
     * Resumes every confirmation by callback id. Org, period and draft purpose are read from the
     * cache once, and the period is parsed as yyyy-MM-dd.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        String callBackId = e.getCallBackId();
        String orgId = this.getPageCache().get(ORGID_KEY);
        String skssqq = this.getPageCache().get("skssqq");
        String skssqz = this.getPageCache().get("skssqz");

        Date skssqqDate = DateUtils.stringToDate(skssqq, "yyyy-MM-dd");
        Date skssqzDate = DateUtils.stringToDate(skssqz, "yyyy-MM-dd");
        String draftpurpose = "nssb";
        if (this.getPageCache().get("draftpurpose") != null) {
            draftpurpose = this.getPageCache().get("draftpurpose");
        }

        String templateType = getTemplateType();

        switch (callBackId) {
            case RECALC_KEY:
                // Dates are validated, with a tip, before the answer is checked, so even Cancel
                // shows the tip for an invalid period.
                if (!this.isValidDates(skssqqDate, skssqzDate, Boolean.TRUE)) {
                    return;
                }
                if (e.getResult() == MessageBoxResult.Yes) {
                    if (orgId == null) {
                        this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织",
                                "AbstractDeclareReportMultiPlugin_1", "taxc-bdtaxr", new Object[0]));
                        return;
                    }
                    // With refresh true an existing row in status "A" reopens in edit mode; a
                    // missing row opens as new.
                    openDeclarePage(orgId, skssqq, skssqz, true, callBackId);
                    String templatetype = getTemplateType();
                    // Recalculation is logged for every template type except kjqysds and dkdj.
                    if (!"kjqysds".equals(templateType) && !"dkdj".equals(templateType)) {
                        OperatorDialogUtils.operateDialog(templatetype, TemplateEnum.getEnumByDeclareType(templatetype).getDeclarePage(), ResManager.loadKDString("重新计算", "AbstractDeclareReportMultiPlugin_23", "taxc-bdtaxr", new Object[0]), String.format(ResManager.loadKDString("编码为%s的申报表重新计算成功", "AbstractDeclareReportMultiPlugin_24", "taxc-bdtaxr", new Object[0]), this.getPageCache().get("billno")));
                    }
                    return;
                }
                break;
            case VIEW_DRAFT_KEY:
                if (e.getResult() == MessageBoxResult.Yes) {
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put("orgid", orgId);
                    customParams.put("skssqq", skssqq);
                    customParams.put("skssqz", skssqz);
                    TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
                    customParams.put("templatetype", templateEnum.getDraftType());
                    PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(), this.getView(), customParams, this);
                }
                break;

            case CALLBACKID_MODIFY:
                // Yes opens the imported data read-only; any other answer closes the form.
                if (e.getResult() == MessageBoxResult.Yes) {
                    showInnerPage(orgId, skssqq, skssqz, false, "read", callBackId);
                } else {
                    this.closeView();
                }
                break;
            case CALLBACKID_MOD:
                // Yes (labelled recalculate) deletes the report and the draft, opens the draft
                // page and closes this form. No (labelled modify) opens edit mode without refresh
                // and hides recalc, and Cancel closes the form.
                if (e.getResult() == MessageBoxResult.Yes) {
                    //重新计税，删除底稿和申报表
                    TemplateUtils.deleteReport(Long.valueOf(Long.parseLong(orgId)), templateType, DateUtils.stringToDate(skssqq),
                            DateUtils.stringToDate(skssqz), null);
                    //删除底稿
                    TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
                    // The draft is deleted by draft type, org, period and cached purpose.
                    StatusUtils.delete(templateEnum.getDraftType(), orgId, skssqq, skssqz, draftpurpose);
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put(ORGID_KEY, orgId);
                    customParams.put("skssqq", skssqq);
                    customParams.put("skssqz", skssqz);
                    if (StringUtil.isEmpty(templateEnum.getDraftPage())) {
                        this.getView().showErrorNotification("No Draft Page!");
                        return;
                    }
                    PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(), this.getView(), customParams, this);
                    this.closeView();
                    return;
                } else if (e.getResult() == MessageBoxResult.No) {
                    showInnerPage(orgId, skssqq, skssqz, false, "edit", callBackId);
                    this.getView().setVisible(Boolean.FALSE, new String[]{"recalc"});
                    return;
                }
                // Only Cancel reaches this close.
                this.closeView();
                break;
            case ONE_KEY_GENERATE:
                // customVaule is the draft JSON that onekeygenerate attached; a draft not in
                // status "A" is not regenerated, and the user is offered its list instead.
                if (e.getResult() == MessageBoxResult.Yes) {
                    String customVaule = e.getCustomVaule();
                    JSONObject object = JSONObject.parseObject(customVaule);
                    if (!"A".equals(object.getString("billstatus"))) {
                        String msg = String.format(ResManager.loadKDString("【%s】已提交审核，无法删除，是否需要前往底稿查询界面修改？",
                                "AbstractDeclareReportMultiPlugin_25", "taxc-bdtaxr", new Object[0]), object.getString("billno"));
                        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(LINK_TO_DRAFT_LIST, this);
                        // The draft bill number is passed as the custom value of the follow-up
                        // dialog.
                        this.getView().showConfirm(msg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBacks, null, object.getString("billno"));
                        return;
                    }
                    // 生成底稿
                    executeEngineHandler(orgId, skssqq, skssqz, templateType);
                }
                break;
            case LINK_TO_DRAFT_LIST:
                if (e.getResult() == MessageBoxResult.Yes) {
                    String draftQueryPage = TemplateEnum.getEnumByDeclareType(getTemplateType()).getDraftQueryPage();
                    Map<String, Object> customParams = new HashMap<>();
                    // This list receives the org as a Long and the dates as Date values, unlike
                    // the String values passed to the form pages.
                    customParams.put(ORGID_KEY, Long.parseLong(orgId));
                    customParams.put("startdate", DateUtils.stringToDate(skssqq));
                    customParams.put("enddate", DateUtils.stringToDate(skssqz));
                    PageShowCommon.showBillList(ShowType.MainNewTabPage, draftQueryPage, this.getView(), customParams);
                }
                break;
            case "handle_onekey_generate_exception":
                // Yes opens the draft-editing page for the cached org and period in a new tab.
                if (e.getResult() == MessageBoxResult.Yes) {
                    String declareType = getTemplateType();
                    String draftPage = TemplateEnum.getEnumByDeclareType(declareType).getDraftPage();
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put(ORGID_KEY, orgId);
                    customParams.put("skssqq", skssqq);
                    customParams.put("skssqz", skssqz);
                    PageShowCommon.showForm(ShowType.MainNewTabPage, draftPage, this.getView(), customParams, this);
                }
                break;
            case CANCEL_KEY:
                // The row is queried before the answer is checked, because the Yes branch needs it
                // to choose between closing and read mode.
                QFilter extendQfilter = getDeclareMainQueryParams();
                DynamicObject dyo = YbnsrService.queryMultiDeclareMain(MultiTableEnumBase.getMultiTableByModelNumber
                                (getModelNumber()).getDeclareMainTable(),
                        Long.parseLong(null == orgId ? "0" : orgId), templateType, skssqq, skssqz, extendQfilter);
                // Yes releases the edit lock and then closes or shows read mode. Other answers
                // fall through to the close case below, where only Yes closes, so the page stays
                // as it is.
                if (e.getResult() == MessageBoxResult.Yes) {
                    // 释放当前锁
                    MutexServiceImpl.releaseMutexLock(this.getPageCache().get(SBBID), EDIT, RequestContext.get().getCurrUserId());
                    if (dyo == null) {
                        // 不存在申报表，直接关闭
                        closeView();
                    } else {
                        // 浏览
                        enableSubmitBtn();
                        operationSbb(VIEW, Boolean.FALSE, CANCEL_KEY);
                        return;
                    }
                }
                // 继续按关闭确认处理
            case CLOSE_KEY:
                // closeView sets code_close, so beforeClosed does not ask again for this close.
                if (e.getResult() == MessageBoxResult.Yes) {
                    closeView();
                    return;
                }
                break;
            default:
                break;

        }
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

    }

    /**
     * Closing with unsaved child edits is cancelled and turned into a confirmation whose Yes
     * closes through the CLOSE_KEY callback, unless closeView already marked the close as
     * deliberate.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        String code_close = this.getPageCache().get("code_close");
        if (this.isDataChanged() && !"true".equals(code_close)) {
            e.setCancel(true);
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CLOSE_KEY, this);
            Map<Integer, String> btnNameMaps = new HashMap<>();
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑",
                    "AbstractDeclareReportMultiPlugin_5", "taxc-bdtaxr", new Object[0]));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("退出编辑",
                    "AbstractDeclareReportMultiPlugin_6", "taxc-bdtaxr", new Object[0]));

            String msg = ResManager.loadKDString("检测到您有更改内容，" +
                    "是否不保存直接退出编辑？\r\n" +
                    "若不保存，将丢失这些更改", "AbstractDeclareReportMultiPlugin_7", "taxc-bdtaxr", new Object[0]);

            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
        }

    }

    /**
     * 执行引擎处理
     *
     * @param orgId       纳税组织Id
     * @param skssqq      所属期起
     * @param skssqz      所属期止
     * @param templateType 模板类型
     */
    private void executeEngineHandler(String orgId, String skssqq, String skssqz, String templateType) {
        // Validation runs before execution; a KDBizException from either goes to the handler with
        // this view and plugin, and no page opens. Other exceptions propagate.
        EngineHandler handler = EngineHandlerFactory.createHandler(templateType);
        EngineModel engineModel = buildEngineModel(orgId, skssqq, skssqz, templateType, getPageCache());
        try {
            handler.validate(engineModel);
            handler.execute(engineModel);
        } catch (KDBizException exception) {
            handler.handleException(exception, this.getView(), this);
            return;
        }
        // After generation the page reopens with refresh true, so an existing row in status "A"
        // opens in edit mode.
        openDeclarePage(orgId, skssqq, skssqz, true, ONE_KEY_GENERATE);
    }

    /**
     * @param rootPageId 主页面Id
     * @param orgid      纳税组织标识
     * @param startdate  申报开始日期
     * @param enddate    申报结束日期
     * @return boolean
     */
    private boolean isDeclared(String rootPageId, String orgid, String startdate, String enddate) {

        // Returns true only when a row exists and its status is non-blank and not "A". It also
        // resets and refills the root cache's status, id and bill number and this cache's template
        // ids, which showInnerPage and print read afterwards.
        DynamicObject enttiyobj = queryNsrxx(orgid, startdate, enddate);
        IFormView rootView = this.getView().getView(rootPageId);
        IPageCache rootCache = (IPageCache) rootView.getService(IPageCache.class);
        // Default status "A" stays when no row exists.
        rootCache.put(BILL_STATUS, "A");
        // 全局缓存模板

        this.getPageCache().remove("templateid");

        if (enttiyobj != null) {

            if (StringUtil.isNotEmpty(enttiyobj.getString("templateid"))) {

                // templateid holds the reference as a string for the child page; templateId holds
                // the referenced template's id and is used for printing.
                this.getPageCache().put("templateid", enttiyobj.getString("templateid"));
                this.getPageCache().put("templateId", enttiyobj.getDynamicObject("templateid").getString("id"));
            }
            String billstatus = enttiyobj.getString("billstatus");
            String id = enttiyobj.getString("id");
            rootCache.put(BILL_STATUS, billstatus);
            rootCache.put(SBBID, id);
            rootCache.put(BILLNO, enttiyobj.getString(BILLNO));

            if (StringUtils.isNotBlank(billstatus) && !"A".equals(billstatus)) {
                DynamicObject org = (DynamicObject) rootView.getModel().getValue("org");
                String orgName = null != org ? org.getString("name") : "";
                String taxlimitStr = DateUtils.getTaxLimitTips(DateUtils.stringToDate(startdate), DateUtils.stringToDate(enddate));
                if (!"".equals(taxlimitStr)) {
                    this.getView().sendFormAction(rootView);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a localized action name: submit-for-approval by default, approval for billstatus "C",
     * and declare whenever status is "declared", which overrides both.
     */
    private String getStatusLocaleName(String status, String billstatus) {
        String statusName = ResManager.loadKDString("提交审批","AbstractDeclareReportMultiPlugin_26","taxc-bdtaxr",new Object[0]);
        if ("C".equals(billstatus)) {
            statusName = ResManager.loadKDString("审批","AbstractDeclareReportMultiPlugin_27","taxc-bdtaxr",new Object[0]);
        }
        if ("declared".equals(status)) {
            statusName = ResManager.loadKDString("申报","AbstractDeclareReportMultiPlugin_28","taxc-bdtaxr",new Object[0]);
        }
        return statusName;
    }


    /**
     * Default of one monthly limit; the first entry sets the default period and all entries are
     * accepted by isValidDates.
     */
    protected String[] getTaxLimits() {
        return new String[]{"month"};
    }

    /**
     * Sets the period preceding the current date for the first tax limit. For "season", the date
     * three months back is taken and that season's first and last day are used, so any date in the
     * second quarter yields the whole first quarter.
     */
    protected void initStartAndEndDate(boolean orgChange) {
        // 根据组织切换按照默认值设置申报期限
        String taxLimit = getTaxLimits()[0];
        Date skssqq;
        Date skssqz;
        switch (taxLimit) {
            case "year":
                skssqq = DateUtils.getFirstDateOfYear(DateUtils.addYear(new Date(), -1));
                skssqz = DateUtils.getLastDateOfYear(skssqq);
                break;
            case "halfyear":
                skssqq = DateUtils.getFirstDateOfHalfYear(DateUtils.addMonth(new Date(), -6));
                skssqz = DateUtils.getLastDateOfHalfYear(skssqq);
                break;
            case "season":
                // 查询上个季度的
                skssqq = DateUtils.getFirstDateOfSeason(DateUtils.addMonth(new Date(), -3));
                skssqz = DateUtils.getLastDateOfSeason(skssqq);
                break;
            default:
                // 查询上个月的
                skssqq = DateUtils.getFirstDateOfMonth(DateUtils.addMonth(new Date(), -1));
                skssqz = DateUtils.getLastDateOfMonth(skssqq);
                break;
        }
        // needMsg "false" is cached first so the period property changes triggered by setValue do
        // not show the tip.
        this.getPageCache().put("needMsg", "false");
        this.getModel().setValue("skssqq", skssqq);
        this.getPageCache().put("skssqq", DateUtils.format(skssqq));
        this.getModel().setValue("skssqz", skssqz);
        this.getPageCache().put("skssqz", DateUtils.format(skssqz));
    }

    /**
     * Chooses how to open the child page. No row opens it as new in edit mode. Imported data
     * (datatype "2") in status "A" asks first, other imported rows open read-only, and
     * non-imported rows in status "A" open in edit mode only when refresh is true. Other statuses
     * always open read-only without refresh.
     */
    private void openDeclarePage(String orgid, String skssqq, String skssqz, boolean refresh, String customEvent) {

        // 检查组织的税务机构状态
        if (!checkOrgTaxConfig(orgid, skssqq, skssqz)) {
            return;
        }

        //查询单据数据
        String templateType = this.getTemplateType();
        QFilter extendQfilter = getDeclareMainQueryParams();
        DynamicObject dyo = YbnsrService.queryMultiDeclareMain(MultiTableEnumBase.getMultiTableByModelNumber
                        (getModelNumber()).getDeclareMainTable(),
                Long.parseLong(orgid), templateType, skssqq, skssqz, extendQfilter);
        if (dyo == null) {
            // 不存在申报表，按新增打开
            customEvent = "add";
            showInnerPage(orgid, skssqq, skssqz, true, EDIT, customEvent);
            return;
        }
        // Cached so edit mode can hide recalc for imported data.
        this.getPageCache().put("datatype", dyo.getString("datatype"));
        //引入状态
        if (StringUtils.equals("2", dyo.getString("datatype"))) {
            // viewDialog lets subclasses skip the prompt, which sends imported rows in status "A"
            // straight to read mode.
            if (StringUtils.equals("A", dyo.getString("billstatus")) && viewDialog()) {
                //提示修改的数据为引入的申报数据
                Map<Integer, String> btnNameMaps = new HashMap<>();
                //拿到纳税期限
                String taxLimitTips = DateUtils.getTaxLimitTips(DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz));

                String orgname = this.getModel().getValue("org") == null ? "" : ((DynamicObject) this.getModel().getValue("org")).getString("name");
                String msg = ResManager.loadKDString("%1$s组织%2$s属期申报表已存在引入的申报数据，可选择以下操作", "AbstractDeclareReportMultiPlugin_29", "taxc-bdtaxr", new Object[0]);
                //印花税只提供修改数据，没有重新计税
                if ("yhs".equals(templateType)) {
                    btnNameMaps.put(MessageBoxResult.No.getValue(), ResManager.loadKDString("返回页面", "AbstractDeclareReportMultiPlugin_30", "taxc-bdtaxr", new Object[0]));
                    btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("修改数据", "AbstractDeclareReportMultiPlugin_31", "taxc-bdtaxr", new Object[0]));
                    this.getView().showConfirm(String.format(msg, orgname, taxLimitTips), ResManager.loadKDString("修改数据：手动修改引入的申报数据", "AbstractDeclareReportMultiPlugin_32", "taxc-bdtaxr", new Object[0])
                            , MessageBoxOptions.YesNo, ConfirmTypes.Save, new ConfirmCallBackListener(CALLBACKID_MODIFY, this), btnNameMaps);
                } else {
                    btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回页面", "AbstractDeclareReportMultiPlugin_30", "taxc-bdtaxr", new Object[0]));
                    btnNameMaps.put(MessageBoxResult.No.getValue(), ResManager.loadKDString("修改数据", "AbstractDeclareReportMultiPlugin_31", "taxc-bdtaxr", new Object[0]));
                    btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("重新计税", "AbstractDeclareReportMultiPlugin_33", "taxc-bdtaxr", new Object[0]));
                    this.getView().showConfirm(String.format(msg, orgname, taxLimitTips),
                            ResManager.loadKDString("修改数据：手动修改引入的申报数据\n" +
                                    "重新计税：清空引入的申报数据，并使用自动计税"
                                    , "AbstractDeclareReportMultiPlugin_34", "taxc-bdtaxr", new Object[0]), MessageBoxOptions.YesNoCancel, ConfirmTypes.Delete, new ConfirmCallBackListener(CALLBACKID_MOD, this), btnNameMaps);
                }
            } else {
                // 浏览状态
                showInnerPage(orgid, skssqq, skssqz, refresh, VIEW, customEvent);
            }
        } else {
            if (StringUtils.equals("A", dyo.getString("billstatus"))) {
                // 暂存，则编辑
                showInnerPage(orgid, skssqq, skssqz, refresh, refresh ? EDIT : VIEW, customEvent);
            } else {
                // 浏览状态
                showInnerPage(orgid, skssqq, skssqz, false, VIEW, customEvent);
            }
        }
    }

    /**
     * 检查组织的税务机构状态
     *
     * @param orgid
     * @param skssqq
     * @param skssqz
     * @return true可以操作申报表，false不可以操作申报表
     */
    public boolean checkOrgTaxConfig(String orgid, String skssqq, String skssqz){
        return true;
    }

    /**
     * Builds the child page's parameters and request model, opens the page in the content tab,
     * then sets the toolbar. Two group-summary template types stop at a message instead.
     */
    private void showInnerPage(String orgid, String startDate, String endDate, boolean refresh, String operationStatus, String customEvent) {
        Map<String, Object> customParams = new HashMap<>(16);
        customParams.put("rootPageId", this.getView().getPageId());
        // The tax limit is derived from the period dates and passed to the child.
        String taxLimit = DateUtils.getTaxLimit(DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate));
        customParams.put("taxlimit", taxLimit);
        customParams.put(TEMPLATE_TYPE, this.getTemplateType());
        customParams.put("ParentCache", "true");

        if ("zzsybnsr_ybfz".equals(customParams.get(TEMPLATE_TYPE))) {
            this.getView().showConfirm(ResManager.loadKDString("被汇总组织无须申报", "AbstractDeclareReportMultiPlugin_35", "taxc-bdtaxr", new Object[0]), null);
            return;
        }

        if ("zzsybnsr_fzjg".equals(customParams.get(TEMPLATE_TYPE)) || "zzsybnsr_zjg".equals(customParams.get(TEMPLATE_TYPE))) {
            this.getView().showConfirm(ResManager.loadKDString("汇总航空暂不支持纳税申报", "AbstractDeclareReportMultiPlugin_36", "taxc-bdtaxr", new Object[0]), null);
            return;
        }

        boolean readonly = false;
        // isDeclared must run before templateid is read below, because it refreshes that cache
        // entry.
        boolean isDeclare = isDeclared(this.getView().getPageId(), orgid, startDate, endDate);
        if (isDeclare) {
            readonly = true;
        }
        customParams.put("readonly", readonly);
        customParams.put("templateid", this.getPageCache().get("templateid"));
        Map<String, String> businessParams = getBizParams();

        String templateType = (String) customParams.get(TEMPLATE_TYPE);
        declareReportService = DeclareReportFactory.createHandler(templateType);
        //若传递过来billno，则以billno为准
        String billNo = this.getPageCache().get(BILLNO);
        // A cached bill number is reused; only a blank one is generated by the template's report
        // service from the period, org and business parameters.
        if (StringUtil.isBlank(billNo)) {
            billNo = declareReportService.getBillNumber(DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate), orgid, businessParams);
        }
        this.getPageCache().put(BILLNO, billNo);

        DeclareRequestModel requestModel = new DeclareRequestModel();
        requestModel.getBusinessMap().putAll(businessParams);
        requestModel.setModelId(getModelId());
        // getSbbid runs another query for the row; its id is null when no row exists.
        requestModel.setId(getSbbid(null, orgid, startDate, endDate));
        requestModel.setBillNo(billNo);
        requestModel.setOrgId(Long.parseLong(orgid));
        requestModel.setTemplateType(templateType);
        requestModel.setOperation(operationStatus);
        requestModel.setCustomEvent(customEvent);
        requestModel.setSkssqq(startDate);
        requestModel.setSkssqz(endDate);
        requestModel.setRefresh(refresh);
        requestModel.setUniKey(getUniKey());

        // Subclass adjusts the request model before it is serialized; the return value is ignored.
        this.setRequestModel(requestModel);
        customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
        FormShowParameter param = new FormShowParameter();
        param.setFormId(getDeclareFormId());
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey(CONTENT_TAB);
        String pageid = param.getPageId();
        // Cached before showForm so later handlers find this child page.
        this.getPageCache().put("declarepageid", pageid);
        param.setCustomParams(customParams);
        this.getView().showForm(param);
        this.getView().updateView(CONTENT_TAB);
        // Buttons depend on the row's status queried afresh, not on the mode just requested,
        // except when the mode is not read.
        setBtnStatus(orgid, startDate, endDate, operationStatus);
    }

    /**
     * Form id of the embedded page; subclasses can point it elsewhere.
     */
    public String getDeclareFormId() {
        return DECLARE_PAGE_ENTITY;
    }

    /**
     * No row, or any mode other than read, shows the edit toolbar and passes "new" to the hook.
     * Otherwise status "A" allows edit and submit, "B" shows submit disabled and audit enabled,
     * and "C" shows audit disabled without submit.
     */
    private void setBtnStatus(String orgid, String startDate, String endDate, String operationStatus) {
        String templateType = this.getTemplateType();

        QFilter extendQfilter = getDeclareMainQueryParams();
        // Uses getMainTable, which subclasses may override, unlike the other main-row queries
        // here.
        DynamicObject dyo = YbnsrService.queryMultiDeclareMain(this.getMainTable(),
                Long.parseLong(orgid), templateType, startDate, endDate, extendQfilter);
        if (dyo == null || !VIEW.equals(operationStatus)) {
            this.getView().setVisible(false, EDIT, CLOSE_KEY, SUBMIT_KEY, AUDIT_KEY);
            this.getView().setVisible(true, VIEW_DRAFT_KEY, RECALC_KEY, SAVE_KEY, CANCEL_KEY, ONE_KEY_GENERATE);
            if (dyo != null) {
                if (StringUtils.equals("2", this.getPageCache().get("datatype"))) {
                    this.getView().setVisible(false, new String[]{"recalc"});
                }
            }
            this.setExtendsControlsByBillstatus("new");
            return;
        }
        String billstatus = dyo.getString("billstatus");
        if ("A".equals(billstatus)) {
            this.getView().setVisible(true, EDIT, VIEW_DRAFT_KEY, SUBMIT_KEY, CLOSE_KEY);
            this.getView().setVisible(false, AUDIT_KEY, SAVE_KEY, CANCEL_KEY, RECALC_KEY, ONE_KEY_GENERATE);
            this.getView().setEnable(true, SUBMIT_KEY);
        }
        if ("B".equals(billstatus)) {
            this.getView().setVisible(true, AUDIT_KEY, VIEW_DRAFT_KEY, SUBMIT_KEY, CLOSE_KEY);
            this.getView().setVisible(false, EDIT, SAVE_KEY, CANCEL_KEY, RECALC_KEY, ONE_KEY_GENERATE);
            this.getView().setEnable(false, SUBMIT_KEY);
            this.getView().setEnable(true, AUDIT_KEY);
        }
        if ("C".equals(billstatus)) {
            this.getView().setVisible(true, AUDIT_KEY, VIEW_DRAFT_KEY, CLOSE_KEY);
            this.getView().setVisible(false, EDIT, SAVE_KEY, CANCEL_KEY, RECALC_KEY, SUBMIT_KEY, ONE_KEY_GENERATE);
            this.getView().setEnable(false, AUDIT_KEY);
        }
        // The workflow flag is accepted as Boolean true or the string "true"; this check is
        // reached only for an existing row in read mode.
        Object checkisopenbyworkflow = this.getView().getFormShowParameter().getCustomParam("checkisopenbyworkflow");
        // 增加对工作流的判断入口
        if (Objects.equals(checkisopenbyworkflow, true) || Objects.equals(checkisopenbyworkflow, "true") || Objects.equals(checkisopenbyworkflow, Boolean.TRUE)) {
            this.getView().setVisible(false, TOOL_BAR_DECLARE);
        }
        // Hook receives the raw status, including values other than A, B and C.
        this.setExtendsControlsByBillstatus(billstatus);
    }

    /**
     * 根据申报表状态，控制额外的按钮
     *
     * @param billstatus
     */
    protected void setExtendsControlsByBillstatus(String billstatus) {

    }

    /**
     * operationStatus is not used; the result is the id of the row from getDeclareMain, or null
     * when none exists.
     */
    protected Long getSbbid(OperationStatus operationStatus, String orgid, String startDate, String endDate) {
        // 数据库操作
        DynamicObject d = getDeclareMain(orgid, startDate, endDate);
        if (d != null) {
            return d.getLong("id");
        }
        return null;
    }

    /**
     * Main table used by setBtnStatus; defaults to the table of the model number.
     */
    protected String getMainTable() {
        return MultiTableEnumBase.getMultiTableByModelNumber(getModelNumber()).getDeclareMainTable();
    }

    /**
     * Queries the main declaration row of the org and period each time and keeps it in
     * declareMainObj, so a status changed since (submit, audit) is seen by the next save.
     */
    protected DynamicObject getDeclareMain(String orgid, String skssqq, String skssqz) {
        // Long.parseLong needs a numeric org id, so callers must have an organization cached.
        String templateType = this.getTemplateType();
        QFilter extendQfilter = getDeclareMainQueryParams();
        DynamicObject dyo = YbnsrService.queryMultiDeclareMain(MultiTableEnumBase.getMultiTableByModelNumber(getModelNumber()).getDeclareMainTable(), Long.parseLong(orgid), templateType, skssqq, skssqz, extendQfilter);
        declareMainObj = dyo;
        return dyo;
    }

    /**
     * Hook; returning false skips the prompt for editable imported data and opens it read-only.
     */
    protected boolean viewDialog() {
        return Boolean.TRUE;
    }

    /**
     * Hook to add data to the engine model; the default passes the period, template type and this
     * page's cache.
     */
    protected EngineModel buildEngineModel(String orgId, String skssqq, String skssqz, String templateType, IPageCache pageCache) {
        return new EngineModel(orgId, skssqq, skssqz, templateType, pageCache);
    }

    /**
     * Called at the end of each load path and after every property change.
     */
    public abstract void init();

    public abstract String getTaxType();

    public abstract String getTemplateType();

    /**
     * Receives the cached resultData map and the client callback name.
     */
    public abstract void clientCallBackMethod(Map<String, String> dataMap, String eventName);

    /**
     * 根据组织、模型id、起止时间
     */
    public abstract void initPeriod(IDataModel model, IPageCache pageCache, String orgid, Map<String, Object> customParams);

    /**
     * Looks up the tpo_model by number, falling back to TSC001 when the number is empty, and
     * throws IllegalArgumentException when no model has that number.
     */
    protected Long getModelId() {
        String modelNumber = getModelNumber();
        if (StringUtil.isEmpty(modelNumber)) {
            modelNumber = DEFAULT_MODEL_NUMBER;
        }
        QFilter qFilter = new QFilter("number", "=", modelNumber);
        DynamicObject d = BusinessDataServiceHelper.loadSingleFromCache("tpo_model", "id", qFilter.toArray());
        if (d == null) {
            throw new IllegalArgumentException("No Such Model!");
        }
        return d.getLong("id");
    }

    protected abstract String getModelNumber();

    /**
     * Called with each new request model in showInnerPage; the returned model is not used.
     */
    protected abstract DeclareRequestModel setRequestModel(DeclareRequestModel requestModel);

    /**
     * Called during hyperlink loading; the returned map is ignored.
     */
    protected abstract Map<String, Object> paraCustomParams(Map<String, Object> customParams);

    //子类实现，返回多申报表不一样的判断
    protected abstract QFilter getDeclareMainQueryParams();

    /**
     * Always returns an empty string; showInnerPage still copies it into the request model.
     */
    @Deprecated
    protected String getUniKey() {
        return "";
    }


    /**
     * Releases the current user's edit lock on the cached row when the page is released; a blank
     * sbbid releases nothing.
     */
    public void pageRelease(EventObject e) {
        String sbbid = this.getPageCache().get(SBBID);
        if (StringUtils.isNotBlank(sbbid)) {
            // 释放申报主表锁
            MutexServiceImpl.releaseMutexLock(sbbid, "edit", RequestContext.get().getCurrUserId());
        }
    }

}
