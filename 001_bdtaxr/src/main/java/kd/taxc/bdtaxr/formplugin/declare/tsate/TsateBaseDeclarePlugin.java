/*
 * Shared base for the declaration list plugins, holding the checks and dialogs that each button
 * handler calls in a fixed order. Handlers call checkTsateLicense first, then validSelected to
 * gather the selected ids into a list the caller supplies. They may then call getSelectedData to
 * load the records, and finally report through showTaskInfo or showTip. getOrgFromFilter turns the
 * list's org filter into org ids for deciding which buttons to show, and getDeclareDescr builds a
 * readable label for one declaration.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bos.perm.PermDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 列表基础实现类
 */
public abstract class TsateBaseDeclarePlugin extends AbstractListPlugin {
    /**
     * Filter keys tried in this order to find the organisation filter on the list.
     */
    protected static final String ORG_KEY = "org.id";
    protected static final String ORG_NAME = "org.name";
    protected static final String SEPARATOR = System.getProperty("line.separator");
    private static Log LOGGER = LogFactory.getLog(TsateBaseDeclarePlugin.class);

    /**
     * 校验选中的记录
     */
    protected boolean validSelected(List<Long> declareIds) {
        // declareIds is filled in place, and the method returns false with a tip only when nothing
        // is selected. Primary keys that are not Long are skipped, so it can return true while the
        // list stays empty.
        BillList billlist = (BillList) getControl("billlistap");
        ListSelectedRowCollection list = billlist.getSelectedRows();
        if (list == null || list.isEmpty()) {
            getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录", "TsateBaseDeclarePlugin_1", "taxc-tsate-formplugin", new Object[0]));
            return false;
        }
        Object[] pkIds = list.getPrimaryKeyValues();
        for (Object id : pkIds) {
            if (id instanceof Long) {
                declareIds.add((Long) id);
            }
        }
        return true;
    }

    /**
     * 展示结果信息
     *
     * @param totalSize  选中的数据
     * @param successSize    操作成功的数据
     * @param failSize   操作失败的数据
     */
    protected void showTaskInfo(int totalSize, int successSize, int failSize, String failTip, List<String> failMsgs) {
        StringBuilder title = new StringBuilder();
        // The template takes the total, success and failure counts as %1$s to %3$s; for example,
        // 5, 3 and 2 give "您已选中5条，3条操作成功，2条操作失败". failTip is appended before formatting, and only
        // when failSize is positive and the tip is non-empty.
        title.append(ResManager.loadKDString("您已选中%1$s条，%2$s条操作成功，%3$s条操作失败", "TsateBaseDeclarePlugin_5", "taxc-bdtaxr", new Object[0]));
        if (failSize > 0 && StringUtil.isNotEmpty(failTip)) {
            title.append("，").append(failTip).append("。");
        } else {
            title.append("。");
        }
        String t = String.format(title.toString(), totalSize, successSize, failSize);

        // Passing false makes a single message a plain tip rather than an error.
        showTip(t, failMsgs, false);
    }

    /**
     * 获取所有选中行
     *
     * @param declareIds 所有选中行ids
     */
    protected List<DynamicObject> getSelectedData(List<Long> declareIds) {
        // Loads every field of the records whose id is in declareIds; ids with no matching record
        // produce no entry.
        DynamicObject[] declares = BusinessDataServiceHelper.load("tsate_declare_query_list", MetadataUtil.getAllFieldString("tsate_declare_query_list"),
                new QFilter[] { new QFilter("id", "in", declareIds) });
        return Arrays.asList(declares);
    }

    /**
     * 提示消息
     */
    protected void showTip(String title, List<String> details) {
        // By default, a single detail is shown as an error.
        showTip(title, details, true);
    }

    protected void showTip(String title, List<String> details, Boolean tipIsErro) {
        if (details == null) {
            details = Collections.EMPTY_LIST;
        }
        // Exactly one detail is joined to the title in a notification, which is an error or a tip
        // according to tipIsErro. Zero or several details open the modal operation-result form
        // with the title and the full list.
        if (details.size() == 1) {
            if (tipIsErro != null && tipIsErro) {
                getView().showErrorNotification(title + " " + details.get(0));
            } else {
                getView().showTipNotification(title + " " + details.get(0));
            }
        } else {
            FormShowParameter parameters = new FormShowParameter();
            parameters.getOpenStyle().setShowType(ShowType.Modal);
            parameters.setFormId("bos_operationresult");
            parameters.setShowTitle(true);
            parameters.setCaption(ResManager.loadKDString("业务提示", "TsateBaseDeclarePlugin_3", "taxc-bdtaxr", new Object[0]));
            parameters.setCustomParam("operateName", "");
            parameters.setCustomParam("title", title);
            parameters.setCustomParam("errorMsg", details);
            getView().showForm(parameters);
        }
    }

    protected List<Long> getOrgFromFilter() {
        List<Long> orgIds = new ArrayList<>(8);
        ControlFilters controlFilters = getControlFilters();

        // With no filters, or no org filter, the result is an empty list.
        if (controlFilters == null) {
            return orgIds;
        }

        ControlFilter orgFilter = controlFilters.getFilters().get(ORG_KEY);
        if (orgFilter == null) {
            orgFilter = controlFilters.getFilters().get(ORG_NAME);
        }
        if (orgFilter == null) {
            return orgIds;
        }

        List<Object> valus = orgFilter.getValue();
        // A single empty-string value is read as no org chosen, and the orgs the current user has
        // permission for are used instead. Otherwise String values must parse as numbers, Long
        // values are kept, and values of other types are skipped.
        if (valus.size() == 1 && valus.get(0).equals("")) {
            Long userId = RequestContext.get().getCurrUserId();
            orgIds.addAll(PermDataServiceHelper.getUserHasPermOrgs(userId, "40").getData());
        } else {
            for (Object id : orgFilter.getValue()) {
                if (id instanceof String) {
                    orgIds.add(Long.parseLong(id.toString()));
                } else if (id instanceof Long) {
                    orgIds.add((Long) id);
                }
            }
        }
        return orgIds;
    }

    /**
     * 获取申报描述信息
     */
    protected StringBuilder getDeclareDescr(DynamicObject declare) {
        String type = declare.getString("type");
        // The type name comes from the template type map and is null when the type is not in the
        // map.
        String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
        String skssqq = DateUtils.format(declare.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
        String skssqz = DateUtils.format(declare.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
        String orgName = declare.getString("nsrmc");

        String t = ResManager.loadKDString("%1$s %2$s 至 %3$s %4$s", "TsateBaseDeclarePlugin_7", "taxc-bdtaxr-base", new Object[0]);

        // The arguments fill the template in this order: org name, period start, period end, type
        // name.
        StringBuilder descr = new StringBuilder(String.format(t, orgName, skssqq, skssqz, typeName));
        return descr;
    }

    /**
     * 检查是否有税企直连特性许可
     */
    protected boolean checkTsateLicense() {
        // Returns true only when the licence check succeeds and reports a licence. A missing
        // licence shows an error, while a failed check call returns false with no message.
        TaxResult<LicenseCheckResult> result = TaxcLicenseCheckDataServiceHelper.checkTxftPerformGroup("tsdcs");
        if (result.isSuccess()) {
            if (result.getData().getHasLicense()) {
                return true;
            } else {
                getView().showErrorNotification(ResManager.loadKDString("缺少税企直连特性许可", "TsateBaseDeclarePlugin_9", "taxc-bdtaxr-base", new Object[0]));
            }
        }
        return false;
    }
}
