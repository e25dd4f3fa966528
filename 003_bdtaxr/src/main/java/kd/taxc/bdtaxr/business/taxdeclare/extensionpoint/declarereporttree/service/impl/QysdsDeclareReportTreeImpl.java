/*
 * Builds the annual corporate income tax report tree. It reads every report type of kind sbb in
 * its stored order, and when a declaration draft exists for the org and period it also collects
 * the declare ids of policy confirmations starting in that period. Each type then passes through
 * show(). That keeps everything when the source is "2" or no ids were found; otherwise it keeps
 * only confirmed ids and two fixed numbers, plus A107041 whenever the qualification check allows
 * it. The kept rows become TreeNodes linked by parent id and nested by TreeUtils, returned under
 * treeData.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.DeclareReportTreeService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.ApitudeService;

/**
 *企业所得税年度申报
 */
public class QysdsDeclareReportTreeImpl implements DeclareReportTreeService {
    //始终展示的表
    private static String TAB_NUMBER = "A199998";
    /**
     * Together with TAB_NUMBER, this forms the whitelist that show() keeps even when the type id
     * has no confirmed policy.
     */
    private static String TAB_NUMBER_ORIGIN = "A199999";

    @Override
    public Map<String, Object> loadTree(DeclareRequestModel requestModel, String selectNode, String sourceFrom) {
        QFilter qFilter = new QFilter("type", "=", "sbb");
        DynamicObjectCollection dcs = QueryServiceHelper.query("tpo_qysds_types", "id,name,title,number,parent", new QFilter[]{qFilter}, "order");
        // With no report types there is no tree, so callers get null rather than an empty map.
        if (dcs == null || dcs.isEmpty()){
            return null;
        }
        String skssqq = requestModel.getSkssqq();
        String skssqz = requestModel.getSkssqz();
        Long orgId = requestModel.getOrgId();
        List<String> declareidList = new ArrayList<>();
        // Policy ids are gathered only when a draft exists; otherwise declareidList stays empty,
        // which turns off filtering in show().
        DynamicObject draft = StatusUtils.queryOne("draft_qysdsnb", orgId.toString(), skssqq, skssqz, "nssb");
        if (draft != null) {
            QFilter orgFilter = new QFilter("orgid", "=", orgId);
            QFilter startFilter = new QFilter("startdate", ">=", DateUtils.stringToDate(skssqq));
            QFilter endFilter = new QFilter("startdate", "<=", DateUtils.stringToDate(skssqz));
            DynamicObjectCollection policyList = QueryServiceHelper.query("tccit_policy_confirm", "id,status,entryentity.declareid as declareid", new QFilter[]{orgFilter, startFilter, endFilter});
            for (DynamicObject obj : policyList) {
                declareidList.add(obj.getString("declareid"));
            }
        }

        DynamicObjectCollection apitudeEntryEntity = ApitudeService.getApitudeEntryEntity(orgId);
        Boolean showCard = ApitudeService.show(apitudeEntryEntity, DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz));
        // This localized label becomes the selection when selectNode matches the number of no kept
        // row.
        String selectNumber = ResManager.loadKDString("企业所得税年度纳税申报表填报表", "TaxDeclarePlugin_17", "taxc-bdtaxr");
        List<TreeNode> nodeList = new ArrayList<>();
        for (DynamicObject obj : dcs) {
            TreeNode leftRoot = new TreeNode();
            String id = obj.getString("id");
            String number = obj.getString("number");
            if (!show(sourceFrom, declareidList, id, number, showCard)) continue;
            // The match ignores case, but the number is returned with the casing it has in
            // storage.
            if (selectNode != null && selectNode.equalsIgnoreCase(number)) {
                selectNumber = number;
            }
            String name = obj.getString("name");
            // An empty name falls back to the title column.
            if (StringUtils.isEmpty(name)) {
                name = obj.getString("title");
            }
            String parentid = obj.getString("parent");
            leftRoot.setId(id);
            leftRoot.setText(name);
            leftRoot.setType(number);
            leftRoot.setParentid(parentid);
            nodeList.add(leftRoot);
        }
        List<TreeNode> treeNodes = TreeUtils.buildWithChildren(nodeList);
        Map<String, Object> data = new HashMap<>();
        data.put("treeData", treeNodes);
        if (StringUtils.isNotEmpty(selectNode)) {
            data.put("selected", selectNumber);
        }
        return data;
    }

    static Boolean show(String sourceFrom, List<String> declareidList, String id, String number, Boolean showCard) {
        List<String> whiteList = Lists.newArrayList(TAB_NUMBER, TAB_NUMBER_ORIGIN);
        //来源为"2"或无已确认政策时不做筛选
        Boolean notSelect = StringUtils.equals(sourceFrom, "2") || declareidList.size() == 0;
        // A107041 is checked before notSelect, so it is shown whenever showCard is true, even
        // while filtering is on.
        if (showCard && "A107041".equals(number)) {
            return true;
        }
        if (notSelect) {
            return true;
        }
        // Example: with sourceFrom "1", declareidList ["10"] and id "20", number "A199998" is not
        // confirmed but is whitelisted, so this returns true; number "A100000" would return false.
        if (!declareidList.contains(id) && !whiteList.contains(number)) {
            return false;
        }
        return true;
    }
}
