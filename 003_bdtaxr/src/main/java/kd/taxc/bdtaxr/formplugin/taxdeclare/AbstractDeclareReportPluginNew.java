/*
 * Drives a tax declaration page that hosts a child declaration form. The tax organization and the
 * period (skssqq to skssqz) are held both in the model and in the page cache, and most methods
 * read them back from the cache. Loading flows from afterCreateNewData through an organization
 * check into openDeclarePage. That method chooses edit or read mode from the stored record's
 * billstatus and datatype, and showInnerPage then serializes a DeclareRequestModel into the child
 * form's parameters and records the child page id under "declarepageid". Toolbar actions pass
 * through beforeItemClick (edit mutex), itemClick (save and cancel), afterDoOperation and
 * confirmCallBack, while subclasses supply initialization, the template type and the period
 * defaults.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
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
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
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
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.serviceImpl.mutex.MutexServiceImpl;
import kd.taxc.bdtaxr.common.constant.TaxAppEnum;
import kd.taxc.bdtaxr.common.constant.TaxConstant;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.enums.MutexMappingEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.formula.biz.FormulaService;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandlerFactory;
import kd.taxc.bdtaxr.common.refactor.formula.utils.JsonUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgCheckUtil;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * The page cache is the shared state of this class: ORGID_KEY, "skssqq", "skssqz",
 * "declarepageid", SBBID, BILLNO and TAXPAYER_TYPE_KEY are written by the loading methods and read
 * by save, submit, cancel, print and the dialog callbacks, so those actions need a completed load
 * first.
 */
public abstract class AbstractDeclareReportPluginNew extends AbstractFormPlugin {
    /**
     * Localized separator placed between the generic save-failure text and a KDBizException
     * message in save's catch block.
     */
    private static final String COMMA = ResManager.loadKDString("，", "AbstractDeclareReportPluginNew_39", "taxc-bdtaxr");
    private static Log logger = LogFactory.getLog(AbstractDeclareReportPluginNew.class);
    protected static final String ORGID_KEY = "orgid";
    protected static final String OLD_ORGID_KEY = "oldorgid";
    private static final String CONTENT_TAB = "tabcontent";
    /**
     * Cache key for the id of the tcvat_nsrxx record shown on the page. isDeclared writes it, and
     * the edit mutex lock, its release in operationSbb and pageRelease, and print all read it.
     */
    protected static final String SBBID = "cache_sbbid";
    /*** 编辑 ***/
    protected static final String EDIT_KEY = "edit";
    /*** 保存 ***/
    protected static final String SAVE_KEY = "save";
    /*** 取消编辑 ***/
    protected static final String CANCEL_KEY = "cancel";
    /*** 提交审核 ***/
    protected static final String SUBMIT_KEY = "submit";
    /*** 撤销提交 ***/
    protected static final String UNSUBMIT_KEY = "unsubmit";
    /*** 重新计算 ***/
    protected static final String RECALC_KEY = "recalc";
    /*** 查询底稿 ***/
    private static final String VIEW_DRAFT_KEY = "viewdraft";
    /*** 审核 ***/
    protected static final String AUDIT_KEY = "audit";
    /*** 反审核 ***/
    protected static final String UNAUDIT_KEY = "unaudit";
    /*** 退出编辑 ***/
    protected static final String CLOSE_KEY = "close";
    /*** 一键生成申报表 ***/
    private static final String ONE_KEY_GENERATE = "onekeygenerate";
    /*** 查询底稿 ***/
    private static final String LINK_TO_DRAFT_LIST = "linktodraftlist";
    /**
     * 基本数据框选择
     */
    protected static final String ORG_SEL = "org";
    /**
     * 申报叶面实体
     */
    private static final String DECLARE_PAGE_ENTITY_NEW = "bdtaxr_declare";

    /**
     * 单据状态	 界面缓存KEY
     */
    protected static final String BILL_STATUS = "cache_billstatus";

    /**
     * 申报表编号
     */
    protected static final String BILLNO = "billno";

    /**
     * Callback id of the three-button dialog shown for imported data on templates other than
     * "yhs". Yes deletes the report and the draft and reopens the draft page, No edits the
     * imported data, and any other answer closes the page.
     */
    private static final String CALLBACKID_MOD = "modifyOrDelete";

    /**
     * Callback id of the two-button dialog shown for imported "yhs" data. Yes opens the report
     * read-only and No closes the page.
     */
    private static final String CALLBACKID_MODIFY = "callback_modify";

    /**
     * Used as a custom-parameter key for the child form and also as the prefix of the composite
     * cache key built in loadFromHyperLinkClick.
     */
    private static final String TEMPLATE_TYPE = "templatetype";

    /**
     * Cache key for a template type passed in by a hyperlink. When it is non-blank,
     * openDeclarePage and a non-refresh showInnerPage use it in place of getTemplateType().
     */
    public static final String TAXPAYER_TYPE_KEY = "taxPayerType";

    /**
     * Operation value for the child form and for setBtnStatus, paired with VIEW below.
     */
    protected static final String EDIT = "edit";

    protected static final String VIEW = "read";

    @Override
    public void registerListener(EventObject e) {
        // Both toolbars are registered, so their buttons reach beforeItemClick and itemClick.
        String BAR_KEY = "toolbarap";
        String TOOL_BAR_DECLARE = "toolbarapdeclare";
        this.addItemClickListeners(new String[]{BAR_KEY, TOOL_BAR_DECLARE});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The editing and submit buttons stay hidden until a record is loaded, when setBtnStatus
        // or operationSbb shows the set that fits its status.
        this.getView().setVisible(Boolean.FALSE, new String[]{EDIT_KEY, SUBMIT_KEY, SAVE_KEY, CANCEL_KEY, ONE_KEY_GENERATE});
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // The hyperlink path needs all three parameters. An orgid passed without both dates goes
        // through the menu path, which only uses it as the preferred organization.
        if (customParams.get(ORGID_KEY) != null && customParams.get("skssqq") != null && customParams.get("skssqz") != null) {
            loadFromHyperLinkClick(customParams);
        } else {
            loadFromDeclareMenu();
        }
    }

    /**
     * 处理从申报菜单进入申报页面
     */
    private void loadFromDeclareMenu() {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String paramOrg = (String) customParams.get(ORGID_KEY);
        // A non-numeric orgid parameter makes Long.parseLong throw. A blank one falls back to the
        // organization of the current request context.
        long org = StringUtil.isNotBlank(paramOrg) ?
                Long.parseLong(paramOrg) : RequestContext.get().getOrgId();
        HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(this.getView());
        DynamicObjectCollection col = TreeUtils.queryOrgListHasPermission(hasPermOrgs,true);
        // OrgCheckUtil.setDefaultOrg picks the organization from the permitted list. A null result
        // means none is available and produces the error below.
        Long orgid = OrgCheckUtil.setDefaultOrg(this.getView(), org, col);
        if (orgid != null) {
            this.getPageCache().put(ORGID_KEY,String.valueOf(orgid));
            // The old-organization key starts equal to the current one, so a later organization
            // switch has a baseline.
            this.getPageCache().put(OLD_ORGID_KEY, String.valueOf(orgid));
            // initPeriod must leave "skssqq" and "skssqz" in the page cache, because
            // beforeOpenInnerPage reads the period from there when it opens the child page.
            initPeriod(this.getModel(), this.getPageCache(),String.valueOf(orgid), customParams);
            beforeOpenInnerPage(String.valueOf(orgid), customParams);
            // init runs even when beforeOpenInnerPage rejected the organization and cleared
            // ORGID_KEY.
            init();
        } else {
            // 默认为空,且没有权限组织,则提示无权限组织
            this.getView().showErrorNotification(ResManager.loadKDString("当前没有可用的税务组织，请前往基础设置进行配置或联系管理员！", "AbstractDeclareReportPlugin_0", "taxc-bdtaxr"));
        }
    }

    /**
     * 处理从超链接点击进入的申报叶面
     *
     * @param customParams 携带参数
     */
    private void loadFromHyperLinkClick(Map<String, Object> customParams) {
        //  获取税务组织
        String orgid = (String) customParams.get(ORGID_KEY);
        String appid = this.getView().getFormShowParameter().getFormConfig().getAppId();
        //  获取税务组织名称
        DynamicObjectCollection org = TreeUtils.queryOrgListByCondition(TreeUtils.convertParam("id", orgid));
        // get(0) throws when no organization matches the id, so the orgid parameter must name an
        // existing organization.
        String orgname = org.get(0).getString("name");
        orgname = orgname == null ? "" : orgname;
        //  校验组织是否已停用
        DynamicObject declareMain = getDeclareMain(orgid,(String) customParams.get("skssqq"),(String) customParams.get("skssqz"),customParams.get(TEMPLATE_TYPE));
        boolean checkResult;
        if (null != declareMain && declareMain.getBoolean("zerodeclare")) {
            this.getView().showTipNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，申报表金额默认为0", "OrgCheckUtil_12", "taxc-bdtaxr-common"), orgname));
            checkResult = OrgCheckUtil.zeroDeclareCheck(this.getView(),orgid, appid, Objects.requireNonNull(TaxAppEnum.getEnumInstanceByAppid(appid)).getCategoryCode());
        } else {
            checkResult = OrgCheckUtil.check(this.getView(),orgid, appid, Objects.requireNonNull(TaxAppEnum.getEnumInstanceByAppid(appid)).getCategoryCode());
        }
        // A true check result is treated as a rejection: nothing is cached and no form opens. A
        // false result proceeds to load.
        if (!checkResult) {
            getModel().setValue(ORG_SEL, orgid);
            getPageCache().put(ORGID_KEY,orgid);
            getPageCache().put(OLD_ORGID_KEY, orgid);
            String skssqqstr = (String) customParams.get("skssqq");
            Date skssqq = DateUtils.stringToDate(skssqqstr);
            getModel().setValue("skssqq", skssqq);
            // Both dates go into the model as Date and into the cache as the original strings.
            // Later cache readers such as loadData and openDeclarePage depend on the string form.
            getPageCache().put("skssqq",skssqqstr);
            String skssqzstr = (String) customParams.get("skssqz");
            Date skssqz = DateUtils.stringToDate(skssqzstr);
            getModel().setValue("skssqz", skssqz);
            getPageCache().put("skssqz",skssqzstr);
            boolean refresh = "true".equals(String.valueOf(customParams.get("refresh")));
            String startDate = getPageCache().get("skssqq");
            String endDate = getPageCache().get("skssqz");
            // The passed template type becomes the TAXPAYER_TYPE_KEY override, and it is part of
            // the composite key on the next line.
            getPageCache().put(TAXPAYER_TYPE_KEY,(String) customParams.get(TEMPLATE_TYPE));
            // The key concatenates TEMPLATE_TYPE, orgid, template type, start and end. With orgid
            // 100, type T, start S and end E it is "templatetype100TSE", and the value stored
            // under it is the taxPayerType parameter.
            getPageCache().put(TEMPLATE_TYPE + orgid + getPageCache().get(TAXPAYER_TYPE_KEY) + startDate + endDate, (String) customParams.get(TAXPAYER_TYPE_KEY));
            // A refresh parameter whose string form is "true" opens the report recomputed.
            // Anything else, including absence, opens it without refresh.
            openDeclarePage(orgid, skssqqstr, skssqzstr, "true".equals(String.valueOf(customParams.get("refresh"))));
            init();
        }
    }

    /**
     * 打开申报初始化前的处理
     *
     * @param orgid
     * @param customParams
     */
    private void beforeOpenInnerPage(String orgid, Map<String, Object> customParams) {
        String appid = this.getView().getFormShowParameter().getFormConfig().getAppId();
        DynamicObjectCollection org = TreeUtils.queryOrgListByCondition(TreeUtils.convertParam("id", orgid));
        String orgname = org.get(0).getString("name");
        orgname = orgname == null ? "" : orgname;
        // Unlike the hyperlink path, the zero-declaration flag here is the application's system
        // parameter for this organization, not a record field.
        boolean zerodeclare = SystemParamUtil.getZeroDeclareParameter(appid, "zerodeclare", Long.parseLong(orgid));
        boolean checkResult;
        if (zerodeclare) {
            this.getView().showTipNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，申报表金额默认为0", "OrgCheckUtil_12", "taxc-bdtaxr-common"), orgname));
            checkResult = OrgCheckUtil.zeroDeclareCheck(this.getView(),orgid, appid, Objects.requireNonNull(TaxAppEnum.getEnumInstanceByAppid(appid)).getCategoryCode());
        } else {
            checkResult = OrgCheckUtil.check(this.getView(),orgid, appid, Objects.requireNonNull(TaxAppEnum.getEnumInstanceByAppid(appid)).getCategoryCode());
        }
        if (!checkResult) {
            getModel().setValue(ORG_SEL, orgid);
            getPageCache().put(ORGID_KEY,orgid);
            // The period comes from the cache that initPeriod filled, and there is no refresh, so
            // an existing report opens as stored.
            openDeclarePage(getPageCache().get(ORGID_KEY),getPageCache().get("skssqq"),getPageCache().get("skssqz"), false);
        } else {
        	// Clearing the organization key on rejection leaves later cache readers without an
        	// organization.
        	getPageCache().put(ORGID_KEY,null);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String appid = this.getView().getFormShowParameter().getFormConfig().getAppId();
        ChangeData[] changeData = e.getChangeSet();
        // Without an application id or a change set nothing is evaluated, and init does not run
        // either.
        if (appid == null || changeData == null || changeData.length == 0) {
            return;
        }
        DynamicObject org = (DynamicObject) getModel().getValue(ORG_SEL);
        if (null != org) {
        	// The current organization is cached before any branch, so the date handlers below
        	// read the new organization id from the cache.
        	getPageCache().put(ORGID_KEY,org.getString("id"));
            String templateType = getTemplateType();
            if (e.getProperty().getName().equals(ORG_SEL)) {
                Object object = changeData[0].getNewValue();
                // The organization was cleared while an old value existed. If the old organization
                // passes its check, it is written back into the model. If it fails, the handler
                // returns.
                if (StringUtils.isBlank(object) && null != changeData[0].getOldValue()) {
                    boolean zerodeclare = SystemParamUtil.getZeroDeclareParameter(appid, "zerodeclare", ((DynamicObject) changeData[0].getOldValue()).getLong("id"));
                    boolean checkResult;
                    if (zerodeclare) {
                        this.getView().showTipNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，申报表金额默认为0", "OrgCheckUtil_12", "taxc-bdtaxr-common"), ((DynamicObject) changeData[0].getOldValue()).getString("name")));
                        checkResult = OrgCheckUtil.zeroDeclareCheck(this.getView(),((DynamicObject) changeData[0].getOldValue()).getString("id"), appid, Objects.requireNonNull(TaxAppEnum.getEnumInstanceByAppid(appid)).getCategoryCode());
                    } else {
                        checkResult = OrgCheckUtil.check(this.getView(),((DynamicObject) changeData[0].getOldValue()).getString("id"), appid, TaxAppEnum.getEnumInstanceByAppid(appid).getCategoryCode());
                    }
                    if (checkResult) {
                        return;
                    }
                    this.getModel().setValue(ORG_SEL, changeData[0].getOldValue());
                }
                org = (DynamicObject) getModel().getValue(ORG_SEL);
                String orgid = org.getString("id");
                //	校验组织是否已停用
                DynamicObject declareMain = getDeclareMain(orgid,getPageCache().get("skssqq"),getPageCache().get("skssqz"),templateType);
                boolean checkResult;
                if (null != declareMain && !declareMain.getBoolean("zerodeclare")) {
                    //判断组织是否为零申报组织
                    checkResult = OrgCheckUtil.check(this.getView(),orgid, appid, Objects.requireNonNull(TaxAppEnum.getEnumInstanceByAppid(appid)).getCategoryCode());
                } else {
                    //判断组织是否为零申报组织
                    boolean zerodeclare = SystemParamUtil.getZeroDeclareParameter(appid, "zerodeclare", Long.parseLong(orgid));
                    if (zerodeclare) {
                        this.getView().showTipNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，申报表金额默认为0", "OrgCheckUtil_12", "taxc-bdtaxr-common"), org.getString("name")));
                        checkResult = OrgCheckUtil.zeroDeclareCheck(this.getView(),orgid, appid,  Objects.requireNonNull(TaxAppEnum.getEnumInstanceByAppid(appid)).getCategoryCode());
                    } else {
                        checkResult = OrgCheckUtil.check(this.getView(),orgid, appid,  TaxAppEnum.getEnumInstanceByAppid(appid).getCategoryCode());
                    }
                }
                //  获取组织切换之前的orgid
                DynamicObject oldOrgDyo = (DynamicObject) changeData[0].getOldValue();
                String oldorgid = oldOrgDyo != null ? oldOrgDyo.getString("id") : null;
                // The old organization id, or null when there was none, lets orgCheckResultHandle
                // restore the previous selection when the new one is rejected.
                orgCheckResultHandle(oldorgid, orgid, checkResult);
            }
            if (e.getProperty().getName().equals("skssqq")) {
                if (null == getModel().getValue(ORG_SEL)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织", "AbstractDeclareReportPluginNew_22", "taxc-bdtaxr"));
                    return;
                }
                // "needMsg" is absent unless initStartAndEndDate is setting the dates, in which
                // case it holds "false". When it is absent the flag defaults to true and
                // invalid-period tips are shown.
                Boolean needMsg = StringUtil.isNotBlank(getPageCache().get("needMsg")) ? Boolean.valueOf(getPageCache().get("needMsg")) : Boolean.TRUE;
                // The lookup still uses the cached period, which loadData only updates on the next
                // line, so the zero-declaration tip reflects the previous dates.
                DynamicObject declareMain = getDeclareMain(getPageCache().get(ORGID_KEY),getPageCache().get("skssqq"),getPageCache().get("skssqz"),templateType);
                // The zero-declaration tip fires when the record says so or, if there is no
                // record, when the system parameter says so.
                if ((null != declareMain && declareMain.getBoolean("zerodeclare")) || ( null == declareMain && SystemParamUtil.getZeroDeclareParameter(appid, "zerodeclare", Long.parseLong(getPageCache().get(ORGID_KEY))))) {
                    this.getView().showTipNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，申报表金额默认为0", "OrgCheckUtil_12", "taxc-bdtaxr-common"), org.getString("name")));
                }
                // The new start date is combined with the end date already in the model. Changing
                // one bound at a time can briefly form an invalid range, which loadData rejects.
                loadData((Date) changeData[0].getNewValue(), (Date) getModel().getValue("skssqz"), needMsg);
            }
            if (e.getProperty().getName().equals("skssqz")) {
                if (null == getModel().getValue(ORG_SEL)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织", "AbstractDeclareReportPluginNew_22", "taxc-bdtaxr"));
                    return;
                }
                Boolean needMsg = StringUtil.isNotBlank(getPageCache().get("needMsg")) ? Boolean.valueOf(getPageCache().get("needMsg")) : Boolean.TRUE;
                DynamicObject declareMain = getDeclareMain(org.getString("id"),getPageCache().get("skssqq"),getPageCache().get("skssqz"),templateType);
                if ((null != declareMain && declareMain.getBoolean("zerodeclare")) || ( null == declareMain && SystemParamUtil.getZeroDeclareParameter(appid, "zerodeclare", Long.parseLong(getPageCache().get(ORGID_KEY))))) {
                    this.getView().showTipNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，申报表金额默认为0", "OrgCheckUtil_12", "taxc-bdtaxr-common"), org.getString("name")));
                }
                loadData((Date) getModel().getValue("skssqq"), (Date) changeData[0].getNewValue(), needMsg);
            }
        } else {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择税务组织", "AbstractDeclareReportPluginNew_23", "taxc-bdtaxr"));
            return;
        }
        // Reached only after a handled change with an organization selected. The early returns
        // above skip both the flag cleanup and init.
        getPageCache().remove("needMsg");
        this.init();
    }

    /**
     * Called after an organization switch. A true result means the new organization was rejected
     * and the model goes back to oldorgid. A false result adopts it, resets the period to the
     * previous full tax period and reloads without period tips.
     */
    public void orgCheckResultHandle(String oldorgid, String orgid, boolean checkResult) {
        if (checkResult) {
            getModel().setValue(ORG_SEL, oldorgid);
        } else {

        	/*
        	 * 更换税务组织后重新打开申报页签，标志位--needMsg 为 Boolean.FALSE时不弹详细提示信息。
        	 */
        	getPageCache().put(ORGID_KEY,orgid);
        	getPageCache().put(OLD_ORGID_KEY,orgid);
        	initStartAndEndDate(true);
        	// Boolean.FALSE suppresses the tip because the dates were just generated by
        	// initStartAndEndDate rather than typed by the user.
        	loadData((Date) getModel().getValue("skssqq"), (Date) getModel().getValue("skssqz"), Boolean.FALSE);
        }
    }

    /**
     * 加载数据
     *  @param startDate
     * @param endDate
     * @param needMsg
     */
    public void loadData(Date startDate, Date endDate, Boolean needMsg) {
        // When the period fails validation nothing is cached and the child page is not reopened,
        // so the previously shown report stays.
        Boolean flag = isValidDates(startDate, endDate, needMsg);
        if (flag) {
            // The dates are cached before openDeclarePage because it and later actions read them
            // from the cache, not from the arguments.
            getPageCache().put("skssqq", DateUtils.format(startDate));
            getPageCache().put("skssqz", DateUtils.format(endDate));
            openDeclarePage(getPageCache().get(ORGID_KEY), getPageCache().get("skssqq"), getPageCache().get("skssqz"), false);
        }
    }

    /**
     * The period is valid when any of the subclass's tax limits accepts it. With the default
     * {"month"}, only a range accepted by DateUtils.validDateRange for "month" passes. A subclass
     * returning {"month", "season"} accepts either kind.
     */
    protected Boolean isValidDates(Date startDate, Date endDate, Boolean needMsg) {
        boolean isvalid = false;
        String[] taxLimits = getTaxLimits();
        for (String taxLimit : taxLimits) {
            boolean temp = DateUtils.validDateRange(taxLimit, startDate, endDate);
            // The loop OR-combines the checks, so a single match is enough and the order of limits
            // does not matter.
            isvalid |= temp;
        }
        if (!isvalid) {
            if (needMsg) {
                String errMsg = buildErrorMsg(taxLimits);
                getView().showTipNotification(errMsg);
            }
            return Boolean.FALSE ;
        }
        return Boolean.TRUE;
    }

    /**
     * Lists the display names of the allowed tax limits joined by "、". A limit missing from
     * TaxConstant's name map contributes the text "null" through String.join.
     */
    private String buildErrorMsg(String[] taxLimits) {
        String msgTmp = ResManager.loadKDString("所属税期必须为%s", "AbstractDeclareReportPlugin_1", "taxc-bdtaxr");
        List<String> nameList = new ArrayList<String>(4);
        for (String taxLimit : taxLimits) {
            nameList.add(TaxConstant.getTaxLimitNameMap().get(taxLimit));
        }
        return String.format(msgTmp, String.join("、", nameList));
    }

    @Override
    public void clientCallBack(ClientCallBackEvent e) {
        // The subclass is expected to have stored a JSON object under "resultData". It is parsed
        // into a string map and handed to clientCallBackMethod along with the event name.
        Map<String, String> dataMap = JsonUtils.strToMap(getPageCache().get("resultData"));
        clientCallBackMethod(dataMap, e.getName());
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String key = evt.getItemKey();
        String entityname = this.getModel().getDataEntityType().getName();
        // Only entities mapped in MutexMappingEnum take part in edit locking. For unmapped
        // entities the edit click is not checked here.
        String entity = MutexMappingEnum.getEntity(entityname);
        String sbbid = getPageCache().get(SBBID);
        Map<String, String> customparam = new HashMap<>();
        if (EDIT_KEY.equals(key)) {
            if (StringUtils.isNotBlank(entity)) {
                try {
                    MutexServiceImpl mutexService = new MutexServiceImpl();
                    customparam.put("dataObjId", sbbid);
                    customparam.put("entityKey", entity);
                    customparam.put("operationKey", "edit");
                    customparam.put("groupId", "declare_edit");
                    // The lock targets the cached report id under the "edit" operation and the
                    // "declare_edit" group, the same key that operationSbb and pageRelease
                    // release.
                    mutexService.setMutexLockInfo(customparam);
                    boolean isSuccessLock = mutexService.setMutexLock();
                    logger.info("DynamicEntity:{},Entity:{} lock : {}", entityname, entity, isSuccessLock);
                    // Obtaining the lock lets the edit operation proceed. Otherwise the holder is
                    // looked up so the user can be named.
                    if (isSuccessLock) {
                        // 当前用户已加锁，允许编辑
                        return;
                    }
                    // 其他用户已加锁
                    DynamicObject dynamicObject = MutexServiceImpl.getMutexData(new QFilter("objectid", "=", sbbid));
                    // When no lock record exists for the report, the click is allowed even though
                    // the lock attempt failed.
                    if (dynamicObject == null) {
                        return;
                    }
                    String user = dynamicObject.getString("user.name");
                    this.getView().showTipNotification(String.format(ResManager.loadKDString("%s正在编辑该记录，请稍后再试或联系系统管理员。", "AbstractDeclareReportPlugin_36", "taxc-bdtaxr"), user));
                    evt.setCancel(true);
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
        } else if (Sets.newHashSet("onekeygenerate","submit","unsubmit","audit","unaudit").contains(key)) {
            // 判断是否加锁操作
            DynamicObject dynamicObject = MutexServiceImpl.getMutexData(new QFilter("objectid", "=", sbbid));
            if (dynamicObject == null) {
                return;
            }
            if (!dynamicObject.get("user.id").equals(RequestContext.get().getCurrUserId())) {
                this.getView().showTipNotification(String.format(ResManager.loadKDString("%s正在编辑该记录，请稍后再试或联系系统管理员。", "AbstractDeclareReportPlugin_36", "taxc-bdtaxr"), dynamicObject.get("user.name")));
                evt.setCancel(true);
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();
        switch (key) {
            case SAVE_KEY:
                LocaleString saveMsg = new LocaleString(
                        ResManager.loadKDString("数据保存中，请稍等（3S）", "AbstractDeclareReportPlugin_2", "taxc-bdtaxr"));
                // The loading mask and the server thread both wait three seconds before save runs.
                // An interrupt is logged and the save still happens.
                this.getView().showLoading(saveMsg, 3000);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    logger.error(e.getMessage());
                }
                save();
                break;
            case CANCEL_KEY:
                LocaleString cancelMsg = new LocaleString(
                        ResManager.loadKDString("取消编辑中，请稍等（3S）", "AbstractDeclareReportPlugin_3", "taxc-bdtaxr"));
                // Same three-second wait before cancel, and an interrupt likewise does not stop
                // it.
                this.getView().showLoading(cancelMsg, 3000);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    logger.error(e.getMessage());
                }
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Unsaved edits are detected through the child form's cache: a non-empty "updata_cellid" map
     * means changed cells. A missing child view or cache counts as unchanged.
     */
    private boolean isDataChanged() {
        IFormView childPage = this.getView().getView(getPageCache().get("declarepageid"));
        if (childPage != null) {
            IPageCache childPageCache = childPage.getPageCache();
            if (childPageCache != null) {
                Map updateMap = (Map) TreeUtils.getCache(childPageCache, "updata_cellid", Map.class);
                if (updateMap != null && updateMap.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取消编辑
     */
    private void cancel() {
        // With unsaved changes the decision goes to the "cancel" callback in confirmCallBack,
        // whose Yes branch repeats the no-change branch below.
        if (isDataChanged()) {
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("cancel", this);
            Map<Integer, String> btnNameMaps = new HashMap<>();
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "AbstractDeclareReportPlugin_23", "taxc-bdtaxr"));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("退出编辑", "AbstractDeclareReportPlugin_24", "taxc-bdtaxr"));
            String msg = ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出编辑？\r\n若不保存，将丢失这些更改", "AbstractDeclareReportPlugin_23", "taxc-bdtaxr");
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
        } else {
            String orgId = getPageCache().get(ORGID_KEY);
            String startDate = getPageCache().get("skssqq");
            String endDate = getPageCache().get("skssqz");
            // No stored report means nothing exists to return to, so the whole page closes.
            // Otherwise the formula state kept in the page cache is reset and the report reopens
            // read-only.
            DynamicObject dyo = YbnsrService.queryYbnsr(orgId, getTemplateType(), startDate, endDate, null);
            if (dyo == null) {
                closeView();
            } else {
                enableSubmitBtn();
                FormulaService.cancel(getPageCache());
                operationSbb(VIEW);
            }
        }

        // This runs even while the confirmation is still open, so the import-mode buttons are
        // hidden in both outcomes.
        hideBtnWhenEditImportData();
    }

	/**
	 * 编辑引入数据隐藏按钮
	 */
	private void hideBtnWhenEditImportData() {
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		// A datatype of "2" marks a report built from imported data, the same value
		// openDeclarePage uses to show the imported-data dialog. Such reports hide draft viewing,
		// recalculation and one-key generation.
		if (StringUtils.equals("2", (String)customParams.get("datatype"))) {
			getView().setVisible(Boolean.FALSE, new String[]{VIEW_DRAFT_KEY, RECALC_KEY, ONE_KEY_GENERATE});
		}
	}

    /**
     * 关闭当前页面
     */
    protected void closeView() {
    	// The "code_close" flag tells beforeClosed this close was requested by code, so it does
    	// not ask about unsaved changes again.
    	getPageCache().put("code_close", "true");
        getView().close();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Every operation needs a selected organization, and the check comes before the base
        // handler runs.
        if (getModel().getValue(ORG_SEL) == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织", "AbstractDeclareReportPlugin_11", "taxc-bdtaxr"));
            return;
        }
        super.afterDoOperation(afterDoOperationEventArgs);
        String key = afterDoOperationEventArgs.getOperateKey();
        String appid = this.getView().getFormShowParameter().getFormConfig().getAppId();
        //判断组织是否为零申报组织
        DynamicObject org = (DynamicObject) getModel().getValue(ORG_SEL);
        // The zero-declaration flag is read from the system parameter for every operation, but
        // only the draft and generation cases use it.
        boolean zerodeclare = SystemParamUtil.getZeroDeclareParameter(appid, "zerodeclare", org.getLong("id"));
        switch (key) {
            case EDIT_KEY:
                // Submit, audit and close disappear during editing, and operationSbb then reopens
                // the child form in edit mode.
                this.getView().setVisible(Boolean.FALSE, new String[]{SUBMIT_KEY, AUDIT_KEY, CLOSE_KEY});
                operationSbb(EDIT);
                hideBtnWhenEditImportData();
                break;
            case SUBMIT_KEY:
            case UNSUBMIT_KEY:
            case AUDIT_KEY:
            case UNAUDIT_KEY:
                submit(key);
                break;
            case RECALC_KEY:
                recalc();
                break;
            case VIEW_DRAFT_KEY:
                // Zero-declaration organizations cannot open or generate a draft unless the cached
                // template type is "zzsxgmnsr".
                if (zerodeclare && !"zzsxgmnsr".equals(getPageCache().get(TAXPAYER_TYPE_KEY))) {
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，不支持编制计税底稿。", "OrgCheckUtil_13", "taxc-bdtaxr-common"), org.getString("name")));
                    break;
                }
                viewDraft();
                break;
            case ONE_KEY_GENERATE:
                if (zerodeclare && !"zzsxgmnsr".equals(getPageCache().get(TAXPAYER_TYPE_KEY))) {
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，不支持编制计税底稿。", "OrgCheckUtil_13", "taxc-bdtaxr-common"), org.getString("name")));
                    break;
                }
                onekeygenerate();
                break;
            case "print":
                print();
                break;
        }
    }

    /**
     * 打印
     */
    protected void print() {
        Map<String, Object> params = new HashMap<>();
        FormShowParameter showParameter = new FormShowParameter();
        // The template id is the one isDeclared cached from the stored record. It is absent when
        // no record exists.
        params.put("templateId",getPageCache().get("templateid"));
        params.put("templateType",getTemplateType());
        params.put("sbbid",getPageCache().get(SBBID));
        showParameter.setFormId("bdtaxr_declare_print");
        showParameter.setParentPageId(this.getView().getPageId());
        // The print form opens modally as a child of this page.
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // 通过Map传递自定义参数
        showParameter.setCustomParams(params);
        this.getView().showForm(showParameter);
    }

    /**
     * 查看底稿
     */
    protected void viewDraft() {
        String orgid = getPageCache().get(ORGID_KEY);
        String startDate = getPageCache().get("skssqq");
        String endDate = getPageCache().get("skssqz");
        DynamicObject sbbObject = queryNsrxx(orgid, startDate, endDate);
        // A missing record is treated as status "A". Only statuses B and C later require an
        // existing draft.
        String billstatus =Optional.ofNullable(sbbObject).map(s->s.getString("billstatus")).orElseGet(()->"A");
        // queryNsrxx already returned null for a blank organization, so this check only decides
        // the message.
        if (StringUtil.isEmpty(orgid)) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织", "AbstractDeclareReportPlugin_11", "taxc-bdtaxr"));
            return;
        }
        // 获取税务组织
        DynamicObject org = (DynamicObject) getModel().getValue(ORG_SEL);
        String orgName = (org != null) ? org.getString("name") : "";
        String appid = this.getView().getFormShowParameter().getFormConfig().getAppId();
        //判断组织是否为零申报组织
        boolean zerodeclare = SystemParamUtil.getZeroDeclareParameter(appid, "zerodeclare", Long.parseLong(orgid));
        if (zerodeclare) {
            this.getView().showErrorNotification(String.format(ResManager.loadKDString("【%s】为核定零申报组织，不支持编制计税底稿", "AbstractDeclareReportPlugin_36", "taxc-bdtaxr"), orgName));
            return;
        }
        QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgid));
        QFilter startFilter = new QFilter("startdate", "=", DateUtils.stringToDate(startDate));
        QFilter endFilter = new QFilter("enddate", "=", DateUtils.stringToDate(endDate));
        String templateType = getTemplateType();
        TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
        QFilter templateFilter = new QFilter("templatetype", "=", templateEnum.getDraftType());
        // The draft is matched on organization, draft template type, start date and end date, and
        // only its id and type are fetched.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("tctb_draft_main", "id,type", new QFilter[]{orgFilter, templateFilter, startFilter, endFilter});
        // A missing draft blocks viewing only for statuses B and C. For status A or no record, the
        // draft page still opens, with an empty type.
        if(null == dynamicObject && ("B".equals(billstatus) || "C".equals(billstatus))){
            this.getView().showErrorNotification(String.format(ResManager.loadKDString("当前申报表不存在底稿","AbstractDeclareReportPlugin_36","taxc-bdtaxr"),orgName));
            return;
        }
        if (StringUtil.isBlank(templateEnum.getDraftPage())) {
            this.getView().showTipNotification(ResManager.loadKDString("当前申报表暂不支持查看底稿", "AbstractDeclareReportPlugin_41", "taxc-bdtaxr"));
            return;
        }
        Map<String, Object> customParams = new HashMap<>();
        customParams.put(ORGID_KEY, orgid);
        customParams.put("skssqq", startDate);
        customParams.put("skssqz", endDate);
        // An empty type is passed when no draft record exists.
        customParams.put("type", Optional.ofNullable(dynamicObject).map(s->s.getString("type")).orElse(""));
        customParams.put("draftpurpose", "nssb");
        customParams.put("templatetype", templateEnum.getDraftType());
        PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(), this.getView(), customParams, this);
    }

    /**
     * 操作申报表 edit:编辑； read:查看
     *
     * @param operationType
     */
    public void operationSbb(String operationType) {
        // Reopens the child declaration form in the given mode. It requires a child page already
        // shown by showInnerPage, whose id is read from "declarepageid", and it reuses that
        // child's custom parameters and selected sheet so the same sheet stays open.
        String appid = this.getView().getFormShowParameter().getFormConfig().getAppId();
        String oldPageId = getPageCache().get("declarepageid");
        IFormView childView = this.getView().getView(oldPageId);
        IPageCache childPageCache = childView.getService(IPageCache.class);
        String sheetId = childPageCache.get("sheetid");
        String sheetname = childPageCache.get("sheetname");
        Map<String, Object> customParams = childView.getFormShowParameter().getCustomParams();
        FormShowParameter param = new FormShowParameter();
        customParams.put("operation", operationType);
        customParams.put("sheetid", sheetId);
        customParams.put("refresh", "false");
        if (StringUtils.isNotBlank(sheetname)) {
            customParams.put("sheetname", sheetname);
        }
        String orgId = getPageCache().get(ORGID_KEY);
        String startDate = getPageCache().get("skssqq");
        String endDate = getPageCache().get("skssqz");

        DeclareRequestModel requestModel = new DeclareRequestModel();
        // This fills the record id and the zero-declaration flag. A null id means no stored
        // report: editing is refused, while read mode still opens.
        createZeroDeclareParams(orgId, startDate, endDate, appid, customParams, requestModel);
        // 监听申报表是否存在若不存在弹出提示不进行表单弹出
        if (requestModel.getId() == null && operationType.equals(EDIT)) {
            this.getView().showErrorNotification(ResManager.loadKDString("不存在当前条件下的申报表，请重新选择。", "AbstractDeclareReportPluginNew_40", "taxc-bdtaxr"));
            return;
        }
        requestModel.setOrgId(Long.parseLong(orgId));
        requestModel.setTemplateType((String) customParams.get("templatetype"));
        requestModel.setOperation(operationType);
        requestModel.setSkssqq(startDate);
        requestModel.setSkssqz(endDate);
        requestModel.setRefresh(Boolean.FALSE);
        // Subclass business parameters are merged after the zero-declaration flag, so a subclass
        // entry with that key overrides it.
        requestModel.getBusinessMap().putAll(getBizParams());
        customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
        param.setFormId(getDeclareFormId());
        param.getOpenStyle().setShowType(ShowType.InContainer);
        // 在工作区通过tab打开
        param.getOpenStyle().setTargetKey(CONTENT_TAB);
        // The new page id replaces the cached one, so save, cancel and isDataChanged then target
        // the reopened child.
        String pageid = param.getPageId();
        getPageCache().put("declarepageid", pageid);
        customParams.put("declarepageid", pageid);
        param.setCustomParams(customParams);
        this.getView().showForm(param);
        if (EDIT.equals(operationType)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{EDIT_KEY, CLOSE_KEY, SUBMIT_KEY, AUDIT_KEY});
            this.getView().setVisible(Boolean.TRUE, new String[]{VIEW_DRAFT_KEY, RECALC_KEY, SAVE_KEY, CANCEL_KEY, ONE_KEY_GENERATE});

            String templatetype = getTemplateType();
            if (StringUtils.trimToEmpty(templatetype).startsWith("zzs")) {
                // Editing logs an operation entry naming the cached bill number, for templates
                // starting with "zzs" or "qysds" only.
                OperatorDialogUtils.operateDialog("zzs", TemplateEnum.getEnumByDeclareType(templatetype).getDeclarePage(), ResManager.loadKDString("编辑", "DeclareUtils_16", "taxc-bdtaxr-common"), String.format(ResManager.loadKDString("编码为%s的申报表正在编辑中", "DeclareUtils_22", "taxc-bdtaxr-common"), getPageCache().get(BILLNO)));
            } else if (StringUtils.trimToEmpty(templatetype).startsWith("qysds")) {
                OperatorDialogUtils.operateDialog("qysds", TemplateEnum.getEnumByDeclareType(templatetype).getDeclarePage(), ResManager.loadKDString("编辑", "DeclareUtils_16", "taxc-bdtaxr-common"), String.format(ResManager.loadKDString("编码为%s的申报表正在编辑中", "DeclareUtils_23", "taxc-bdtaxr-common"), getPageCache().get(BILLNO)));
            }
        } else {
            this.getView().setVisible(Boolean.TRUE, new String[]{EDIT_KEY, VIEW_DRAFT_KEY, SUBMIT_KEY, CLOSE_KEY});
            this.getView().setVisible(Boolean.FALSE, new String[]{AUDIT_KEY, SAVE_KEY, CANCEL_KEY, RECALC_KEY, ONE_KEY_GENERATE});
            this.getView().setEnable(Boolean.TRUE, new String[]{SUBMIT_KEY});
            // 回到浏览状态时释放加锁
            MutexServiceImpl.releaseMutexLock(getPageCache().get(SBBID), EDIT_KEY, RequestContext.get().getCurrUserId());
        }
        // 该模板不显示一键生成和查看底稿
        if ("zzsybnsr_yz_fzjg".equals(requestModel.getTemplateType())) {
            this.getView().setVisible(Boolean.FALSE, new String[]{ONE_KEY_GENERATE, VIEW_DRAFT_KEY});
        }
    }

    /**
     * Hook for extra request entries. The returned map is merged into the business map of every
     * DeclareRequestModel built here.
     */
    protected Map<String, String> getBizParams() {
        return new HashMap<>(4);
    }

    /**
     * Saves by reflectively calling the public saveClick(IPageCache, DeclareRequestModel) of the
     * first child-form plugin whose name ends with "TaxDeclarePlugin", passing the child's page
     * cache. The returned BaseResult is read as a failure only when its code is 500. When no such
     * plugin is found, nothing is saved and only the submit button and import-mode visibility are
     * updated.
     */
    public void save() {
        String pageid = getPageCache().get("declarepageid");
        IFormView childView = this.getView().getView(pageid);
        FormViewPluginProxy pluginProxy = (FormViewPluginProxy) childView.getService(FormViewPluginProxy.class);
        IPageCache childPageCache = childView.getService(IPageCache.class);
        List<IFormPlugin> pluginList = pluginProxy.getPlugIns();
        IFormPlugin taxDeclarePlugin = null;
        for (IFormPlugin plugin : pluginList) {
            String name = plugin.getPluginName();
            if (name.endsWith("TaxDeclarePlugin")) {
                taxDeclarePlugin = plugin;
                break;
            }
        }
        if (taxDeclarePlugin != null) {
            Class<?> pluginClass = taxDeclarePlugin.getClass();
            try {
                Method saveClick = pluginClass.getMethod("saveClick", IPageCache.class, DeclareRequestModel.class);
                DeclareRequestModel declareRequestModel = new DeclareRequestModel();
                String orgId = getPageCache().get(ORGID_KEY);
                String startDate = getPageCache().get("skssqq");
                String endDate = getPageCache().get("skssqz");
                Object type = childView.getFormShowParameter().getCustomParams().get(TEMPLATE_TYPE);
                DynamicObject declareMain = getDeclareMain(orgId, startDate, endDate, type);
                // Only a report in status "A" or a not-yet-stored report may be saved. Any other
                // status is refused before the plugin is called.
                if ( declareMain != null && !"A".equals(declareMain.getString("billstatus"))) {
                    this.getView().showErrorNotification(ResManager.loadKDString("申报表已经提交或已审核,不允许修改保存！", "AbstractDeclareReportPluginNew_36", "taxc-bdtaxr"));
                    return;
                }
                // The id is null for a report not yet stored.
                declareRequestModel.setId(getSbbid(null, orgId, startDate, endDate, type));
                declareRequestModel.setOrgId(Long.parseLong(orgId));
                declareRequestModel.setTemplateType(getTemplateType());
                // Save requests run as an "edit" operation with refresh true.
                declareRequestModel.setRefresh(true);
                declareRequestModel.setOperation("edit");
                declareRequestModel.setSkssqq(startDate);
                declareRequestModel.setSkssqz(endDate);
                declareRequestModel.getBusinessMap().putAll(getBizParams());
                BaseResult resultMap = (BaseResult) saveClick.invoke(taxDeclarePlugin, childPageCache, declareRequestModel);
                if (500 == resultMap.getCode()) {
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("保存失败,原因：%s", "AbstractDeclareReportPluginNew_8", "taxc-bdtaxr"), resultMap.getMessage()));
                    return;
                } else {
                    this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "AbstractDeclareReportPluginNew_8", "taxc-bdtaxr"));
                    String billno=getPageCache().get(BILLNO);
                    String templatetype=getTemplateType();
                    if(StringUtils.trimToEmpty(templatetype).startsWith("zzs")) {
                        OperatorDialogUtils.operateDialog("zzs",TemplateEnum.getEnumByDeclareType(templatetype).getDeclarePage(), ResManager.loadKDString("保存","DeclareUtils_18","taxc-bdtaxr-common"), String.format(ResManager.loadKDString("编码为%s的申报表保存成功","DeclareUtils_19","taxc-bdtaxr-common"),billno));
                    }else if(StringUtils.trimToEmpty(templatetype).startsWith("qysds")) {
                        OperatorDialogUtils.operateDialog("qysds",TemplateEnum.getEnumByDeclareType(templatetype).getDeclarePage(),ResManager.loadKDString("保存","DeclareUtils_18","taxc-bdtaxr-common"),String.format(ResManager.loadKDString("编码为%s的申报表保存成功","DeclareUtils_19","taxc-bdtaxr-common"),billno));
                    }
                }
            } catch (Exception e) {
                logger.error("保存失败", e);
                String msg = ResManager.loadKDString("保存失败","AbstractDeclareReportPluginNew_7", "bdtaxr");
                // The plugin's exceptions arrive wrapped in InvocationTargetException. Only a
                // wrapped KDBizException has its message shown, and every other failure, including
                // a missing saveClick method, shows the generic text.
                if (e instanceof InvocationTargetException && ((InvocationTargetException) e).getTargetException() instanceof KDBizException) {
                    Throwable targetException = ((InvocationTargetException) e).getTargetException();
                    this.getView().showErrorNotification(msg + COMMA + targetException.getMessage());
                } else {
                    this.getView().showErrorNotification(msg);
                }
                return;
            }
            // Successful saves, including those that returned code 500, leave edit mode here by
            // reopening the child read-only. That step also releases the edit lock.
            operationSbb(VIEW);
        }
        enableSubmitBtn();
        hideBtnWhenEditImportData();
    }

    public void enableSubmitBtn() {
        this.getView().setVisible(Boolean.TRUE, new String[]{SUBMIT_KEY});
    }

    /**
     * Handles submit, unsubmit, audit and unaudit on the single report for the cached organization
     * and period. A missing record id produces an error instead of a call.
     */
    public void submit(String key) {
        String sbbid = null;
        DynamicObject declare = queryNsrxx(getPageCache().get(ORGID_KEY), getPageCache().get("skssqq"), getPageCache().get("skssqz"));
        if (declare != null) {
            sbbid = declare.getString("id");
        }
        if (!StringUtils.isEmpty(sbbid)) {
            List<Object> pklist = new ArrayList<>();
            pklist.add(sbbid);
            // The key is passed through as the operation name on tcvat_nsrxx. A true result
            // refreshes the buttons for the new status in read mode.
            boolean flag = DeclareUtils.submit(this.getView(), pklist, key, "tcvat_nsrxx", false);
            if (flag) {
                String orgId = getPageCache().get(ORGID_KEY);
                String startDate = getPageCache().get("skssqq");
                String endDate = getPageCache().get("skssqz");
                setBtnStatus(orgId, startDate, endDate, VIEW);
                
                // 企业所得税年报审核后同步税单
        		if(AUDIT_KEY.equals(key)) {
        			// Auditing a template whose type contains "qysdsnb" also calls the "syncData"
        			// business service of the taxc/tccit "MbksTaxbookSyncService" with the same id
        			// list.
        			if(getTemplateType().contains("qysdsnb")){
        				DispatchServiceHelper.invokeBizService("taxc", "tccit",
        						"MbksTaxbookSyncService", "syncData",
        						new Object[]{pklist});
        			}
        		}
            }
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("申报表未生成或已被删除, 请重新生成", "AbstractDeclareReportPlugin_8", "taxc-bdtaxr"));
        }
    }

    /**
     * Returns null without querying when the organization or either date is blank. Otherwise it
     * looks up the report for the subclass template type, passing an empty map where other lookups
     * pass null.
     */
    private DynamicObject queryNsrxx(String orgId, String startdate, String enddate) {
        if (!StringUtils.isBlank(orgId) && !StringUtils.isBlank(startdate) && !StringUtils.isBlank(enddate)) {
            return YbnsrService.queryYbnsr(orgId, getTemplateType(), startdate, enddate, Collections.emptyMap());
        }
        return null;
    }

    /**
     * 重新计算
     */
    private void recalc() {
        // Only asks for confirmation. The recalculation itself runs in confirmCallBack under
        // RECALC_KEY.
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(RECALC_KEY, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "AbstractDeclareReportPlugin_4", "taxc-bdtaxr"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "AbstractDeclareReportPlugin_5", "taxc-bdtaxr"));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String msg = ResManager.loadKDString("重新计算将导致原有数据（包括手工调整的数据）被清空且重新计算，是否要执行操作？", "AbstractDeclareReportPlugin_9", "taxc-bdtaxr");
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
    }

    /**
     * 一键生成
     */
    private void onekeygenerate() {
        logger.info("start onekeygenerate=============");
        long start = System.currentTimeMillis();
        String orgid = getPageCache().get(ORGID_KEY);
        // One-key generation requires a license for the "tcdrs" feature group and stops with an
        // error without one.
        LicenseCheckResult checkResult = LicenseCheckServiceHelper.checkTxftPerformGroup("tcdrs");
        if (!checkResult.getHasLicense()) {
            this.getView().showErrorNotification(ResManager.loadKDString("没有计税底稿服务特性分组许可，请联系管理员", "AbstractDeclareReportPluginNew_0", "taxc-bdtaxr"));
            return;
        }
        String skssqq = getPageCache().get("skssqq");
        String skssqz = getPageCache().get("skssqz");
        // The draft purpose defaults to "nssb" when the cache holds none, and confirmCallBack uses
        // the same default.
        String draftpurpose = getPageCache().get("draftpurpose") != null ? getPageCache().get("draftpurpose") : "nssb";

        TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(getTemplateType());
        String draftType = templateEnum.getDraftType();
        DynamicObject draft = StatusUtils.queryOne(draftType, orgid, skssqq, skssqz, draftpurpose);

        // An existing draft is not overwritten silently. Its serialized form travels as the
        // dialog's custom value so the ONE_KEY_GENERATE callback can read its billstatus and
        // billno.
        if (draft != null) {
            DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache(Long.parseLong(orgid), "bos_org");
            String msg = String.format(ResManager.loadKDString("【%1$s】在【%2$s】至【%3$s】已存在底稿数据，重新生成将导致原有的底稿和申报表数据被清除，是否要执行此操作？","AbstractDeclareReportPlugin_10","taxc-bdtaxr"),orgObj.getString("name"), skssqq, skssqz);
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(ONE_KEY_GENERATE,this);
            this.getView().showConfirm(msg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Delete, confirmCallBacks, null, SerializationUtils.toJsonString(draft));
        } else {
            long startEng = System.currentTimeMillis();
            executeEngineHandler(orgid, skssqq, skssqz, getTemplateType());
            logger.info(
                            "exec executeEngineHandler，耗时：" + (System.currentTimeMillis() - startEng));
        }
        logger.info("end onekeygenerate，耗时：" + (System.currentTimeMillis() - start));
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        String callBackId = e.getCallBackId();
        String orgId = getPageCache().get(ORGID_KEY);
        String skssqq = getPageCache().get("skssqq");
        String skssqz = getPageCache().get("skssqz");
        String draftpurpose = getPageCache().get("draftpurpose") != null ? getPageCache().get("draftpurpose") : "nssb";
        String templateType = getTemplateType();
        // Organization, period, draft purpose and template type were read once above and are
        // shared by every callback case.
        switch (callBackId) {
            case RECALC_KEY:
                // The period in the model is checked with tips before the answer is examined, so
                // an invalid period shows its tip even when the user cancelled.
                if (!isValidDates((Date) getModel().getValue("skssqq"), (Date) getModel().getValue("skssqz"), Boolean.TRUE)) {
                    return;
                }
                if (e.getResult() == MessageBoxResult.Yes) {
                    if (orgId == null) {
                        this.getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织", "AbstractDeclareReportPlugin_11", "taxc-bdtaxr"));
                        return;
                    }
                    // The "recalc" flag is set on this page's own show parameter before the report
                    // reopens with refresh true. In openDeclarePage, a refresh opens status "A"
                    // reports, or missing ones, in edit mode.
                    getView().getFormShowParameter().setCustomParam("recalc", true);
                    openDeclarePage(orgId, skssqq, skssqz, true);
                    String billno=getPageCache().get(BILLNO);
                    String templatetype=getTemplateType();
                    if(StringUtils.trimToEmpty(templatetype).startsWith("zzs")) {
                        OperatorDialogUtils.operateDialog("zzs",TemplateEnum.getEnumByDeclareType(templatetype).getDeclarePage(), ResManager.loadKDString("重新计算", "DeclareUtils_20", "taxc-bdtaxr-common"), String.format(ResManager.loadKDString("编码为%s的申报表重新计算成功", "DeclareUtils_21", "taxc-bdtaxr-common"),billno));
                    }else if(StringUtils.trimToEmpty(templatetype).startsWith("qysds")) {
                        OperatorDialogUtils.operateDialog("qysds",TemplateEnum.getEnumByDeclareType(templatetype).getDeclarePage(), ResManager.loadKDString("重新计算", "DeclareUtils_20", "taxc-bdtaxr-common"), String.format(ResManager.loadKDString("编码为%s的申报表重新计算成功", "DeclareUtils_21", "taxc-bdtaxr-common"),billno));
                    }
                }
                break;
            // Reached from executeEngineHandler when the engine asks for confirmation through a
            // "need_show_confirm" error. Yes opens the draft page for the template.
            case VIEW_DRAFT_KEY:
                if (e.getResult() == MessageBoxResult.Yes) {
                    TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
                    if(StringUtil.isBlank(templateEnum.getDraftPage())){
                        this.getView().showTipNotification(ResManager.loadKDString("当前申报表暂不支持查看底稿","AbstractDeclareReportPlugin_41","taxc-bdtaxr"));
                        return;
                    }
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put(ORGID_KEY, orgId);
                    customParams.put("skssqq", skssqq);
                    customParams.put("skssqz", skssqz);
                    customParams.put("draftpurpose", "nssb");
                    customParams.put("templatetype", templateEnum.getDraftType());
                    PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(), this.getView(), customParams, this);
                }
                break;
            case CALLBACKID_MODIFY:
                if (e.getResult() == MessageBoxResult.Yes) {
                    showInnerPage(orgId, skssqq, skssqz, false, VIEW);
                } else {
                    closeView();
                }
                break;
            case CALLBACKID_MOD:
                if (e.getResult() == MessageBoxResult.Yes) {
                    TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
                    if(StringUtil.isBlank(templateEnum.getDraftPage())){
                        this.getView().showTipNotification(ResManager.loadKDString("当前申报表暂不支持重新计税","AbstractDeclareReportPlugin_40","taxc-bdtaxr"));
                        return;
                    }
                    // Imported data is replaced by deleting the stored report and the draft for
                    // this period, then opening the draft page, and this page closes afterwards.
                    TemplateUtils.deleteReport(Long.valueOf(Long.parseLong(orgId)), templateType, DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz), null);
                    StatusUtils.delete(templateEnum.getDraftType(),orgId,skssqq,skssqz,draftpurpose);
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put(ORGID_KEY, orgId);
                    customParams.put("skssqq", skssqq);
                    customParams.put("draftpurpose", draftpurpose);
                    customParams.put("skssqz", skssqz);
                    PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(), this.getView(), customParams, this);
                    closeView();
                } else if (e.getResult() == MessageBoxResult.No) {
                    // Editing the imported data opens it in edit mode without refresh and hides
                    // the draft, recalculation and generation buttons, which do not apply to
                    // imported data.
                    showInnerPage(orgId, skssqq, skssqz, false, EDIT);
                    this.getView().setVisible(Boolean.FALSE, new String[]{VIEW_DRAFT_KEY, RECALC_KEY, ONE_KEY_GENERATE});
                } else {
                    closeView();
                }
                break;
            case ONE_KEY_GENERATE:
                if (e.getResult() == MessageBoxResult.Yes) {
                    String customVaule = e.getCustomVaule();
                    // The custom value is the JSON of the draft found in onekeygenerate. A draft
                    // in any status but "A" cannot be replaced, and the user is offered the draft
                    // list instead.
                    JSONObject object = JSONObject.parseObject(customVaule);
                    if(!"A".equals(object.getString("billstatus"))){
                        String msg = String.format(ResManager.loadKDString("【%s】已提交审核，无法删除，是否需要前往底稿查询界面修改？","AbstractDeclareReportPlugin_12","taxc-bdtaxr"),object.getString("billno"));
                        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(LINK_TO_DRAFT_LIST, this);
                        this.getView().showConfirm(msg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBacks, null, object.getString("billno"));
                        break;
                    }
                    // A draft in status "A" is regenerated by running the engine again.
                    executeEngineHandler(orgId, skssqq, skssqz, templateType);
                }
                break;
            case LINK_TO_DRAFT_LIST:
                if (e.getResult() == MessageBoxResult.Yes) {
                    String draftQueryPage = TemplateEnum.getEnumByDeclareType(getTemplateType()).getDraftQueryPage();
                    // This map is this page's own custom-parameter map, so afterwards its orgid
                    // entry holds a one-element list and the dates are Date values.
                    Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                    customParams.put(ORGID_KEY, Collections.singletonList(orgId));
                    customParams.put("startdate", DateUtils.stringToDate(skssqq));
                    customParams.put("enddate", DateUtils.stringToDate(skssqz));
                    String title = null;
                    // 预缴申报底稿查询打开列表的业务处理
                    if (TemplateEnum.QYSDSJB.getDraftQueryPage().equals(draftQueryPage)) {
                        customParams.put("drafttype", "qysdsjb");
                        // 页面标题
                        title = ResManager.loadKDString("预缴申报底稿查询", "AbstractDeclareReportPluginNew_41", "taxc-bdtaxr");
                    }
                    PageShowCommon.showBillList(ShowType.MainNewTabPage, draftQueryPage, this.getView(), customParams, title);
                }
                break;
            case "handle_onekey_generate_exception":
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
                // The report is looked up before the answer is checked. Yes then mirrors cancel's
                // no-change branch: close when no report exists, otherwise reset formulas and
                // return to read mode.
                DynamicObject dyo = YbnsrService.queryYbnsr(orgId, templateType, skssqq, skssqz, null);
                if (e.getResult() == MessageBoxResult.Yes) {
                    if (dyo == null) {
                        closeView();
                    } else {
                        enableSubmitBtn();
                        FormulaService.cancel(getPageCache());
                        operationSbb(VIEW);
                    }
                }
                break;
            case CLOSE_KEY:
                if (e.getResult() == MessageBoxResult.Yes) {
                    // closeView sets "code_close", so the close it triggers is not intercepted
                    // again by beforeClosed.
                    closeView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        String code_close = getPageCache().get("code_close");
        // Closing is held only when the child has unsaved cells and the close did not come from
        // closeView. The user's answer arrives under CLOSE_KEY.
        if (isDataChanged() && !"true".equals(code_close)) {
            e.setCancel(true);
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CLOSE_KEY, this);
            Map<Integer, String> btnNameMaps = new HashMap<>();
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "AbstractDeclareReportPlugin_23", "taxc-bdtaxr"));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("退出编辑", "AbstractDeclareReportPlugin_24", "taxc-bdtaxr"));
            String msg = ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出编辑？\r\n若不保存，将丢失这些更改", "AbstractDeclareReportPlugin_23", "taxc-bdtaxr");
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
        }
    }

    /**
     * 执行一键生成引擎并打开申报表
     *
     * @param orgId
     * @param skssqq
     * @param skssqz
     * @param templateType
     */
    private void executeEngineHandler(String orgId, String skssqq, String skssqz, String templateType) {
        logger.info("start executeEngineHandler=============");
        long start = System.currentTimeMillis();
        //		加分布式锁
        String key = String.format("%s_%s_%s_%s", orgId, skssqq, skssqz, templateType);
        DLock lock = DLock.create(key);
        EngineHandler handler = EngineHandlerFactory.createHandler(templateType);
        EngineModel engineModel = buildEngineModel(orgId, skssqq, skssqz, templateType, this.getPageCache());
        try {
            // When the lock is not obtained within 30 seconds, nothing is generated or opened and
            // no message is shown. The finally block still calls unlock.
            if (lock.tryLock(30000L)) {
                handler.validate(engineModel);
                long startExe = System.currentTimeMillis();
                handler.execute(engineModel);
                logger.info("执行 executeEngineHandler exec，耗时：" + (System.currentTimeMillis() - startExe));
                long startOpen = System.currentTimeMillis();
                // After generation the report opens with refresh true, so an existing status "A"
                // report, or a missing one, opens in edit mode.
                openDeclarePage(orgId, skssqq, skssqz, true);
                logger.info("执行 executeEngineHandler openDeclarePage，耗时：" + (System.currentTimeMillis() - startOpen));
            }
        } catch (KDBizException exception) {
            // A KDBizException with code "need_show_confirm" becomes a confirmation whose Yes
            // opens the draft page. Other KDBizException instances go to the handler, and other
            // exceptions propagate after the lock is released.
            if ("need_show_confirm".equals(exception.getErrorCode().getCode())) {
                String msg = exception.getMessage();
                ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(VIEW_DRAFT_KEY, this);
                this.getView().showConfirm(msg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Delete, confirmCallBacks);
                return;
            }
            handler.handleException(exception, this.getView(), this);
            return;
        } finally {
            lock.unlock();
        }
        logger.info("end executeEngineHandler，耗时：" + (System.currentTimeMillis() - start));
    }

    /**
     * Caches the stored report's status, id, bill number and template id for the page named by
     * rootPageId; showInnerPage passes this page. It returns true only when a stored report has a
     * non-blank status other than "A", which makes the child read-only.
     */
    private boolean isDeclared(String rootPageId, String orgId, String startdate, String enddate) {
        DynamicObject declare = queryNsrxx(orgId, startdate, enddate);
        IFormView rootView = this.getView().getView(rootPageId);
        IPageCache rootCache = rootView.getService(IPageCache.class);
        // The status defaults to "A" and the template id is cleared first, so a period without a
        // report does not keep values from the previously shown one.
        rootCache.put(BILL_STATUS, "A");
        getPageCache().remove("templateid");
        if (declare != null) {
            if (StringUtil.isNotEmpty(declare.getString("templateid"))) {
                getPageCache().put("templateid", declare.getString("templateid"));
            }
            String status = declare.getString("declarestatus");
            String billstatus = declare.getString("billstatus");
            String id = declare.getString("id");
            rootCache.put(BILL_STATUS, billstatus);
            rootCache.put(SBBID, id);
            rootCache.put(BILLNO, declare.getString(BILLNO));
            // 提交审核显示
            if (StringUtils.isNotBlank(billstatus) && !"A".equals(billstatus)) {
                DynamicObject org = (DynamicObject) rootView.getModel().getValue(ORG_SEL);
                String orgName = (null != org) ? org.getString("name") : "";
                String statusName = getStatusLocaleName(status, billstatus);
                String taxlimitStr = DateUtils.getTaxLimitTips(DateUtils.stringToDate(startdate), DateUtils.stringToDate(enddate));
                // The "already processed" tip is skipped when the period yields no tax-limit text
                // or the template is "zzstz". The report is still treated as read-only.
                if (!taxlimitStr.equals("") && !"zzstz".equals(getTemplateType())) {
                    String msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已%3$s，不支持修改。", "AbstractDeclareReportPlugin_13", "taxc-bdtaxr"), orgName, taxlimitStr, statusName);
                    rootView.showTipNotification(msg, 5000);
                    // The tip was raised on the root view, so its pending actions are sent through
                    // this view.
                    this.getView().sendFormAction(rootView);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the status word for the read-only tip. A billstatus of "C" replaces the default
     * word, and a declarestatus of "declared" replaces either.
     */
    private String getStatusLocaleName(String status, String billstatus) {
        String statusName = ResManager.loadKDString("提交审批", "AbstractDeclareReportPlugin_14", "taxc-bdtaxr");
        if ("C".equals(billstatus)) {
            statusName = ResManager.loadKDString("审批", "AbstractDeclareReportPlugin_15", "taxc-bdtaxr");
        }
        if ("declared".equals(status)) {
            statusName = ResManager.loadKDString("申报", "AbstractDeclareReportPlugin_16", "taxc-bdtaxr");
        }
        return statusName;
    }

    /**
     * 税期范围
     *
     * @return taxLimit
     */
    protected String[] getTaxLimits() {
        // The first entry also decides how initStartAndEndDate derives the default period.
        String[] taxLimits = new String[]{"month"};
        return taxLimits;
    }

    /**
     * Called after each initial load and after each handled property change.
     */
    public abstract void init();

    public abstract String getTaxType();

    /**
     * Declaration template type. Lookups, the draft type mapping and button rules rely on it
     * unless TAXPAYER_TYPE_KEY overrides it.
     */
    public abstract String getTemplateType();

    /**
     * Receives the map parsed from the cached "resultData" JSON and the client event name.
     */
    public abstract void clientCallBackMethod(Map<String, String> dataMap, String eventName);

    /**
     * Must set the initial period and put "skssqq" and "skssqz" into the page cache, because the
     * menu path opens the child form from those cache values.
     */
    public abstract void initPeriod(IDataModel model, IPageCache pageCache, String orgid, Map<String, Object> customParams);

    /**
     * 初始化时间
     * @param orgChange
     */
    protected void initStartAndEndDate(boolean orgChange) {
        Date skssqq;
        Date skssqz;
        // Sets the tax period before the one containing today, by the first tax limit. With
        // "month", any day of month M gives the first to last day of month M-1, and month 1 gives
        // month 12 of the previous year. "season" and "halfyear" take the period containing the
        // date three or six months back, and "year" the previous year.
        String taxLimit = getTaxLimits()[0];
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
                skssqq = DateUtils.getFirstDateOfSeason(DateUtils.addMonth(new Date(), -3));
                skssqz = DateUtils.getLastDateOfSeason(skssqq);
                break;
            default:
                skssqq = DateUtils.getFirstDateOfMonth(DateUtils.addMonth(new Date(), -1));
                skssqz = DateUtils.getLastDateOfMonth(skssqq);
                break;
        }
        // The "needMsg" flag is set around the model writes so that date-change handling triggered
        // by them can skip the invalid-period tip. It is removed once both dates are written.
        getPageCache().put("needMsg", "false");
        getModel().setValue("skssqq", skssqq);
        getPageCache().put("skssqq", DateUtils.format(skssqq));
        getModel().setValue("skssqz", skssqz);
        getPageCache().put("skssqz", DateUtils.format(skssqz));
        getPageCache().remove("needMsg");
    }

    private void openDeclarePage(String orgid, String skssqq, String skssqz, boolean refresh) {
        // The checkOrgTaxConfig hook can stop the load before any lookup.
        if (!checkOrgTaxConfig(orgid, skssqq, skssqz)) {
            return;
        }
        String templateType = StringUtil.isBlank(getPageCache().get(AbstractDeclareReportPluginNew.TAXPAYER_TYPE_KEY)) ? getTemplateType() : getPageCache().get(AbstractDeclareReportPluginNew.TAXPAYER_TYPE_KEY);
        // The stored report's datatype and billstatus decide the mode. When no report exists, all
        // values are empty strings.
        Map<String, Object> map = this.chooseDeclareFormByDataType(orgid, templateType, skssqq, skssqz);
        String datatype = (String) map.get("datatype");
        // Imported data (datatype "2") in status "A" asks the user how to proceed. For "yhs" the
        // choice is to modify or go back, and for other templates it is to modify, recompute or go
        // back. Imported data in another status just opens read-only.
        if (StringUtils.equals("2", datatype)) {
            if (StringUtils.equals("A", (String) map.get("billstatus"))) {
                Map<Integer, String> btnNameMaps = new HashMap<>();
                String taxLimitTips = DateUtils.getTaxLimitTips(DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz));
                String orgname = this.getModel().getValue(ORG_SEL) == null ? "" : ((DynamicObject) this.getModel().getValue(ORG_SEL)).getString("name");
                String msg = ResManager.loadKDString("%1$s组织%2$s属期申报表已存在引入的申报数据，可选择以下操作", "AbstractDeclareReportPlugin_20", "taxc-bdtaxr");
                if ("yhs".equals(templateType)) {
                    btnNameMaps.put(MessageBoxResult.No.getValue(), ResManager.loadKDString("返回页面", "AbstractDeclareReportPlugin_17", "taxc-bdtaxr"));
                    btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("修改数据", "AbstractDeclareReportPlugin_18", "taxc-bdtaxr"));
                    this.getView().showConfirm(String.format(msg, orgname, taxLimitTips), ResManager.loadKDString("修改数据：手动修改引入的申报数据", "AbstractDeclareReportPlugin_23", "taxc-bdtaxr"),
                            MessageBoxOptions.YesNo, ConfirmTypes.Save, new ConfirmCallBackListener(CALLBACKID_MODIFY, this), btnNameMaps);
                }else{
                    btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回页面", "AbstractDeclareReportPlugin_17", "taxc-bdtaxr"));
                    btnNameMaps.put(MessageBoxResult.No.getValue(), ResManager.loadKDString("修改数据", "AbstractDeclareReportPlugin_18", "taxc-bdtaxr"));
                    btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("重新计税", "AbstractDeclareReportPlugin_19", "taxc-bdtaxr"));
                    this.getView().showConfirm(String.format(msg, orgname, taxLimitTips),
                            ResManager.loadKDString("修改数据：手动修改引入的申报数据\n重新计税：清空引入的申报数据，并使用自动计税", "AbstractDeclareReportPlugin_21", "taxc-bdtaxr"),
                            MessageBoxOptions.YesNoCancel, ConfirmTypes.Delete,new ConfirmCallBackListener(CALLBACKID_MOD, this), btnNameMaps);
                }
            } else {
                showInnerPage(orgid, skssqq, skssqz, refresh, VIEW);
            }
        } else if (StringUtil.isBlank((String) map.get("billstatus"))) {
            // A blank status means no stored report, so the page opens in edit mode with refresh
            // true to produce one.
            this.showInnerPage(orgid, skssqq, skssqz, true, EDIT);
        } else if ("A".equals(map.get("billstatus"))) {
            // A status "A" report opens in edit mode only on refresh. For example, generation
            // passes refresh true and gets edit mode, while a plain load passes false and gets
            // read mode.
            this.showInnerPage(orgid, skssqq, skssqz, refresh, refresh ? EDIT : VIEW);
        } else {
            // Any other status opens read-only without refresh, whatever refresh was passed in.
            this.showInnerPage(orgid, skssqq, skssqz, false, VIEW);
        }
    }

    /**
     * Hook that lets subclasses stop openDeclarePage. The base version accepts every organization
     * and period.
     */
    public boolean checkOrgTaxConfig(String orgid, String skssqq, String skssqz) {
        return true;
    }

    /**
     * Returns declarestatus, billstatus and datatype of the stored report for the given template
     * type, with empty strings when no report exists, so callers need no null checks.
     */
    public Map<String, Object> chooseDeclareFormByDataType(String orgid, String type, String startDate, String endDate) {
        Map<String, Object> map = new HashMap<>(16);
        DynamicObject dyo = YbnsrService.queryYbnsr(orgid, type, startDate, endDate, null);
        String declareStatus = "";
        String billstatus = "";
        String datatype = "";
        if (null != dyo) {
            declareStatus = dyo.getString("declarestatus");
            billstatus = dyo.getString("billstatus");
            datatype = dyo.getString("datatype");
        }
        map.put("declarestatus", declareStatus);
        map.put("billstatus", billstatus);
        map.put("datatype", datatype);
        return map;
    }

    protected void showInnerPage(String orgid, String startDate, String endDate, boolean refresh, String operationStatus) {
        String appid = this.getView().getFormShowParameter().getFormConfig().getAppId();
        Map<String, Object> customParams = new HashMap<>(16);
        customParams.put("rootPageId", this.getView().getPageId());
        String taxLimit = DateUtils.getTaxLimit(DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate));
        customParams.put("taxlimit", taxLimit);
        // The cached override template type is used unless it is blank or refresh is set. A
        // refresh uses the subclass template type.
        customParams.put(TEMPLATE_TYPE, (!StringUtil.isBlank(getPageCache().get(TAXPAYER_TYPE_KEY))) && !refresh ? getPageCache().get(TAXPAYER_TYPE_KEY) : getTemplateType());
        // cache 父类控制
        customParams.put("ParentCache", String.valueOf(Boolean.TRUE));
        // These two templates stop here with a message, before anything is cached for the period.
        if ("zzsybnsr_fzjg".equals(customParams.get(TEMPLATE_TYPE)) || "zzsybnsr_zjg".equals(customParams.get(TEMPLATE_TYPE))) {
            this.getView().showConfirm(ResManager.loadKDString("汇总航空暂不支持纳税申报", "AbstractDeclareReportPlugin_27", "taxc-bdtaxr"), null);
            return;
        }
        boolean readonly = false;
        // isDeclared runs before the request model is built, so BILL_STATUS, SBBID, BILLNO and the
        // template id are cached for this period even if a later check returns early.
        boolean isDeclare = isDeclared(this.getView().getPageId(), orgid, startDate, endDate);
        if (isDeclare) {
            readonly = true;
        }
        customParams.put("readonly", readonly);
        customParams.put("templateid", getPageCache().get("templateid"));
        FormShowParameter param = new FormShowParameter();

        // 构造请求参数
        DeclareRequestModel requestModel = new DeclareRequestModel();
        createZeroDeclareParams(orgid, startDate, endDate, appid, customParams, requestModel);
        // 非零申报的被汇总组织无须申报
        if ("0".equals(requestModel.getBusinessMap().get("zerodeclare")) && "zzsybnsr_ybfz".equals(customParams.get(TEMPLATE_TYPE))) {
            this.getView().showConfirm(ResManager.loadKDString("被汇总组织无须申报", "AbstractDeclareReportPlugin_22", "taxc-bdtaxr"), null);
            return;
        }
        String billNo = DeclareUtils.getBillNo(orgid, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate), (String) customParams.get(TEMPLATE_TYPE));
        // The bill number is cached for the operation-log messages of edit, save and
        // recalculation.
        getPageCache().put(BILLNO, billNo);
        requestModel.setBillNo(billNo);
        requestModel.setOrgId(Long.parseLong(orgid));
        requestModel.setTemplateType((String) customParams.get(TEMPLATE_TYPE));
        requestModel.setOperation(operationStatus);
        requestModel.setSkssqq(startDate);
        requestModel.setSkssqz(endDate);
        requestModel.setRefresh(refresh);
        requestModel.getBusinessMap().putAll(getBizParams());
        customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
        param.setFormId(getDeclareFormId());
        param.getOpenStyle().setShowType(ShowType.InContainer);
        // 在工作区通过tab打开
        param.getOpenStyle().setTargetKey(CONTENT_TAB);
        String pageid = param.getPageId();
        // Later calls find the child through this cached page id. Unlike operationSbb, the id is
        // not added to the child's own parameters.
        getPageCache().put("declarepageid", pageid);
        param.setCustomParams(customParams);
        this.getView().showForm(param);
        this.getView().updateView(CONTENT_TAB);
        // The buttons are set from the report status as stored now, and the operation decides
        // between the read-mode rules and the edit set.
        setBtnStatus(orgid, startDate, endDate, operationStatus);
    }

    /**
     * 创建零申报初始化信息
     *
     * @param orgid        组织id
     * @param startDate    开始时间
     * @param endDate      结束时间
     * @param appid        应用id
     * @param customParams 自定义参数
     * @param requestModel 请求参数
     */
    public void createZeroDeclareParams(String orgid, String startDate, String endDate, String appid, Map<String, Object> customParams, DeclareRequestModel requestModel) {
        // The flag comes from the stored report when one exists; otherwise it is the system
        // parameter and the id stays null. It is stored as "1" or "0" both in newly set extend
        // parameters and in the business map.
        DynamicObject declareMain = getDeclareMain(orgid, startDate, endDate, customParams.get(TEMPLATE_TYPE));
        Long sbbid = null;
        boolean zerodeclare;
        if (declareMain != null) {
            sbbid = declareMain.getLong("id");
            zerodeclare = declareMain.getBoolean("zerodeclare");
        } else {
            zerodeclare = SystemParamUtil.getZeroDeclareParameter(appid, "zerodeclare", Long.parseLong(orgid));
        }
        Map<String, Object> extendParams = new HashMap<>();
        extendParams.put("zerodeclare", zerodeclare ? "1" : "0");
        requestModel.setExtendParams(extendParams);
        requestModel.addBusinessValue("zerodeclare", zerodeclare ? "1" : "0");
        requestModel.setId(sbbid);
    }

    public String getDeclareFormId() {
        return DECLARE_PAGE_ENTITY_NEW;
    }

    protected void setBtnStatus(String orgid, String startDate, String endDate, String operationStatus) {
    	String templateType = getTemplateType();
        DynamicObject dyo = YbnsrService.queryYbnsr(orgid, templateType, startDate, endDate, null);
        // Read mode with a stored report shows buttons by status: "A" allows edit and submit, "B"
        // shows audit with submit disabled, and "C" shows audit disabled and hides submit. Any
        // other status leaves visibility unchanged here.
        if (dyo != null && VIEW.equals(operationStatus)) {
            String billstatus = dyo.getString("billstatus");
            if ("A".equals(billstatus)) {
                this.getView().setVisible(Boolean.TRUE, new String[]{EDIT_KEY, VIEW_DRAFT_KEY, SUBMIT_KEY, CLOSE_KEY});
                this.getView().setVisible(Boolean.FALSE, new String[]{AUDIT_KEY, SAVE_KEY, CANCEL_KEY, RECALC_KEY, ONE_KEY_GENERATE});
                this.getView().setEnable(Boolean.TRUE, new String[]{SUBMIT_KEY});
            }
            if ("B".equals(billstatus)) {
                this.getView().setVisible(Boolean.TRUE, new String[]{AUDIT_KEY,VIEW_DRAFT_KEY, SUBMIT_KEY, CLOSE_KEY});
                this.getView().setVisible(Boolean.FALSE, new String[]{EDIT_KEY, SAVE_KEY, CANCEL_KEY, RECALC_KEY, ONE_KEY_GENERATE});
                this.getView().setEnable(Boolean.FALSE, new String[]{SUBMIT_KEY});
                this.getView().setEnable(Boolean.TRUE, new String[]{AUDIT_KEY});
            }
            if ("C".equals(billstatus)) {
                this.getView().setVisible(Boolean.TRUE, new String[]{AUDIT_KEY,VIEW_DRAFT_KEY,CLOSE_KEY});
                this.getView().setVisible(Boolean.FALSE, new String[]{EDIT_KEY, SAVE_KEY, CANCEL_KEY, RECALC_KEY, SUBMIT_KEY, ONE_KEY_GENERATE});
                this.getView().setEnable(Boolean.FALSE, new String[]{AUDIT_KEY});
            }
        } else {
            // With no stored report, or in edit mode, the editing set is shown: draft,
            // recalculate, save, cancel and generate.
            this.getView().setVisible(Boolean.FALSE, new String[]{EDIT_KEY, CLOSE_KEY, SUBMIT_KEY, AUDIT_KEY});
            this.getView().setVisible(Boolean.TRUE, new String[]{VIEW_DRAFT_KEY, RECALC_KEY, SAVE_KEY, CANCEL_KEY, ONE_KEY_GENERATE});
        }
        // 该模板不显示一键生成和查看底稿
        if ("zzsybnsr_yz_fzjg".equals(getTemplateType())) {
            this.getView().setVisible(Boolean.FALSE, new String[]{ONE_KEY_GENERATE, VIEW_DRAFT_KEY});
        }

    }

    /**
     * Returns the id of the stored report for the period and type, or null when there is none.
     */
    private Long getSbbid(OperationStatus operationStatus, String orgid, String startDate, String endDate, Object type) {
        DynamicObject declareMain = getDeclareMain(orgid, startDate, endDate, type);
        if (declareMain != null) {
            return declareMain.getLong("id");
        }
        return null;
    }

    public DynamicObject getDeclareMain(String orgid, String startDate, String endDate, Object type) {
        // Long.valueOf throws on a null or non-numeric orgid, so callers need a cached
        // organization. The query fetches only id, billstatus, billno and zerodeclare, the fields
        // read by the callers.
        QFilter q1 = new QFilter("org", "=", Long.valueOf(orgid));
        QFilter q2 = new QFilter("skssqq", "=", DateUtils.stringToDate(startDate));
        QFilter q3 = new QFilter("skssqz", "=", DateUtils.stringToDate(endDate));
        QFilter q4 = new QFilter("type", "=", type);
        return QueryServiceHelper.queryOne("tcvat_nsrxx", "id,billstatus,billno,zerodeclare", new QFilter[]{q1, q2, q3, q4});
    }

    /**
     * Hook for subclasses that need a richer engine model. The page cache is passed so the engine
     * can read page state.
     */
    protected EngineModel buildEngineModel(String orgId, String skssqq, String skssqz, String templateType, IPageCache pageCache) {
        return new EngineModel(orgId, skssqq, skssqz, templateType, pageCache);
    }


    // 释放加锁
    public void pageRelease(EventObject e) {
        // 释放自己当前加锁数据
        String sbbid = this.getPageCache().get(SBBID);
        // Releases this user's edit lock on the cached report when the page is released. Nothing
        // happens when no report id was cached.
        if (StringUtils.isNotBlank(sbbid)) {
            MutexServiceImpl.releaseMutexLock(sbbid, EDIT_KEY, RequestContext.get().getCurrUserId());
        }
    }
}
