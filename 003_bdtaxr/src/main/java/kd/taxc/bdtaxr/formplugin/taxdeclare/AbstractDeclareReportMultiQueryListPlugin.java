/*
 * Backs a list page of tax declaration records stored in a multi-version declaration table, chosen
 * from the model number a subclass supplies. Filter hooks limit the organisation choices to
 * taxpayer organisations from DeclareReportHelpService and rewrite the period filter.
 * beforeDoOperation checks the selection and blocks records locked in bos_datalock, and
 * afterDoOperation routes each toolbar key to a dialog, an Excel export or a validation pass.
 * Direct declare, fast pay and deferred payment put their candidate records into a confirm box as
 * a JSON string, and confirmCallBack reads that string back to submit jobs or open dialogs. The
 * pay-date dialog returns a date that closedCallBack passes to pay.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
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
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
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
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.taxc.bdtaxr.business.domain.MultiEntityField;
import kd.taxc.bdtaxr.business.multidideclare.DeclareReportHelpService;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.taxdeclare.enums.TaxDeclareMetaRouteEnum;
import kd.taxc.bdtaxr.common.taxorg.TaxNameUtil;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.bdtaxr.common.util.CommonInfoUtil;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.utils.job.JobUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.util.exception.ThrowableHelper;
import kd.taxc.bdtaxr.common.util.file.FileUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * 纳税申报表信息查询列表插件
 *
 */
public abstract class AbstractDeclareReportMultiQueryListPlugin extends AbstractListPlugin {

    /**
     * Shared by every instance; receives the export field-type dump, flowchart errors and errors
     * from direct declare or pay jobs.
     */
    private static Log LOGGER = LogFactory.getLog(AbstractDeclareReportMultiQueryListPlugin.class);
    /**
     * Custom-parameter key for the organisation id. filterContainerInit reads it as a preset,
     * billListHyperLinkClick fills it, and showDeclarePage parses it back into a long.
     */
    private static final String ORGID_KEY = "orgid";
    private static final String ORGNAME_KEY = "orgname";
    /**
     * Written into every JSON entry built for direct declare or fast pay, holding the operate key
     * that produced the entry.
     */
    private static final String ITEM_KEY = "itemKey";
    /**
     * Control key of the list grid; each handler that reads the selection or refreshes the list
     * fetches it by this key.
     */
    private static final String BILL_LIST = "billlistap";
    /**
     * Used both as an operate key and as the confirm callback id, because directDeclareConfirmTips
     * registers the operate key as the callback id.
     */
    private static final String DIRECT_DECLARE = "directdeclare";
    private static final String DIRECT_PAY = "fastpay";
    private static final String VIEWLOG_KEY = "viewlog";
    /**
     * Serves as the operate key, the confirm callback id and the close-callback action id of the
     * deferred payment dialog, so one constant links the three handlers.
     */
    private static final String DEFER_PAY_KEY = "applydeferpay";
    // 操作行为
    private static final String APPLY = "apply";
    private static final String NEW = "new";
    private static final String VIEWHISTORYSBB = "viewhistorysbb";
    private static final String EXPORT = "export";
    private static final String IMPORT = "import";
    private static final String CANCELAPPLY = "cancelapply";
    private static final String PAY = "pay";
    private static final String CANCELPAY = "cancelpay";
    private static final String SUBMIT = "submit";
    private static final String UNSUBMIT = "unsubmit";
    private static final String AUDIT = "audit";
    private static final String UNAUDIT = "unaudit";
    private static final String VIEWFLOWCHART = "viewflowchart";
    private static final String VIEWLOG = "viewlog";
    private static final String DELETE = "delete";
    /**
     * The per-record error texts end with this separator, and the handlers split on it. One piece
     * gives a plain notification; several give a modal operation-result list.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");
    //税款所属期起
    private static final String SKSSQQ = "skssqq";
    //税款所属期止
    private static final String SKSSQZ = "skssqz";

    private static final String ORG = "org";
    //纳税人类型
    private static final String TYPE = "type";
    private static final String TAXLIMIT = "taxlimit";
    
    /**
     * Field name of the organisation filter whose F7 lookup filterContainerBeforeF7Select narrows.
     */
    private static final String ORG_ID = "org.id";

    /**
     * getModelId falls back to this number when the subclass returns an empty model number.
     * getMultiTable has no such fallback.
     */
    protected static final String DEFAULT_MODEL_NUMBER = "TSC001";

    /**
     * Only the "toolbarap" toolbar is registered for item clicks; operations are handled through
     * the before and after operation hooks below.
     */
    @Override
    public void registerListener(EventObject e) {
        this.addItemClickListeners(new String[]{"toolbarap"});
    }

    /**
     * Only the org.id filter field is narrowed, to the organisation ids returned by
     * queryTaxcOrgIdByIsTaxpayerWithPerm. The condition is added to the filters the event already
     * carries, so it narrows them further.
     */
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        if (ORG_ID.equalsIgnoreCase(args.getFieldName())) {
            List<Long> taxpayers = DeclareReportHelpService.queryTaxcOrgIdByIsTaxpayerWithPerm();
            QFilter orgFilter = new QFilter("id", "in", taxpayers);
            args.getQfilters().add(orgFilter);

        }
    }

    /**
     * Sets the default values of the common filters. org.name gets combo items and a default, an
     * explicit orgid custom parameter overrides that default, and the period column gets a
     * start-to-end range when both dates arrive as custom parameters.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        FilterContainerInitEvent contInitEvent = args.getFilterContainerInitEvent();
        List<FilterColumn> filterColumnList = contInitEvent.getCommonFilterColumns();
        for (FilterColumn column : filterColumnList) {
            if ("org.name".equals(column.getFieldName())) {
                List<Long> idList = DeclareReportHelpService.queryTaxcOrgIdByIsTaxpayerWithPerm();
                long orgId = RequestContext.get().getOrgId();

                // Each combo item uses the organisation row's id as a string for its value and its
                // org.name as its caption. The values therefore match the string defaults set
                // below.
                List<DynamicObject> orgCol = DeclareReportHelpService.queryTaxcOrgByOrgIds(idList);
                List<ComboItem> comboItems = orgCol.stream().map(dyo -> {
                    ComboItem comboItem = new ComboItem();
                    comboItem.setValue(dyo.getString("id"));
                    comboItem.setCaption(new LocaleString(dyo.getString("org.name")));
                    return comboItem;
                }).collect(Collectors.toList());
                CommonFilterColumn typeColumn = (CommonFilterColumn) column;
                typeColumn.setComboItems(comboItems);
                // Worked cases: with permitted ids [200, 100] and current org 100 the default is
                // "100". With current org 300 it is "200", the first id. With no permitted ids no
                // default is set.
                if (idList.contains(orgId)) {
                    typeColumn.setDefaultValue(String.valueOf(orgId));
                } else if (!CollectionUtils.isEmpty(idList)) {
                    typeColumn.setDefaultValue(String.valueOf(idList.get(0)));
                }
            }
            //组织
            Object org = customParams.get(ORGID_KEY);
            if (org != null && column.getFieldName().equals("org.name") && column instanceof CommonFilterColumn) {
                column.setDefaultValue(org.toString());
                continue;
            }

            // Both dates are parsed again on every column. The range default applies only when
            // both parse to non-null values, and only to the skssqq column, as a two-element
            // [start, end] pair.
            Date skssqq = DateUtils.stringToDate((String) customParams.get(SKSSQQ));
            Date skssqz = DateUtils.stringToDate((String) customParams.get(SKSSQZ));
            if (null != skssqq && null != skssqz && column.getFieldName().equals(SKSSQQ)) {
                column.setDefaultValues(new Object[]{DateUtils.format(skssqq), DateUtils.format(skssqz)});
            }
        }
    }

    /**
     * 将所属期筛选值缓存到页面缓存
     * @param: [args]
     * @return: void
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        // Each customfilter entry holds parallel "FieldName" and "Value" lists. Only entries whose
        // field list contains skssqq are stored. When several match, the last one written stays in
        // the page cache under the skssqq key.
        Map<String, List<Map<String, List<Object>>>> filterMap = args.getSearchClickEvent().getFilterValues();
        List<Map<String, List<Object>>> customList = filterMap.get("customfilter");
        if (null != customList && customList.size() > 0) {
            for (Map<String, List<Object>> map : customList) {
                List<Object> fileName = map.get("FieldName");
                int index = fileName.indexOf(SKSSQQ);
                if (index != -1) {
                    List<Object> valueList = map.get("Value");
                    this.getPageCache().put(SKSSQQ, SerializationUtils.toJsonString(valueList));
                }
            }
        }

    }

    /**
     * Rebuilds the query conditions. Each filter is split by recombine into its parts, and a
     * skssqq "<" part becomes skssqz "<=" with the same value. Example: a part skssqq < V becomes
     * skssqz <= V, so a record qualifies by its period end rather than its start. Other parts pass
     * through unchanged.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        //所属期起的“小于”条件改为按所属期止“小于等于”过滤
        List<QFilter> resultFilter = new ArrayList<>();
        for (QFilter eQFilter : e.getQFilters()) {
            for (QFilter filter : eQFilter.recombine()) {
                if (SKSSQQ.equals(filter.getProperty())) {
                    if ("<".equals(filter.getCP())) {
                        resultFilter.add(new QFilter(SKSSQZ, "<=", filter.getValue()));
                    } else {
                        resultFilter.add(filter);
                    }
                } else {
                    resultFilter.add(filter);
                }
            }
        }

        // A null or empty list from the subclass adds no template-type condition, so every
        // template type stays visible.
        List<String> list = getTemplateTypeList();
        if (!CollectionUtils.isEmpty(list)) {
            resultFilter.add(new QFilter("templatetype", "in", list));
        }

        this.getView().getFormShowParameter().getCustomParams();
        // The event list is cleared only after the loop above has finished reading it, then
        // refilled from the rebuilt list. The rewritten conditions therefore replace the originals
        // instead of adding to them.
        e.getQFilters().clear();
        e.getQFilters().addAll(resultFilter);
    }

    /**
     * Called from billListHyperLinkClick after the base parameters are in place. An implementation
     * can add keys or overwrite the base ones before the declaration page opens.
     */
    protected abstract void setExtendCustomParams(Map<String, Object> customParams, DynamicObject selectRowObj);

    /**
     * Runs two independent gates. Listed Donothing keys need a non-empty selection. Delete,
     * submit, unsubmit, audit and unaudit are cancelled when any selected record holds a row in
     * bos_datalock.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        BillList billlist = (BillList) this.getControl(BILL_LIST);
        ListSelectedRowCollection list = billlist.getSelectedRows();
        if (args.getSource() instanceof Donothing) {
            String operateKey = ((Donothing) args.getSource()).getOperateKey();
            if (SUBMIT.equals(operateKey) || UNSUBMIT.equals(operateKey) || AUDIT.equals(operateKey)
                    || UNAUDIT.equals(operateKey) || PAY.equals(operateKey)
                    || APPLY.equals(operateKey) || CANCELAPPLY.equals(operateKey)
                    || CANCELPAY.equals(operateKey) || VIEWHISTORYSBB.equals(operateKey)) {
                // A null or empty selection cancels the operation before any key-specific work.
                if (list == null || list.isEmpty()) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录", "AbstractDeclareReportMultiQueryListPlugin_0", "taxc-bdtaxr", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                // The history view is always cancelled as a platform operation; this plugin opens
                // the view itself. It needs exactly one distinct primary key and at least one
                // bdtaxr_history_sbb row with that sbbid.
                if (VIEWHISTORYSBB.equals(operateKey)) {
                    args.setCancel(true);
                    //查看历史版本仅支持查看单个数据
                    Set<Object> collect = list.stream().map(a -> a.getPrimaryKeyValue()).collect(Collectors.toSet());
                    if (collect.size() > 1) {
                        getView().showTipNotification(ResManager.loadKDString("暂不支持查看多份历史版本，请仅勾选一条申报表数据再进行查看", "AbstractDeclareReportMultiQueryListPlugin_1", "taxc-bdtaxr", new Object[0]));
                        return;
                    }
                    //判断当前选择的数据是否有历史版本数据
                    Object sbbid = list.get(0).getPrimaryKeyValue();
                    if (!QueryServiceHelper.exists("bdtaxr_history_sbb", new QFilter[]{new QFilter("sbbid", "=", sbbid)})) {
                        getView().showTipNotification(ResManager.loadKDString("此申报表无历史版本", "AbstractDeclareReportMultiQueryListPlugin_2", "taxc-bdtaxr", new Object[0]));
                        return;
                    }
                    //打开弹框
                    Map<String, Object> customParams = new HashMap<>(4);
                    customParams.put("sbbid", sbbid);
                    PageShowCommon.showForm(ShowType.Modal, "bdtaxr_history_sbb_view", getView(), customParams, this);
                }
            }


        }
        // A source that is not a Delete is cast to FormOperate to read its key, so every source
        // reaching this point must be a FormOperate.
        if (args.getSource() instanceof Delete || SUBMIT.equals(((FormOperate) args.getSource()).getOperateKey())
                || UNSUBMIT.equals(((FormOperate) args.getSource()).getOperateKey())
                || AUDIT.equals(((FormOperate) args.getSource()).getOperateKey())
                || UNAUDIT.equals(((FormOperate) args.getSource()).getOperateKey())) {

            // Lock rows store objectid as text, so the selected keys are turned into strings
            // before the lookup.
            Set<String> strCollect = list.stream().map(a -> String.valueOf(a.getPrimaryKeyValue())).collect(Collectors.toSet());
            DynamicObjectCollection mutexCollection = QueryServiceHelper.query("bos_datalock",
                    "objectid,objectname,entitykey,user.id,user.name", new QFilter[]{
                            new QFilter("objectid", "in", strCollect)
                    });
            if (mutexCollection == null) return;
            // The merge function keeps the first user name when a record has several lock rows.
            // Example: two rows for object 5 put only the first row's user.name in the map.
            Map<Long, String> mutexMap = mutexCollection.stream().collect(Collectors.toMap(e -> Long.valueOf(e.getString("objectid")),
                    e -> e.getString("user.name"), (k, v) -> k));
            getModelNumber();
            MultiTableEnumBase tableEnum = getMultiTable();
            // 具体某个多版本二开页面，要配置对应的多版本表
            if (tableEnum == null) {
                getView().showErrorNotification(ResManager.loadKDString("请维护体系编码", "AbstractDeclareReportMultiQueryListPlugin_3", "taxc-bdtaxr", new Object[0]));
                return;
            }
            // Only ids that have lock rows are queried. Each main-table row returned therefore
            // stands for one locked record, named by its billno together with the locking user's
            // name.
            DynamicObjectCollection nsrxxCollection = QueryServiceHelper.query(tableEnum.getDeclareMainTable(),
                    MetadataUtil.getAllFieldToQuery(tableEnum.getDeclareMainTable()), new QFilter[]{
                            new QFilter("id", "in", mutexMap.keySet())});

            ArrayList<String> errList = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();
            nsrxxCollection.stream().forEach(e -> {
                String msg = String.format(ResManager.loadKDString("%1$s正在编辑%2$s记录，请稍后再试或联系系统管理员。\r\n", "AbstractDeclareReportMultiQueryListPlugin_4", "taxc-bdtaxr", new Object[0]), mutexMap.get(e.getLong("id")), e.getString("billno"));
                errList.add(msg);
                stringBuilder.append(msg);
            });
            if (errList.size() > 0) {
                args.setCancel(true);
                // One locked record gives a tip. Several give an OK-only confirm box with no
                // callback listener, which lists all the messages joined by their trailing CRLF.
                if (errList.size() == 1) {
                    this.getView().showTipNotification(errList.get(0));
                } else {
                    Map<Integer, String> btnNameMaps = new HashMap<>();
                    btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "AbstractDeclareReportMultiQueryListPlugin_5", "taxc-bdtaxr", new Object[0]));
                    MessageBoxOptions options = MessageBoxOptions.OK;
                    this.getView().showConfirm(ResManager.loadKDString("操作失败", "AbstractDeclareReportMultiQueryListPlugin_6", "taxc-bdtaxr", new Object[0]), stringBuilder.toString(), options, ConfirmTypes.Save, null, btnNameMaps);
                }
            }
        }
    }

    /**
     * Handles results in three phases. Failed results for the listed keys are reported first,
     * possibly returning early. Unsubmit also runs the main-table unsubmit operation for records
     * that succeeded. Then a chain of branches on the operate key opens dialogs, exports, notifies
     * or builds confirm payloads.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {

        OperationResult opResult = evt.getOperationResult();
        String operateKey = evt.getOperateKey();
        String appId = this.getView().getFormShowParameter().getAppId();
        if (opResult == null) {
            return;
        }

        if (!opResult.isSuccess()) {
            if (SUBMIT.equals(operateKey) || UNSUBMIT.equals(operateKey) || AUDIT.equals(operateKey)
                    || UNAUDIT.equals(operateKey) || PAY.equals(operateKey)
                    || APPLY.equals(operateKey) || CANCELAPPLY.equals(operateKey)
                    || CANCELPAY.equals(operateKey)) {
                // On a partly failed unsubmit, the ids left after removing the validation error
                // ids are reloaded from the main declaration table, and the "unsubmit" operation
                // runs on them. Example: success ids [1, 2] and error ids {2} leave [1].
                if (UNSUBMIT.equals(operateKey)) {
                    List<Object> successPkIds = opResult.getSuccessPkIds();
                    HashSet<Object> errorPkIds = opResult.getValidateResult().getErrorPkIds();
                    successPkIds.removeAll(errorPkIds);
                    if (!ObjectUtils.isEmpty(successPkIds)) {
                        String table = getMultiTable().getDeclareMainTable();
                        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(table, MetadataUtil.getAllFieldString(table), new QFilter[]{new QFilter("id", "in", successPkIds)});
                        //执行操作插件代码
                        OperationServiceHelper.executeOperate("unsubmit", table, dynamicObjects, OperateOption.create());
                    }
                }
                // 检查失败时，统一格式化错误信息，为多份时采用分行形式
                boolean isCheck = setCustomCheckInfo(evt);
                // setCustomCheckInfo returns true only when the result carries no message. In that
                // case a failed operation falls through into the per-key branches below, the same
                // as a successful one.
                if (!isCheck) {
                    return;
                }
            }
        }
        // A fully successful unsubmit also runs the main-table "unsubmit" operation, on every
        // success id.
        if (UNSUBMIT.equalsIgnoreCase(operateKey) && opResult.isSuccess()) {
            List<Object> successPkIds = opResult.getSuccessPkIds();
            String table = getMultiTable().getDeclareMainTable();
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(table, MetadataUtil.getAllFieldString(table), new QFilter[]{new QFilter("id", "in", successPkIds)});
            //执行操作插件代码
            OperationServiceHelper.executeOperate("unsubmit", table, dynamicObjects, OperateOption.create());
        }

        BillList billlist = (BillList) this.getControl(BILL_LIST);
        ListSelectedRowCollection list = billlist.getSelectedRows();
        // The base getQuerytype returns the "querytype" custom parameter whatever operate key it
        // is given.
        String querytype = getQuerytype(evt.getOperateKey());
        // A new declaration has no stored record or status, so showDeclarePage takes its
        // template-page route with only the type parameter.
        if (NEW.equals(operateKey) || "newfss".equals(evt.getOperateKey())) {
            Map<String, Object> custom = new HashMap<>(16);
            custom.put("type", querytype);
            showDeclarePage(querytype, custom, null, null);
        } else if (EXPORT.equals(operateKey)) {
            if (list == null || list.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要导出的记录", "AbstractDeclareReportMultiQueryListPlugin_7", "taxc-bdtaxr", new Object[0]));
                return;
            }
            // Counts distinct primary keys, so a selection that repeats the same record still
            // exports.
            Set<Object> collect = Arrays.stream(list.getPrimaryKeyValues()).collect(Collectors.toSet());
            if (collect.size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("暂不支持导出多份申报表，请选择一条申报记录再操作导出", "AbstractDeclareReportMultiQueryListPlugin_8", "taxc-bdtaxr", new Object[0]));
                return;
            }
            String pk = list.get(0).getPrimaryKeyValue().toString();
            DynamicObject obj = BusinessDataServiceHelper.loadSingle(pk, getMultiTable().getDeclareMainTable());
            DynamicObject org = obj.getDynamicObject(ORG);
            DynamicObject templateObject = obj.getDynamicObject("templateid");
            String templateId = templateObject.getString("id");
            //当前导出的申报表类型
            String templatetype = obj.getDynamicObject("templatetype").getString("number");
            String billno = obj.getString("billno");
            // Builds the download name from the type's display name, falling back to the raw
            // template-type number, then "_", the organisation name and the start period as
            // yyyy-MM. Example: number "X" not in the map and organisation "Org" give "X_Org"
            // followed by that month, plus ".xlsx" when saved.
            String fileName = TaxcTemplateTypeConstant.getNsrtypemap().getOrDefault(templatetype, templatetype) + "_";
            if (org != null) {
                fileName += org.getString("name");
            }
            Date startDate = (Date) obj.get(SKSSQQ);
            Date endDate = (Date) obj.get(SKSSQZ);

            // The record's templateid is checked against tpo_template. A missing template stops
            // the export with an error before any log entry or data fetch.
            DynamicObject template = BusinessDataServiceHelper.loadSingle(Long.parseLong(templateId), "tpo_template");
            if (template == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("导出失败，模板不存在", "AbstractDeclareReportMultiQueryListPlugin_9", "taxc-bdtaxr", new Object[0]));
                return;
            }

            fileName += DateUtils.format(startDate, "yyyy-MM");

            //记录操作记录
            String operateName = ResManager.loadKDString("引出", "AbstractDeclareReportMultiQueryListPlugin_10", "taxc-bdtaxr", new Object[0]);
            String operateDescription = String.format(ResManager.loadKDString("编号为%s的申报表,引出成功", "AbstractDeclareReportMultiQueryListPlugin_11", "taxc-bdtaxr", new Object[0]), billno);
            String taxName = TaxNameUtil.getTaxName(appId);
            OperatorDialogUtils.operateDialog(taxName, (String) this.getView().getFormShowParameter().getCustomParams().get("billFormId"), operateName, operateDescription);
            //查询出申报表中的数据
            DeclareRequestModel declareModel = new DeclareRequestModel();
            declareModel.setModelId(getModelId());
            declareModel.setId(Long.parseLong(pk));
            declareModel.setTemplateId(Long.parseLong(templateId));
            DeclareResponseModel responseModel = (DeclareResponseModel) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_DECLARE_DATA, new Object[]{declareModel});
            Map<String, String> valMap = responseModel.getData();

            Map<String, FormulaVo> cellTypeFormulas = (Map) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CELLTYPE_FORMULAS, new Object[]{Long.parseLong(templateId), responseModel.getDynRowList()});

            //将模板渲染成excel
            Map<String, MultiEntityField> fieldMap = (Map) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_ALL_FIELDS_TYPE_SHOW, new Object[]{getModelId()});
            LOGGER.info(ResManager.loadKDString("引出fieldTypes: {}", "AbstractDeclareReportMultiQueryListPlugin_12", "taxc-bdtaxr", new Object[0]), fieldMap == null ? "" : JSONObject.toJSON(fieldMap));
            // The export service returns a path string. Only its file-name part is kept and
            // resolved under TemplateShowUtils.BASE_PATH, so any directory in the returned value
            // is dropped.
            String templateHtml = (String) DeclareServiceEnum.getMethod(DeclareServiceEnum.EXPORT_RESULT_EXCEL,
                    new Object[]{template, valMap, fieldMap,cellTypeFormulas});

            //将文件发送到前端
            InputStream in = null;
            File file = new File(FilenameUtils.normalize(TemplateShowUtils.BASE_PATH + FilenameUtils.getName(templateHtml)));
            try {
                in = new FileInputStream(file);
                // The file is put into the temp-file cache as a URL with a 5000 timeout, and a
                // permission entry is recorded for the URL before the browser opens it. Any
                // failure becomes a KDBizException, and the stream is closed in the finally block.
                String urls = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName + ".xlsx", in, 5000);
                String serviceAppId = this.getView().getFormShowParameter().getServiceAppId();
                String entityNum = ((IListView) this.getView()).getBillFormId();
                PermissionUtils.putTempFilePermissionCache(urls, serviceAppId, entityNum, "4730fc9f000004ae");
                this.getView().openUrl(urls);
            } catch (Exception e) {
                throw new KDBizException(e, new ErrorCode("", e.toString()));
            } finally {
                FileUtils.safeClose(in);
            }
        } else if (APPLY.equals(operateKey)) {
            this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "AbstractDeclareReportMultiQueryListPlugin_13", "taxc-bdtaxr", new Object[0]));
            billlist.refresh();
        } else if (CANCELAPPLY.equals(operateKey)) {
            this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "AbstractDeclareReportMultiQueryListPlugin_13", "taxc-bdtaxr", new Object[0]));
            billlist.refresh();
        } else if (PAY.equals(operateKey)) {
            FormShowParameter param = new FormShowParameter();
            param.setFormId("bdtaxr_paydate_confirm");
            param.getOpenStyle().setShowType(ShowType.NonModal);
            CloseCallBack closeCallBack = new CloseCallBack(this, "payDateConfirm");
            param.setCloseCallBack(closeCallBack);
            this.getView().showForm(param);
        } else if (CANCELPAY.equals(operateKey)) {
            this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "AbstractDeclareReportMultiQueryListPlugin_13", "taxc-bdtaxr", new Object[0]));
            billlist.refresh();
        } else if (IMPORT.equals(operateKey)) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            String dialog = getOpenImportDialog();
            parameter.setFormId(dialog);
            parameter.setCloseCallBack(new CloseCallBack(this, IMPORT));
            parameter.setCustomParam("source", "declare");
            parameter.setCustomParam("templatetypelist", getTemplateTypeList());
            //记录操作记录
            String operateName = ResManager.loadKDString("引入", "AbstractDeclareReportMultiQueryListPlugin_14", "taxc-bdtaxr", new Object[0]);
            String operateDescription = String.format(ResManager.loadKDString("打开引入申报表数据弹窗成功", "AbstractDeclareReportMultiQueryListPlugin_15", "taxc-bdtaxr", new Object[0]));
            String taxName = TaxNameUtil.getTaxName(appId);
            OperatorDialogUtils.operateDialog(taxName, (String) this.getView().getFormShowParameter().getCustomParams().get("billFormId"), operateName, operateDescription);
            this.getView().showForm(parameter);
        } else if (SUBMIT.equals(operateKey) || UNSUBMIT.equals(operateKey) || AUDIT.equals(operateKey)
                || UNAUDIT.equals(operateKey)) {
            this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "AbstractDeclareReportMultiQueryListPlugin_13", "taxc-bdtaxr", new Object[0]));
            billlist.refresh();
        } else if (VIEWFLOWCHART.equals(operateKey)) {
            if (list == null || list.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要查看的记录", "AbstractDeclareReportMultiQueryListPlugin_16", "taxc-bdtaxr", new Object[0]));
                return;
            }
            Set<Object> collect = Arrays.stream(list.getPrimaryKeyValues()).collect(Collectors.toSet());
            if (collect.size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("暂不支持查看多个流程记录，请选择一条申报记录再操作", "AbstractDeclareReportMultiQueryListPlugin_17", "taxc-bdtaxr", new Object[0]));
                return;
            }
            OpenStyle openStyle = new OpenStyle();
            openStyle.setShowType(ShowType.MainNewTabPage);
            try {
                WorkflowServiceHelper.viewFlowchart(this.getView().getPageId(), list.get(0).getPrimaryKeyValue(), openStyle);
            } catch (Exception e) {
                LOGGER.error(ThrowableHelper.toString(e));
                this.getView().showErrorNotification(ResManager.loadKDString("单据不在流程中，无法查看流程图", "AbstractDeclareReportMultiQueryListPlugin_18", "taxc-bdtaxr", new Object[0]));
            }
        } else if (VIEWLOG.equals(operateKey)) {
            if (list == null || list.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要查看的记录", "AbstractDeclareReportMultiQueryListPlugin_16", "taxc-bdtaxr", new Object[0]));
                return;
            }
            Set<Object> collect = Arrays.stream(list.getPrimaryKeyValues()).collect(Collectors.toSet());
            if (collect.size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("只能选择一条数据查看日志，请重新选择", "AbstractDeclareReportMultiQueryListPlugin_19", "taxc-bdtaxr", new Object[0]));
                return;
            }
            Object pkId = list.get(0).getPrimaryKeyValue();
            DynamicObject declare = BusinessDataServiceHelper.loadSingle(pkId, "tcvat_nsrxx");
            if (declare != null) {
                Map<String, Object> customerParams = new HashMap<>();
                String orgId = declare.getDynamicObject(ORG).getString("id");
                String type = declare.getString(TYPE);
                List<Object> skssq = new ArrayList<>();
                skssq.add(DateUtils.format(declare.getDate(SKSSQQ), "yyyy-MM-dd"));
                skssq.add(DateUtils.format(declare.getDate(SKSSQZ), "yyyy-MM-dd"));
                customerParams.put("org", orgId);
                customerParams.put("types", type);
                customerParams.put(SKSSQQ, skssq);
                OpenStyle openStyle = new OpenStyle();
                openStyle.setShowType(ShowType.MainNewTabPage);
                ListShowParameter showParameter = ShowFormHelper.createShowListForm("tsate_declare_record", false, 0, false);
                showParameter.setOpenStyle(openStyle);
                showParameter.setCustomParams(customerParams);
                this.getView().showForm(showParameter);
            }
        } else if (DIRECT_DECLARE.equals(operateKey)) {
            if (list == null || list.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录", "AbstractDeclareReportMultiQueryListPlugin_0", "taxc-bdtaxr", new Object[0]));
                return;
            }
            JSONArray jsonArray = new JSONArray();
            // Primary keys are turned into strings before loading, and records are loaded from
            // tcvat_nsrxx whatever the multi-version table is.
            Object[] declarePkIds = list.stream().map(ListSelectedRow::getPrimaryKeyValue).map(Object::toString).toArray();
            DynamicObject[] declareData = BusinessDataServiceHelper.load(declarePkIds, MetadataServiceHelper.getDataEntityType("tcvat_nsrxx"));
            StringBuilder message = new StringBuilder();
            for (DynamicObject declare : declareData) {
                DynamicObject org = declare.getDynamicObject(ORG);
                String type = declare.getString(TYPE);
                String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                String skssqq = DateUtils.format(declare.getDate(SKSSQQ), DateUtils.YYYYMMDD_CHINESE);
                String skssqz = DateUtils.format(declare.getDate(SKSSQZ), DateUtils.YYYYMMDD_CHINESE);
                //单据状态非审核通过的不能执行申报
                String billStatus = declare.getString("billstatus");
                if (!"C".equals(billStatus)) {
                    message.append(String.format(ResManager.loadKDString("已审核的申报表才能提交申报: %1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_20", "taxc-bdtaxr", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                } else if (!("editing".equals(declare.getString("declarestatus")) || "declarefailed".equals(declare.getString("declarestatus")))) {
                    message.append(String.format(ResManager.loadKDString("只有申报状态未申报或申报失败状态可发送申报: %1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_21", "taxc-bdtaxr", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                } else if (!"zzsybnsr".equals(type)) {
                    message.append(String.format(ResManager.loadKDString("暂只支持增值税一般纳税人申报: %1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_22", "taxc-bdtaxr", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                } else {
                    JSONObject customMap = new JSONObject();
                    customMap.put("sbbid", declare.getString("id"));
                    customMap.put("type", declare.getString(TYPE));
                    customMap.put("nsrsbh", declare.getString("nsrsbh"));
                    customMap.put("orgid", org.getString("id"));
                    Date skssqqDate = declare.getDate(SKSSQQ);
                    customMap.put(SKSSQQ, DateUtils.format(skssqqDate,"yyyy-MM-dd"));
                    Date skssqzDate = declare.getDate(SKSSQZ);
                    customMap.put(SKSSQZ, DateUtils.format(skssqzDate,"yyyy-MM-dd"));
                    customMap.put("address", declare.getString("scjydz"));
                    customMap.put(ITEM_KEY, DIRECT_DECLARE);
                    jsonArray.add(customMap);
                }
            }
            if (!jsonArray.isEmpty()) {
                directDeclareConfirmTips(jsonArray, operateKey, ResManager.loadKDString("发送申报后无法撤销，确定申报吗？", "AbstractDeclareReportMultiQueryListPlugin_23", "taxc-bdtaxr", new Object[0]));
            }
            if (StringUtils.isNotBlank(message.toString())) {
                // Splitting on the separator counts the error lines: one line gives a
                // notification, more switch the page's open style to modal and show them as a
                // failed operation result.
                String[] messages = message.toString().split(System.getProperty("line.separator"));
                if (messages.length == 1) {
                    this.getView().showErrorNotification(message.toString());
                } else {
                    this.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
                    OperationResult operationResult = new OperationResult();
                    operationResult.setSuccess(false);
                    operationResult.setMessage(message.toString());
                    this.getView().showOperationResult(operationResult);
                }
            }
        } else if (DIRECT_PAY.equals(operateKey)) {
            if (list == null || list.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录", "AbstractDeclareReportMultiQueryListPlugin_0", "taxc-bdtaxr", new Object[0]));
                return;
            }
            JSONArray jsonArray = new JSONArray();
            Object[] declarePkIds = list.stream().map(ListSelectedRow::getPrimaryKeyValue).map(Object::toString).toArray();

            DynamicObject[] declareData = BusinessDataServiceHelper.load(declarePkIds, MetadataServiceHelper.getDataEntityType("tcvat_nsrxx"));
            StringBuilder message = new StringBuilder();
            for (DynamicObject declare : declareData) {
                DynamicObject org = declare.getDynamicObject(ORG);
                String type = declare.getString(TYPE);

                String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                String skssqq = DateUtils.format(declare.getDate(SKSSQQ), DateUtils.YYYYMMDD_CHINESE);
                String skssqz = DateUtils.format(declare.getDate(SKSSQZ), DateUtils.YYYYMMDD_CHINESE);
                //单据状态非审核通过的不能执行缴款
                String billStatus = declare.getString("billstatus");
                if (!"C".equals(billStatus)) {
                    message.append(String.format(ResManager.loadKDString("已审核的申报表才能提交缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_24", "taxc-bdtaxr", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                } else if (!"declared".equals(declare.getString("declarestatus"))) {
                    message.append(String.format(ResManager.loadKDString("只有申报状态为申报成功可发送缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_25", "taxc-bdtaxr", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                } else if (!("unpaid".equals(declare.getString("paystatus")) || "payfailed".equals(declare.getString("paystatus")))) {
                    message.append(String.format(ResManager.loadKDString("只有缴款状态为未缴款或缴款失败可发送缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_26", "taxc-bdtaxr", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                } else if (!"zzsybnsr".equals(type)) {
                    message.append(String.format(ResManager.loadKDString("暂只支持增值税一般纳税人申报,%1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_27", "taxc-bdtaxr", new Object[0]), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                } else {
                    JSONObject customMap = new JSONObject();
                    customMap.put("sbbid", declare.getString("id"));
                    customMap.put("type", declare.getString(TYPE));
                    customMap.put("nsrsbh", declare.getString("nsrsbh"));
                    customMap.put("orgid", org.getString("id"));
                    Date skssqqDate = declare.getDate(SKSSQQ);
                    customMap.put(SKSSQQ, DateUtils.format(skssqqDate,"yyyy-MM-dd"));
                    Date skssqzDate = declare.getDate(SKSSQZ);
                    customMap.put(SKSSQZ, DateUtils.format(skssqzDate,"yyyy-MM-dd"));
                    customMap.put("address", declare.getString("scjydz"));
                    customMap.put(ITEM_KEY, DIRECT_PAY);
                    jsonArray.add(customMap);
                }
            }

            if (!jsonArray.isEmpty()) {
                directDeclareConfirmTips(jsonArray, operateKey, ResManager.loadKDString("发送缴款后无法撤销，确定缴款吗？", "AbstractDeclareReportMultiQueryListPlugin_28", "taxc-bdtaxr", new Object[0]));
            }
            if (StringUtils.isNotBlank(message.toString())) {
                String[] messages = message.toString().split(System.getProperty("line.separator"));
                if (messages.length == 1) {
                    this.getView().showErrorNotification(message.toString());
                } else {
                    this.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
                    OperationResult operationResult = new OperationResult();
                    operationResult.setSuccess(false);
                    operationResult.setMessage(message.toString());
                    this.getView().showOperationResult(operationResult);
                }
            }
        } else if (DEFER_PAY_KEY.equals(operateKey)) {
            OperationResult operationResult = evt.getOperationResult();

            if (operationResult != null && (!operationResult.isSuccess()
                    || operationResult.getSuccessPkIds().isEmpty())) {
                operationResult.setSuccessPkIds(Collections.emptyList());
                return;
            }
            FormShowParameter parameter = new FormShowParameter();


            // Under the tcvat app the entry rows and their deferpayapply1 field are loaded;
            // otherwise the header field deferpayapply is loaded. This matches the id kind sent to
            // the dialog below.
            if (list != null && !list.isEmpty()) {
                List<Object> pkIds = Arrays.stream(list.getPrimaryKeyValues()).distinct().collect(Collectors.toList());
                DynamicObject[] declares;
                if ("tcvat".equals(appId)) {
                    declares = BusinessDataServiceHelper.load("tcvat_nsrxx", "id as sbbid,billno,org,org.name as orgname,skssqq,skssqz,type,declarestatus,paystatus,entryentity.id,entryentity.deferpayapply1"
                            , new QFilter[]{new QFilter("id", "in", pkIds)});

                } else {
                    declares = BusinessDataServiceHelper.load("tcvat_nsrxx", "id as sbbid,billno,org,org.name as orgname,skssqq,skssqz,type,declarestatus,paystatus,deferpayapply"
                            , new QFilter[]{new QFilter("id", "in", pkIds)});
                }
                // Every eligible record must share the organisation and period. The key is the
                // plain string join of org id, skssqq and skssqz, for example "12" + a + b. The
                // first mismatch shows a tip and returns without opening anything.
                String uniqueKey = null;

                JSONArray jsonArray = new JSONArray();
                StringBuilder message = new StringBuilder();
                StringBuilder fzybhzMessage = new StringBuilder();

                List<Long> sbbid = new ArrayList<>();
                for (DynamicObject declare : declares) {
                    String orgId = declare.getDynamicObject(ORG).getString("id");
                    String skssqq = declare.getString(SKSSQQ);
                    String skssqz = declare.getString(SKSSQZ);
                    String payStatus = declare.getString("paystatus");
                    String type = declare.getString(TYPE);
                    String orgname = declare.getDynamicObject(ORG).getString("name");
                    String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                    // Called for every loaded record before the eligibility checks, so the
                    // appended text also covers records rejected below.
                    OrgUtils.getfzybqyMessage(type, orgId, DateUtils.format(declare.getDate(SKSSQQ)), DateUtils.format(declare.getDate(SKSSQZ)),
                            fzybhzMessage);
                    // Eligible only when declared and when paystatus is unpaid or blank; each
                    // rejection adds one line naming the organisation, period and type name.
                    if (!"declared".equals(declare.getString("declarestatus"))) {
                        message.append(String.format(ResManager.loadKDString("只有申报状态为申报成功的数据可申请缓缴: %1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_29", "taxc-bdtaxr", new Object[0]), orgname, skssqq, skssqz, typeName)).append(SEPARATOR);
                    } else if (!("unpaid".equals(payStatus) || StringUtils.isBlank(declare.getString("paystatus")))) {

                        message.append(String.format(ResManager.loadKDString("只有缴款状态为未缴款的数据可申请缓缴: %1$s %2$s 至 %3$s %4$s不符合条件", "AbstractDeclareReportMultiQueryListPlugin_30", "taxc-bdtaxr", new Object[0]), orgname, skssqq, skssqz, typeName)).append(SEPARATOR);
                    } else {
                        if (uniqueKey == null) {
                            uniqueKey = orgId + skssqq + skssqz;
                        } else {
                            if (!uniqueKey.equals(orgId + skssqq + skssqz)) {
                                this.getView().showTipNotification(ResManager.loadKDString("请选择组织、所属税期相同的申报记录", "AbstractDeclareReportMultiQueryListPlugin_31", "taxc-bdtaxr", new Object[0]));
                                return;
                            }
                        }
                        String billno = declare.getString("billno");
                        String nsrtype = declare.getString(TYPE);
                        // Operation log entries are written only for types starting with "zzs" or
                        // "qysds", using the declaration page from TemplateEnum; other types are
                        // not logged.
                        if (StringUtils.trimToEmpty(nsrtype).startsWith("zzs")) {
                            OperatorDialogUtils.operateDialog("zzs", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), ResManager.loadKDString("申请缓缴", "AbstractDeclareReportMultiQueryListPlugin_32", "taxc-bdtaxr", new Object[0]), String.format(ResManager.loadKDString("编码为%s的缴款表申请缓缴", "AbstractDeclareReportMultiQueryListPlugin_33", "taxc-bdtaxr", new Object[0]), billno));
                        } else if (StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
                            OperatorDialogUtils.operateDialog("qysds", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), ResManager.loadKDString("申请缓缴", "AbstractDeclareReportMultiQueryListPlugin_32", "taxc-bdtaxr", new Object[0]), String.format(ResManager.loadKDString("编码为%s的缴款表申请缓缴", "AbstractDeclareReportMultiQueryListPlugin_33", "taxc-bdtaxr", new Object[0]), billno));
                        }
                    }
                }
                // Any rejection shows the messages and returns, so no dialog opens even when other
                // records qualified.
                if (StringUtils.isNotBlank(message.toString())) {
                    String[] messages = message.toString().split(System.getProperty("line.separator"));
                    if (messages.length == 1) {
                        this.getView().showErrorNotification(message.toString());
                    } else {
                        this.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
                        OperationResult operationResult1 = new OperationResult();
                        operationResult1.setSuccess(false);
                        operationResult1.setMessage(message.toString());
                        this.getView().showOperationResult(operationResult1);
                    }

                    return;
                }

                // Under tcvat, sbbid holds the entry ids of all loaded records. Otherwise it holds
                // the ids of all loaded records.
                if ("tcvat".equals(appId)) {
                    for (DynamicObject declare : declares) {
                        for (DynamicObject entry : declare.getDynamicObjectCollection("entryentity")) {
                            sbbid.add(entry.getLong("id"));
                        }
                    }
                    parameter.setCustomParam("sbbEntryIds", sbbid);
                } else {
                    sbbid = Arrays.stream(declares).map(e1 -> e1.getLong("id")).collect(Collectors.toList());
                    parameter.setCustomParam("sbbIds", sbbid);
                }
                // When the organisation check produced text, that text is shown as a confirm box,
                // with the ids as a JSON entry under "sbbIds". confirmCallBack opens the dialog
                // only on Yes. With no text the dialog opens directly below.
                if (StringUtils.isNotBlank(fzybhzMessage.toString())) {
                    JSONObject customMap = new JSONObject();
                    customMap.put("sbbIds", sbbid);
                    jsonArray.add(customMap);
                    directDeclareConfirmTips(jsonArray, operateKey, fzybhzMessage.toString());
                    return;
                }
            }

            // Also reached with an empty selection; the dialog then opens with neither id
            // parameter set.
            parameter.setFormId("bdtaxr_deferpay_dialog");
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            CloseCallBack closeCallBack = new CloseCallBack(this, DEFER_PAY_KEY);
            parameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(parameter);
        }
    }


    /**
     * 刷新列表并展示操作结果中的错误信息，多条时分行展示
     *
     * @param evt
     * @return 有错误信息时返回false
     */
    protected boolean setCustomCheckInfo(AfterDoOperationEventArgs evt) {
        OperationResult opResult = evt.getOperationResult();
        String msg = opResult.getMessage();
        this.getView().invokeOperation("refresh");
        if (msg != null) {
            String[] messages = msg.split(SEPARATOR);
            if (messages.length == 1) {
                this.getView().showErrorNotification(msg);
            } else {
                this.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
                OperationResult operationResult = new OperationResult();
                operationResult.setSuccess(false);
                operationResult.setMessage(msg);
                this.getView().showOperationResult(operationResult);
            }
            return false;
        }
        return true;
    }

    /**
     * Default import dialog form id; subclasses can return another form.
     */
    protected String getOpenImportDialog() {
        return "bdtaxr_import_dialog_mult";
    }

    /**
     * Replaces the platform's hyperlink behaviour. A riskcontent link opens the risk dialog for
     * the row's key. Any other link reloads the row from the main table, builds read-only
     * parameters marked as coming from history, and passes them through setExtendCustomParams to
     * showDeclarePage.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 禁止平台超链接默认交互操作
        args.setCancel(true);
        BillList list = (BillList) args.getHyperLinkClickEvent().getSource();
        ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        if (currentSelectedRowInfo == null) return;
        if ("riskcontent".equals(args.getFieldName())) {
            DeclareUtils.showRiskDialog(currentSelectedRowInfo.getPrimaryKeyValue().toString(), this.getView());
        } else {
            MultiTableEnumBase tableEnum = getMultiTable();

            DynamicObject object = BusinessDataServiceHelper.loadSingle(currentSelectedRowInfo.getPrimaryKeyValue(), tableEnum.getDeclareMainTable());
            Map<String, Object> customParams = new HashMap<>(4);
            customParams.put("entryid", object.getString("id"));
            customParams.put("billno", object.getString("billno"));
            customParams.put(ORGID_KEY, object.getDynamicObject(ORG).getString("id"));
            customParams.put(ORGNAME_KEY, object.getDynamicObject(ORG).getString("name"));
            Date skssqq = object.getDate(SKSSQQ);
            Date skssqz = object.getDate(SKSSQZ);
            String startDate = DateUtils.format(skssqq, "yyyy-MM-dd");
            customParams.put(SKSSQQ, startDate);
            customParams.put(SKSSQZ, DateUtils.format(skssqz, "yyyy-MM-dd"));
            customParams.put("readonly", Boolean.TRUE);
            customParams.put("from", "history");
            customParams.put("modifytime", object.getDate("modifytime"));
            String dataType = object.getString("datatype");
            customParams.put("datatype", dataType);
            setExtendCustomParams(customParams, object);
            String type = object.getString("templatetype.number");
            // The declare status is read only for the TSCOO1 table. For every other table it is
            // null, so showDeclarePage always takes the template-page route.
            String declarestatus = MultiTableEnumBase.TSCOO1 == tableEnum ? object.getString("declarestatus") : null;
            showDeclarePage(StringUtils.trimToEmpty(type), customParams, declarestatus, object);
        }
    }


    /**
     * The skssqq column shows start and end joined by "-", each in the Chinese year-month-day
     * format. A riskcontent value of "normal" loses its link, so only other risk values can be
     * clicked.
     */
    @Override
    public void packageData(PackageDataEvent e) {
        DynamicObject data = e.getRowData();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) e.getSource();
        if (SKSSQQ.equals(columnDesc.getKey())) {
            String skssqq = DateUtils.format(data.getDate(SKSSQQ), new DateUtils().yyyymmddChinese());
            String skssqz = DateUtils.format(data.getDate(SKSSQZ), new DateUtils().yyyymmddChinese());
            e.setFormatValue(skssqq + "-" + skssqz);
        } else if ("riskcontent".equals(columnDesc.getKey())
        ) {
            if ("normal".equals(e.getFormatValue()))
                e.getNoLinkKey().add("riskcontent");
        }
    }

    /**
     * Drives both getModelId, which falls back to DEFAULT_MODEL_NUMBER, and getMultiTable, which
     * throws when no table matches the number.
     */
    public abstract String getModelNumber();

    public String getQuerytype(String operateKey) {
        return (String) this.getView().getFormShowParameter().getCustomParam("querytype");
    }

    /**
     * Used twice: as the template-type condition in setFilter and as the "templatetypelist"
     * parameter of the import dialog.
     */
    protected abstract List<String> getTemplateTypeList();

    //打开申报表页面，子类可重写
    protected void showDeclarePage(String type, Map<String, Object> customParams, String declarestatus, DynamicObject object) {
        FormShowParameter param = new FormShowParameter();
        TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(type);
        if ("declared".equals(declarestatus)) {
            param.setFormId("multi_declare_show");
            param.setCaption(TaxcTemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
            if (object != null) {
                DeclareRequestModel requestModel = new DeclareRequestModel();
                requestModel.setOrgId(Long.parseLong((String) customParams.get(ORGID_KEY)));
                requestModel.setTemplateType(type);
                requestModel.setId(object.getLong("id"));
                requestModel.setSkssqq(DateUtils.format(object.getDate(SKSSQQ)));
                requestModel.setSkssqz(DateUtils.format(object.getDate(SKSSQZ)));
                requestModel.setOperation("read");
                requestModel.setRefresh(Boolean.FALSE);
                requestModel.setModelId(getModelId());
                customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
            }
        } else {
            String declarePage = templateEnum.getDeclarePage();
            TaxDeclareMetaRouteEnum metaRouteEnum = TaxDeclareMetaRouteEnum.getEnumByDeclarePage(declarePage);
            if (metaRouteEnum == null) {
                param.setFormId(declarePage);
            } else {
                param.setFormId(metaRouteEnum.getThreeMetaEntity());
            }
        }
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(param);
    }

    /**
     * The operate key becomes the callback id so confirmCallBack can route the answer. The entries
     * travel as a JSON string in the custom value and are parsed back there.
     */
    private void directDeclareConfirmTips(JSONArray jSONArray, String key, String msg) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(key, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "AbstractDeclareReportMultiQueryListPlugin_34", "taxc-bdtaxr", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "AbstractDeclareReportMultiQueryListPlugin_5", "taxc-bdtaxr", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps, JSONArray.toJSONString(jSONArray));
    }

    /**
     * Import and deferred payment closes refresh the list. A deferred payment close also shows any
     * returned data, cast to String, as a success message. A pay-date close with no date does
     * nothing; otherwise the selected rows are loaded from tpo_declare_main_tsc and paid.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String actionId = closedCallBackEvent.getActionId();
        if (actionId.equals(IMPORT) || DEFER_PAY_KEY.equals(actionId)) {
            BillList billList = (BillList) this.getView().getControl(BILL_LIST);
            billList.refresh();
            if (DEFER_PAY_KEY.equals(actionId)) {
                Object returnData = closedCallBackEvent.getReturnData();
                if (returnData != null) {
                    this.getView().showSuccessNotification((String) returnData);
                }
            }

        } else if (actionId.equals("payDateConfirm")) {
            Date payDate = (Date) closedCallBackEvent.getReturnData();
            if (payDate == null) return;
            BillList billList = (BillList) this.getView().getControl(BILL_LIST);
            ListSelectedRowCollection list = billList.getSelectedRows();
            Object[] pkIds = list.getPrimaryKeyValues();
            DynamicObject[] declares = BusinessDataServiceHelper.load("tpo_declare_main_tsc", MetadataUtil.getAllFieldString("tpo_declare_main_tsc"),
                    new QFilter[]{new QFilter("id", "in", pkIds)});
            pay(billList, declares, payDate);
        }

    }

    /**
     * Marks every loaded record as paid by the current user with the chosen date, and saves them
     * all in one call. Only after that save does it send their ids to the manualPay service, then
     * notify and refresh.
     */
    private void pay(BillList billlist, DynamicObject[] declares, Date payDate) {
        if (declares != null && declares.length > 0) {
            List<DynamicObject> modifyDynamicObjects = new ArrayList(declares.length);
            this.getView().getFormShowParameter().getAppId();


            for (DynamicObject declare : declares) {
                declare.set("paystatus", "paid");
                declare.set("modifytime", new Date());
                declare.set("modifier", RequestContext.get().getUserId());
                //手工缴款
                declare.set("paytype", "0");
                declare.set("paydate", payDate);
                declare.set("payer", RequestContext.get().getUserId());
                modifyDynamicObjects.add(declare);
            }
            if (!CollectionUtils.isEmpty(modifyDynamicObjects)) {
                SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[0]));

                List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
                DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "MultiDeclarePayApplyService", "manualPay", new Object[]{sbbIds});

                this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "TaxDeclareQueryListPlugin_5", "taxc-bdtaxr-common", new Object[0]));
                billlist.refresh();
            }

        }
    }

    /**
     * The callback-id checks are independent ifs, so each confirm box's answer runs only its own
     * block, and only on Yes.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        String appId = this.getView().getFormShowParameter().getAppId();
        if (PAY.equals(event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes) {

            FormShowParameter param = new FormShowParameter();
            param.setFormId("bdtaxr_paydate_confirm");
            param.getOpenStyle().setShowType(ShowType.NonModal);
            CloseCallBack closeCallBack = new CloseCallBack(this, "payDateConfirm");
            param.setCloseCallBack(closeCallBack);
            this.getView().showForm(param);
        }
        if (APPLY.equals(event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes) {
            BillList billlist = (BillList) this.getControl(BILL_LIST);
            ListSelectedRowCollection list = billlist.getSelectedRows();
            Object[] pkIds = list.getPrimaryKeyValues();
            DynamicObject[] declares = BusinessDataServiceHelper.load("tcvat_nsrxx", MetadataUtil.getAllFieldString("tcvat_nsrxx"),
                    new QFilter[]{new QFilter("id", "in", pkIds)});
            if (declares != null && declares.length > 0) {
                List<DynamicObject> modifyDynamicObjects = new ArrayList(declares.length);
                for (DynamicObject declare : declares) {

                    // A tax amount of zero or less sets paystatus to nopay; for example 0 or -5
                    // do, while 10 leaves the pay status unchanged. Every record then becomes
                    // declared regardless of the amount.
                    BigDecimal bqybtse = declare.getBigDecimal("bqybtse");
                    if (BigDecimal.ZERO.compareTo(bqybtse) >= 0) {
                        declare.set("paystatus", "nopay");
                    }
                    declare.set("declarestatus", "declared");
                    declare.set("modifytime", new Date());
                    declare.set("modifier", RequestContext.get().getUserId());
                    //手工申报
                    declare.set("declaretype", "0");
                    declare.set("sbrq", new Date());
                    declare.set("declarer", RequestContext.get().getUserId());
                    modifyDynamicObjects.add(declare);
                }
                if (!CollectionUtils.isEmpty(modifyDynamicObjects)) {
                    //至已申报完成
                    List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
                    // The manualDeclare service is called with the ids before the modified records
                    // are saved, which is the reverse of the order used in pay.
                    DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "MultiDeclarePayApplyService", "manualDeclare", new Object[]{sbbIds});
                    SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[modifyDynamicObjects.size()]));
                    this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "AbstractDeclareReportMultiQueryListPlugin_13", "taxc-bdtaxr", new Object[0]));

                    billlist.refresh();
                }

            }
        }
        // Reads the ids from the first JSON entry written by the deferred payment branch. As in
        // that branch, the parameter name depends on whether the app is tcvat.
        if (DEFER_PAY_KEY.equals(event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes) {
            String customVaule = event.getCustomVaule();
            JSONArray.parseArray(customVaule);
            JSONArray customMaps = JSONArray.parseArray(customVaule);
            JSONObject customMap = (JSONObject) customMaps.get(0);
            List<Long> sbbid = (List<Long>) customMap.get("sbbIds");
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
        // Each confirmed entry is handled on its own. Its parameters get a 32-character
        // hyphen-free random message id, the record id as businessId, the period, the tax number
        // and an operation type of declare or fastpay. The area code is added under sbdq only when
        // the lookup returns non-blank text.
        if ((DIRECT_DECLARE.equals(event.getCallBackId()) || DIRECT_PAY.equals(event.getCallBackId())) && event.getResult() == MessageBoxResult.Yes) {
            String customVaule = event.getCustomVaule();
            JSONArray.parseArray(customVaule);
            JSONArray customMaps = JSONArray.parseArray(customVaule);
            for (Object obj : customMaps) {
                JSONObject customMap = (JSONObject) obj;

                // 1. 构造发送参数
                String sbbid = customMap.getString("sbbid");
                String type = customMap.getString("type");

                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("messageId", UUID.randomUUID().toString().replaceAll("-", ""));
                paramMap.put("transrc", DIRECT_DECLARE);
                paramMap.put("businessId", sbbid);
                paramMap.put("type", type);
                String skssqq = customMap.getString(SKSSQQ);
                String skssqz = customMap.getString(SKSSQZ);
                paramMap.put(SKSSQQ, skssqq);
                paramMap.put(SKSSQZ, skssqz);
                paramMap.put("nsrsbh", customMap.getString("nsrsbh"));
                if (DIRECT_DECLARE.equals(event.getCallBackId())) {
                    paramMap.put("operationType", "declare");
                } else if (DIRECT_PAY.equals(event.getCallBackId())) {
                    paramMap.put("operationType", "fastpay");
                }
                String dqdm = CommonInfoUtil.getAreaInfo(paramMap.get("nsrsbh").toString(), "number");
                if (StringUtils.isNotBlank(dqdm)) {// 税局地区代码
                    paramMap.put("sbdq", dqdm);
                }

                // 2. 改变状态并生成日志
                try {
                    DynamicObject declare = BusinessDataServiceHelper.loadSingle(Long.parseLong(sbbid), "tcvat_nsrxx");
                    // Order for declare: set status declaring, create the log record with execute
                    // type "1", store its id in the parameters, save the record, then submit the
                    // job.
                    if (DIRECT_DECLARE.equals(event.getCallBackId())) {
                        declare.set("declarestatus", "declaring");
                        //生成日志
                        DynamicObject[] recordLog = assembleDeclareRecord(customMap.getLong(ORGID_KEY), type, DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz), "1");
                        // 添加参数
                        DynamicObject recordObj = recordLog[0];
                        paramMap.put("id", recordObj.getLong("id"));

                        SaveServiceHelper.save(new DynamicObject[]{declare});
                        paramMap.put("key", event.getCallBackId());
                        // 3.提交任务
                        JobUtils.submitJob(paramMap);

                        this.getView().showSuccessNotification(ResManager.loadKDString("开始申报！", "AbstractDeclareReportMultiQueryListPlugin_35", "taxc-bdtaxr", new Object[0]));

                    } else if (DIRECT_PAY.equals(event.getCallBackId())) {
                        // Payment follows the same order with status paying and execute type "2".
                        // It then also sends a PAY message carrying the date from
                        // bdtaxr_pay_record, which is null when no pay record exists.
                        declare.set("paystatus", "paying");
                        //生成日志
                        DynamicObject[] recordLog = assembleDeclareRecord(customMap.getLong(ORGID_KEY), type, DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz), "2");
                        // 添加参数
                        DynamicObject recordObj = recordLog[0];
                        paramMap.put("id", recordObj.getLong("id"));

                        SaveServiceHelper.save(new DynamicObject[]{declare});
                        paramMap.put("key", event.getCallBackId());
                        // 3.提交任务
                        JobUtils.submitJob(paramMap);

                        this.getView().showSuccessNotification(ResManager.loadKDString("开始缴款！", "AbstractDeclareReportMultiQueryListPlugin_36", "taxc-bdtaxr", new Object[0]));
                        DeclareMQSender.sendMQ(declare, getPayDate(declare), DeclareMQType.PAY.name(), "fastpay");
                    }
                    BillList billlist = (BillList) this.getControl(BILL_LIST);
                    billlist.refresh();
                } catch (Exception e) {
                    LOGGER.error("invokeBizSerivce error:" + e);
                }

            }
        }
    }

    /**
     * Creates a tsate_declare_record and saves it twice. The first save yields the stored object,
     * which is handed to the code rule service to get the bill number; the second save stores that
     * number. Callers take element 0 of the returned array and use its id.
     */
    protected static DynamicObject[] assembleDeclareRecord(Long orgId, String type, Date skssqq, Date skssqz, String executeType) {
        // 新建申报记录
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("tsate_declare_record");
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        dynamicObject.set("org", orgId);
        dynamicObject.set("skssqq", skssqq);
        dynamicObject.set("createtime", new Date());
        dynamicObject.set("creator", RequestContext.get().getUserId());
        dynamicObject.set("executestatus", "1");
        dynamicObject.set("skssqz", skssqz);
        dynamicObject.set(TYPE, type);
        dynamicObject.set("billstatus", "C");
        dynamicObject.set("executetype", executeType);

        DynamicObject[] objs = (DynamicObject[]) SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        dynamicObject = objs[0];
        // 按编码规则生成单据编号
        String number = codeRuleService.getNumber("tsate_declare_record", dynamicObject, null);
        dynamicObject.set("billno", number);
        return (DynamicObject[]) SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Looks up one bdtaxr_pay_record row by the record's id string and returns its paydate, or
     * null when there is no row.
     */
    private static Date getPayDate(DynamicObject modifyob) {
        DynamicObject obj = QueryServiceHelper.queryOne("bdtaxr_pay_record", "paydate", new QFilter[]{
                new QFilter("sbbid", "=", modifyob.getString("id"))});
        return null == obj ? null : obj.getDate("paydate");
    }

    /**
     * 获取模型ID
     *
     * @return
     */
    private Long getModelId() {
        String modelNumber = this.getModelNumber();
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


    /**
     * Returns the org ids of bastax_taxorg rows whose istaxpayer equals the argument, or a new
     * empty list when there are no rows.
     */
    private static List<Long> filterByIsTaxpayer(Boolean istaxpayer) {
        //按是否纳税人查询组织
        DynamicObjectCollection taxOrgs = QueryServiceHelper.query("bastax_taxorg", "org.id as id",
                new QFilter[]{new QFilter("istaxpayer", "=", istaxpayer)});
        return CollectionUtils.isEmpty(taxOrgs) ? new ArrayList<>() : taxOrgs.parallelStream().map(s -> s.getLong("id")).collect(Collectors.toList());
    }


    /**
     * Maps the subclass model number to its table enum with no default. An unknown number throws a
     * KDBizException, so callers never receive null.
     */
    private MultiTableEnumBase getMultiTable() {
        MultiTableEnumBase tableEnum = MultiTableEnumBase.getMultiTableByModelNumber(getModelNumber());
        // 具体某个多版本二开页面，要配置对应的多版本表
        if (tableEnum == null) {
            throw new KDBizException(ResManager.loadKDString("找不到对应的体系配置数据表！", "AbstractDeclareReportMultiQueryListPlugin_37", "taxc-bdtaxr", new Object[0]));
        }
        return tableEnum;
    }


}
