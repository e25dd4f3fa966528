/*
 * Runs a bill list of tax drafts. It limits the rows to the template types allowed for the hosting
 * app and draft type, fills filter defaults from the page's custom parameters, and rebuilds the
 * numeric list columns to match the template type picked in the filter. The chosen template type
 * is kept in the page cache under "templatetype". filterContainerInit and
 * filterContainerSearchClick write it; beforeCreateListColumns, the "tblnew" branch and
 * openAccrualPage read it. After operations it may send draft MQ messages, opens draft,
 * declaration or accrual pages, and logs per-bill success and failure through OperatorDialogUtils.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.draft;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.UnAudit;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.BillList;
import kd.bos.list.DecimalListColumn;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.ListViewPluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.draft.DraftMQSender;
import kd.taxc.bdtaxr.common.taxdeclare.enums.DraftTypeEnum;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Two instance fields, isFirst and beforeCreateListColumnsArgs, carry state from one framework
 * event to later events handled by the same plugin instance.
 */
public class DraftQueryListPlugin extends AbstractListPlugin {
    /** 组织参数 */
    private static final String ORGID_KEY = "orgid";
    /** 组织名称 */
    private static final String ORGNAME_KEY = "orgname";
    /**
     * Entity id of the accrual bill that openJtProvistonPage looks up by billno;
     * openProvistonBillPage writes the same id as a literal.
     */
    public static final String ITP_PROVISTON_TAXES = "itp_proviston_taxes";
    /**
     * Saved by beforeCreateListColumns so that filterContainerSearchClick can fire the
     * column-building event again after a search; it stays null until the first column build.
     */
    private BeforeCreateListColumnsArgs beforeCreateListColumnsArgs;

    /**
     * True only until the end of the first filterContainerInit, so org and date defaults from the
     * custom params are applied once and later inits leave the user's filter values alone.
     */
    private boolean isFirst = true;

    private static Log LOGGER = LogFactory.getLog(DraftQueryListPlugin.class);

    /**
     * Turns a lower-cased app id into the tax type code passed to OperatorDialogUtils; for example
     * "TCVAT" becomes "tcvat" and then "zzs". An app id not in the map yields null.
     */
    private static final Map<String, String> TAX_TYPE_MAP = new HashMap<String, String>() {{
        put("tcvat", "zzs");
        put("tccit", "qysds");
        put("tcret", "ccxws");
    }};

    /**
     * 操作 mq
     */
    private static final Set<String> OPERATEKEYS_TO_MQ = Sets.newHashSet(DeclareMQEvent.DELETE.name().toLowerCase(),
            DeclareMQEvent.AUDIT.name().toLowerCase(), DeclareMQEvent.UNSUBMIT.name().toLowerCase(),
            DeclareMQEvent.UNAUDIT.name().toLowerCase(), DeclareMQEvent.SUBMIT.name().toLowerCase());

    /**
     * 对应菜单 mq
     */
    private static final Set<String> FORMID_TO_MQ = Sets.newHashSet("tcvat_query_ybnsr", "tccit_seasonal_dg_bill", "tccit_year_dg_bill");

    /**
     * Builds one combo list from the allowed template types and gives it to both the common and
     * scheme "templatetype" filters, sets the org and date defaults, and puts a base "in" filter
     * on the list.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        List<FilterColumn> filterColumnList = args.getCommonFilterColumns();
        List<FilterColumn> schemeColumnList = args.getSchemeFilterColumns();
        // The same list supplies the combo items, the default value and the base filter, so all
        // three always agree.
        List<String> templates = this.getTemplateTypeList();
        List<ComboItem> combos = new ArrayList<>(templates.size());
        for (String template : templates) {
            ComboItem item = new ComboItem();
            item.setValue(template);
            // The caption is the display name found in TaxcTemplateTypeConstant's type map; a
            // template missing from that map gets a null caption text.
            item.setCaption(new LocaleString((String) TaxcTemplateTypeConstant.getNsrtypemap().get(template)));
            combos.add(item);
        }
        for (FilterColumn column : filterColumnList) {
            if ("templatetype".equals(column.getFieldName())) {
                CommonFilterColumn typeColumn = (CommonFilterColumn)column;
                // Needs at least one allowed template. The first one becomes the required default
                // and is cached, so beforeCreateListColumns and the "tblnew" branch have a type
                // before the user ever searches.
                String querytype = templates.get(0);
                if (!StringUtils.isEmpty(querytype)) {
                    typeColumn.setMustInput(true);
                    typeColumn.setDefaultValue(querytype);
                    getPageCache().put("templatetype", querytype);
                }
                typeColumn.setComboItems(combos);
            } else if ("org.id".equals(column.getFieldName())) {
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                // The "orgid" custom param is expected to be a List; any other type fails this
                // cast.
                List<String> orgFilter = (List<String>)customParams.get(ORGID_KEY);
                if (orgFilter != null && isFirst) {
                    column.setDefaultValues(orgFilter.toArray());
                }
            } else if ("startdate".equals(column.getFieldName())) {
                Object startdate = getView().getFormShowParameter().getCustomParam("startdate");
                Object enddate = getView().getFormShowParameter().getCustomParam("enddate");
                // Both dates must be present for the range default to be set; a single date is
                // ignored.
                if (startdate != null && enddate != null && isFirst) {
                    column.setDefaultValues(new Object[] {
                            startdate, enddate
                    });
                }
            }
        }
        // Only the first scheme column named "templatetype" gets the combo items.
        for (FilterColumn column : schemeColumnList) {
            if ("templatetype".equals(column.getFieldName())) {
                SchemeFilterColumn typeColumn = (SchemeFilterColumn)column;
                typeColumn.setComboItems(combos);
                break;
            }
        }
        // Base filter on the list control, so rows with templates outside the allowed list are
        // hidden even before setFilter runs.
        QFilter typeFilter = new QFilter("templatetype", "in", templates);
        BillList billlist = (BillList)this.getControl("billlistap");
        billlist.getFilterParameter().setFilter(typeFilter);
        isFirst = false;
    }

    /**
     * Only for draft type "qysdsjb": purpose "sjjt" shows "newjtd" and hides "createsbb". Any
     * other purpose, including none, does the reverse.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();

        if ("qysdsjb".equals(customParams.get("drafttype"))) {
            boolean isSjjt = "sjjt".equals(customParams.get("draftpurpose"));
            getView().setVisible(isSjjt, "newjtd");
            getView().setVisible(!isSjjt, "createsbb");
        }
    }

    @Override
    public void setFilter(SetFilterEvent evt) {
        super.setFilter(evt);
        // The allowed-template filter is added only when the user's filters have no templatetype
        // condition, so an explicit choice in the filter panel is never widened or doubled.
        boolean hasTemplatetype = evt.getQFilters().stream().anyMatch(e -> "templatetype".equals(e.getProperty()));
        if (!hasTemplatetype) {
            QFilter qFilter = new QFilter("templatetype", "in", this.getTemplateTypeList());
            evt.addCustomQFilter(qFilter);
        }

        BillList source = (BillList)evt.getSource();
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();

        // Purpose filtering applies only to the "tccit_seasonal_dg_bill" list. With "sjjt" it
        // keeps sjjt rows and, if a "number" param is present, only those bill numbers. With
        // "nssb" it keeps nssb rows. Any other purpose adds no condition.
        if ("tccit_seasonal_dg_bill".equals(source.getBillFormId())) {
            if ("sjjt".equals(customParams.get("draftpurpose"))) {
                evt.getQFilters().add(new QFilter("draftpurpose", QCP.equals, "sjjt"));
                // The "number" param is used as the value of an "in" condition, so it may hold one
                // bill number or several.
                if (null != customParams.get("number")) {
                    evt.getQFilters().add(new QFilter("billno", QCP.in, customParams.get("number")));
                }
            }else if ("nssb".equals(customParams.get("draftpurpose"))) {
                evt.getQFilters().add(new QFilter("draftpurpose", QCP.equals, "nssb"));
            }
        }
    }

    /**
     * Empty override; toolbar clicks get no extra handling in this plugin, and operation logic
     * lives in beforeDoOperation and afterDoOperation.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {}

    /**
     * Acts as a guard before an operation runs. An unaudit is cancelled if any selected row
     * already has an accrual document, and "checkjtd" is cancelled when more than one row is
     * selected.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Object source = args.getSource();
        ListSelectedRowCollection selectedRows = args.getListSelectedData();
        if (source instanceof UnAudit) {
            ListSelectedRowCollection listSelectedData = args.getListSelectedData();
            List<Object> ids = listSelectedData.stream().map(s -> s.getPrimaryKeyValue()).collect(Collectors.toList());
            // Reads only the selected ids from "tpo_declare_main_tsd" to check whether each has a
            // business document number and a purpose.
            DynamicObjectCollection query =
                QueryServiceHelper.query("tpo_declare_main_tsd", "id,businessdocno,draftpurpose", new QFilter[] {new QFilter("id", "in", ids)});
            if (!CollectionUtils.isEmpty(query)) {
                // A row blocks the unaudit only when it has a non-empty businessdocno and purpose
                // "sjjt"; an nssb row with a document number does not block it.
                boolean anyMatch = query.stream()
                    .anyMatch(s -> StringUtil.isNotEmpty(s.getString("businessdocno")) && "sjjt".equals(s.getString("draftpurpose")));
                if (anyMatch) {
                    getView().showErrorNotification(ResManager.loadKDString("当前底稿已生成计提单，不允许反审核", "DraftQueryListPlugin_8", "taxc-bdtaxr"));
                    args.setCancel(true);
                }
            }
        } else if ((args.getSource() instanceof Donothing) && StringUtil.equalsIgnoreCase("checkjtd", ((Donothing)args.getSource()).getOperateKey())) {
            // Zero or one selected row lets "checkjtd" go on; the single-row rule is checked again
            // in afterDoOperation.
            if (ObjectUtils.isNotEmpty(selectedRows) && selectedRows.size() > 1) {
                args.setCancel(true);
                getView().showTipNotification(ResManager.loadKDString("请选择一条数据", "DraftQueryListPlugin_13", "taxc-bdtaxr"));
            }
        }
    }

    /**
     * Sends MQ when applicable, then branches on the operation key. The "checkjtd" branch also
     * runs when the operation result reports failure; the other branches need a successful result.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String appId = this.getView().getFormShowParameter().getAppId();
        // A null app id gives "", and an app id not in TAX_TYPE_MAP gives null; either value is
        // passed on to the operation dialog.
        String taxtype = (appId != null) ? TAX_TYPE_MAP.get(appId.toLowerCase()) : "";
        BillList billlist = (BillList)this.getControl("billlistap");
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Called for every operation before the branches; sendDraftMQ decides for itself, from the
        // operation key and bill form id, whether to send anything.
        this.sendDraftMQ(afterDoOperationEventArgs.getOperationResult(), afterDoOperationEventArgs.getOperateKey());
        if ("tblnew".equals(afterDoOperationEventArgs.getOperateKey())
            && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            FormShowParameter param = new FormShowParameter();
            // The accrual caption is set only for app "tccit" with purpose "sjjt"; otherwise the
            // draft page keeps its default caption. A missing purpose counts as "nssb".
            if ("tccit".equals(appId)){
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                String draftpurpose = (String) customParams.getOrDefault("draftpurpose", "nssb");
                if ("sjjt".equals(draftpurpose)) {
                    param.setCaption(ResManager.loadKDString("计提底稿编制", "DraftQueryListPlugin_7", "taxc-bdtaxr"));
                }
            }
            // Opens the draft page for the cached template type and passes this list's own custom
            // params on unchanged.
            this.showDraftPage(this.getPageCache().get("templatetype"), param, this.getView().getFormShowParameter().getCustomParams());
        } else if ("createsbb".equals(afterDoOperationEventArgs.getOperateKey())
            && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            ListSelectedRowCollection list = billlist.getSelectedRows();
            if (list != null && !list.isEmpty()) {
                // Needs exactly one selected row; for example, choosing three rows shows a tip
                // containing 3 and opens nothing.
                if (list.size() > 1) {
                    this.getView().showTipNotification(
                        String.format(ResManager.loadKDString("请选择一行数据，您当前选择了[%d]行!", "DraftQueryListPlugin_1", "taxc-bdtaxr"), list.size()),
                        3000);
                } else if (!(Boolean) TaxcMainDataServiceHelper.isTaxcMainByOrgId(list.get(0).getMainOrgId()).getData()) {
                    this.getView()
                        .showErrorNotification(ResManager.loadKDString("当前税务组织未审核或不可用，无法执行当前操作。", "DraftQueryListPlugin_27", "taxc-bdtaxr"));
                } else {
                    // false selects the declaration page, not the draft page, for the selected
                    // draft.
                    this.openDraftPageOrDeclarePage(billlist, false);
                }
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据", "DraftQueryListPlugin_0", "taxc-bdtaxr"));
            }
        } else if ("newjtd".equals(afterDoOperationEventArgs.getOperateKey())
            && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            String entityId = ((Donothing)afterDoOperationEventArgs.getSource()).getEntityId();
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();

            // Only the first "isHz" validation message is shown, as a tip; the result message and
            // log below are still produced.
            List<ValidateResult> isHz = operationResult.getValidateResult().getValidateErrors("isHz");
            if (!isHz.isEmpty()) {
                getView().showTipNotification(isHz.get(0).getMessage());
            }

            StringBuilder successMessage = new StringBuilder();
            StringBuilder failMessage = new StringBuilder();
            // Splits the operation's bill numbers into the success and failure text by comparing
            // their ids with getSuccessPkIds.
            getLogResultMessage(operationResult, successMessage, failMessage);
            String operateName = ResManager.loadKDString("生成计提单", "DraftQueryListPlugin_14", "taxc-bdtaxr");
            StringBuilder resultMessage = new StringBuilder();
            // The failure sentence comes before the success sentence. For example, with A
            // succeeding and B failing, the text reads "编码：B生成计提单失败。编码: A生成计提单成功。".
            if (failMessage.length() > 0) {
                resultMessage.append(String.format(ResManager.loadKDString("编码：%s生成计提单失败。", "DraftQueryListPlugin_15", "taxc-bdtaxr"), failMessage));
            }
            if (successMessage.length() > 0) {
                resultMessage
                    .append(String.format(ResManager.loadKDString("编码: %s生成计提单成功。", "DraftQueryListPlugin_16", "taxc-bdtaxr"), successMessage));
            }
            if (StringUtil.equalsIgnoreCase(operateKey, "newjtd")) {
                // The success toast shows only when every bill succeeded; for example, 3 bills
                // with 3 success ids show it, and 3 bills with 2 do not.
                if (operationResult.getBillCount() == operationResult.getSuccessPkIds().size()) {
                    getView().showSuccessNotification(ResManager.loadKDString("生成计提单成功。", "DraftQueryListPlugin_17", "taxc-bdtaxr"));
                }
            }
            OperatorDialogUtils.operateDialog(taxtype, entityId, operateName, resultMessage.toString());
            // Reloads the list so it shows the rows' state after generation.
            billlist.refresh();
        } else if ("deletejtd".equals(operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            String entityId = ((Donothing)afterDoOperationEventArgs.getSource()).getEntityId();
            String operateName = ResManager.loadKDString("删除计提单", "DraftQueryListPlugin_18", "taxc-bdtaxr");
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            StringBuilder successMessage = new StringBuilder();
            StringBuilder failMessage = new StringBuilder();
            getLogResultMessage(operationResult, successMessage, failMessage);
            StringBuilder resultMessage = new StringBuilder();
            if (failMessage.length() > 0) {
                resultMessage.append(String.format(ResManager.loadKDString("编码：%s删除计提单失败。", "DraftQueryListPlugin_19", "taxc-bdtaxr"), failMessage));
            }
            if (successMessage.length() > 0) {
                resultMessage
                    .append(String.format(ResManager.loadKDString("编码: %s删除计提单成功。", "DraftQueryListPlugin_20", "taxc-bdtaxr"), successMessage));
            }
            if (StringUtil.equalsIgnoreCase(operateKey, "deletejtd")) {
                if (operationResult.getBillCount() == operationResult.getSuccessPkIds().size()) {
                    getView().showSuccessNotification(ResManager.loadKDString("删除计提单成功。", "DraftQueryListPlugin_21", "taxc-bdtaxr"));
                }
            }
            OperatorDialogUtils.operateDialog(taxtype, entityId, operateName, resultMessage.toString());
            billlist.refresh();
        } else if (StringUtil.equalsIgnoreCase(operateKey, "checkjtd")) {
            String entityId = ((Donothing)afterDoOperationEventArgs.getSource()).getEntityId();
            // Bill numbers come from the result map; its first value is used only in the log text.
            Map<Object, String> billNosMap = afterDoOperationEventArgs.getOperationResult().getBillNos();
            Collection<String> billNos = billNosMap.values();
            List<String> resultbillNos = new ArrayList<>(billNos);
            List<Object> ids = afterDoOperationEventArgs.getOperationResult().getSuccessPkIds();
            String operateName = ResManager.loadKDString("查看计提单", "DraftQueryListPlugin_23", "taxc-bdtaxr");
            // Only the first success id is opened; beforeDoOperation has already limited the
            // selection to one row.
            if (ObjectUtils.isNotEmpty(ids)) {
                // Loads the org, tax system and bill number needed to filter the accrual bill list
                // on this draft.
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ids.get(0), entityId, "billno,org.id ,taxsystem.id,templatetype");
                this.openProvistonBillPage(dynamicObject.getString("org.id"), dynamicObject.getString("taxsystem.id"), dynamicObject.getString("billno"));
                // The log uses the entity name of the loaded object rather than the operation's
                // entity id.
                String billEntity = dynamicObject.getDataEntityType().getName();
                if (resultbillNos.size() > 0) {
                    String operateDescription = String.format(ResManager.loadKDString("编码:%s查看计提单成功。", "DraftQueryListPlugin_24", "taxc-bdtaxr"), resultbillNos.get(0));
                    OperatorDialogUtils.operateDialog(taxtype, billEntity, operateName, operateDescription);
                }
            } else {
                if (resultbillNos.size() > 0) {
                    String operateDescription = String.format(ResManager.loadKDString("编码:%s查看计提单失败。", "DraftQueryListPlugin_25", "taxc-bdtaxr"), resultbillNos.get(0));
                    // With no success ids nothing is opened. A failure is logged, and the first
                    // allowed template type is passed as the dialog's tax type argument.
                    OperatorDialogUtils.operateDialog(getTemplateTypeList().get(0), entityId, operateName, operateDescription);
                }
            }
        }
    }

    /**
     * 发送底稿 mq
     */
    private void sendDraftMQ(OperationResult operationResult, String operateKey) {
        // The view's show parameter is cast to ListShowParameter, so this method expects the page
        // to have been opened as a list.
        String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
        // A message is sent only when all three hold: a result exists, the key is one of the
        // lower-cased MQ event names, and the bill form is one of the menus in FORMID_TO_MQ.
        if (operationResult != null && OPERATEKEYS_TO_MQ.contains(operateKey) && FORMID_TO_MQ.contains(billFormId)) {
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            if (EmptyCheckUtils.isNotEmpty(successPkIds)) {
                // Successful ids are always loaded as "tctb_draft_main" objects, whatever list
                // entity the page shows.
                DynamicObject[] load = BusinessDataServiceHelper.load(successPkIds.toArray(new Object[successPkIds.size()]),
                    MetadataServiceHelper.getDataEntityType("tctb_draft_main"));
                // The loaded drafts go out in one call, tagged with the DRAFT type name and the
                // raw operation key.
                DraftMQSender.sendMQ(Arrays.stream(load).collect(Collectors.toList()), DeclareMQType.DRAFT.name(), operateKey);
            }
        }
    }

    /**
     * When a search includes a templatetype value, this caches it and points the filter context at
     * the entry entity that holds that template's fields. It then fires column creation again so
     * the columns follow the new type.
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        Map<String, List<Map<String, List<Object>>>> filterMap = args.getSearchClickEvent().getFilterValues();
        List<Map<String, List<Object>>> customList = filterMap.get("customfilter");
        if (null != customList && customList.size() > 0) {
            for (Map<String, List<Object>> map : customList) {
                // Each custom filter entry holds parallel "FieldName" and "Value" lists; only
                // entries that name templatetype are used.
                List<Object> fileName = map.get("FieldName");
                int index = fileName.indexOf("templatetype");
                if (index != -1) {
                    List<Object> valueList = map.get("Value");
                    // Only the first value is taken, because the template type is treated as a
                    // single choice.
                    String templatetype = valueList.get(0).toString();
                    this.getPageCache().put("templatetype", templatetype);
                    FilterContainer control = (FilterContainer)this.getControl("filtercontainerap");
                    // Reset to the default entry entity first, so switching from a special
                    // template back to a plain one does not keep the old entity.
                    control.getContext().setEntryEntity("entryentity");
                    if ("draft_zzsxgmnsr".equals(templatetype) || "draft_zzsxgmnsr_sjjt".equals(templatetype)) {
                        control.getContext().setEntryEntity("xgmnsrentryentity");
                    }

                    // Every ybhz, hz_zjg, yz_zjg and yz_fzjg variant, including the sjjt forms,
                    // uses the ybhz entry entity; these strings must match the cases in
                    // beforeCreateListColumns.
                    if ("draft_zzsybnsr_ybhz".equals(templatetype) || "draft_zzsybnsr_hz_zjg".equals(templatetype)
                        || "draft_zzsybnsr_yz_zjg".equals(templatetype) || "draft_zzsybnsr_yz_fzjg".equals(templatetype)
                        || "draft_zzsybnsr_ybhz_sjjt".equals(templatetype) || "draft_zzsybnsr_hz_zjg_sjjt".equals(templatetype)
                        || "draft_zzsybnsr_yz_zjg_sjjt".equals(templatetype) || "draft_zzsybnsr_yz_fzjg_Sjjt".equals(templatetype)) {
                        control.getContext().setEntryEntity("ybhzentryentity");
                    }
                }
            }
        }
        super.filterContainerSearchClick(args);
        if (beforeCreateListColumnsArgs != null) {
            // Fires the saved args again through the list plugin proxy, so beforeCreateListColumns
            // sees the template type cached above.
            ListViewPluginProxy formViewPluginProxy = (ListViewPluginProxy)getView().getService(FormViewPluginProxy.class);
            formViewPluginProxy.fireBeforeCreateListColumns(beforeCreateListColumnsArgs);
        }

    }

    /**
     * Keeps the first seven configured columns, appends one decimal column for each metadata field
     * of the cached template type, then adds the modifier, modify time and modified-flag columns.
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String draftpurpose = (String) customParams.getOrDefault("draftpurpose", "nssb");
        // Saved before any change so a later search can rebuild the columns from these args.
        this.beforeCreateListColumnsArgs = args;
        // Requires at least seven configured columns; they stay in front of every appended column.
        List<IListColumn> list = args.getListColumns().subList(0, 7);
        // The switch needs a non-null cached type, which filterContainerInit provides before the
        // first column build.
        String templateType = this.getPageCache().get("templatetype");
        List<EntityField> fieldList = new ArrayList<>();
        switch (templateType) {
            case "draft_zzsxgmnsr":
            case "draft_zzsxgmnsr_sjjt":
                fieldList = MetadataUtil.getEntityById("tcvat_dg_xgmnsr").getFieldList();
                // Small-taxpayer drafts show only fields whose id starts with "xgmnsr".
                fieldList = fieldList.stream().filter(f -> f.getFieldId().startsWith("xgmnsr")).collect(Collectors.toList());
                break;
            case "draft_zzsybnsr":
            case "draft_zzsybnsr_sjjt":
                fieldList = MetadataUtil.getEntityById("tcvat_dg_ybnsr").getFieldList();
                //去除掉不相关字段
                fieldList = fieldList.stream().filter(f -> (f.getFieldType().equals("Decimal") && !f.getFieldId().equals("jyffynse"))).collect(Collectors.toList());
                break;
            case "draft_zzsybnsr_ybhz":
            case "draft_zzsybnsr_ybhz_sjjt":
            case "draft_zzsybnsr_hz_zjg":
            case "draft_zzsybnsr_hz_zjg_sjjt":
            case "draft_zzsybnsr_yz_zjg":
            case "draft_zzsybnsr_yz_zjg_sjjt":
            case "draft_zzsybnsr_yz_fzjg":
            case "draft_zzsybnsr_yz_fzjg_Sjjt":
                fieldList = MetadataUtil.getEntityById("tcvat_dg_ybnsr_ybhz").getFieldList();
                //去除掉不相关字段
                fieldList = fieldList.stream().filter(f -> (f.getFieldId().startsWith("ybhz") && !f.getFieldId().equals("ybhzjyffynse")))
                    .collect(Collectors.toList());
                break;
            case "draft_qysdsjb":
                if ("nssb".equals(draftpurpose)) {
                    // For "qysdsjb" with purpose "nssb", only the businessdocno column is dropped.
                    // fieldList stays empty, so the block below is skipped and no columns are
                    // appended.
                    list.removeIf(s -> s.getListFieldKey().equals("businessdocno"));
                }
                break;
            default:
                break;
        }
        // Appended columns get sequence numbers 1 to n in metadata order; with no fields, the list
        // columns keep their current form.
        if (fieldList.size() > 0) {
            for (int i = 0; i < fieldList.size(); i++) {
                list.add(createListColumn(fieldList.get(i).getFieldId(), fieldList.get(i).getFieldName(), i + 1));
            }
            list.add(args.getListColumn("modifier.name"));
            list.add(args.getListColumn("modifytime"));
            list.add(args.getListColumn("ismodified"));
            String appId = this.getView().getFormShowParameter().getAppId();
            // The generate-business-document column is added only for app "tcvat" with purpose
            // "sjjt".
            if ("tcvat".equals(appId) && "sjjt".equals(draftpurpose)){
                list.add(args.getListColumn("generatebusinessdoc"));
            }
            args.setListColumns(list);
        }

    }

    /**
     * 创建数值列
     *
     * @param key key
     * @param caption 标题
     * @param colIndex 列索引
     * @return 列
     */
    private ListColumn createListColumn(String key, String caption, int colIndex) {
        // Builds a decimal list column in which the given key serves as key, list field key and
        // field name, and zeros are displayed rather than left blank.
        DecimalListColumn col = new DecimalListColumn();
        col.setZeroShow(true);
        col.setCaption(new LocaleString(caption));
        col.setKey(key);
        col.setListFieldKey(key);
        col.setFieldName(key);
        col.setSeq(colIndex);
        col.setVisible(11);
        return col;
    }

    /**
     * Always cancels the default hyperlink action. For "tccit_sjjt_list", businessdocno opens the
     * accrual bill. For that entity or "tcvat_sjjt_draft_query", billno opens the accrual draft
     * page. Every other link opens the draft page.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        args.setCancel(true);
        BillList list = (BillList)args.getHyperLinkClickEvent().getSource();
        String entityId = list.getEntityId();
        String fieldName = args.getFieldName();
        if ("tccit_sjjt_list".equals(entityId) && "businessdocno".equals(fieldName)) {
            this.openJtProvistonPage(list);
        } else if (("tccit_sjjt_list".equals(entityId) || "tcvat_sjjt_draft_query".equals(entityId)) && "billno".equals(fieldName)){
            this.openAccrualPage(list);
        } else {
            this.openDraftPageOrDeclarePage(list, true);
        }
    }

    /*
     * 打开计提单
     */
    private void openJtProvistonPage(BillList list) {
        ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        // Takes the accrual bill number from the clicked row of "tpo_declare_main_tsd".
        DynamicObject object = BusinessDataServiceHelper.loadSingle(currentSelectedRowInfo.getPrimaryKeyValue(), "tpo_declare_main_tsd");
        String jtnumber = object.getString("businessdocno");

        // Finds the accrual bill by bill number; if none matches, an error is shown and nothing
        // opens.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ITP_PROVISTON_TAXES, "id", new QFilter[] {new QFilter("billno", QCP.equals, jtnumber)});
        if (dynamicObject == null) {
            this.getView()
                .showErrorNotification(
                    ResManager.loadKDString("税金计提单不存在或已经删除", "DraftQueryListPlugin_9", "taxc-bdtaxr"));
            return;
        }
        Long pkId = dynamicObject.getLong("id");
        // Opens the bill in edit mode in a new main tab and passes this list's custom params on.
        PageShowCommon.showBill(ShowType.MainNewTabPage, ITP_PROVISTON_TAXES, pkId, this.getView(), this.getView().getFormShowParameter().getCustomParams(), BillOperationStatus.EDIT);
    }

    /*
     * 打开底稿页面
     */
    private void openAccrualPage(BillList list) {
        ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        // Reads org, period and purpose from the clicked "tpo_declare_main_tsd" row.
        DynamicObject object = BusinessDataServiceHelper.loadSingle(currentSelectedRowInfo.getPrimaryKeyValue(), "tpo_declare_main_tsd");
        // The template type comes from the page cache, not from the row, so it is the one last
        // chosen in the filter.
        String templatetype = this.getPageCache().get("templatetype");
        Map<String, Object> customParams = new HashMap<>(4);
        customParams.put("orgid", object.getDynamicObject("org").getString("id"));
        customParams.put("orgname", object.getDynamicObject("org").getString("name"));
        Date skssqq = object.getDate("skssqq");
        Date skssqz = object.getDate("skssqz");
        customParams.put("templatetype", templatetype);
        // Period dates are sent as "yyyy-MM-dd" strings under the skssqq and skssqz keys.
        String startDate = DateUtils.format(skssqq, "yyyy-MM-dd");
        customParams.put("skssqq", startDate);
        customParams.put("skssqz", DateUtils.format(skssqz, "yyyy-MM-dd"));
        customParams.put("draftpurpose", object.getString("draftpurpose"));
        TemplateEnum draftEnum = TemplateEnum.getEnumByDraftType(templatetype);
        FormShowParameter param = new FormShowParameter();
        param.setFormId(draftEnum.getDraftPage());
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // This page always gets the accrual caption, whatever the row's purpose is.
        param.setCaption(ResManager.loadKDString("计提底稿编制", "DraftQueryListPlugin_7", "taxc-bdtaxr"));
        this.getView().showForm(param);
    }

    /**
     * 打开底稿和申报表
     *
     * @param list 底稿清册列表页面
     * @param openDraftPage 打开底稿页面
     */
    private void openDraftPageOrDeclarePage(BillList list, boolean openDraftPage) {
        // Opens either the draft page or the declaration page for the current row of
        // "tctb_draft_main". Parameters are built from the row itself, and hyperlinks and
        // "createsbb" share this path.
        ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        DynamicObject object = BusinessDataServiceHelper.loadSingle(currentSelectedRowInfo.getPrimaryKeyValue(), "tctb_draft_main");
        // Unlike openAccrualPage, the template type here is read from the row rather than the page
        // cache.
        String templatetype = object.getString("templatetype");
        Map<String, Object> customParams = new HashMap<>(4);
        customParams.put("orgid", object.getDynamicObject("org").getString("id"));
        customParams.put("orgname", object.getDynamicObject("org").getString("name"));
        // The row's startdate and enddate fields are passed under the keys skssqq and skssqz.
        Date skssqq = object.getDate("startdate");
        Date skssqz = object.getDate("enddate");
        String startDate = DateUtils.format(skssqq, "yyyy-MM-dd");
        customParams.put("skssqq", startDate);
        customParams.put("skssqz", DateUtils.format(skssqz, "yyyy-MM-dd"));
        customParams.put("draftpurpose", object.getString("draftpurpose"));
        TemplateEnum draftEnum = TemplateEnum.getEnumByDraftType(templatetype);
        FormShowParameter param = new FormShowParameter();
        // true opens the draft page; false opens the declaration page, as used after "createsbb".
        if (openDraftPage) {
            param.setFormId(draftEnum.getDraftPage());
        } else {
            param.setFormId(draftEnum.getDeclarePage());
        }
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The accrual caption is set only when the row's purpose is "sjjt".
        if ("sjjt".equals(object.getString("draftpurpose"))) {
            param.setCaption(ResManager.loadKDString("计提底稿编制", "DraftQueryListPlugin_7", "taxc-bdtaxr"));
        }
        this.getView().showForm(param);
    }

    @Override
    public void packageData(PackageDataEvent e) {
        // Changes only display text. Template types show their display name, or "" if unknown. The
        // startdate column and the skssqq column each show a period of two formatted dates joined
        // by "-".
        DynamicObject data = e.getRowData();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc)e.getSource();
        if ("templatetype".equals(columnDesc.getKey())) {
            String templatetype = data.getString("templatetype");
            e.setFormatValue(TaxcTemplateTypeConstant.getNsrtypemap().getOrDefault(templatetype, ""));
        } else if ("startdate".equals(columnDesc.getKey())) {
            String skssqq = DateUtils.format(data.getDate("startdate"), DateUtils.YYYYMMDD_CHINESE);
            String skssqz = DateUtils.format(data.getDate("enddate"), DateUtils.YYYYMMDD_CHINESE);
            // The startdate column shows the whole period, built from startdate and enddate,
            // rather than the start date alone.
            e.setFormatValue(skssqq + "-" + skssqz);
        } else if ("skssqq".equals(columnDesc.getKey())) {
            String skssqq = DateUtils.format(data.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
            String skssqz = DateUtils.format(data.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
            e.setFormatValue(skssqq + "-" + skssqz);
        }
    }

    /**
     * 根据app下的纳税人类型参数值获取纳税人类型
     *
     * @return 纳税人类型
     */
    private List<String> getTemplateTypeList() {
        // Resolves the allowed templates in order: the enum entry for the app and draft type, the
        // "itp" plus "qysdsjb" case, the "tcvat" entry chosen by purpose, and finally every key in
        // the type map.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String appId = formShowParameter.getAppId();
        LOGGER.info("DraftQueryListPlugin --- system_appid: {}", appId);
        // When the show parameter has no app id, the "appid" custom param is used instead.
        if (EmptyCheckUtils.isEmpty(appId)) {
            appId = (String) this.getView().getFormShowParameter().getCustomParam("appid");
            LOGGER.info("DraftQueryListPlugin --- custom_appid: {}", appId);
        }
        String draftType = (String) formShowParameter.getCustomParam("drafttype");
        DraftTypeEnum taxTypeEnum = DraftTypeEnum.valueOfAppId(appId, draftType);
        if (taxTypeEnum != null) {
            return Stream.of(taxTypeEnum.getTemplates()).collect(Collectors.toList());
        }
        // App "itp" with draft type "qysdsjb" borrows the templates of "tccit" "qysdsjb".
        if ("itp".equals(appId) && "qysdsjb".equals(draftType)) {
            return Stream.of(DraftTypeEnum.valueOfAppId("tccit", "qysdsjb").getTemplates()).collect(Collectors.toList());
        }
        if ("tcvat".equals(appId)) {
            // For "tcvat", the purpose takes the place of the draft type in the enum lookup, and a
            // missing purpose counts as "nssb".
            String draftpurpose = (String) formShowParameter.getCustomParams().getOrDefault("draftpurpose", "nssb");
            return Stream.of(DraftTypeEnum.valueOfAppId(appId, draftpurpose).getTemplates()).collect(Collectors.toList());
        }

        // Fallback list: every key of TaxcTemplateTypeConstant's type map.
        return new ArrayList<>(TaxcTemplateTypeConstant.getNsrtypemap().keySet());
    }

    /**
     * 跳转到底稿编制页面
     *
     * @param type 底稿类型
     * @param param 参数
     * @param customParams 自定义参数
     */
    private void showDraftPage(String type, FormShowParameter param, Map<String, Object> customParams) {
        // An empty type shows an error and opens nothing.
        if (StringUtil.isEmpty(type)) {
            this.getView().showErrorNotification(ResManager.loadKDString("请选择纳税人类型", "DraftQueryListPlugin_2", "taxc-bdtaxr"));
            return;
        }
        // The form id comes from the template enum's draft page; param may already carry a caption
        // set by the caller.
        TemplateEnum draftEnum = TemplateEnum.getEnumByDraftType(type);
        param.setFormId(draftEnum.getDraftPage());
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(param);
    }

    /**
     * 获取成功和失败的编码信息
     *
     * @param operationResult 结果
     * @param successMessage 成功信息
     * @param failMessage 失败信息
     */
    private void getLogResultMessage(OperationResult operationResult, StringBuilder successMessage, StringBuilder failMessage) {
        // Puts each bill number into the success or failure text, separated by spaces. For
        // example, bill numbers {1:"A", 2:"B"} with success ids [1L] give success "A" and failure
        // "B".
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        Map<Object, String> billNos = operationResult.getBillNos();
        Set<Entry<Object, String>> entries = billNos.entrySet();
        Iterator<Entry<Object, String>> entryIterator = entries.iterator();
        while (entryIterator.hasNext()) {
            Entry<Object, String> entry = entryIterator.next();
            // Each key is turned into a Long through its string form, so keys must be numeric; the
            // match works only if the success ids are Long values too.
            if (successPkIds.contains(Long.valueOf(entry.getKey().toString()))) {
                if (successMessage.length() > 0) {
                    successMessage.append(" ");
                }
                successMessage.append(entry.getValue());
            } else {
                if (failMessage.length() > 0) {
                    failMessage.append(" ");
                }
                failMessage.append(entry.getValue());
            }
        }
    }

    /**
     * 打开税金计提单列表页面
     * @param orgId 组织
     * @param taxsystem 税制
     * @param draftBillNo 底稿编号
     */
    private void openProvistonBillPage(String orgId, String taxsystem, String draftBillNo) {
        // Opens the accrual bill list in a new main tab with custom params isFromDraft "true", the
        // draft bill number, org, tax system and app id. It also copies this page's
        // "taxtype.number" custom param.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String appid = formShowParameter.getAppId();
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setBillFormId("itp_proviston_taxes");
        listShowParameter.setFormId("bos_list");
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        Map<String, Object> hashMap = Maps.newHashMap();
        hashMap.put("isFromDraft", "true");
        hashMap.put("entitynumber", draftBillNo);
        hashMap.put("orgId", orgId);
        hashMap.put("taxsystem", taxsystem);
        hashMap.put("appid", appid);
        hashMap.put("taxtype.number", formShowParameter.getCustomParams().get("taxtype.number"));
        listShowParameter.setCustomParams(hashMap);
        this.getView().showForm(listShowParameter);
    }
}
