/*
 * Drives the outer page of a tax declaration report: it settles the taxpayer organisation and tax
 * period, then embeds the inner declaration form bdtaxr_declare in the tabcontent container and
 * switches toolbar buttons between edit and read states. Most state lives in the page cache
 * (orgid, skssqq, skssqz, sbbid, templateid, declarepageid, operation), and later steps read it
 * back, so these entries must be written before openDeclarePage, showInnerPage or operationSbb
 * run. Toolbar clicks pass through beforeItemClick for edit-lock checks, then itemClick or
 * afterDoOperation for the action, and confirmCallBack for the answer to any confirmation dialog.
 * Subclasses supply the template type, the initial model values and the optional hooks at the end.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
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
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.serviceImpl.mutex.MutexServiceImpl;
import kd.taxc.bdtaxr.common.constant.TaxAppEnum;
import kd.taxc.bdtaxr.common.constant.TaxConstant;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.handler.IDeclareHandler;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.declare.listener.IControlListener;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.enums.OperateCodeEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.formula.biz.FormulaService;
import kd.taxc.bdtaxr.common.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.helper.SourceOperateHelper;
import kd.taxc.bdtaxr.common.mq.datasynchronize.DataSynchronizeMQSender;
import kd.taxc.bdtaxr.common.mq.datasynchronize.SynchronizeParam;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandlerFactory;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgCheckUtil;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.util.DevprotalBizAppUtil;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 申报表插件
 */
public abstract class AbstractDeclareReportPlugin extends AbstractFormPlugin implements IDeclareHandler {

	private static Log logger = LogFactory.getLog(AbstractDeclareReportPlugin.class);
	/** 组织id缓存--key **/
	private static final String ORGID_KEY = "orgid";
	/** tab标签控件--key **/
	private static final String CONTENT_TAB = "tabcontent";
	/** 工具条-key **/
	private static final String BAR_KEY = "toolbarap";
	/** 工具条申报菜单-key **/
	private static final String TOOL_BAR_DECLARE = "toolbarapdeclare";
	/** 底稿查看--控件key **/
	private static final String VIEW_DRAFT_KEY = "viewdraft";
	/**
	 * Serves both as the operation key dispatched in afterDoOperation and as the confirm callback
	 * id whose custom value carries the existing draft as JSON.
	 */
	private static final String ONE_KEY_GENERATE = "onekeygenerate";
	/**
	 * Callback id of the dialog that offers to open the draft list when the existing draft is
	 * already submitted.
	 */
	private static final String LINK_TO_DRAFT_LIST = "linktodraftlist";
	private static final String CREATESBB = "createsbb";
	/**
	 * Model property of the organisation; it is also read back as a DynamicObject to get the
	 * organisation name for messages.
	 */
	protected static final String ORG_SEL = "org";

	/**
	 * Declaration number, date and tax authority double as model property names; setModelValue
	 * writes them only when the form has such a control, and the last two are also page-cache
	 * keys.
	 */
	protected static final String DECLARE_NUMBER = "declarenumber";

	protected static final String DECLARE_DATE = "declaredate";

	protected static final String TAXAUTHORITY = "taxauthority";

	/** 申报单页面 */
	private static final String DECLARE_PAGE_ENTITY_NEW = "bdtaxr_declare";

	/** 重新选择申报表的callback */
	private static final String CALLBACKID_MOD = "modifyOrDelete";
	/**
	 * Callback id of the two-button dialog for imported data; confirmCallBack matches it by the
	 * same literal text.
	 */
	private static final String CALLBACKID_MODIFY = "callback_modify";
	
	/**
	 * Operation states handed to the inner page request and to setBtnStatus; VIEW holds the
	 * literal read, not view.
	 */
	protected static final String EDIT = "edit";
	protected static final String VIEW = "read";
	
	/**
	 * Listeners that validate fields and react to field changes; the list is empty by default, in
	 * which case propertyChanged does nothing and isInvalidInput returns false.
	 */
	private List<IControlListener> controlListeners = new ArrayList<>();

	/**
	 * Replaces the whole list; a null list makes propertyChanged and isInvalidInput throw
	 * NullPointerException when they iterate it.
	 */
	public void setControlListeners(List<IControlListener> controlListeners) {
		this.controlListeners = controlListeners;
	}

	@Override
	public void registerListener(EventObject e) {
		// Both the main toolbar and the declare menu toolbar route their clicks to beforeItemClick
		// and itemClick.
		this.addItemClickListeners(BAR_KEY, TOOL_BAR_DECLARE);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// All workflow buttons start hidden; showInnerPage (through setBtnStatus) or operationSbb
		// shows the ones that fit the record once the inner page is opened.
		getView().setVisible(false, "bar_reset", "bar_edit", "bar_submit", "bar_audit", "bar_save", "bar_cancel", "bar_refresh");
		// Chooses the entry path: a sbbid parameter means an existing declaration opened by link,
		// a createsbb parameter goes to loadFromOtherPage, anything else is a plain menu open.
		// sbbid wins when both are present.
		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		if (customParams.get("sbbid") != null) {
			loadFromHyperLinkClick(customParams);
		} else if (customParams.get("createsbb") != null) {
			loadFromOtherPage(customParams);
		} else {
			loadFromMenuClick();
		}
	}
	
	private void loadFromMenuClick() {
		long org;
		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		// The orgid parameter is a numeric string; when it is blank the current user's
		// organisation is used. A non-numeric value makes parseLong throw NumberFormatException.
		String paramOrg = (String) customParams.get(ORGID_KEY);
		if (StringUtil.isNotBlank(paramOrg)) {
			org = Long.parseLong(paramOrg);
		} else {
			org = RequestContext.get().getOrgId();
		}
		HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(getView());
		DynamicObjectCollection col = TreeUtils.queryOrgListHasPermission(hasPermOrgs, true);
		// setDefaultOrg settles the starting organisation from the requested id and the
		// organisations the user holds permission on.
		Long orgid = OrgCheckUtil.setDefaultOrg(getView(), org, col);
		String appId = getView().getFormShowParameter().getAppId();
		if (EmptyCheckUtils.isNotEmpty(orgid)) {
			TaxAppEnum licenseTaxEnum = TaxAppEnum.getEnumInstanceByAppid(appId);
			// Without a TaxAppEnum for the app id the category code passed is null. A true result
			// from OrgCheckUtil.check stops loading here; loadFromHyperLinkClick and
			// beforeOpenInnerPage follow the same convention with their negated tests.
			Boolean checkResult = OrgCheckUtil.check(getView(), String.valueOf(orgid), appId, licenseTaxEnum != null ? licenseTaxEnum.getCategoryCode() : null);
			if (checkResult) {
				return;
			}
			getModel().setValue(ORG_SEL, orgid);
			// The cached orgid is what showInnerPage and operationSbb later parse with
			// Long.parseLong, so it has to be stored before the page is opened.
			getPageCache().put(ORGID_KEY, String.valueOf(orgid));
			// The subclass fills its own fields and decides whether the inner page opens straight
			// away; refresh is false, so an existing declaration is not recalculated.
			boolean showSbbPage = initModelValue(Boolean.FALSE, String.valueOf(orgid));
			if (showSbbPage) {
				openDeclarePage(Boolean.FALSE);
			}
		}
	}
	
	/**
	 * 从超链接打开
	 * 
	 * @param customParams
	 */
	private void loadFromHyperLinkClick(Map<String, Object> customParams) {
		// The sbbid parameter is cast to String, so it must be passed as a string; it identifies
		// the declaration record read back here.
		String sbbid = (String)customParams.get("sbbid");
		DynamicObject nsrxx = YbnsrService.queryYbnsr(sbbid);
		// A deleted record stops with a tip and leaves the page without an inner form.
		if (nsrxx == null) {
			getView().showTipNotification(ResManager.loadKDString("申报数据已删除！", "AbstractDeclareReportPlugin_28", "taxc-bdtaxr-common"));
			return;
		}
		String orgid = nsrxx.getString("org");
		String appid = getView().getFormShowParameter().getAppId();
		String templatetype = (String) customParams.get("templatetype");
		// The category comes from the app id plus the templatetype parameter, not from the stored
		// record.
		String categoryType = TaxAppEnum.getCategoryType(appid, templatetype);
		boolean checkResult = OrgCheckUtil.check(getView(), orgid, appid, categoryType);
		if (!checkResult) {
			// Everything the later steps need is cached from the stored record: period bounds as
			// formatted strings, ids, bill number, business number, template type (taken from the
			// record's type field) and template id, which later becomes the request model's
			// templateId.
			getPageCache().put(ORGID_KEY, orgid);
			Date skssqq = nsrxx.getDate("skssqq");
			String skssqqstr = DateUtils.format(skssqq);
			getPageCache().put("skssqq", skssqqstr);
			Date skssqz = nsrxx.getDate("skssqz");
			String skssqzstr = DateUtils.format(skssqz);
			getPageCache().put("skssqz", skssqzstr);
			getPageCache().put("sbbid", sbbid);
			getPageCache().put("sbbbillno", nsrxx.getString("billno"));
			getPageCache().put("businessno", nsrxx.getString("businessno"));
			getPageCache().put("templatetype", nsrxx.getString("type"));
			getPageCache().put("templateid", nsrxx.getString("templateid"));
			getPageCache().put(TAXAUTHORITY, nsrxx.getString(TAXAUTHORITY));
			getPageCache().put(DECLARE_DATE, DateUtils.format(nsrxx.getDate(DECLARE_DATE)));
			// Model fields are set only where the concrete form has them; the cache above is what
			// actually drives the inner page.
			this.setModelValue(ORG_SEL, orgid);
			this.setModelValue("skssqq", skssqq);
			this.setModelValue("skssqz", skssqz);
			this.setModelValue(DECLARE_NUMBER, nsrxx.get("billno"));
			this.setModelValue(DECLARE_DATE, nsrxx.get(DECLARE_DATE));
			this.setModelValue(TAXAUTHORITY, nsrxx.get(TAXAUTHORITY));
			// The subclass hook runs after cache and model are filled and before the inner page is
			// opened.
			doInLoadFromHyperLinkClick(nsrxx);
			openDeclarePage(Boolean.FALSE);
		}
	}
	
	/**
	 * 控件存在时设置控件的值
	 * 
	 * @param key 控件编号
	 * @param value 控件的值
	 */
	private void setModelValue(String key, Object value){
		// Absent controls are skipped, so a form without one of these fields is simply left
		// untouched.
		Control control = this.getControl(key);
		if (control != null) {
			getModel().setValue(key, value);
		}
	}
	

	/**
	 * 打开内层申报页面之前进行组织校验
	 */
	public void beforeOpenInnerPage(String orgid) {
		String appid = getView().getFormShowParameter().getAppId();
		// The enum lookup result is dereferenced directly, so the app id must map to a TaxAppEnum
		// here. Only the model org is updated; openDeclarePage and showInnerPage read orgid from
		// the page cache, so that entry must already hold the id.
		Boolean checkResult = OrgCheckUtil.check(getView(), orgid, appid, TaxAppEnum.getEnumInstanceByAppid(appid).getCategoryCode());
		if (!checkResult) {
			getModel().setValue(ORG_SEL, orgid);
			openDeclarePage(Boolean.FALSE);
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs args) {
		// Each change goes to every listener in list order, together with this plugin, the view,
		// the page cache and the model.
		controlListeners.forEach(iPropertyListener -> 
			iPropertyListener.propertyChanged(args, this, getView(), getPageCache(), getModel()));
	}
	
	
	/**
	 * 加载数据
	 * 
	 * @param skssqq
	 * @param skssqz
	 */
	public void loadData(Date skssqq, Date skssqz) {
		// Dates reach the cache only after validation, so a rejected period keeps the previously
		// cached bounds and does not reopen the inner page.
		Boolean success = isValidDates(skssqq, skssqz);
		if (success) {
			getPageCache().put("skssqq", DateUtils.format(skssqq));
			getPageCache().put("skssqz", DateUtils.format(skssqz));
			openDeclarePage(Boolean.FALSE);
		}
	}

	protected Boolean isValidDates(Date skssqq, Date skssqz) {
		boolean isvalid = Boolean.FALSE;
		String[] taxLimits = getTaxLimits();
		// The period is accepted if any configured tax limit accepts it; results are ORed, not
		// ANDed. With limits month and season, a range valid only as a season still passes. An
		// empty limit array never validates and reports an empty list of names.
		for (String taxLimit : taxLimits) {
			boolean temp = DateUtils.validDateRange(taxLimit, skssqq, skssqz);
			isvalid |= temp;
		}
		if (!isvalid) {
			String errMsg = buildErrorMsg(taxLimits);
			getView().showTipNotification(errMsg);
			return Boolean.FALSE;
		} else {
			return Boolean.TRUE;
		}
	}
	
	private String buildErrorMsg(String[] taxLimits) {
		String msgTmp = ResManager.loadKDString("所属税期不合法，必须为%s",
				"AbstractDeclareReportPlugin_1", "taxc-bdtaxr-common");
		List<String> nameList = new ArrayList<>(4);
		for (String taxLimit : taxLimits) {
			// Each limit code becomes its display name through TaxConstant's map; a code missing
			// from the map is joined as the text null.
			nameList.add(TaxConstant.getTaxLimitNameMap().get(taxLimit));
		}
		// Names are joined with the Chinese enumeration comma, so two limits appear as one text
		// such as A、B inside the message.
		return String.format(msgTmp, String.join("、", nameList));
	}

	/**
	 * 客户端回调，把缓存中的数据交给子类处理
	 */
	@Override
	public void clientCallBack(ClientCallBackEvent e) {
		// CacheUtils gathers the data the client left in this page's cache; the event name is
		// passed on as the sheet id.
		Map<String, String> dataMap = CacheUtils.getInstance().getDataResult(getPageCache());
		clientCallBackMethod(dataMap, e.getName());
	}

	@Override
	public void beforeItemClick(BeforeItemClickEvent evt) {
		// The lock key is the cached declaration id, so locking applies to whichever record the
		// inner page currently shows.
		String key = evt.getItemKey();
		String entity = getView().getFormShowParameter().getFormId();
		String sbbid = getPageCache().get("sbbid");
		Map<String, String> customparam = new HashMap<>();
		// Edit takes an exclusive lock on the tcvat_nsrxx record in group declare_edit;
		// operationSbb releases it on the way back to read mode and pageRelease when the page goes
		// away.
		if ("bar_edit".equals(key)) {
			try {
				MutexServiceImpl mutexService = new MutexServiceImpl();
				customparam.put("dataObjId", sbbid);
				customparam.put("entityKey", "tcvat_nsrxx");
				customparam.put("operationKey", "edit");
				customparam.put("groupId", "declare_edit");
				mutexService.setMutexLockInfo(customparam);
				final boolean isSuccessLock = mutexService.setMutexLock();
				logger.info("DynamicEntity:{},Entity:{} lock : {}", entity, entity, isSuccessLock);
				// Only a failed lock with a visible lock record cancels the click and names the
				// holder; a failed lock with no lock record found lets edit go ahead.
				if (!isSuccessLock) {
					final DynamicObject dynamicObject = MutexServiceImpl
							.getMutexData(new QFilter("objectid", "=", sbbid));
					if (dynamicObject != null) {
						final String user = dynamicObject.getString("user.name");
						getView().showTipNotification(
								String.format(ResManager.loadKDString("%s正在编辑该记录，请稍后再试或联系系统管理员。",
										"AbstractDeclareReportPlugin_36", "taxc-bdtaxr", new Object[0]), user));
						evt.setCancel(true);
					}
				}
			} catch (final Exception e) {
				// Any failure while locking is only logged, and the edit proceeds without a lock.
				logger.error(e.getMessage());
			}
		}else if (Sets.newHashSet("onekeygenerate", "bar_submit", "bar_unsubmit", "bar_audit", "bar_unaudit")
				.contains(key)) {
			// Generation and workflow actions take no lock; they are blocked only when a different
			// user holds the edit lock, so the holder can still submit or audit.
			final DynamicObject dynamicObject = MutexServiceImpl
					.getMutexData(new QFilter("objectid", "=", sbbid));
			if (dynamicObject != null && !dynamicObject.get("user.id").equals(RequestContext.get().getCurrUserId())) {
				getView()
						.showTipNotification(
								String.format(
										ResManager.loadKDString("%s正在编辑该记录，请稍后再试或联系系统管理员。",
												"AbstractDeclareReportPlugin_36", "taxc-bdtaxr", new Object[0]),
										dynamicObject.get("user.name")));
				evt.setCancel(true);
			}
		}
	}
	
	@Override
	public void itemClick(ItemClickEvent evt) {
		String key = evt.getItemKey();
		// Every button except close must first pass the listeners' validation; close is exempt so
		// invalid input never keeps the user on the page.
		if (!"bar_close".equals(key)) {
			if (isInvalidInput()) {
				return;
			}
		}
		switch (key) {
		case "bar_close":
			close(null);
			break;
		case "bar_refresh":
			String sbbid = getPageCache().get("sbbid");
			// If the record no longer exists the inner page is rebuilt with refresh true,
			// recalculating from scratch; otherwise it is redisplayed in the cached operation mode
			// without recalculation.
			boolean exists = DeclareServiceHelper.exists(sbbid);
			showInnerPage(!exists, getPageCache().get("operation"));
			break;
		case "bar_reset":
			reset();
			break;
		// 编辑时取消按钮
		case "bar_cancel":
			cancel();
			break;
		default:
		}
	}

	/**
	 * Leaves edit mode. The inner page is assumed to exist, since its page cache is read without a
	 * null check; close() is the path that copes with it missing.
	 */
	private void cancel() {
		IFormView childPage = getView().getView(getPageCache().get("declarepageid"));
		IPageCache childPageCache = childPage.getPageCache();
		Map updateMap = (Map) TreeUtils.getCache(childPageCache, "updata_cellid", Map.class);
		// The inner page records edited cells under updata_cellid; a non-empty map means unsaved
		// edits and raises a confirmation whose answer is handled under bar_cancel in
		// confirmCallBack.
		boolean dataChanged = updateMap != null && updateMap.size() > 0;
		if (dataChanged) {
			ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("bar_cancel", this);
			Map<Integer, String> btnNameMaps = new HashMap<>();
			btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
					ResManager.loadKDString("返回编辑",
							"AbstractDeclareReportPlugin_23", "taxc-bdtaxr-common"));
			btnNameMaps.put(MessageBoxResult.Yes.getValue(),
					ResManager.loadKDString("退出编辑",
							"AbstractDeclareReportPlugin_24", "taxc-bdtaxr-common"));
			String msg = ResManager.loadKDString(
					"检测到您有更改内容，是否不保存直接退出编辑？\r" + "\n若不保存，将丢失这些更改",
					"AbstractDeclareReportPlugin_23", "taxc-bdtaxr-common");
			MessageBoxOptions options = MessageBoxOptions.OKCancel;
			this.getView().showConfirm(msg, StringUtils.EMPTY, options, ConfirmTypes.Save, confirmCallBacks,
					btnNameMaps);
		} else {
			// Without a stored record there is nothing to fall back to, so the page closes;
			// otherwise pending formula state is dropped and the saved declaration is shown
			// read-only.
			DynamicObject dyo = YbnsrService.queryYbnsr(getPageCache().get("sbbid"));
			if (null == dyo) {
				closeView();
			} else {
				this.enableSubmitBtn();
				FormulaService.cancel(getPageCache());
				operationSbb("read");
			}
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		// code_close is set by closeView, so a close the plugin itself started passes straight
		// through instead of prompting again.
		String code_close = getPageCache().get("code_close");
		if (!"true".equals(code_close)) {
			close(e);
		}
	}

	/**
	 * e is null when called from the toolbar and set when called from beforeClosed.
	 */
	private void close(BeforeClosedEvent e) {
		IFormView childPage = getView().getView(getPageCache().get("declarepageid"));
		// 内层申报页面不存在时直接关闭
		if (null == childPage) {
			closeView();
		} else {
			IPageCache childPageCache = childPage.getPageCache();
			Map updateMap = (Map) TreeUtils.getCache(childPageCache, "updata_cellid", Map.class);
			boolean dataChanged = updateMap != null && updateMap.size() > 0;
			if (dataChanged) {
				// A window close is held back until the user answers; on Yes confirmCallBack calls
				// closeView, whose flag lets the repeated beforeClosed pass.
				if (null != e) {
					e.setCancel(true);
				}
				ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("bar_close", this);
				Map<Integer, String> btnNameMaps = new HashMap<>();
				btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
						ResManager.loadKDString("返回",
								"AbstractDeclareReportPlugin_31", "taxc-bdtaxr-common"));
				btnNameMaps.put(MessageBoxResult.Yes.getValue(),
						ResManager.loadKDString("退出",
								"AbstractDeclareReportPlugin_32", "taxc-bdtaxr-common"));
				String msg = ResManager.loadKDString(
						"检测到您有更改内容，是否不保存直接退出？\r" + "\n若不保存，将丢失这些更改",
						"AbstractDeclareReportPlugin_33", "taxc-bdtaxr-common");
				MessageBoxOptions options = MessageBoxOptions.OKCancel;
				this.getView().showConfirm(msg, StringUtils.EMPTY, options, ConfirmTypes.Save, confirmCallBacks,
						btnNameMaps);
			} else {
				closeView();
			}
		}
	}

	/**
	 * 操作执行前校验输入
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		// Only Donothing operations are checked, and only for the listed keys; other operation
		// types and keys pass untouched.
		if (args.getSource() instanceof Donothing) {
			String key = ((Donothing) args.getSource()).getOperateKey();
			switch (key) {
				case EDIT:
				case "submit":
				case "unsubmit":
				case "audit":
				case "unaudit":
				case "save":
					args.setCancel(this.isInvalidInput());
					break;
				default:
					break;
			}
		}
	}

	protected boolean isInvalidInput() {
		for (final IControlListener listener : this.controlListeners) {
			final boolean invalidInput = listener.checkControlValue(getView(), this.getPageCache(), getModel());
			// checkControlValue returns true for a valid value; the first listener reporting false
			// marks the input invalid and the remaining listeners are not asked.
			if (!invalidInput) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		String key = afterDoOperationEventArgs.getOperateKey();
		switch (key) {
		case EDIT:
			getView().setVisible(false, "bar_submit", "bar_audit");
			String sbbid = getPageCache().get("sbbid");
			// Source data is saved to a temporary entity before switching to edit; the matching
			// deleteSourceTpEntity call sits in the bar_reset confirmation.
			SourceOperateHelper.saveSourceTemporaryEntity(getTemplateType(), sbbid);
			operationSbb(EDIT);
			break;
		case "save":
			LocaleString saveMsg = new LocaleString(
					ResManager.loadKDString("数据保存中，请稍等（3S）",
							"AbstractDeclareReportPlugin_2", "taxc-bdtaxr-common"));
			// A three-second loading mask is shown and the request thread sleeps the same 3000 ms
			// before saving; an interrupt is only logged and save still runs.
			getView().showLoading(saveMsg, 3000);
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
			}
			save();
			break;
		case "submit":
		case "unsubmit":
		case "audit":
		case "unaudit":
			submit(key);
			break;
		case "viewdraft":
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
	 * Opens the print form modally with the cached template and declaration ids, then writes an
	 * operation log entry.
	 */
	protected void print() {
		Map<String, Object> params = new HashMap<>();
		FormShowParameter showParameter = new FormShowParameter();
		params.put("templateId", getPageCache().get("templateid"));
		params.put("sbbid", getPageCache().get("sbbid"));
		showParameter.setFormId("bdtaxr_declare_print");
		showParameter.setParentPageId(this.getView().getPageId());
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		showParameter.setCustomParams(params);
		this.getView().showForm(showParameter);
		String billno = getPageCache().get("sbbbillno");
		String orgId = getPageCache().get("orgid");
		// orgid stays 0 when the cache holds no organisation.
		long orgid = 0;
		if (EmptyCheckUtils.isNotEmpty(orgId)) {
			orgid = Long.parseLong(orgId);
		}
		String operate = OperateCodeEnum.getByCode("print");
		String operateDescription = String.format(
				ResManager.loadKDString("编码为%1$s%2$s成功", "DeclareUtils_0", "taxc-bdtaxr-common"),
				billno, operate);
		OperatorDialogUtils.operateDialog(getTemplateType(), this.getView().getFormShowParameter().getFormId(), operate,
				operateDescription, orgid);
	}

	protected void viewDraft() {
		String orgid = getPageCache().get("orgid");
		String skssqq = getPageCache().get("skssqq");
		String skssqz = getPageCache().get("skssqz");
		// Long.valueOf needs a numeric cached orgid. A draft must match organisation, draft
		// template type and both period bounds exactly.
		QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgid));
		QFilter startFilter = new QFilter("startdate", "=", DateUtils.stringToDate(skssqq));
		QFilter endFilter = new QFilter("enddate", "=", DateUtils.stringToDate(skssqz));
		String templateType = getTemplateType();
		TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
		QFilter templateFilter = new QFilter("templatetype", "=", templateEnum.getDraftType());
		DynamicObject dynamicObject = QueryServiceHelper.queryOne("tctb_draft_main", "id,type",
				new QFilter[] { orgFilter, templateFilter, startFilter, endFilter });
		// No draft: the user is asked whether to create one, and the answer returns under the
		// viewdraft callback id. An unset org model value leaves the name empty.
		if (dynamicObject == null) {
			ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(VIEW_DRAFT_KEY, this);
			Map<Integer, String> btnNameMaps = new HashMap<>();
			btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
					ResManager.loadKDString("取消",
							"AbstractDeclareReportPlugin_4", "taxc-bdtaxr-common"));
			btnNameMaps.put(MessageBoxResult.Yes.getValue(),
					ResManager.loadKDString("确认",
							"AbstractDeclareReportPlugin_5", "taxc-bdtaxr-common"));
			MessageBoxOptions options = MessageBoxOptions.OKCancel;
			DynamicObject org = (DynamicObject)getModel().getValue(ORG_SEL);
			String orgName = org != null ? org.getString("name") : "";
			String msg = String.format(
					ResManager.loadKDString("【%s】尚未编制计税底稿，是否前往编制？",
							"AbstractDeclareReportPlugin_6", "taxc-bdtaxr-common"), orgName);
			this.getView().showConfirm(msg, StringUtils.EMPTY, options, ConfirmTypes.Save, confirmCallBacks,
					btnNameMaps);
		} else {
			// An existing draft opens in a new main tab, with its stored type passed along with
			// the period.
			Map<String, Object> customParams = new HashMap<>();
			customParams.put("orgid", orgid);
			customParams.put("skssqq", skssqq);
			customParams.put("skssqz", skssqz);
			customParams.put("type", dynamicObject.getString("type"));
			customParams.put("templatetype", templateEnum.getDraftType());
			PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(),
					getView(), customParams, this);
		}
	}

	/**
	 * Reloads the inner page in the given mode from the cache. It reuses the current inner page's
	 * custom params, so an inner page must already be open; unlike showInnerPage it calls neither
	 * isDeclared nor setBtnStatus but sets the buttons itself.
	 */
	public void operationSbb(String operationType) {
		String oldPageId = getPageCache().get("declarepageid");
		IFormView childView = getView().getView(oldPageId);
		Map<String, Object> customParams = childView.getFormShowParameter().getCustomParams();
		FormShowParameter param = new FormShowParameter();
		DeclareRequestModel requestModel = new DeclareRequestModel();
		String sbbid = getPageCache().get("sbbid");
		// A missing sbbid gives a null id, while orgid must be cached because parseLong fails on
		// null.
		requestModel.setId(sbbid != null ? Long.valueOf(sbbid) : null);
		requestModel.setOrgId(Long.parseLong(getPageCache().get(ORGID_KEY)));
		// 报表类型
		requestModel.setTemplateType((String) customParams.get("templatetype"));
		requestModel.setOperation(operationType);
		requestModel.setSkssqq(getPageCache().get("skssqq"));
		requestModel.setSkssqz(getPageCache().get("skssqz"));
		requestModel.setRefresh(false);
		if (EmptyCheckUtils.isNotEmpty(getPageCache().get("templateid"))) {
			requestModel.setTemplateId(Long.parseLong(getPageCache().get("templateid")));
		}
		// Here the subclass hook sees the model after templateId is set, unlike in showInnerPage
		// where the hook runs first.
		this.setRequestModel(requestModel);
		customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
		param.setFormId("bdtaxr_declare");
		param.getOpenStyle().setShowType(ShowType.InContainer);
		param.getOpenStyle().setTargetKey(CONTENT_TAB);
		String pageid = param.getPageId();
		// The new page id replaces the cached one, so later lookups of declarepageid reach the
		// freshly shown form.
		getPageCache().put("declarepageid", pageid);
		getPageCache().put("operation", operationType);
		customParams.put("declarepageid", pageid);
		param.setCustomParams(customParams);
		getView().showForm(param);
		if (EDIT.equals(operationType)) {
			getView().setVisible(false, new String[] { "bar_edit", "bar_submit", "bar_audit" });
			getView().setVisible(true, new String[] { VIEW_DRAFT_KEY, "bar_save", "bar_cancel" });
			String datatype = getPageCache().get("datatype");
			// Reset is offered in edit mode only when datatype is 1; imported data (datatype 2)
			// gets no reset button.
			getView().setVisible("1".equals(datatype), new String[] { "bar_reset" });
		} else {
			getView().setVisible(true, new String[] { "bar_edit", VIEW_DRAFT_KEY, "bar_submit" });
			getView().setVisible(false, new String[] { "bar_audit", "bar_save", "bar_cancel", "bar_reset" });
			getView().setEnable(Boolean.valueOf(true), new String[] { "bar_submit" });
			// The edit lock is released once the page is back in read mode. pageRelease also
			// releases it, so closing the page still frees it.
			if (StringUtils.isNotBlank(sbbid)) {
				MutexServiceImpl.releaseMutexLock(sbbid, "edit", RequestContext.get().getCurrUserId());
			}
		}
	}

	/**
	 * 保存申报表
	 */
	public void save() {
		// 保存前校验申报表状态，已提交或已审核的不允许保存
		try {
			String sbbid = getPageCache().get("sbbid");
			DynamicObject sbbObj = YbnsrService.queryYbnsr(sbbid);
			// Only billstatus A may be saved; any other status is rejected here. An exception
			// during this check is swallowed and the save carries on.
			if (null != sbbObj  && !"A".equals(sbbObj.getString("billstatus"))) {
				getView().showErrorNotification(
						ResManager.loadKDString("保存失败，申报表已提交或者已审核","AbstractDeclareReportPlugin_37", "taxc-bdtaxr-common"));
				return;
			}
		}catch (Exception e) {
			//ignore
		}
		IFormView childView = getView().getView(getPageCache().get("declarepageid"));
		FormViewPluginProxy pluginProxy = (FormViewPluginProxy) childView.getService(FormViewPluginProxy.class);
		IPageCache childPageCache = (IPageCache) childView.getService(IPageCache.class);
		List<IFormPlugin> pluginList = pluginProxy.getPlugIns();
		IFormPlugin taxDeclarePlugin = null;
		// The inner page's plugin is found by the class-name suffix TaxDeclarePlugin; the first
		// match wins, and when none matches the method returns without saving or notifying.
		for (IFormPlugin plugin : pluginList) {
			String name = plugin.getPluginName();
			if (name.endsWith("TaxDeclarePlugin")) {
				taxDeclarePlugin = plugin;
				break;
			}
		}
		if (null != taxDeclarePlugin) {
			Class<?> pluginClass = taxDeclarePlugin.getClass();
			DeclareRequestModel declareRequestModel = new DeclareRequestModel();
			// The save runs in its own transaction; an exception marks it for rollback, and
			// finally always closes the handle.
			TXHandle h = TX.requiresNew();
			try {
				// saveClick is looked up reflectively and must be a public method taking
				// (IPageCache, DeclareRequestModel); it receives the inner page's cache, not this
				// page's.
				Method saveClick = pluginClass.getMethod("saveClick", IPageCache.class, DeclareRequestModel.class);
				// A missing or non-numeric sbbid throws here and lands in the catch as a failed
				// save.
				declareRequestModel.setId(Long.valueOf(getPageCache().get("sbbid")));
				declareRequestModel.setOrgId(Long.parseLong(getPageCache().get(ORGID_KEY)));
				declareRequestModel.setTemplateType(getTemplateType());
				declareRequestModel.setRefresh(true);
				declareRequestModel.setOperation(EDIT);
				declareRequestModel.setSkssqq(getPageCache().get("skssqq"));
				declareRequestModel.setSkssqz(getPageCache().get("skssqz"));
				BaseResult baseResult = (BaseResult) saveClick.invoke(taxDeclarePlugin, childPageCache,
						declareRequestModel);
				// Any code other than 200 shows the returned message and returns before
				// operationBill, the read-mode reload and the sync message.
				if (baseResult.getCode().intValue() != 200) {
					getView().showErrorNotification(baseResult.getMessage());
					return;
				}
				// operationBill runs only after saveClick reports success.
				operationBill("save");
				getView().showSuccessNotification(ResManager.loadKDString("保存成功。","AbstractDeclareReportPluginNew_8", "taxc-bdtaxr-common", new Object[0]));
				String billno = getPageCache().get("sbbbillno");
				String templatetype = getTemplateType();
				// 其他税费申报表记录保存日志
				if (StringUtils.trimToEmpty(templatetype).startsWith("qtsf")) {
					OperatorDialogUtils.operateDialog("qtsf",
							TemplateEnum.getEnumByDeclareType(templatetype).getDeclarePage(),
							ResManager.loadKDString("保存", "DeclareUtils_18",
									"taxc-bdtaxr-common"),
							String.format(
									ResManager.loadKDString("编码为%s的申报表保存成功", "DeclareUtils_19", "taxc-bdtaxr-common", new Object[0]),
									billno));

				}
			} catch (Exception e) {
				logger.error("保存失败",e);
				getView().showErrorNotification(ResManager.loadKDString("保存失败。","AbstractDeclareReportPluginNew_7", "taxc-bdtaxr-common", new Object[0]));
				h.markRollback();
				return;
			} finally {
				if(h!=null){
					h.close();
				}
			}
			// Reached only after a successful save: the page switches to read mode and a
			// synchronisation message is sent for the declaration id and template type.
			operationSbb(VIEW);
			DataSynchronizeMQSender.sendMessage(new SynchronizeParam(declareRequestModel.getId(), getTemplateType()));
		}
	}

	/**
	 * 显示提交按钮
	 */
	public void enableSubmitBtn() {
		getView().setVisible(Boolean.TRUE, new String[] { "bar_submit" });
	}

	public void submit(String key) {
		DynamicObject declare = YbnsrService.queryYbnsr(getPageCache().get("sbbid"));
		if (null != declare) {
			// Unaudit is refused when the record's own sbbid field is non-zero; the message treats
			// that as the data being locked.
			if ("unaudit".equals(key) && declare.getLong("sbbid") != 0L) {
				getView().showTipNotification(
						ResManager.loadKDString("数据被锁定，不能进行反审核。","AbstractDeclareReportPlugin_38", "taxc-bdtaxr-common"));
				return;
			}
			String sbbid = declare.getString("id");
			// DeclareUtils.submit handles all four workflow keys for the single record;
			// operationBill runs whether or not it succeeds, while the buttons are refreshed only
			// on success.
			boolean flag = DeclareUtils.submit(getView(), Collections.singletonList(sbbid), key, "tcvat_nsrxx",false);
			operationBill(key);
			if (flag) {
				setBtnStatus(VIEW);
			}
		} else {
			getView().showErrorNotification(
					ResManager.loadKDString("申报表未生成或已被删除, 请重新生成","AbstractDeclareReportPlugin_8", "taxc-bdtaxr-common"));
		}
	}

	/**
	 * Only asks; the actual recalculation runs in confirmCallBack under bar_reset.
	 */
	private void reset() {
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("bar_reset", this);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
				ResManager.loadKDString("取消", "AbstractDeclareReportPlugin_4",
						"taxc-bdtaxr-common"));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(),
				ResManager.loadKDString("确认", "AbstractDeclareReportPlugin_5",
						"taxc-bdtaxr-common"));
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		String msg = ResManager.loadKDString("重新计算将导致原有纳税申报数据被清空且重新计算，是否要执行此操作？",
				"AbstractDeclareReportPlugin_9", "taxc-bdtaxr-common");
		this.getView().showConfirm(msg, StringUtils.EMPTY, options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
	}

	private void onekeygenerate() {
		String orgid = getPageCache().get(ORGID_KEY);
		// A true result from the license check for tcdrs stops generation.
		if (LicenseCheckServiceHelper.check(orgid, getView(), "tcdrs")) {
			return;
		}
		String skssqq = getPageCache().get("skssqq");
		String skssqz = getPageCache().get("skssqz");
		// 校验是否已存在底稿
		TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(getTemplateType());
		String draftType = templateEnum.getDraftType();
		// An existing draft for this organisation, draft type and period triggers a warning; the
		// draft is serialised into the dialog so the ONE_KEY_GENERATE callback can read its
		// billstatus and billno.
		DynamicObject draft = StatusUtils.queryOne(draftType, orgid, skssqq, skssqz, "nssb");
		if (draft != null) {
			DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache(
					Long.valueOf(Long.parseLong(orgid)),
					"bos_org");
			String msg = String.format(
					ResManager.loadKDString(
							"【%1$s】在【%2$s】至【%3$s】已存在底稿数据，重新生成将导致原有的底稿和申报表数据被清除，是否要执行此操作？",
							"AbstractDeclareReportPlugin_10", "taxc-bdtaxr-common"),
					orgObj.getString("name"), skssqq, skssqz);
			ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(ONE_KEY_GENERATE, this);
			getView().showConfirm(msg, StringUtils.EMPTY, MessageBoxOptions.OKCancel, ConfirmTypes.Delete,
					confirmCallBacks, null, SerializationUtils.toJsonString(draft));
		} else {
			executeEngineHandler(orgid, skssqq, skssqz, getTemplateType());
		}
	}

	/**
	 * 确定回调函数
	 */
	@Override
	public void confirmCallBack(MessageBoxClosedEvent e) {
		// Org, period and template type are read once from the cache for every callback id; the
		// branches that parse orgId need it to be set.
		String callBackId = e.getCallBackId();
		String orgId = getPageCache().get("orgid");
		String skssqq = getPageCache().get("skssqq");
		String skssqz = getPageCache().get("skssqz");
		String templateType = getTemplateType();
		switch (callBackId) {
		case "bar_reset":
			// Input is validated again because the answer arrives after the dialog; invalid input
			// stops even a Yes.
			if (isInvalidInput()) {
				return;
			}
			if (e.getResult() == MessageBoxResult.Yes) {
				String appId = getView().getFormShowParameter().getAppId();
				String entityId = getView().getEntityId();
				Object declarenumber = getModel().getValue(DECLARE_NUMBER);                                     
				String operateName = ResManager.loadKDString("重新计算", "AbstractDeclareReportPlugin_42",
						"taxc-bdtaxr-common");
				String operateDescription = String.format(
						ResManager.loadKDString("申报编号%s，重新计算成功", "AbstractDeclareReportPlugin_43", "taxc-bdtaxr-common",
								new Object[0]),
						declarenumber);
				OperatorDialogUtils.operateDialogByAppid(DevprotalBizAppUtil.getTaxcAppByNumber(appId),
						entityId, operateName, operateDescription);
				// Source temporary data is deleted first (with a null id when no sbbid is cached),
				// then the page reopens with refresh true, which for a stored non-imported record
				// means edit mode.
				String sbbid = getPageCache().get("sbbid");
				SourceOperateHelper.deleteSourceTpEntity(getTemplateType(),
						EmptyCheckUtils.isEmpty(sbbid) ? null : Long.valueOf(Long.parseLong(sbbid)));
				openDeclarePage(Boolean.TRUE);
			}
			break;
		case VIEW_DRAFT_KEY:
			if (e.getResult() == MessageBoxResult.Yes) {
				Map<String, Object> customParams = new HashMap<>();
				customParams.put("orgid", orgId);
				customParams.put("skssqq", skssqq);
				customParams.put("skssqz", skssqz);
				// 前往底稿界面
				TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
				customParams.put("templatetype", templateEnum.getDraftType());
				PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(),
						getView(), customParams, this);
			}
			break;
		// 申报表已存在，点击编辑
		case "callback_modify":
			// Answer to the two-button dialog for imported unsubmitted data: Yes shows it
			// read-only and hides bar_selectsbb and bar_viewsource, any other answer closes the
			// page.
			if (e.getResult() == MessageBoxResult.Yes) {
				showInnerPage(Boolean.FALSE, VIEW);
				getView().setVisible(Boolean.FALSE, new String[] { "bar_selectsbb", "bar_viewsource" });
			} else {
				// A plain close without code_close, so beforeClosed still checks the inner page
				// for unsaved edits.
				getView().close();
			}
			break;
		case CALLBACKID_MOD:
			// Yes (relabelled as recalculate) deletes the stored draft data for the period, opens
			// a fresh declaration page in a new tab and closes this one.
			if (e.getResult() == MessageBoxResult.Yes) {
				TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
				// 清空旧的底稿数据
				StatusUtils.delete(templateEnum.getDraftType(), orgId, skssqq, skssqz, "nssb");
				Map<String, Object> customParams = new HashMap<>();
				customParams.put("orgid", orgId);
				customParams.put("skssqq", skssqq);
				customParams.put("skssqz", skssqz);
				// 打开申报表页面
				PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDeclarePage(),
						getView(), customParams, this);
				// 关闭当前页面
				getView().close();
			}
			//选择否，修改申报数据
			else if(e.getResult() == MessageBoxResult.No){
				// No (relabelled as modify data) keeps the imported figures and opens them for
				// editing with reset hidden.
				showInnerPage(Boolean.FALSE, EDIT);
				getView().setVisible(Boolean.FALSE, new String[]{"bar_reset"});
			}
			// 选择取消，关闭当前页面
			else {
				getView().close();
			}
			break;
		// 一键生成底稿回调
		case ONE_KEY_GENERATE:
			// 选择是，一键生成底稿
			if (e.getResult() == MessageBoxResult.Yes) {
				// The custom value is the draft JSON that onekeygenerate attached. A draft whose
				// billstatus is not A is not regenerated; the user is offered the draft list
				// instead, with its billno as the custom value.
				String customVaule = e.getCustomVaule();
				JSONObject object = JSONObject.parseObject(customVaule);
				//已提交
				if (!"A".equals(object.getString("billstatus"))) {
					String msg = String.format(
							ResManager.loadKDString("【%s】已提交审核，无法删除，是否需要前往底稿查询界面修改？",
									"AbstractDeclareReportPlugin_12", "taxc-bdtaxr-common"),
							object.getString("billno"));
					ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(LINK_TO_DRAFT_LIST, this);
					getView().showConfirm(msg, StringUtils.EMPTY, MessageBoxOptions.OKCancel, ConfirmTypes.Default,
							confirmCallBacks, null, object.getString("billno"));
				} else {
					executeEngineHandler(orgId, skssqq, skssqz, templateType);
				}
			}
			break;
		case LINK_TO_DRAFT_LIST:
			// 选择是，前往对应的底稿列表页面
			if (e.getResult() == MessageBoxResult.Yes) {
				// 前往底稿列表页面
				String draftQueryPage = TemplateEnum.getEnumByDeclareType(getTemplateType()).getDraftQueryPage();
				Map<String, Object> customParams = new HashMap<>();
				// The draft list takes orgid as a long and the period bounds as Date values,
				// unlike the string parameters passed to the form pages.
				customParams.put("orgid", Long.parseLong(orgId));
				customParams.put("startdate", DateUtils.stringToDate(skssqq));
				customParams.put("enddate", DateUtils.stringToDate(skssqz));
				PageShowCommon.showBillList(ShowType.MainNewTabPage, draftQueryPage, getView(),
						customParams);
			}
			break;
		// 一键生成底稿异常处理
		case "handle_onekey_generate_exception":
			// 选择是，前往对应的底稿页面
			if (e.getResult() == MessageBoxResult.Yes) {
				// Yes opens the draft page for the cached organisation and period.
				String declareType = getTemplateType();
				String draftPage = TemplateEnum.getEnumByDeclareType(declareType).getDraftPage();
				Map<String, Object> customParams = new HashMap<>();
				customParams.put("orgid", orgId);
				customParams.put("skssqq", skssqq);
				customParams.put("skssqz", skssqz);
				PageShowCommon.showForm(
						ShowType.MainNewTabPage, draftPage, getView(),
						customParams, this);
			}
			break;
		case "bar_close":
			if (e.getResult() == MessageBoxResult.Yes) {
				closeView();
			}
			break;
		case "bar_cancel":
			// Same outcome as cancel() without changes, reached only after the user confirms
			// discarding the edits.
			DynamicObject dyo = YbnsrService.queryYbnsr(getPageCache().get("sbbid"));
			if (e.getResult() == MessageBoxResult.Yes) {
				if (null == dyo) {
					closeView();
				} else {
					this.enableSubmitBtn();
					FormulaService.cancel(getPageCache());
					operationSbb(VIEW);
				}
			}
			break;
		default:
			break;
		}
	}

	private void executeEngineHandler(String orgId, String skssqq, String skssqz, String templateType) {
		EngineHandler handler = EngineHandlerFactory.createHandler(templateType);
		EngineModel engineModel = buildEngineModel(orgId, skssqq, skssqz, templateType, getPageCache());
		// validate and execute both run inside the try; a KDBizException from either goes to the
		// handler with this view and plugin and the page is not reopened. Other exceptions
		// propagate to the caller.
		try {
			handler.validate(engineModel);
			handler.execute(engineModel);
		} catch (KDBizException exception) {
			handler.handleException(exception, getView(), this);
			return;
		}
		// After generation the page reopens with refresh true, so the declaration is recalculated.
		this.openDeclarePage(Boolean.TRUE);
	}


	/**
	 * 是否已提交或申报，同时把申报表的基本状态写入根页面缓存
	 * 
	 * @param rootPageId
	 * @param orgId
	 * @param startdate
	 * @param enddate
	 */
	private boolean isDeclared(String rootPageId, String orgId, String startdate, String enddate) {
		// The declaration is looked up by organisation, template and period through queryNsrxx,
		// which subclasses can override.
		DynamicObject declare = queryNsrxx(orgId, this.getTemplateType(), startdate, enddate);
		IFormView rootView = getView().getView(rootPageId);
		IPageCache rootCache = (IPageCache) rootView.getService(IPageCache.class);
		// Defaults are written before the lookup result is checked, so with no record the root
		// cache reads billstatus A and datatype 1 instead of values from an earlier period.
		rootCache.put("billstatus", "A");
		rootCache.put("datatype", "1");
        // templateid is cleared so a template id from a previously shown record is not reused; it
        // is set again below only when the found record has one.
        getPageCache().remove("templateid");
		if (null == declare) {
			return false;
		}
		if (StringUtil.isNotEmpty(declare.getString("templateid"))) {
			getPageCache().put("templateid", declare.getString("templateid"));
		}
		String status = declare.getString("declarestatus");
		String billstatus = declare.getString("billstatus");
		String datatype = declare.getString("datatype");
		String id = declare.getString("id");
		rootCache.put("billstatus", billstatus);
		// The found id replaces sbbid in the root cache; showInnerPage passes this view's own page
		// id and reads sbbid after this call, so the request model gets this id.
		rootCache.put("sbbid", id);
		rootCache.put("datatype", datatype);
		// Any non-blank status other than A makes the page read-only, with B getting the submitted
		// wording and C the approved one; a blank status counts as editable.
		if (StringUtils.isNotBlank(billstatus) && !"A".equals(billstatus)) {
			DynamicObject org = (DynamicObject) rootView.getModel().getValue("org");
			String orgName = null != org ? org.getString("name") : "";
			String statusName = getStatusLocaleName(status, billstatus);
			String taxlimitStr = DateUtils.getTaxLimitTips(DateUtils.stringToDate(startdate), DateUtils.stringToDate(enddate));
			// The tip appears only when DateUtils can describe the period, while read-only is
			// returned either way; sendFormAction pushes the tip to the root view's client.
			if (!taxlimitStr.equals("")) {
				String msg = String.format(
						ResManager.loadKDString("%1$s组织%2$s属期数据已%3$s，不支持修改。", "AbstractDeclareReportPlugin_13", "taxc-bdtaxr-common"),
						orgName, taxlimitStr, statusName);
				rootView.showTipNotification(msg, 5000);
				this.getView().sendFormAction(rootView);
			}
			return true;
		}
		return false;
	}

	/**
	 * 获得不同状态的文本描述
	 * 
	 * @param status
	 * @param billstatus
	 * @return
	 */
	private String getStatusLocaleName(String status, String billstatus) {
		// Wording precedence: declarestatus declared beats billstatus C, which beats the default
		// submitted text. For example billstatus C with status declared yields the declared text.
		String statusName = ResManager.loadKDString("提交审批", "AbstractDeclareReportPlugin_14",
				"taxc-bdtaxr-common");
		if ("C".equals(billstatus)) {
			statusName = ResManager.loadKDString("审批", "AbstractDeclareReportPlugin_15",
					"taxc-bdtaxr-common");
		}
		if ("declared".equals(status)) {
			statusName = ResManager.loadKDString("申报", "AbstractDeclareReportPlugin_16",
					"taxc-bdtaxr-common");
		}
		return statusName;
	}

	/**
	 * The default tax limit is monthly and subclasses override it. The first entry sets the
	 * default period in initStartAndEndDate, and every entry is accepted by isValidDates.
	 */
	protected String[] getTaxLimits() {
		return new String[] {"month"};
	}
	
	protected void initStartAndEndDate(boolean orgChange) {
		String taxLimit = getTaxLimits()[0];
		Date skssqq;
		Date skssqz;
		// Picks the previous complete period of the first tax limit: month steps back one month
		// from today and takes that month's first and last day, season and half-year step back 3
		// and 6 months, year steps back one year. Unknown codes fall back to month.
		switch (taxLimit) {
		case "year":
			skssqq = DateUtils.getFirstDateOfYear(DateUtils.addYear(new Date(),-1));
			skssqz = DateUtils.getLastDateOfYear(skssqq);
			break;
		case "halfyear":
			skssqq = DateUtils.getFirstDateOfHalfYear(DateUtils.addMonth(new Date(),-6));
			skssqz = DateUtils.getLastDateOfHalfYear(skssqq);
			break;
		case "season":
			skssqq = DateUtils.getFirstDateOfSeason(DateUtils.addMonth(new Date(),-3));
			skssqz = DateUtils.getLastDateOfSeason(skssqq);
			break;
		case "month":
		default:
			skssqq = DateUtils.getFirstDateOfMonth(DateUtils.addMonth(new Date(),-1));
			skssqz = DateUtils.getLastDateOfMonth(skssqq);
			break;
		}
		// On an organisation change, a code_change flag is set only when the formatted date really
		// differs, and before setValue, so it is already cached when that field's change is
		// raised.
		if (orgChange && !StringUtil.equals(DateUtils.format(skssqq), DateUtils.format((Date)getModel().getValue("skssqq")))) {
			getPageCache().put("code_change_skssqq", "true");
		}
		// Model and cache are kept in step; the cache copy is what the inner page request uses.
		getModel().setValue("skssqq", skssqq);
		getPageCache().put("skssqq", DateUtils.format(skssqq));
		if (orgChange && !StringUtil.equals(DateUtils.format(skssqz), DateUtils.format((Date)getModel().getValue("skssqz")))) {
			getPageCache().put("code_change_skssqz", "true");
		}
		getModel().setValue("skssqz", skssqz);
		getPageCache().put("skssqz", DateUtils.format(skssqz));
	}
	
	/**
	 * 打开申报表界面
	 * 
	 * @param refresh 是否重新计算
	 */
	protected void openDeclarePage(boolean refresh) {
		String skssqq = getPageCache().get("skssqq");
		String skssqz = getPageCache().get("skssqz");
		// Decided by the record cached as sbbid: imported unsubmitted data asks the user, imported
		// submitted data is shown read-only, no record (blank billstatus) opens a new declaration
		// in edit mode with recalculation, and otherwise refresh picks edit, else read. For
		// example openDeclarePage(false) on a stored record shows it read-only.
		Map<String, Object> map = this.chooseDeclareFormByDataType();
		// datatype为2表示引入的申报数据
		if (StringUtils.equals("2", (String) map.get("datatype"))) {
			// 如果是引入的且未提交
			if (StringUtils.equals("A", (String) map.get("billstatus"))) {
				Map<Integer, String> btnNameMaps = new HashMap<>();
				String taxLimitTips = DateUtils.getTaxLimitTips(DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz));
				String orgname = getModel().getValue(ORG_SEL) == null  ? "" : ((DynamicObject)getModel().getValue(ORG_SEL)).getString("name");
				String msg = ResManager.loadKDString("%1$s组织%2$s属期申报表已存在引入的申报数据，可选择以下操作",
						"AbstractDeclareReportPlugin_20", "taxc-bdtaxr-common");
				// Four template types get only Return and Modify, handled under callback_modify;
				// all others also get Recalculate and are handled under modifyOrDelete.
				String templateType = getTemplateType();
				// 这些申报类型不提供重新计税
				if("yhs".equals(templateType) || "szys_a".equals(templateType) || "kjqysds".equals(templateType) || "szys_b".equals(templateType)){
					btnNameMaps.put(MessageBoxResult.No.getValue(),
							ResManager.loadKDString("返回页面",
									"AbstractDeclareReportPlugin_17", "taxc-bdtaxr-common"));
					btnNameMaps.put(MessageBoxResult.Yes.getValue(),
							ResManager.loadKDString("修改数据",
									"AbstractDeclareReportPlugin_18", "taxc-bdtaxr-common"));
					this.getView().showConfirm(String.format(msg, orgname, taxLimitTips),
							ResManager.loadKDString("修改数据：手动修改引入的申报数据",
									"AbstractDeclareReportPlugin_23", "taxc-bdtaxr-common"),
							MessageBoxOptions.YesNo, ConfirmTypes.Save,
							new ConfirmCallBackListener(CALLBACKID_MODIFY, this), btnNameMaps);
				}else{
					btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
							ResManager.loadKDString("返回页面", "AbstractDeclareReportPlugin_17",
									"taxc-bdtaxr-common"));
					btnNameMaps.put(MessageBoxResult.No.getValue(),
							ResManager.loadKDString("修改数据", "AbstractDeclareReportPlugin_18",
									"taxc-bdtaxr-common"));
					btnNameMaps.put(MessageBoxResult.Yes.getValue(),
							ResManager.loadKDString("重新计税", "AbstractDeclareReportPlugin_19",
									"taxc-bdtaxr-common"));
					this.getView().showConfirm(String.format(msg, orgname, taxLimitTips),
							ResManager.loadKDString("修改数据：手动修改引入的申报数据\n重新计税：清空引入的申报数据，并使用自动计税",
									"AbstractDeclareReportPlugin_21", "taxc-bdtaxr-common"),
							MessageBoxOptions.YesNoCancel, ConfirmTypes.Delete,
							new ConfirmCallBackListener(CALLBACKID_MOD, this), btnNameMaps);
				}
			} else {
				// 如果是引入的且已提交
				this.showInnerPage(refresh, VIEW);
			}
		} else if (StringUtil.isBlank((String) map.get("billstatus"))) {
			// 得到的为空 代表为第一次填写申报
			this.showInnerPage(Boolean.TRUE, EDIT);
		} else {
			// 已经存在了申报表
			this.showInnerPage(refresh, refresh ? EDIT : VIEW);
		}
	}

	private Map<String, Object> chooseDeclareFormByDataType() {
		Map<String, Object> map = new HashMap<>(16);
		String sbbid = this.getPageCache().get("sbbid");
		// A missing record leaves all three values as empty strings, never null, so the blank
		// check in openDeclarePage treats it as a first-time declaration.
		DynamicObject dyo = YbnsrService.queryYbnsr(sbbid);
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

	/**
	 * 显示申报表
	 */
	protected void showInnerPage(boolean refresh, String operationStatus) {
		// The mode is cached first, even when the method returns early below, so bar_refresh later
		// reuses it.
		this.getPageCache().put("operation", operationStatus);
		Map<String, Object> customParams = new HashMap<>(16);
		customParams.put("rootPageId", this.getView().getPageId());
		customParams.put("templatetype", getTemplateType());
		// Summarised and aggregated VAT templates are not declared here: the user gets a message
		// and no inner page opens.
		if ("zzsybnsr_ybfz".equals(customParams.get("templatetype"))) {
			getView().showConfirm(
					ResManager.loadKDString("被汇总组织无须申报",
							"AbstractDeclareReportPlugin_22", "taxc-bdtaxr-common"), null);
			return;
		}
		if ("zzsybnsr_fzjg".equals(customParams.get("templatetype"))
				|| "zzsybnsr_zjg".equals(customParams.get("templatetype"))) {
			getView().showConfirm(
					ResManager.loadKDString("汇总航空暂不支持纳税申报",
							"AbstractDeclareReportPlugin_27", "taxc-bdtaxr-common"), null);
			return;
		}

		boolean readonly = Boolean.FALSE;
		// A submitted, approved or declared record forces readonly whatever mode was requested;
		// isDeclared also refreshes sbbid, billstatus, datatype and templateid in the cache.
		boolean isDeclare = this.isDeclared(this.getView().getPageId(), this.getPageCache().get(ORGID_KEY),
				this.getPageCache().get("skssqq"), this.getPageCache().get("skssqz"));
		if (isDeclare) {
			readonly = true;
		}
		customParams.put("readonly", readonly);
		FormShowParameter param = new FormShowParameter();
		DeclareRequestModel requestModel = new DeclareRequestModel();
		String sbbid = getPageCache().get("sbbid");
		requestModel.setId(sbbid != null ? Long.valueOf(sbbid) : null);
		requestModel.setBillNo(getPageCache().get("sbbbillno"));
		requestModel.setOrgId(Long.parseLong(this.getPageCache().get(ORGID_KEY)));
		// 报表类型
		requestModel.setTemplateType((String) customParams.get("templatetype"));
		requestModel.setOperation(operationStatus);
		requestModel.setSkssqq(this.getPageCache().get("skssqq"));
		requestModel.setSkssqz(this.getPageCache().get("skssqz"));
		requestModel.setRefresh(refresh);
		// The subclass hook runs before templateId is copied in, so it sees the model without a
		// template id.
		this.setRequestModel(requestModel);
		if (EmptyCheckUtils.isNotEmpty(getPageCache().get("templateid"))) {
			requestModel.setTemplateId(Long.parseLong(getPageCache().get("templateid")));
		}
		customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
		param.setFormId("bdtaxr_declare");
		param.getOpenStyle().setShowType(ShowType.InContainer);
		param.getOpenStyle().setTargetKey(CONTENT_TAB);
		String pageid = param.getPageId();
		// Caching the new page id lets close, cancel, save and operationSbb find this inner page
		// later.
		getPageCache().put("declarepageid", pageid);
		param.setCustomParams(customParams);

		this.getView().showForm(param);

		this.getView().updateView(CONTENT_TAB);

		// Buttons follow the requested mode and the stored billstatus, not the readonly flag.
		this.setBtnStatus(operationStatus);
	}

	/**
	 * 关闭申报页面
	 */
	protected void closeView() {
		// The flag makes beforeClosed skip its unsaved-change check for this close.
		getPageCache().put("code_close", "true");
		this.getView().close();
	}

	/**
	 * 按钮的显示隐藏控制
	 * 
	 * @param operationStatus 操作状态edit和read
	 */
	private void setBtnStatus(String operationStatus) {
		getView().setVisible(true, "bar_refresh");
		DynamicObject dyo = YbnsrService.queryYbnsr(getPageCache().get("sbbid"));
		// Read mode with a stored record: A shows edit and submit, B shows submit disabled and
		// audit enabled, C hides submit and shows audit disabled; any other status leaves the
		// buttons as they were. Edit mode, or no record, shows the editing set.
		if (null != dyo && VIEW.equals(operationStatus)) {
			String billstatus = dyo.getString("billstatus");
			if ("A".equals(billstatus)) {
				getView().setVisible(true, "bar_edit", VIEW_DRAFT_KEY, "bar_submit");
				this.getView().setVisible(Boolean.FALSE, "bar_audit", "bar_save", "bar_cancel", "bar_reset");
				this.getView().setEnable(Boolean.TRUE, "bar_submit");
			}
			if ("B".equals(billstatus)) {
				this.getView().setVisible(true, "bar_audit", VIEW_DRAFT_KEY, "bar_submit");
				this.getView().setVisible(Boolean.FALSE, "bar_edit", "bar_save", "bar_cancel", "bar_reset");
				this.getView().setEnable(Boolean.FALSE, "bar_submit");
				this.getView().setEnable(Boolean.TRUE, "bar_audit");
			}
			if ("C".equals(billstatus)) {
				this.getView().setVisible(true, "bar_audit", VIEW_DRAFT_KEY);
				this.getView().setVisible(Boolean.FALSE, "bar_edit", "bar_save", "bar_cancel", "bar_reset", "bar_submit");
				this.getView().setEnable(Boolean.FALSE, "bar_audit");
			}
		} else {
			getView().setVisible(false, new String[] { "bar_edit", "bar_submit", "bar_audit" });
			getView().setVisible(true, new String[] { VIEW_DRAFT_KEY, "bar_reset", "bar_save", "bar_cancel" });
		}
		// For dkdj and kjqysds records, bar_viewdraft is enabled only when datatype is 1, so
		// imported data cannot open it.
		if (dyo != null && ("dkdj".equals(dyo.getString("type")) || "kjqysds".equals(dyo.getString("type")))) {
			getView().setEnable("1".equals(dyo.getString("datatype")), new String[] { "bar_viewdraft" });
		}
	}

	/**
	 * 申报组织，开始时间，结束时间，目标模板
	 * 
	 * @param orgId
	 * @param skssqq
	 * @param skssqz
	 * @param templateType
	 * @param pageCache
	 * @return
	 */
	protected EngineModel buildEngineModel(String orgId, String skssqq, String skssqz, String templateType,
			IPageCache pageCache) {
		// Override point for generation input; the default passes the cached org, period, template
		// type and this page cache through unchanged.
		return new EngineModel(orgId, skssqq, skssqz, templateType, pageCache);
	}

	/**
	 * 查询申报表
	 * 
	 * @param orgId
	 * @param templateType
	 * @param startdate
	 * @param enddate
	 */
	protected DynamicObject queryNsrxx(String orgId, String templateType, String startdate, String enddate) {
		// Override point for the lookup used by isDeclared; the default adds no extra conditions.
		return YbnsrService.queryYbnsr(orgId, templateType, startdate, enddate, Collections.emptyMap());
	}

	/**
	 * Declaration template type of the concrete report; it selects the template enum, the engine
	 * handler and the inner page request throughout this class.
	 */
	public abstract String getTemplateType();

	
	/**
	 *传客户端的数据进入到后台处理
	 * 
	 * @param dataMap
	 * @param sheetid
	 */
	public void clientCallBackMethod(Map<String, String> dataMap, String sheetid) {
		
	}
	
	/**
	 * Called on menu open after the org is cached; returning true opens the inner page without
	 * recalculation.
	 */
	public abstract boolean initModelValue(boolean refresh, String orgId);

	@Override
	public void pageRelease(EventObject e) {
		// Frees the current user's edit lock on the cached declaration, if one is cached, when the
		// page is released.
		String sbbid = getPageCache().get("sbbid");
		if (StringUtils.isNotBlank(sbbid)) {
			MutexServiceImpl.releaseMutexLock(sbbid, "edit", RequestContext.get().getCurrUserId());
		}
	}
	
	/**
	 * Entry point for opens carrying a createsbb parameter; the default does nothing, leaving the
	 * page without an inner form.
	 */
	protected void loadFromOtherPage(Map<String, Object> customParams) {
	}
	
	/**
	 * 申报表操作完成后的扩展
	 * @param operationKey
	 */
	protected void operationBill(String operationKey) {}
	
	/**
	 * 报表数据加载之前拉取申报数据后
	 */
	protected void doInLoadFromHyperLinkClick(DynamicObject nsrxx) {
		
	}

	/**
	 * 请求对象构建，获取请求参数
	 * @param requestModel
	 */
	protected void setRequestModel(DeclareRequestModel requestModel) {
		
	}

}
