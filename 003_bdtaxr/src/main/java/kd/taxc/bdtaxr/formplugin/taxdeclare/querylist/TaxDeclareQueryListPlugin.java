/*
 * Drives a list of tax declaration records: it limits which declaration types the list and its
 * filters offer, changes how the tax-period filter is applied, checks toolbar operations before
 * they run, and reacts to their results. The allowed types come from getTemplateTypeList, which
 * initialize, filterContainerInit, the new and import branches read again on each call from the
 * form's custom params and app id. beforeDoOperation rejects operations with no selected record or
 * with records held in a data lock; afterDoOperation then dispatches on the operation key. Many
 * branches open a dialog or confirm box whose answer comes back later through closedCallBack or
 * confirmCallBack, keyed by the same operation key. Those callbacks read the list's current
 * selection again, so they act on whatever rows are selected when the user answers.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.querylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.cache.CacheFactory;
import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.Delete;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.DeclareReportHideFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.declare.helper.DeclareCustomParamsHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclarePageOpenHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.taxdeclare.constant.TaxTypeEnum;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateUtilsOld;
import kd.taxc.bdtaxr.common.taxorg.TaxNameUtil;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.bdtaxr.common.util.CommonInfoUtil;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.job.JobUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.util.exception.ThrowableHelper;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;

public class TaxDeclareQueryListPlugin extends AbstractListPlugin{
	/**
	 * Shared logger for the info traces of the type list and for errors caught in the flowchart
	 * and direct declare/pay paths.
	 */
	private static Log LOGGER = LogFactory.getLog(TaxDeclareQueryListPlugin.class);
	private static final String ORGID_KEY = "orgid";
    private static final String ORGNAME_KEY = "orgname";
    /**
     * Key under which each direct declare/pay JSON payload records which of the two actions built
     * it.
     */
    private static final String ITEM_KEY = "itemKey";
    /**
     * Control key of the bill list; nearly every handler reads its selected rows or refreshes it
     * through this key.
     */
    private static final String BILL_LIST = "billlistap";
    private static final String DIRECT_DECLARE = "directdeclare";
    private static final String DIRECT_PAY = "fastpay";
    private static final String VIEWLOG_KEY = "viewlog";
    private static final String DEFER_PAY_KEY = "applydeferpay";
	private final static String APPLY = "apply";
	private final static String NEW = "new";
	private final static String VIEWHISTORYSBB = "viewhistorysbb";
	private final static String EXPORT = "export";
	private final static String IMPORT = "import";
	private final static String CANCELAPPLY= "cancelapply";
	private final static String PAY = "pay";
	private final static String CANCELPAY = "cancelpay";
    private final static String SUBMIT = "submit";
    private final static String UNSUBMIT = "unsubmit";
    private final static String AUDIT = "audit";
    private final static String UNAUDIT = "unaudit";
    private final static String VIEWFLOWCHART = "viewflowchart";
    private final static String VIEWLOG = "viewlog";
    /**
     * Platform line separator; rejection messages are joined with it and later split on it to
     * choose between a single notification (one line) and a modal operation result (several
     * lines).
     */
    private final static String SEPARATOR = System.getProperty("line.separator");
	/**
	 * Handler for sheets to hide on export; replaced on every export by the factory result for the
	 * record's type and may be null when no handler exists for that type.
	 */
	private DeclareReportHideService declareReportHideService;
	@Override
	public void registerListener(EventObject e) {
		// Toolbar item clicks on "toolbarap" are routed to this plugin.
		addItemClickListeners("toolbarap");
	}
	@Override
	public void initialize() {
		// The filter and order set here apply only when the type list is non-empty; the end date
		// field is hidden in every case.
		BillList billlist = this.getControl(BILL_LIST);
    	getView().setVisible(Boolean.FALSE, "enddate");
    	List<String> list = getTemplateTypeList();
		if (!CollectionUtils.isEmpty(list)) {
			// The direct declare, fast pay and view log buttons are hidden together whenever the
			// list is limited to specific types.
			this.getView().setVisible(Boolean.FALSE, "directdeclare");
			this.getView().setVisible(Boolean.FALSE, "fastpay");
			this.getView().setVisible(Boolean.FALSE, "viewlog");
			QFilter qFilter = new QFilter("type", "in", list);
			billlist.setFilter(qFilter);
			// Newest records first by id, then entry rows ordered by their tax types.
			billlist.setOrderBy("id desc,entryentity.taxtypes asc");
		}
		
	}
	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		// Custom params supply the default type ("querytype") and whether a type must be chosen
		// ("nolimit").
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		List<FilterColumn> filterColumnList = args.getCommonFilterColumns();
		List<FilterColumn> schemeColumnList = args.getSchemeFilterColumns();
		List<String> templates = getTemplateTypeList();
		// Combo items follow the order of the type list, each captioned with that type's display
		// name from the type map.
		List<ComboItem> combos = new ArrayList<>(templates.size());
		for (String template : templates) {
			ComboItem item = new ComboItem();
			item.setValue(template);
			item.setCaption(new LocaleString(TaxcTemplateTypeConstant.getNsrtypemap().get(template)));
			combos.add(item);
		}
		
		
		
		// Every common filter column named "type" is visited; each one gets the allowed types as
		// its combo items.
		for (FilterColumn column : filterColumnList) {
			if ("type".equals(column.getFieldName())) {
				CommonFilterColumn typeColumn = (CommonFilterColumn) column;
				String querytype = (String)customParams.get("querytype");
				// A querytype param preselects that type; with no param the column keeps its own
				// default.
				if(!StringUtils.isEmpty(querytype)){
					typeColumn.setDefaultValue(querytype);
				}
				String nolimit = (String)customParams.get("nolimit");
				// Only the exact string "false" makes the type mandatory; a missing or other value
				// leaves it optional.
				if("false".equals(nolimit)){
					typeColumn.setMustInput(true);
				}
				typeColumn.setComboItems(combos);
			}
		}
		// The scheme filter gets the same combo items, but only the first "type" column found is
		// changed.
		for (FilterColumn column : schemeColumnList) {
			if ("type".equals(column.getFieldName())) {
				SchemeFilterColumn typeColumn = (SchemeFilterColumn) column;
				typeColumn.setComboItems(combos);
				break;
			}
		}
		
		// Restricting the filter parameter keeps rows within the allowed types even when the user
		// picks no type in the filter.
		QFilter typeFilter = new QFilter("type", "in", templates);
		BillList billlist = this.getControl(BILL_LIST);
		billlist.getFilterParameter().setFilter(typeFilter);
		
		
	}
	 @Override
	    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {

	        // Filter values are grouped by section; "customfilter" holds one map per condition
	        // with parallel "FieldName" and "Value" lists.
	        Map<String, List<Map<String, List<Object>>>> filterMap = args.getSearchClickEvent().getFilterValues();
	        List<Map<String, List<Object>>> customList = filterMap.get("customfilter");
	        //查询时间处理
	        if (null != customList && customList.size() > 0) {
	            for (Map<String, List<Object>> map : customList) {
	                List<Object> fileName = map.get("FieldName");
	                // Only conditions whose field list contains "skssqq" are cached; another such
	                // condition later in the list overwrites the earlier one.
	                int index = fileName.indexOf("skssqq");
	                if (index != -1) {
	                    List<Object> valueList = map.get("Value");
	                    // The chosen period values are kept in the page cache as JSON under
	                    // "skssqq" for later use by the page.
	                    this.getPageCache().put("skssqq", SerializationUtils.toJsonString(valueList));
	                }

	            }
	        }
	    }
	 @Override
	    public void setFilter(SetFilterEvent e) {
	        // Builds a replacement filter list in which period conditions are rewritten and all
	        // others are passed on unchanged.
	        List<QFilter> resultFilter = new ArrayList<>();

	        for (QFilter eQFilter : e.getQFilters()) {
	            // recombine splits a compound filter into simple conditions, so each property and
	            // operator can be checked on its own.
	            for (QFilter filter : eQFilter.recombine()) {
	                if ("skssqq".equals(filter.getProperty())) {
	                    // A "less than" bound on the period start becomes "less than or equal" on
	                    // the period end: for skssqq < X the list keeps records whose period ends
	                    // on or before X, including one ending exactly on X.
	                    if ("<".equals(filter.getCP())) {
	                        resultFilter.add(new QFilter("skssqz", "<=", filter.getValue()));
	                    } else {
	                        // Other operators on skssqq, such as a lower bound, stay on the period
	                        // start.
	                        resultFilter.add(filter);
	                    }
	                } else {
	                    resultFilter.add(filter);
	                }
	            }
	        }

	        // The event's own list is cleared and refilled rather than replaced, as the framework
	        // reads filters from that list.
	        e.getQFilters().clear();
	        e.getQFilters().addAll(resultFilter);
	    }
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		// Selected rows are read once and used by both the selection check and the lock check
		// below.
		BillList billlist = this.getControl(BILL_LIST);
		ListSelectedRowCollection list = billlist.getSelectedRows();
		// 执行操作前校验是否已选择记录
		if(args.getSource() instanceof Donothing){
			final String operateKey = ((Donothing)args.getSource()).getOperateKey();
			// These operation keys act on chosen records, so an empty selection cancels the
			// operation with a tip.
			if(SUBMIT.equals(operateKey)||UNSUBMIT.equals(operateKey)||AUDIT.equals(operateKey)
					||UNAUDIT.equals(operateKey)||PAY.equals(operateKey)||APPLY.equals(operateKey)
					||CANCELAPPLY.equals(operateKey)||CANCELPAY.equals(operateKey)||VIEWHISTORYSBB.equals(operateKey)){
				if (list == null || list.isEmpty()) {
	                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录", "TaxDeclareQueryListPlugin_18", "taxc-bdtaxr-common", new Object[0]));
	                args.setCancel(true);
	                return;
	            }

	            // Viewing history versions is handled entirely here and always cancelled, so it
	            // never reaches afterDoOperation.
	            if (VIEWHISTORYSBB.equals(operateKey)) {
	                args.setCancel(true);

	                //判断所选数据数量是否大于1
	                Set<Object> collect = (Set<Object>) list.stream().map(row -> row.getPrimaryKeyValue()).collect(Collectors.toSet());
	                if (collect.size() > 1) {
	                    this.getView().showTipNotification(ResManager.loadKDString("暂不支持查看多份历史版本，请仅勾选一条申报表数据再进行查看", "TaxDeclareQueryListPlugin_41", "taxc-bdtaxr-common", new Object[0]));
	                    return;
	                }

	                //查询历史申报表数据
	                Object sbbid = list.get(0).getPrimaryKeyValue();
	                // The history form opens only when at least one history row refers to this
	                // declaration id.
	                if (!QueryServiceHelper.exists("bdtaxr_history_sbb", new QFilter[]{new QFilter("sbbid", "=", sbbid)})) {
	                    this.getView().showTipNotification(ResManager.loadKDString("此申报表无历史版本", "TaxDeclareQueryListPlugin_42", "taxc-bdtaxr-common", new Object[0]));
	                    return;
	                }

	                Map<String, Object> customParams = new HashMap<>(4);
	                customParams.put("sbbid", sbbid);
	                // The history viewer opens modally, receiving the declaration id as "sbbid".
	                PageShowCommon.showForm(ShowType.Modal, "bdtaxr_history_sbb_view", this.getView(), customParams, this);
	            }
			}
		}
		// Delete and the submit/unsubmit/audit/unaudit operations are checked against data locks
		// so that a record open for editing elsewhere is not changed under that user.
		if (args.getSource() instanceof Delete
				|| (args.getSource() instanceof Donothing && (SUBMIT.equals(((Donothing) args.getSource()).getOperateKey())
						|| UNSUBMIT.equals(((Donothing) args.getSource()).getOperateKey())
						|| AUDIT.equals(((Donothing) args.getSource()).getOperateKey())
						|| UNAUDIT.equals(((Donothing) args.getSource()).getOperateKey())))) {
			// Ids are compared as strings, matching the form in which lock rows store their object
			// ids.
			Set<String> strCollect = list.stream().map(row -> String.valueOf(row.getPrimaryKeyValue())).
					collect(Collectors.toSet());
			DynamicObjectCollection mutexCollection = QueryServiceHelper.query("bos_datalock", "objectid,user.name", new QFilter[] {new QFilter("objectid","in",strCollect)});
			if (mutexCollection == null) {
				return;
			}
			// Maps each locked object id to the name of the user holding it; when one object has
			// several lock rows the first user is kept.
			Map<Long, String> mutexMap = (Map<Long, String>)mutexCollection.stream().collect(Collectors.toMap(e->Long.valueOf(e.getString("objectid")), e -> e.getString("user.name"), (existing, replacement) -> existing));
			// Only locked ids that are declaration records produce a message, each naming the user
			// and the record's bill number.
			DynamicObjectCollection nsrxxCollection = QueryServiceHelper.query("tcvat_nsrxx", "id,billno", new QFilter[] {new QFilter("id","in",mutexMap.keySet())});
			ArrayList<String> errList = new ArrayList<>();
			StringBuilder stringBuilder = new StringBuilder();
			nsrxxCollection.stream().forEach(e->{
				String msg = String.format(ResManager.loadKDString("%1$s正在编辑%2$s记录，请稍后再试或联系系统管理员。\r\n","TaxDeclareQueryListPlugin_45","taxc-bdtaxr"), mutexMap.get(e.getLong("id")), e.getString("billno"));
				errList.add(msg);
				stringBuilder.append(msg);
			});
			// Any lock cancels the whole operation for all selected records; one message shows as
			// a tip, several as a confirm box with only an OK button and no callback.
			if (errList.size()>0) {
				args.setCancel(true);
				if (errList.size() == 1) {
					this.getView().showTipNotification(errList.get(0));
				}else {
					Map<Integer,String> btnNameMaps = new HashMap<>();
		            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "TaxDeclareQueryListPlugin_47", "taxc-bdtaxr", new Object[0]));
		            MessageBoxOptions options = MessageBoxOptions.OK;
		            this.getView().showConfirm(ResManager.loadKDString("操作失败","TaxDeclareQueryListPlugin_46","taxc-bdtaxr"), stringBuilder.toString(), options, ConfirmTypes.Save,(ConfirmCallBackListener)null,btnNameMaps);
				}
			}
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs evt) {
		// All branches below depend on the operation result; without one nothing is shown, not
		// even the success messages.
		OperationResult opResult = evt.getOperationResult();
		String operateKey = evt.getOperateKey();
		String appId = this.getView().getFormShowParameter().getAppId();
		
		if(opResult == null) {
			return;
		}
		
		// Failures of the listed operations that carry error or validation details are left as
		// they are; only a failure with a bare message is shown here.
		if(!opResult.isSuccess() && (SUBMIT.equals(operateKey) || 
				UNSUBMIT.equals(operateKey) || AUDIT.equals(operateKey)
				 ||UNAUDIT.equals(operateKey) ||PAY.equals(operateKey) || APPLY.equals(operateKey)
				 ||CANCELAPPLY.equals(operateKey) ||CANCELPAY.equals(operateKey))) {
			if(opResult.getAllErrorInfo().size() > 0 || opResult.getAllErrorOrValidateInfo().size() > 0) {
				return;
			}
			
			String msg = opResult.getMessage();
			
			if(msg != null) {
				// A message carrying the "fzybhz:" marker is cut from that marker on and shown as
				// a confirm; answering yes runs the branch of confirmCallBack for the operation:
				// APPLY marks the selection as declared, PAY asks for the pay date.
				if (msg.contains("fzybhz:")) {
					msg = msg.substring(msg.indexOf("fzybhz:"));
					this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(operateKey, this));
					return;
				}
				// Example: a message of one line shows as an error notification; a message with
				// two lines separated by the platform separator shows as a modal operation result.
				String[] messages = msg.split(SEPARATOR);
	        	if(messages.length == 1) {
	        		this.getView().showErrorNotification(msg);
	        	}else {
	        		// The form's open style is set to modal before the operation result is shown.
	        		this.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
	        		OperationResult operationResult = new OperationResult();
	        		operationResult.setSuccess(false);
					operationResult.setMessage(msg);
					this.getView().showOperationResult(operationResult);
	        	}
	        	return;
			}
		}
		
		// The type for a new declaration comes from the "querytype" param; when the params or that
		// key are missing it falls back to the type list, taking the second type for "newfss" and
		// the first otherwise, e.g. list [a, b] gives b for "newfss" and a for "new".
		String querytype = (String)
                Optional.ofNullable(this.getView().getFormShowParameter().getCustomParams()).map(s -> s.get("querytype")).orElseGet(() -> {
                    List<String> templateTypeList = getTemplateTypeList();
                    if ("newfss".equals(evt.getOperateKey())) {
                        return templateTypeList.get(1);
                    } else {
                        return templateTypeList.get(0);
                    }
                });
		// New declarations open the entry page: showDeclarePage gets no status and no record, so
		// it picks the type's declare page in every case.
		if (NEW.equals(operateKey)||"newfss".equals(evt.getOperateKey())) {
			
			Map<String, Object> custom = new HashMap<>(16);
			custom.put("type",querytype);
			showDeclarePage(querytype, custom, null, null);
		}else if (EXPORT.equals(operateKey)) {
			BillList billlist = this.getControl(BILL_LIST);
			ListSelectedRowCollection list = billlist.getSelectedRows();
            if (list == null || list.isEmpty())
            {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要导出的记录", "TaxDeclareQueryListPlugin_0", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            Set<Object> collect = Arrays.stream(list.getPrimaryKeyValues()).collect(Collectors.toSet());
            if (collect.size()>1) {
            	this.getView().showTipNotification(ResManager.loadKDString("暂不支持导出多份申报表，请选择一条申报记录再操作导出",
                        "TaxDeclareQueryListPlugin_1", "taxc-bdtaxr-common", new Object[0]));
            	return;
            }
            String pk = list.get(0).getPrimaryKeyValue().toString();
            DynamicObject obj = BusinessDataServiceHelper.loadSingle(pk, "tcvat_nsrxx");
            // The org reference on the loaded record supplies the id used for template choice and
            // the hide request, and the name used in the file name.
            DynamicObject org = obj.getDynamicObject("org");
            Long orgId = org.getLong("id");
            String type = obj.getString("type");
			String billno = obj.getString("billno");
			String orgName = org != null ? org.getString("name") : "";
			// Zero declarations cannot be exported, except for the two generic types qtsf_tysbb
			// and qtsf_fsstysbb, which skip this check.
			if (!"qtsf_tysbb".equals(type) && !"qtsf_fsstysbb".equals(type)) {
				boolean zerodeclare = obj.getBoolean("zerodeclare");
				if (zerodeclare) {
					this.getView().showErrorNotification(ResManager.loadKDString("当前选择的申报表为核定零申报表，不支持引出",
							"TaxDeclareQueryListPlugin_34", "taxc-bdtaxr-common", new Object[0]));
					return;
				}
			}
			QFilter qFilter = new QFilter("type","=",type);
			// A row for the type in the new template table switches template lookup, data query
			// and Excel generation to the newer utilities; otherwise the older ones are used
			// throughout.
			boolean isNewTemplate = QueryServiceHelper.exists("bdtaxr_template_main", new QFilter[]{qFilter});
			// File name is the type's display name (or the raw type when unmapped), an underscore
			// and the org name; the year and month of the period start are appended with no
			// separator.
			String fileName = (String) TaxcTemplateTypeConstant.getNsrtypemap().getOrDefault(type,type) + "_" + orgName;
			Date date = (Date) obj.get("skssqq");
			Date endDate = (Date) obj.get("skssqz");
			// 根据主键查询模板
			DynamicObject template = null;
            String templateid = obj.getString("templateid");
            if (StringUtils.isNotEmpty(templateid)) {
                // The template saved on the declaration wins; only if it is absent or not found is
                // one chosen by org and period.
                template = isNewTemplate ? TemplateUtils.getTemplateObjectById(type, templateid) : TemplateUtilsOld.getTemplateObjectById(type, templateid);
            }
            // When the saved template id is absent or finds nothing, a template is chosen by type,
            // org and the record's period.
            if (template == null && org != null) {
                template = isNewTemplate ? TemplateUtils.getTemplateObjectByConfig(type, org.getString("id"), date, endDate) :
                        TemplateUtilsOld.getTemplateObjectByConfig(type, org.getString("id"), date, endDate);
            }
			// 模板不存在，请重新选择模板
			if (template == null) {
				this.getView().showErrorNotification(ResManager.loadKDString("导出失败，模板不存在",
						"TaxDeclareQueryListPlugin_2", "taxc-bdtaxr-common", new Object[0]));
				return;
			}
			fileName = fileName + DateUtils.format( date, "yyyy-MM");
			String operateName = ResManager.loadKDString("引出", "InputInvoiceSignPlugin_2",
					"taxc-tcvat");
			String operateDescription = String
					.format(ResManager.loadKDString("编号为%s的申报表,引出成功", "InputInvoiceSignPlugin_3", "taxc-tcvat"),
							billno);
			// An operation log entry is written with the tax name for the app and the list's
			// billFormId param before the file is built.
			String taxName = TaxNameUtil.getTaxName(appId);
			OperatorDialogUtils.operateDialog(taxName,
					(String) this.getView().getFormShowParameter().getCustomParams().get("billFormId"), operateName,
					operateDescription);
			// Values are read for the record keyed with "_" as separator; the new path needs the
			// template id, the old path only the type.
			Map<String, String> valMap = isNewTemplate ? TemplateShowUtils.queryData(Long.valueOf(template.getLong("id")), pk, "_")
					: kd.taxc.bdtaxr.common.taxdeclare.template.TemplateShowUtils.queryData(type, pk, "_");
			
			List<String> hideSheets = null;
			this.declareReportHideService = DeclareReportHideFactory.createHandler(type);
			// When no hide handler exists for the type, hideSheets stays null and is passed on as
			// is.
			if (this.declareReportHideService != null) {
           		DeclareRequestModel requestModel = new DeclareRequestModel();
			    requestModel.setOrgId(orgId);
			    // The hide request needs the id of the template used for the export as a number.
			    requestModel.setTemplateId(template.getLong("id"));
			    requestModel.setTemplateType(type);
			    requestModel.setSkssqq(DateUtils.format(date));
			    requestModel.setSkssqz(DateUtils.format(endDate));
			    hideSheets = this.declareReportHideService.hideSheets(requestModel);
			}
			// The stream is closed by try-with-resources once it has been saved to the temporary
			// file cache as a downloadable URL.
			try (InputStream in =isNewTemplate ? TemplateShowUtils.getDownResultExcelFile(template, hideSheets, valMap)  : kd.taxc.bdtaxr.common.taxdeclare.template.TemplateShowUtils.getDownResultExcelFile(template, hideSheets, valMap)){
				String urls = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName + ".xlsx", in, 5000);
	            String serviceAppId = getView().getFormShowParameter().getServiceAppId();
	            String entityNum = ((IListView) this.getView()).getBillFormId();
	            // The URL is registered in the temp-file permission cache with the service app id,
	            // the list's form id and a fixed key before it is opened.
	            PermissionUtils.putTempFilePermissionCache(urls, serviceAppId, entityNum, "4730fc9f000004ae");
				this.getView().openUrl(urls);
			}catch (IOException e) {
				// A read or write failure on the Excel stream is rethrown as a business exception
				// carrying the IOException text.
				throw new KDBizException(e, new ErrorCode("", e.toString()), new Object[0]);
			}
		}else if (APPLY.equals(operateKey)) {
			BillList billlist = this.getControl(BILL_LIST);
			this.getView().showSuccessNotification(ResManager.loadKDString("操作成功","TaxDeclareQueryListPlugin_5","taxc-bdtaxr-common"));
			billlist.refresh();
		}else if (CANCELAPPLY.equals(operateKey)) {
			BillList billlist = this.getControl(BILL_LIST);
			this.getView().showSuccessNotification(ResManager.loadKDString("操作成功","TaxDeclareQueryListPlugin_5","taxc-bdtaxr-common"));
			billlist.refresh();
		}else if (PAY.equals(operateKey)) {
			// Pay opens the pay date dialog; its close returns under "payDateConfirm", and
			// closedCallBack then marks the selected records paid.
			FormShowParameter param = new FormShowParameter();
			param.setFormId("bdtaxr_paydate_confirm");
			param.getOpenStyle().setShowType(ShowType.NonModal);
			CloseCallBack closeCallBack = new CloseCallBack(this, "payDateConfirm");
			param.setCloseCallBack(closeCallBack);
			this.getView().showForm(param);
		}else if (CANCELPAY.equals(operateKey)) {
			BillList billlist = this.getControl(BILL_LIST);
			this.getView().showSuccessNotification(ResManager.loadKDString("操作成功","TaxDeclareQueryListPlugin_5","taxc-bdtaxr-common"));
			billlist.refresh();
		}else if(IMPORT.equals(operateKey)){
			// Import opens a modal dialog told which types it may accept; closing it returns under
			// IMPORT and reloads the list.
			FormShowParameter parameter = new FormShowParameter();
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			parameter.setFormId("bdtaxr_import_dialog_new");
			parameter.setCloseCallBack(new CloseCallBack(this, IMPORT));
			parameter.setCustomParam("source", "declare");
			parameter.setCustomParam("templatetypelist", getTemplateTypeList());
			String operateName = ResManager.loadKDString("引入", "InputInvoiceSignPlugin_2",
					"taxc-tcvat");
			String operateDescription = String
					.format(ResManager.loadKDString("打开引入申报表数据弹窗成功", "InputInvoiceSignPlugin_3", "taxc-tcvat"));
			String taxName = TaxNameUtil.getTaxName(appId);
			OperatorDialogUtils.operateDialog(taxName,
					(String) this.getView().getFormShowParameter().getCustomParams().get("billFormId"), operateName,
					operateDescription);
			this.getView().showForm(parameter);
		}else if(SUBMIT.equals(operateKey)||UNSUBMIT.equals(operateKey)||AUDIT.equals(operateKey)||UNAUDIT.equals(operateKey)){
			BillList billlist = this.getControl(BILL_LIST);
			this.getView().showSuccessNotification(ResManager.loadKDString("操作成功","TaxDeclareQueryListPlugin_5","taxc-bdtaxr-common"));
			billlist.refresh();
		}else if(VIEWFLOWCHART.equals(operateKey)) { //查看流程图
			BillList billlist = this.getControl(BILL_LIST);
			ListSelectedRowCollection list = billlist.getSelectedRows();
			if (list == null || list.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要查看的记录", "TaxDeclareQueryListPlugin_14", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            // The flowchart can be shown for one distinct record only.
            Set<Object> collect = Arrays.stream(list.getPrimaryKeyValues()).collect(Collectors.toSet());
            if(collect.size() > 1) {
            	this.getView().showTipNotification(ResManager.loadKDString("暂不支持查看多个流程记录，请选择一条申报记录再操作", "TaxDeclareQueryListPlugin_15", "taxc-bdtaxr-common", new Object[0]));
            	return;
            }
            OpenStyle openStyle = new OpenStyle();
            openStyle.setShowType(ShowType.MainNewTabPage);
            // A failure of the workflow call is logged and reported as the record not being in a
            // workflow.
            try {
            	WorkflowServiceHelper.viewFlowchart(this.getView().getPageId(), list.get(0).getPrimaryKeyValue(), openStyle);
			} catch (Exception e) {
				LOGGER.error(ThrowableHelper.toString(e));
				this.getView().showErrorNotification(ResManager.loadKDString("单据不在流程中，无法查看流程图", "TaxDeclareQueryListPlugin_16", "taxc-bdtaxr-common", new Object[0]));
			}
		}else if(VIEWLOG.equals(operateKey)){ //查看申报日志
			BillList billlist = this.getControl(BILL_LIST);
			ListSelectedRowCollection list = billlist.getSelectedRows();
			if (list == null || list.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要查看的记录", "TaxDeclareQueryListPlugin_14", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            // The log list can be opened for one distinct record only.
            Set<Object> collect = Arrays.stream(list.getPrimaryKeyValues()).collect(Collectors.toSet());
            if (collect.size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("只能选择一条数据查看日志，请重新选择", "TaxDeclareQueryListPlugin_17",
                        "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            Object pkId = list.get(0).getPrimaryKeyValue();
            DynamicObject declare = BusinessDataServiceHelper.loadSingle(pkId, "tcvat_nsrxx");
            // The declaration log list opens filtered by org id, type and the period as a two-item
            // list [start, end] in yyyy-MM-dd; nothing opens if the record is not found.
            if (null != declare) {
                Map<String, Object> customerParams = new HashMap<>();
                String orgId = declare.getDynamicObject("org").getString("id");
                String type = declare.getString("type");
                List<Object> skssq = new ArrayList<>();
                skssq.add(DateUtils.format(declare.getDate("skssqq"), "yyyy-MM-dd"));
                skssq.add(DateUtils.format(declare.getDate("skssqz"), "yyyy-MM-dd"));
                customerParams.put("org", orgId);
                customerParams.put("types", type);
                customerParams.put("skssqq", skssq);
                OpenStyle openStyle = new OpenStyle();
                openStyle.setShowType(ShowType.MainNewTabPage);
                ListShowParameter showParameter = ShowFormHelper.createShowListForm("tsate_declare_record", false, 0, false);
                showParameter.setOpenStyle(openStyle);
                showParameter.setCustomParams(customerParams);
                this.getView().showForm(showParameter);
            }
		}else if(DIRECT_DECLARE.equals(operateKey)){
			BillList billlist = this.getControl(BILL_LIST);
			ListSelectedRowCollection list = billlist.getSelectedRows();
			if (list==null || list.isEmpty())
            {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录", "TaxDeclareQueryListPlugin_18", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
			JSONArray jsonArray = new JSONArray();
			//选择多条判断是否为已审核且申报状态为未申报或者申报失败的数据
            Object[] declarePkIds = list.stream().map(ListSelectedRow::getPrimaryKeyValue).map(Object::toString).toArray();
            DynamicObject[] declareData = BusinessDataServiceHelper.load(declarePkIds, MetadataServiceHelper.getDataEntityType("tcvat_nsrxx"));
            StringBuilder message = new StringBuilder();
            // Each record is tested in order: audited (billstatus "C"), declare status "editing"
            // or "declarefailed", then type "zzsybnsr"; the first failing test adds one message
            // line and skips the record.
            for (DynamicObject declare : declareData) {
                DynamicObject org = declare.getDynamicObject("org");
                String type = declare.getString("type");
                String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                String skssqq = DateUtils.format(declare.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
                String skssqz = DateUtils.format(declare.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
                String billStatus = declare.getString("billstatus");
                if (!"C".equals(billStatus)){
                	message.append(String.format(ResManager.loadKDString("已审核的申报表才能提交申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_3", "taxc-bdtaxr-common", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                	continue;
                }
                if (!"editing".equals(declare.getString("declarestatus"))
                        && !"declarefailed".equals(declare.getString("declarestatus"))) {
                    message.append(String.format(ResManager.loadKDString("只有申报状态未申报或申报失败状态可发送申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_19", "taxc-bdtaxr-common", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                    continue;
                }

                if (!"zzsybnsr".equals(type)){
                    message.append(String.format(ResManager.loadKDString("暂只支持增值税一般纳税人申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_20", "taxc-bdtaxr-common", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                }else {
                	// A record passing every test becomes a JSON payload with the ids, taxpayer
                	// number, org, period and address that confirmCallBack needs to start the job.
                	JSONObject customMap = new JSONObject();
                	customMap.put("sbbid", declare.getString("id"));
                	customMap.put("type", declare.getString("type"));
                	customMap.put("nsrsbh", declare.getString("nsrsbh"));
                	customMap.put("orgid", org.getString("id"));
                	Date skssqqDate = declare.getDate("skssqq");
                	customMap.put("skssqq", DateUtils.format(skssqqDate, "yyyy-MM-dd"));
                	Date skssqzDate = declare.getDate("skssqz");
                	customMap.put("skssqz", DateUtils.format(skssqzDate, "yyyy-MM-dd"));
                	customMap.put("address", declare.getString("scjydz"));
                	customMap.put(ITEM_KEY, DIRECT_DECLARE);
                	jsonArray.add(customMap);
                }
            }
            // Records that passed go to one confirm box, with their payloads carried as its custom
            // value; rejected ones are reported as well, so both can appear for one selection.
            if(!jsonArray.isEmpty()){
            	directDeclareConfirmTips(jsonArray, operateKey, ResManager.loadKDString("发送申报后无法撤销，确定申报吗？", "TaxDeclareQueryListPlugin_28", "taxc-bdtaxr-common", new Object[0]));
            }
            if(StringUtils.isNotBlank(message.toString())){
            	// Same one-line or several-line choice of display as for operation failures.
            	String[] messages = message.toString().split(System.getProperty("line.separator"));
            	if(messages.length == 1) {
            		this.getView().showErrorNotification(message.toString());
            	}else {
            		this.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
            		OperationResult operationResult = new OperationResult();
            		operationResult.setSuccess(false);
					operationResult.setMessage(message.toString());
					this.getView().showOperationResult(operationResult);
            	}
            }
		}else if(DIRECT_PAY.equals(operateKey)) {
			// 一键缴款
			BillList billlist = this.getControl(BILL_LIST);
			ListSelectedRowCollection list = billlist.getSelectedRows();
			if (list==null || list.isEmpty())
            {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录", "TaxDeclareQueryListPlugin_18", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
			JSONArray jsonArray = new JSONArray();
			//选择多条判断是否为已审核、申报成功且缴款状态为未缴款或者缴款失败的数据
            Object[] declarePkIds = list.stream().map(ListSelectedRow::getPrimaryKeyValue).map(Object::toString).toArray();
            DynamicObject[] declareData = BusinessDataServiceHelper.load(declarePkIds, MetadataServiceHelper.getDataEntityType("tcvat_nsrxx"));
            StringBuilder message = new StringBuilder();
            // Fast pay applies stricter tests in order: audited, declare status "declared", pay
            // status "unpaid" or "payfailed", and type "zzsybnsr".
            for (DynamicObject declare : declareData) {
                DynamicObject org = declare.getDynamicObject("org");
                String type = declare.getString("type");
                String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                String skssqq = DateUtils.format(declare.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
                String skssqz = DateUtils.format(declare.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
                String billStatus = declare.getString("billstatus");
                if (!"C".equals(billStatus)){
                	message.append(String.format(ResManager.loadKDString("已审核的申报表才能提交缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_33", "taxc-bdtaxr-common", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                	continue;
                }
                if (!"declared".equals(declare.getString("declarestatus"))) {
                    message.append(String.format(ResManager.loadKDString("只有申报状态为申报成功可发送缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_21", "taxc-bdtaxr-common", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                    continue;
                }
                if (!"unpaid".equals(declare.getString("paystatus"))
                        && !"payfailed".equals(declare.getString("paystatus"))) {
                    message.append(String.format(ResManager.loadKDString("只有缴款状态为未缴款或缴款失败可发送缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_22", "taxc-bdtaxr-common", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                    continue;
                }
                // 暂只支持增值税一般纳税人
                if (!"zzsybnsr".equals(type)){
                    message.append(String.format(ResManager.loadKDString("暂只支持增值税一般纳税人申报,%1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_20", "taxc-bdtaxr-common", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                }else {
                	JSONObject customMap = new JSONObject();
                	customMap.put("sbbid", declare.getString("id"));
                	customMap.put("type", declare.getString("type"));
                	customMap.put("nsrsbh", declare.getString("nsrsbh"));
                	customMap.put("orgid", org.getString("id"));
                	Date skssqqDate = declare.getDate("skssqq");
                	customMap.put("skssqq", DateUtils.format(skssqqDate, "yyyy-MM-dd"));
                	Date skssqzDate = declare.getDate("skssqz");
                	customMap.put("skssqz", DateUtils.format(skssqzDate, "yyyy-MM-dd"));
                	customMap.put("address", declare.getString("scjydz"));
                	customMap.put(ITEM_KEY, DIRECT_PAY);
                	jsonArray.add(customMap);
                }
            }
            // Payloads go to the same kind of confirm box keyed "fastpay"; confirmCallBack then
            // starts one pay job per payload.
            if(!jsonArray.isEmpty()){
            	directDeclareConfirmTips(jsonArray, operateKey, ResManager.loadKDString("发送缴款后无法撤销，确定缴款吗？", "TaxDeclareQueryListPlugin_29", "taxc-bdtaxr-common", new Object[0]));
            }
            if(StringUtils.isNotBlank(message.toString())){
            	String[] messages = message.toString().split(System.getProperty("line.separator"));
            	if(messages.length == 1) {
            		this.getView().showErrorNotification(message.toString());
            	}else {
            		this.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
            		OperationResult operationResult = new OperationResult();
            		operationResult.setSuccess(false);
					operationResult.setMessage(message.toString());
					this.getView().showOperationResult(operationResult);
            	}
            }
		}else if(DEFER_PAY_KEY.equals(operateKey)) {
			// 申请延期缴款
			OperationResult deferPayResult=evt.getOperationResult();
			// A failed deferral, or one with no successful keys, empties the success key list and
			// stops before any dialog opens.
			if(deferPayResult!=null&& (!deferPayResult.isSuccess()||deferPayResult.getSuccessPkIds().isEmpty())){
				deferPayResult.setSuccessPkIds(Collections.emptyList());
				return;
			}
			BillList billlist = this.getControl(BILL_LIST);
			ListSelectedRowCollection list = billlist.getSelectedRows();
			FormShowParameter parameter = new FormShowParameter();
			// With nothing selected, the deferral dialog opens with no record ids.
			if(null != list && !list.isEmpty()) {
				// Duplicate keys from several rows of one declaration are removed before loading.
				List<Object> pkIds = Arrays.stream(list.getPrimaryKeyValues()).distinct().collect(Collectors.toList());
				DynamicObject[] declares;
				// In the "tcvat" app entry-level fields are loaded, so the deferral dialog works
				// on entry ids; other apps load the header deferral field and use declaration ids.
				if("tcvat".equals(appId)) {
					declares = BusinessDataServiceHelper.load("tcvat_nsrxx","id as sbbid,billno,org,org.name as orgname,skssqq,skssqz,type,declarestatus,paystatus,entryentity.id,entryentity.deferpayapply1",
							new QFilter[] {new QFilter("id","in",pkIds)});
				} else {
					declares = BusinessDataServiceHelper.load("tcvat_nsrxx","id as sbbid,billno,org,org.name as orgname,skssqq,skssqz,type,declarestatus,paystatus,deferpayapply",
							new QFilter[] {new QFilter("id","in",pkIds)});
				}
				String uniqueKey = null;
				JSONArray jsonArray = new JSONArray();
				StringBuilder message = new StringBuilder();
				StringBuilder fzybhzMessage =new StringBuilder();
				List<Long> sbbid = new ArrayList<>();
				for (DynamicObject declare : declares) {
					String orgId =  declare.getDynamicObject("org").getString("id");
					String  skssqq = declare.getString("skssqq");
					String  skssqz = declare.getString("skssqz");
					String payStatus = declare.getString("paystatus");
					String type = declare.getString("type");
					String orgname = declare.getDynamicObject("org").getString("name");
					String  typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
					
					// sbbid和sbbEntryId
					if (declare.getDynamicObjectType().getProperties().containsKey("entryentity")) {
						sbbid.addAll(declare.getDynamicObjectCollection("entryentity").stream().map(e -> e.getLong("id")).collect(Collectors.toList()));
					}
					// A message for each record is added to fzybhzMessage by OrgUtils from type,
					// org and period, before and whatever the status checks decide.
					OrgUtils.getfzybqyMessage(type, orgId, DateUtils.format(declare.getDate("skssqq")), DateUtils.format(declare.getDate("skssqz")), fzybhzMessage);
					// A record must be declared and either unpaid or without any pay status to be
					// deferred; otherwise one message line is added for it.
					if(!"declared".equals(declare.getString("declarestatus"))) {
						message.append(String.format(ResManager.loadKDString("只有申报状态为申报成功的数据可申请缓缴: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_38", "taxc-bdtaxr-common", new Object[0]), orgname, skssqq, skssqz, typeName)).append(SEPARATOR);
					}else if(!"unpaid".equals(payStatus) && !StringUtils.isBlank(declare.getString("paystatus"))) {
						message.append(String.format(ResManager.loadKDString("只有缴款状态为未缴款的数据可申请缓缴: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_39", "taxc-bdtaxr-common", new Object[0]), orgname, skssqq, skssqz, typeName)).append(SEPARATOR);
					}else {
						// Valid records must all share the key built from org id, period start and
						// period end; the first valid record that differs stops the whole
						// operation with a tip.
						if (uniqueKey == null) {
							uniqueKey = orgId + skssqq + skssqz;
						} else if(!uniqueKey.equals(orgId + skssqq + skssqz)){
							this.getView().showTipNotification(ResManager.loadKDString("请选择组织、所属税期相同的申报记录",
									"TaxDeclareQueryListPlugin_36", "taxc-bdtaxr-common", new Object[0]));
							return;
						}
						// 记录操作日志
						String billno = declare.getString("billno");
						String nsrtype = declare.getString("type");
						String operateName = ResManager.loadKDString("申请缓缴","TaxDeclareQueryListPlugin_43","taxc-bdtaxr-common");
						String operateDescription = String.format(ResManager.loadKDString("编码为%s的缴款表申请缓缴","TaxDeclareQueryListPlugin_44","taxc-bdtaxr-common"),billno);
						// A log entry is written for each valid record whose type starts with
						// "zzs" or "qysds"; other types are deferred without one.
						if(StringUtils.trimToEmpty(nsrtype).startsWith("zzs")) {
							OperatorDialogUtils.operateDialog("zzs", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), operateName, operateDescription);
						}else if(StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
							OperatorDialogUtils.operateDialog("qysds", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), operateName, operateDescription);
						}
					}
				}
				// Any rejected record stops the operation before the dialog, after the messages
				// are shown.
				if(StringUtils.isNotBlank(message.toString())){
					String[] messages = message.toString().split(System.getProperty("line.separator"));
	            	if(messages.length == 1) {
	            		this.getView().showErrorNotification(message.toString());
	            	}else {
	            		this.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
	            		OperationResult operationResult = new OperationResult();
	            		operationResult.setSuccess(false);
						operationResult.setMessage(message.toString());
						this.getView().showOperationResult(operationResult);
	            	}
	            	return;
				}
				
				// The same app rule picks the param: entry ids under "sbbEntryIds" for "tcvat",
				// otherwise declaration ids under "sbbIds".
				if ("tcvat".equals(appId)) {
					parameter.setCustomParam("sbbEntryIds", sbbid);
				}else {
					sbbid = Arrays.stream(declares).map(e->e.getLong("id")).collect(Collectors.toList());
					parameter.setCustomParam("sbbIds", sbbid);
				}
				// When OrgUtils produced a message, the user must confirm it first; the dialog
				// then opens from confirmCallBack with the ids carried in the confirm's custom
				// value.
				if(StringUtils.isNotBlank(fzybhzMessage.toString())) {
					JSONObject customMap = new JSONObject();
		        	customMap.put("sbbIds", sbbid);
		        	jsonArray.add(customMap);
		        	directDeclareConfirmTips(jsonArray, operateKey,fzybhzMessage.toString());
		        	return;
				}
			}
			// The deferral dialog's close comes back under the same key, so closedCallBack reloads
			// the list and shows any returned text.
			parameter.setFormId("bdtaxr_deferpay_dialog");
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			CloseCallBack closeCallBack = new CloseCallBack(this, DEFER_PAY_KEY);
			parameter.setCloseCallBack(closeCallBack);
			this.getView().showForm(parameter);
		}
		
	}
	
	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		// The default link action is always cancelled; each link field opens its own form below.
		args.setCancel(true);
        BillList list = (BillList) args.getHyperLinkClickEvent().getSource();
        ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        if (currentSelectedRowInfo == null) {
            return;
        }
		if ("taxrefundstatus".equals(args.getFieldName())) {
			Map<String, Object> paramMap = new HashMap<>();
			// The refund status is read from the declare list record with the same key as the
			// clicked row.
			DynamicObject object = BusinessDataServiceHelper.loadSingle(currentSelectedRowInfo.getPrimaryKeyValue(), "tcvat_zzs_declare_list");
			// For statuses "ysq", "zyts" and "yts" the refund application list opens filtered by
			// org and period; any other status opens the refund result form for this record.
			if ("ysq".equals(object.getString("taxrefundstatus")) || "zyts".equals(object.getString("taxrefundstatus")) || "yts".equals(object.getString("taxrefundstatus"))) {
				paramMap.put("orgid", object.getDynamicObject("org").getString("id"));
				paramMap.put("skssqq", object.getString("skssqq"));
				paramMap.put("skssqz", object.getString("skssqz"));
				PageShowCommon.showBillList(ShowType.MainNewTabPage,"tcvat_tax_refund_apply",getView(),paramMap);
			} else {
				paramMap.put("sbbid",currentSelectedRowInfo.getPrimaryKeyValue().toString());
				PageShowCommon.showForm(ShowType.Modal,"tcvat_taxrefund_result_de",getView(),paramMap,this);
			}
			return;
		}
        if ("riskcontent".equals(args.getFieldName())) {
            DeclareUtils.showRiskDialog(currentSelectedRowInfo.getPrimaryKeyValue().toString(), this.getView());
        } else {
        	// Any other link opens the declaration page for the clicked record's key.
        	DeclarePageOpenHelper.linkDeclarePageByPkId(this.getView(), currentSelectedRowInfo.getPrimaryKeyValue());
        }
	}
	public void packageData(PackageDataEvent e) {
		DynamicObject data = e.getRowData();
		AbstractColumnDesc columnDesc = (AbstractColumnDesc)e.getSource();
		// Row values are only reformatted for display; the stored data stays as it is.
		String type = data.getString("type");
		if ("type".equals(columnDesc.getKey())) {
			// Types without a display name show as an empty string.
			e.setFormatValue(TaxcTemplateTypeConstant.getNsrtypemap().getOrDefault(type,""));
		}else if ("skssqq".equals(columnDesc.getKey())) {
			// The period column shows start and end joined by "-", both in the Chinese date
			// format.
			String skssqq = DateUtils.format(data.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
			String skssqz = DateUtils.format(data.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
			e.setFormatValue(skssqq + "-" + skssqz);
		} else if ("startdate".equals(columnDesc.getKey())) {
			// The entry date range is formatted the same way; any failure reading or formatting it
			// leaves the cell's value unchanged.
			try {
				String skssqq = DateUtils.format(data.getDate("entryentity.startdate"), DateUtils.YYYYMMDD_CHINESE);
				String skssqz = DateUtils.format(data.getDate("entryentity.enddate"), DateUtils.YYYYMMDD_CHINESE);
				e.setFormatValue(skssqq + "-" + skssqz);
			} catch (Exception e1) {

			}
		} else if ("riskcontent".equals(columnDesc.getKey()) && "normal".equals(e.getFormatValue())) {
			// A "normal" risk value is shown without a link, so there is nothing to click through
			// to.
			e.getNoLinkKey().add("riskcontent");
		}
		// Checked after the chain above for every column: refund status "--" or "wsq" is shown
		// without a link.
		if ("taxrefundstatus".equals(columnDesc.getKey())) {
			if ("--".equals(e.getFormatValue()) || "wsq".equals(e.getFormatValue())) {
				e.getNoLinkKey().add("taxrefundstatus");
			}
		}
	}
	/**
	 * 获取可查询的申报类型列表
	 * */
	private List<String> getTemplateTypeList(){
	    // A "taxtype" param wins over everything else, e.g. "a, b" gives [a, b] after trimming
	    // each part.
	    String taxtype = (String) this.getView().getFormShowParameter().getCustomParam("taxtype");
	    String querytype = (String) this.getView().getFormShowParameter().getCustomParam("querytype");
	    if(EmptyCheckUtils.isNotEmpty(taxtype)){
			return  Arrays.stream(taxtype.split(",")).map(String::trim).collect(Collectors.toList());
		}
		String appId = (String) this.getView().getFormShowParameter().getAppId();
		/*
		 * appid为空时从自定义参数中获取
		 * */
		if (EmptyCheckUtils.isEmpty(appId)) {
			LOGGER.info("taxDeclareQueryParams --- appid: {}", appId);
			appId = (String) this.getView().getFormShowParameter().getCustomParam("appid");
		}
		else if ("qysdsjb".equals(querytype)) {
			appId = "tccit_yj";
		}
		else if ("qysdsnb".equals(querytype)) {
			appId = "tccit_hj";
		}
		else if ("lat".equals(querytype)) {
			appId = "tcret_lat";
		}
		LOGGER.info("taxDeclareQueryParams --- taxtype: {}, appid: {}", taxtype, appId);
	    // The tax type enum for the app id lists its templates; an app with no enum entry gets
	    // every type in the type map.
	    TaxTypeEnum taxTypeEnum = TaxTypeEnum.valueOfAppId(appId);
	    if (taxTypeEnum != null) {
	    	return Stream.of(taxTypeEnum.getTemplates()).collect(Collectors.toList());
		}
	    return new ArrayList<>(TaxcTemplateTypeConstant.getNsrtypemap().keySet());
	}
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		String actionId = closedCallBackEvent.getActionId();
		// Import and deferral dialogs both reload the list on close; only the deferral shows text
		// returned by the dialog.
		if(actionId.equals(IMPORT) || DEFER_PAY_KEY.equals(actionId)) {
			BillList billList = this.getControl(BILL_LIST);
			billList.refresh();
			if(DEFER_PAY_KEY.equals(actionId)) {
				Object returnData = closedCallBackEvent.getReturnData();
				if(returnData != null) {
					this.getView().showSuccessNotification((String)returnData);
				}
			}
		}else if (actionId.equals("payDateConfirm")) {
			Date payDate = (Date)closedCallBackEvent.getReturnData();
			// A null date means no pay date was returned, so nothing is marked paid.
			if (payDate == null) {
				return;
			}
			BillList billList = this.getControl(BILL_LIST);
			ListSelectedRowCollection list = billList.getSelectedRows();
			// The selection read here is the one when the dialog closes, which may differ from the
			// one when pay started.
			Object[] pkIds = list.getPrimaryKeyValues();
			// All header fields plus the entry deferral field are loaded so the full records can
			// be saved again in pay.
			DynamicObject[] declares = BusinessDataServiceHelper.load("tcvat_nsrxx", MetadataUtil.getAllFieldString("tcvat_nsrxx") + ",entryentity.deferpayapply1", new QFilter[] {new QFilter("id","in",pkIds)});
			pay(billList, declares, payDate);
		}
	}
	/**
	   * 执行缴款
	   * @param billlist
	   * @param declares
	   */
	  private void pay(BillList billlist, DynamicObject[] declares,Date payDate){
			// Marks each record paid by the current user on the chosen date with pay type "0";
			// null or empty input does nothing.
			if(declares!=null && declares .length >0){
				List<DynamicObject> modifyDynamicObjects = new ArrayList<>(declares.length);
				String appId = this.getView().getFormShowParameter().getAppId();
				for (DynamicObject declare : declares) {
					declare.set("paystatus", "paid");
					// 修改时间
					declare.set("modifytime", new Date());
					declare.set("modifier", RequestContext.get().getUserId());
					declare.set("paytype", "0");
					declare.set("paydate", payDate);
					declare.set("payer", RequestContext.get().getUserId());
					modifyDynamicObjects.add(declare);
				}
				if (!CollectionUtils.isEmpty(modifyDynamicObjects)) {
					// Records are saved before the manualPay service is called with their ids, so
					// that service reads them already paid.
					SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[0]));
					List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
					DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "DeferPayApplyService", "manualPay", new Object[] { sbbIds });
					this.getView().showSuccessNotification(ResManager.loadKDString("操作成功","TaxDeclareQueryListPlugin_5","taxc-bdtaxr-common"));
					billlist.refresh();
					calcElement(modifyDynamicObjects, "pay");
				}
			}
   
   
	  }
	  
	  /**
	   * Shows an OK/Cancel confirm with its own captions; the payloads travel as JSON in the
	   * custom value and the key becomes the callback id that confirmCallBack dispatches on.
	   */
	  private void directDeclareConfirmTips(JSONArray jsonArray,String key , String msg) {
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(key,this);
        Map<Integer,String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "TaxDeclareQueryListPlugin_26", "taxc-bdtaxr-common", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "TaxDeclareQueryListPlugin_27", "taxc-bdtaxr-common", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Save,confirmCallBacks,btnNameMaps,JSONArray.toJSONString(jsonArray));
	  }
	public void confirmCallBack(MessageBoxClosedEvent event) {
		String appId = this.getView().getFormShowParameter().getAppId();
		// Confirming a pay message opens the same pay date dialog as a direct pay.
		if(PAY.equals(event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes) {
			FormShowParameter param = new FormShowParameter();
			param.setFormId("bdtaxr_paydate_confirm");
			param.getOpenStyle().setShowType(ShowType.NonModal);
			CloseCallBack closeCallBack = new CloseCallBack(this, "payDateConfirm");
			param.setCloseCallBack(closeCallBack);
			this.getView().showForm(param);
		}
		// Confirming an apply message marks every selected record as declared now by the current
		// user with declare type "0".
		if (APPLY.equals(event.getCallBackId()) && event.getResult()==MessageBoxResult.Yes) {
			BillList billlist = this.getControl(BILL_LIST);
			ListSelectedRowCollection list = billlist.getSelectedRows();
			Object[] pkIds = list.getPrimaryKeyValues();
			DynamicObject[] declares = BusinessDataServiceHelper.load("tcvat_nsrxx", MetadataUtil.getAllFieldString("tcvat_nsrxx"), new QFilter[] {new QFilter("id","in",pkIds)});
			if(declares!=null && declares .length >0){
				List<DynamicObject> modifyDynamicObjects = new ArrayList<>(declares.length);
				for (DynamicObject declare : declares) {
					BigDecimal bqybtse = declare.getBigDecimal("bqybtse");
					// A refund or payable amount of zero or less sets pay status "nopay", e.g. 0
					// or -10 becomes "nopay" while 120.50 keeps its current pay status.
					if(BigDecimal.ZERO.compareTo(bqybtse) >=0) {
						declare.set("paystatus", "nopay");
					}
					declare.set("declarestatus", "declared");
					// 修改时间
					declare.set("modifytime", new Date());
					declare.set("modifier", RequestContext.get().getUserId());
					declare.set("declaretype", "0");
					declare.set("sbrq", new Date());
					declare.set("declarer", RequestContext.get().getUserId());
					modifyDynamicObjects.add(declare);
				}
				if (!CollectionUtils.isEmpty(modifyDynamicObjects)) {
					List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
					// The records are saved before manualDeclare, so the service reads them declared and the
					// balances it sets are not overwritten by this save.
					SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[modifyDynamicObjects.size()]));
					DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "DeferPayApplyService", "manualDeclare", new Object[] { sbbIds });
					this.getView().showSuccessNotification(ResManager.loadKDString("操作成功","TaxDeclareQueryListPlugin_5","taxc-bdtaxr-common"));
					billlist.refresh();
				}
			}
		}
		// The deferral confirm carries the ids in the first JSON object; they are passed under the
		// key chosen by app as in afterDoOperation.
		if (DEFER_PAY_KEY.equals(event.getCallBackId()) && event.getResult()==MessageBoxResult.Yes) {
			String customVaule = event.getCustomVaule();
        	JSONArray.parseArray(customVaule);
        	JSONArray customMaps = JSONArray.parseArray(customVaule);
        	JSONObject customMap = (JSONObject)customMaps.get(0);
        	List<Long> sbbid = (List<Long>)customMap.get("sbbIds");
			FormShowParameter parameter = new FormShowParameter();
			if ("tcvat".equals(appId)) {
				parameter.setCustomParam("sbbEntryIds", sbbid);
			} else {
				parameter.setCustomParam("sbbIds", sbbid);
			}
			parameter.setFormId("bdtaxr_deferpay_dialog");
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			CloseCallBack closeCallBack = new CloseCallBack(this, DEFER_PAY_KEY);
			parameter.setCloseCallBack(closeCallBack);
			this.getView().showForm(parameter);
		}
        // Each confirmed payload starts one background job; records are handled one at a time.
        if ((DIRECT_DECLARE.equals(event.getCallBackId()) || DIRECT_PAY.equals(event.getCallBackId())) && event.getResult()==MessageBoxResult.Yes) {
        	String customVaule = event.getCustomVaule();
        	JSONArray.parseArray(customVaule);
        	JSONArray customMaps = JSONArray.parseArray(customVaule);
        	for (Object obj : customMaps) {
        		JSONObject customMap = (JSONObject)obj;
        		String sbbid = customMap.getString("sbbid");
        		String type = customMap.getString("type");
        		Map<String, Object> paramMap = new HashMap<>();
        		// Every job gets a fresh message id, a UUID with its dashes removed (32 hex
        		// characters).
        		paramMap.put("messageId", UUID.randomUUID().toString().replaceAll("-", ""));
        		paramMap.put("transrc", "directdeclare");
        		paramMap.put("businessId", sbbid);
        		paramMap.put("type", type);
        		String skssqq = customMap.getString("skssqq");
        		String skssqz = customMap.getString("skssqz");
        		paramMap.put("skssqq", skssqq);
        		paramMap.put("skssqz", skssqz);
        		paramMap.put("nsrsbh", customMap.getString("nsrsbh"));
        		if(DIRECT_DECLARE.equals(event.getCallBackId())) {
            		paramMap.put("operationType", "declare");
            	}else if (DIRECT_PAY.equals(event.getCallBackId())) {
            		paramMap.put("operationType", "fastpay");
            	}
        		// The area code is looked up from the taxpayer number and sent as "sbdq" only when
        		// one is found.
        		String dqdm = CommonInfoUtil.getAreaInfo(paramMap.get("nsrsbh").toString() , "number");
                if (StringUtils.isNotBlank(dqdm)){
                    paramMap.put("sbdq", dqdm);
                }
                // An exception for one record is logged and the loop goes on with the next
                // payload; the list is not reloaded for that record.
                try {
					DynamicObject declare = BusinessDataServiceHelper.loadSingle(Long.valueOf(Long.parseLong(sbbid)), "tcvat_nsrxx");
					if(DIRECT_DECLARE.equals(event.getCallBackId())) {
						// Before the job starts, the record is marked "declaring" and a declare
						// log record of execute type "1" is created; its id goes with the job.
						declare.set("declarestatus", "declaring");
						DynamicObject[] recordLog = assembleDeclareRecord(customMap.getLong("orgid"), type, DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz), "1");
						DynamicObject recordObj = recordLog[0];
						paramMap.put("id", recordObj.getLong("id"));
						// 更新主表申报状态为申报中
						SaveServiceHelper.save(new DynamicObject[] {declare});
						paramMap.put("key", event.getCallBackId());
						JobUtils.submitJob(paramMap);
						this.getView().showSuccessNotification(ResManager.loadKDString("开始申报！","TaxDeclareQueryListPlugin_30","taxc-bdtaxr-common"));
					}else if (DIRECT_PAY.equals(event.getCallBackId())) {
						// Pay marks the record "paying", logs execute type "2", and after the job
						// starts also sends a pay message with the pay date from the pay record
						// table.
						declare.set("paystatus", "paying");
						DynamicObject[] recordLog = assembleDeclareRecord(customMap.getLong("orgid"), type, DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz), "2");
						DynamicObject recordObj = recordLog[0];
						paramMap.put("id", recordObj.getLong("id"));
						SaveServiceHelper.save(new DynamicObject[] {declare});
						paramMap.put("key", event.getCallBackId());
						JobUtils.submitJob(paramMap);
						this.getView().showSuccessNotification(ResManager.loadKDString("开始缴款！","TaxDeclareQueryListPlugin_31","taxc-bdtaxr-common"));
						DeclareMQSender.sendMQ(declare, getPayDate(declare), DeclareMQType.PAY.name(), "fastpay");
					}
					BillList billlist = this.getControl(BILL_LIST);
					billlist.refresh();
				} catch (Exception e) {
					LOGGER.error("invokeBizSerivce error:" + e);
				}
        	}
        }
    }
	
	/**
	 * 
	 * @param type 申报类型
	 * @param declarestatus 申报状态
	 */
	private void showDeclarePage(String type,Map<String, Object> customParams,String declarestatus,DynamicObject object) {
		FormShowParameter param = new FormShowParameter();
		// The page to open depends on the type's template entry and on whether the record is
		// already declared.
		TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(type);
		String datatype = object != null ? object.getString("datatype") : null;
		String billstatus = object != null ? object.getString("billstatus") : null;
		// For "ccxws" a declared record or imported data ("2") opens read-only, except imported
		// data still in bill status "A", which opens the import edit form.
		if("ccxws".equals(type)) {
			if("declared".equals(declarestatus) || "2".equals(datatype)) {
				if ("2".equals(datatype) && "A".equals(billstatus)) {
					param.setFormId("tcret_declare_import_edit");
				} else {
					param.setFormId(templateEnum.getDeclareShowPage());
					param.setCaption(TaxcTemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
				}
			}else {
				param.setFormId(templateEnum.getDeclarePage());
			}
		}else {
			// For other types only a declared record opens the read-only page, with request data
			// copied from the record into the custom params.
			if("declared".equals(declarestatus)) {
				param.setFormId(templateEnum.getDeclareShowPage());
				param.setCaption(TaxcTemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
				DeclareCustomParamsHelper.setDeclareRequestData(object, customParams);
			}else {
				param.setFormId(templateEnum.getDeclarePage());
			}
		}
		// Custom params are attached in every case and the page opens in a new main tab.
		param.setCustomParams(customParams);
		param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		this.getView().showForm(param);
	}
	
	private static DynamicObject[] assembleDeclareRecord(Long orgId,String type,Date skssqq,Date skssqz,String executeType) {
		// Creates an audited declare log record with execute status "1" for the given org, type
		// and period.
		DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("tsate_declare_record");
		ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
    	dynamicObject.set("org", orgId);
        dynamicObject.set("skssqq", skssqq);
        dynamicObject.set("createtime", new Date());
        dynamicObject.set("creator", RequestContext.get().getUserId());
        dynamicObject.set("executestatus", "1");
        dynamicObject.set("skssqz", skssqz);
        dynamicObject.set("type", type);
        //新增设置为已审核
        dynamicObject.set("billstatus", "C");
        //执行类型（1：申报、2：缴款）
        dynamicObject.set("executetype", executeType);
		// The record is saved first so the code rule gets a stored object, then numbered and saved
		// again; callers take the id from the first element.
		DynamicObject[] objs = SaveServiceHelper.save(new DynamicObject[] {dynamicObject});
		dynamicObject = objs[0];
		String number = codeRuleService.getNumber("tsate_declare_record", dynamicObject, null);
		dynamicObject.set("billno", number);
		return SaveServiceHelper.save(new DynamicObject[] {dynamicObject});
	}
	
	  private void calcElement(List<DynamicObject> modifyDynamicObjects, String act) {
	  }
	  /**
	   * Returns the pay date of the first pay record for this declaration, or null when there is
	   * none.
	   */
	  private static Date getPayDate(DynamicObject modifyob){
	        DynamicObject obj = QueryServiceHelper.queryOne("bdtaxr_pay_record", "paydate", new QFilter[]{new QFilter("sbbid", "=", modifyob.getString("id"))});
	        return null == obj ? null : obj.getDate("paydate");
	    }
}
