/*
 * Persists a declaration draft's selected report-tree nodes and its effective-tax-rate figures.
 * saveTeeData flattens the submitted JSON tree into node ids and reconciles them with the
 * itp_draft_tab rows keyed by tax system and draft id. It deletes the nodes that are no longer
 * selected and inserts the newly selected ones. saveBusinessData reads current-period amounts from
 * the result map and divides them by a denominator chosen by account-set type. It subtracts the
 * figures from the same period twelve months earlier, upserts the current itp_draft_etr record,
 * then stamps remarks on the itp_draft_query_list row matching billno; the two entry points share
 * no state besides the logger.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * @description:  申报表保存（保存业务数据，以及保存树状数据）
 */
public class SdsjtDeclareReportSaveImpl implements DeclareReportSaveService {

    /**
     * Shared static logger for both entry points.
     */
    private static Log logger = LogFactory.getLog(SdsjtDeclareReportSaveImpl.class);

    /**
     * Reads the node list from the "treeData" entry, where each node has an "id" and optional
     * "children". The business map must carry a numeric "taxsystem" string, because Long.valueOf
     * throws NumberFormatException on null or non-numeric text. When treeData is null or yields no
     * ids, it returns ok without touching storage, so an empty selection does not clear nodes
     * saved earlier.
     */
    @Override
    public BaseResult saveTeeData(DeclareRequestModel requestModel, Map<String, String> treeData) {
        // 保存树据数据
        logger.info("begin saveTeeData");
        if (treeData != null) {
            // Re-parses the map with fastjson so the nested "treeData" value can be read as a
            // JSONArray.
            Map<String, Object> treeDataMap = JSONObject.parseObject(SerializationUtils.toJsonString(treeData), Map.class);
            JSONArray jsonArrays = (JSONArray) treeDataMap.get("treeData");
            List<Long> treeIds = new ArrayList<>(12);
            String taxsystem = (String) requestModel.getBusinessMap().get("taxsystem");
            Long id = requestModel.getId();
            // 递归获取树据所有节点id
            getAllTreeNodeIds(jsonArrays, treeIds);
            if (treeIds.size() > 0) {
                //查询此申报表记录所有已保存的树状节点数据
                DynamicObject[] tabObjs = BusinessDataServiceHelper.load("itp_draft_tab", "id,tab", new QFilter[]{
                        new QFilter("taxationsys", "=", Long.valueOf(taxsystem)).and("draftid", "=", id)});
                if (tabObjs != null && tabObjs.length > 0) {
                    // 获取此申报表记录已保存的节点id集合
                    List<Long> tabIds = Arrays.stream(tabObjs).map(o -> o.getLong("tab.id")).collect(Collectors.toList());
                    // 判断已保存的节点数和已勾选的集合相等
                    if (tabIds.size() == treeIds.size() && tabIds.containsAll(treeIds)) {
                        // The same count with every selected id already stored means the selection
                        // is unchanged, so nothing is written.
                        return BaseResult.ok();
                    }
                    // 获取不包含在已保存的数据中的节点id
                    List<Long> dealSaveNodeId = getDealSaveNodeId(treeIds, tabIds);
                    // 获取包含在已保存的数据中但是被取消勾选的节点id
                    List<Long> dealDeleteNodeIds = getDealDeleteNodeId(treeIds, tabIds);
                    //删除已保存但被取消勾选的节点
                    if (dealDeleteNodeIds.size() > 0) {
                        tabIds.removeAll(dealSaveNodeId);
                        // Deletes only within this tax system and draft. A delete count under 1
                        // returns failure before any insert runs, so new nodes stay unsaved too.
                        // Example: selected [1,2,3] against stored [2,3,4] inserts [1] and deletes
                        // [4].
                        int delete = DeleteServiceHelper.delete(
                                "itp_draft_tab",
                                new QFilter[]{
                                        new QFilter("tab", "in", dealDeleteNodeIds).and("taxationsys", "=", Long.valueOf(taxsystem))
                                                .and("draftid", "=", id)});
                        if (delete < 1) {
                            return BaseResult.fail("fali");
                        }
                    }
                    // b stays true when there is nothing to insert, so a pure deselection, for
                    // example selected [2,3] against stored [2,3,4], still returns ok after the
                    // delete.
                    boolean b = Boolean.TRUE;
                    //对于不包含在已保存的数据中的节点id进行保存
                    if (dealSaveNodeId.size() > 0) {
                        b = saveTabMapByTaxsystem(Long.valueOf(taxsystem), dealSaveNodeId, id);
                    }
                    if (b) {
                        return BaseResult.ok();
                    }
                    return BaseResult.fail("fali");
                }
                // No rows are stored yet for this draft and tax system, so every selected id is
                // inserted in one batch.
                boolean b = saveTabMapByTaxsystem(Long.valueOf(taxsystem), treeIds, id);
                if (b) {
                    return BaseResult.ok();
                }
                return BaseResult.fail("fail");
            }
        }
        // Reached only when treeData is null or yields no ids. Every path that touches
        // itp_draft_tab returns before this log line.
        logger.info("finish saveTeeData");
        return BaseResult.ok();
    }

    /**
     * @description 保存核实数据等
     */
    @Override
    public BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData) {
        // 保存业务数据,例如核实数据,申报数据等
        logger.info("start saveBusinessData");
        //数据不为空时才进行保存
        if (!CollectionUtils.isEmpty(requestParams) && !CollectionUtils.isEmpty(resultData)) {
            //组织ID
            Long orgId = Long.parseLong(requestParams.get("orgId").toString());
            //税款所属期起
            Date skssqq = DateUtils.stringToDate(requestParams.get("skssqq").toString());
            //税款所属期止
            Date skssqz = DateUtils.stringToDate(requestParams.get("skssqz").toString());
            //税种ID
            Long taxsystem = Long.valueOf(requestParams.get("taxsystem").toString());
            //账套类型
            String accountsettype = requestParams.get("accountsettype").toString();
            //申报表ID
            Long Id = Long.parseLong(requestParams.get("Id").toString());
            //查询上年同期etr数据
            DynamicObject etrInfo = getEtrInfo(orgId, skssqq, skssqz, taxsystem, accountsettype);
            // Reaching here needs orgId, skssqq, skssqz, taxsystem, accountsettype and Id in
            // requestParams, since toString on a missing entry throws NullPointerException.
            // Prior-year values default to 0.00, so without a record from twelve months earlier
            // each change equals the current value; for example, a rate of 0.2500 gives a change
            // of 0.2500.
            BigDecimal jsnyxsfl_tb = new BigDecimal("0.00");
            BigDecimal jsndqsdsfy_tb = new BigDecimal("0.00");
            BigDecimal jsndysdsfy_tb = new BigDecimal("0.00");
            if (etrInfo != null) {
                jsnyxsfl_tb = etrInfo.getBigDecimal("jsnyxsfl");
                jsndqsdsfy_tb = etrInfo.getBigDecimal("jsndqsdsfy");
                jsndysdsfy_tb = etrInfo.getBigDecimal("jsndysdsfy");
            }
            // 计算申报数据
            // 本年度有效税率
            BigDecimal yxsfl = getYxsfl(resultData, accountsettype);
            // 较上年变动（本年度有效税率减上年同期值）
            BigDecimal jsnyxsfl = getJsnyxsfl(yxsfl, jsnyxsfl_tb);
            // 当期所得税费用占比
            BigDecimal dqsdsfy = getDqsdsfy(resultData, accountsettype);
            // 较上年变动（本年度值减上年同期值）
            BigDecimal jsndqsdsfy = getJsndqsdsfy(dqsdsfy, jsndqsdsfy_tb);
            // 递延所得税费用占比
            BigDecimal dysdsfy = getDysdsfy(resultData, accountsettype);
            // 较上年变动（本年度值减上年同期值）
            BigDecimal jsndysdsfy = getJsndysdsfy(dysdsfy, jsndysdsfy_tb);
            //更新etr主表
            boolean b = updateTaxEtrMain(orgId, skssqq, skssqz, taxsystem, accountsettype,
                    yxsfl, jsnyxsfl, dqsdsfy, jsndqsdsfy, dysdsfy, jsndysdsfy, Id);
            // Stops before the remarks update when the etr keys are incomplete or the save returns
            // nothing.
            if (b == false) {
                return BaseResult.fail("fali");
            }
            //补保存宁享销数据
            String remarks = requestParams.get("remarks") != null ? requestParams.get("remarks").toString() : "";
            // A missing remarks or billno entry falls back to an empty string instead of throwing.
            String billno = requestParams.get("billno") != null ? requestParams.get("billno").toString() : "";
            // updateNxx returns nothing, so its outcome never changes the ok result below.
            updateNxx(billno, remarks);
        } else {
            // Reached when either map is null or empty; no field is parsed in that case.
            logger.info("Illigal paeams!");
            return BaseResult.fail("Illigal paeams!");
        }
        logger.info("finish saveBusinessData");
        return BaseResult.ok();
    }

    /**
     * @description 补保存宁享销数据的备注字段
     */
    private void updateNxx(String billno, String reamrks) {
        // Looks up one draft query row by bill number. When none matches, nothing is saved and no
        // failure is reported.
        QFilter qfilter = new QFilter("billno", "=", billno);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("itp_draft_query_list", "id,billno,org,taxsystem,templatetype,skssqq,skssqz,remarks,modifytime", new QFilter[]{qfilter});
        if (dynamicObject != null) {
            dynamicObject.set("remarks", reamrks);
            // Stamps the current time so the row records when its remark last changed.
            dynamicObject.set("modifytime", new Date());
            SaveServiceHelper.update(dynamicObject);
        }
    }

    /**
     * @description 递归获取树据所有节点id
     */
    public List<Long> getAllTreeNodeIds(JSONArray jsonArrays, List<Long> treeIds) {
        // A null or empty array ends the recursion and hands back the list unchanged.
        if (jsonArrays == null || jsonArrays.size() == 0) {
            return treeIds;
        }
        List<JSONObject> jsonObjects = jsonArrays.toJavaList(JSONObject.class);
        // Walks depth-first, adding each parent before its children. For example,
        // [{id:1,children:[{id:2},{id:3}]},{id:4}] yields [1,2,3,4]. Ids accumulate in the
        // caller's list, which is also the return value.
        for (JSONObject jsonObject : jsonObjects) {
            // fastjson's getLong gives null when a node has no id, and that null is added as is.
            treeIds.add(jsonObject.getLong("id"));
            if (jsonObject.get("children") != null) {
                JSONArray childrenArray = jsonObject.getJSONArray("children");
                getAllTreeNodeIds(childrenArray, treeIds);
            }
        }
        return treeIds;
    }

    /**
     * @description 保存节点id集合
     */
    public boolean saveTabMapByTaxsystem(Long taxsystemId, List<Long> treeIds, Long draftid) {
        // Builds one itp_draft_tab row per id, linking the node to the tax system and draft, and
        // saves them in a single batch.
        List<DynamicObject> tabObis = new ArrayList<>(12);
        for (Long treeId : treeIds) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("itp_draft_tab");
            dynamicObject.set("tab", treeId);
            dynamicObject.set("taxationsys", taxsystemId);
            dynamicObject.set("draftid", draftid);
            tabObis.add(dynamicObject);
        }
        Object[] save = SaveServiceHelper.save(tabObis.toArray(new DynamicObject[tabObis.size()]));
        // Success is judged only by the save returning a non-empty array.
        if (save != null && save.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * @description 获得未被保存的节点id集合
     */
    public List<Long> getDealSaveNodeId(List<Long> treeIds, List<Long> tabIds) {
        List<Long> saveIds = new ArrayList<>(12);
        // Keeps the order of treeIds. List.contains scans tabIds for each id, so cost grows with
        // the product of both sizes.
        for (Long treeId : treeIds) {
            if (!tabIds.contains(treeId)) {
                saveIds.add(treeId);
            }
        }
        return saveIds;
    }

    /**
     * @description 获得包含在已保存数据但是已被取消勾选的节点
     */
    public List<Long> getDealDeleteNodeId(List<Long> treeIds, List<Long> tabIds) {
        List<Long> deleteIds = new ArrayList<>(12);
        for (Long tabId : tabIds) {
            // Mirror of the insert set: stored ids that are no longer in the selection.
            if (!treeIds.contains(tabId)) {
                deleteIds.add(tabId);
            }
        }
        return deleteIds;
    }

    /**
     * @description 更新主表etr中的申报数据
     */
    private boolean updateTaxEtrMain(Long orgId, Date skssqq, Date skssqz, Long taxationsysId, String zt,
                                     BigDecimal yxsfl, BigDecimal jsnyxsfl, BigDecimal dqsdsfy, BigDecimal jsndqsdsfy,
                                     BigDecimal dysdsfy, BigDecimal jsndysdsfy, Long draftid) {
        DynamicObject object = null;
        // Any missing key returns false without querying or saving.
        if (orgId == null || skssqq == null || skssqz == null ||
                taxationsysId == null || zt == null) {
            return false;
        }
        QFilter orgQfilter = new QFilter("org", "=", orgId);
        QFilter taxqFilter = new QFilter("taxsystem", "=", taxationsysId);
        QFilter ztqFilter = new QFilter("accountsettype", "=", zt);
        QFilter sksqFilter = new QFilter("skssqq", "=", skssqq).and("skssqz", "=", skssqz);
        // Matches the current period's record on org, tax system, account-set type and exact start
        // and end dates.
        object = BusinessDataServiceHelper.
                loadSingle("itp_draft_etr",
                        "yxsfl,jsnyxsfl,dqsdsfy,jsndqsdsfy,dysdsfy,jsndysdsfy",
                        new QFilter[]{orgQfilter, taxqFilter, taxqFilter, ztqFilter, sksqFilter});
        // Only a newly created record gets draftid and the key fields. An existing record keeps
        // its draftid, and only its six figures below are overwritten.
        if (object == null) {
            object = BusinessDataServiceHelper.newDynamicObject("itp_draft_etr");
            object.set("draftid", draftid);
            object.set("org", orgId);
            object.set("skssqq", skssqq);
            object.set("skssqz", skssqz);
            object.set("taxsystem", taxationsysId);
            object.set("accountsettype", zt);
        }
        object.set("yxsfl", yxsfl);
        object.set("jsnyxsfl", jsnyxsfl);
        object.set("dqsdsfy", dqsdsfy);
        object.set("jsndqsdsfy", jsndqsdsfy);
        object.set("dysdsfy", dysdsfy);
        object.set("jsndysdsfy", jsndysdsfy);
        // Saves the single record and reports success when the save returns a non-empty array.
        Object[] save = SaveServiceHelper.save(new DynamicObject[]{object});
        if (save != null && save.length != 0) {
            return true;
        }
        return Boolean.FALSE;
    }

    /**
     * @description 查询上年同期etr表数据
     */
    private DynamicObject getEtrInfo(Long orgId, Date skssqq, Date skssqz, Long taxationsysId, String zt) {
        QFilter orgQfilter = new QFilter("org", "=", orgId);
        QFilter taxqFilter = new QFilter("taxsystem", "=", taxationsysId);
        QFilter ztqFilter = new QFilter("accountsettype", "=", zt);
        // Moves both period bounds back twelve months, so a period starting in month M of year Y
        // matches the one starting in month M of year Y-1. The caller treats a null result as
        // having no prior-year data.
        QFilter sksqFilter = new QFilter("skssqq", "=", DateUtils.addMonth(skssqq, -12))
                .and("skssqz", "=", DateUtils.addMonth(skssqz, -12));
        return BusinessDataServiceHelper.loadSingle("itp_draft_etr",
                "id,yxsfl,jsnyxsfl,dqsdsfy,jsndqsdsfy,dysdsfy,jsndysdsfy",
                new QFilter[]{orgQfilter, taxqFilter, taxqFilter, ztqFilter, sksqFilter});
    }

    /**
     * @description 本年度有效税率
     */
    private BigDecimal getYxsfl(Map<String, Object> resultData, String zt) {
        // A null or empty entry counts as 0, but non-numeric text makes the BigDecimal constructor
        // throw NumberFormatException.
        BigDecimal dqsdsfy = new BigDecimal(resultData.get("sjjs_dqsdsfy_bnyjfy#sjjs_je") != null
                && !"".equalsIgnoreCase(resultData.get("sjjs_dqsdsfy_bnyjfy#sjjs_je").toString())
                ? resultData.get("sjjs_dqsdsfy_bnyjfy#sjjs_je").toString() : "0");
        BigDecimal dysdsfy = new BigDecimal(resultData.get("sjjs_dysdsfy_bnyjfy#sjjs_je") != null
                && !"".equalsIgnoreCase(resultData.get("sjjs_dysdsfy_bnyjfy#sjjs_je").toString())
                ? resultData.get("sjjs_dysdsfy_bnyjfy#sjjs_je").toString() : "0");
        // 分母按账套类型取值(dqsds_sqlr_jt、dqsds_sqlr_bd)
        BigDecimal ztValue = BigDecimal.ZERO;
        // jtzt or bdzt, compared ignoring case, picks the denominator key. Any other type leaves
        // the denominator at zero, so the method returns zero.
        if ("jtzt".equalsIgnoreCase(zt)) {
            ztValue = new BigDecimal(resultData.get("dqsds_sqlr_jt#dqsds_hj") != null
                    && !"".equalsIgnoreCase(resultData.get("dqsds_sqlr_jt#dqsds_hj").toString())
                    ? resultData.get("dqsds_sqlr_jt#dqsds_hj").toString() : "0");
        } else if ("bdzt".equalsIgnoreCase(zt)) {
            ztValue = new BigDecimal(resultData.get("dqsds_sqlr_bd#dqsds_hj") != null
                    && !"".equalsIgnoreCase(resultData.get("dqsds_sqlr_bd#dqsds_hj").toString())
                    ? resultData.get("dqsds_sqlr_bd#dqsds_hj").toString() : "0");
        }
        // longValue truncates, so a denominator strictly between -1 and 1, such as 0.5, is also
        // treated as zero.
        if (0 == ztValue.longValue()) {
            return BigDecimal.ZERO;
        }
        // Divides with scale 4 and rounding mode 4 (ROUND_HALF_UP). Current 300 plus deferred 50
        // over 1400 gives 0.2500, and 1 over 3 gives 0.3333.
        return dqsdsfy.add(dysdsfy).divide(ztValue, 4, 4);
    }

    /**
     * @description 有效税率较上年变动（本年度有效税率减上年同期有效税率）
     */
    private BigDecimal getJsnyxsfl(BigDecimal getYxsfl, BigDecimal getYxsfl_tb) {
        // Example: 0.2500 now against 0.2200 a year earlier gives 0.0300.
        return getYxsfl.subtract(getYxsfl_tb);
    }

    /**
     * @description 当期所得税费用占比
     */
    private BigDecimal getDqsdsfy(Map<String, Object> resultData, String zt) {
        // Uses the same blank-to-zero and denominator rules as getYxsfl, but divides only the
        // current-tax amount.
        BigDecimal dqsdsfy = new BigDecimal(resultData.get("sjjs_dqsdsfy_bnyjfy#sjjs_je") != null
                && !"".equalsIgnoreCase(resultData.get("sjjs_dqsdsfy_bnyjfy#sjjs_je").toString())
                ? resultData.get("sjjs_dqsdsfy_bnyjfy#sjjs_je").toString() : "0");
        // 分母按账套类型取值(dqsds_sqlr_jt、dqsds_sqlr_bd)
        BigDecimal ztValue = BigDecimal.ZERO;
        if ("jtzt".equalsIgnoreCase(zt)) {
            ztValue = new BigDecimal(resultData.get("dqsds_sqlr_jt#dqsds_hj") != null
                    && !"".equalsIgnoreCase(resultData.get("dqsds_sqlr_jt#dqsds_hj").toString())
                    ? resultData.get("dqsds_sqlr_jt#dqsds_hj").toString() : "0");
        } else if ("bdzt".equalsIgnoreCase(zt)) {
            ztValue = new BigDecimal(resultData.get("dqsds_sqlr_bd#dqsds_hj") != null
                    && !"".equalsIgnoreCase(resultData.get("dqsds_sqlr_bd#dqsds_hj").toString())
                    ? resultData.get("dqsds_sqlr_bd#dqsds_hj").toString() : "0");
        }
        if (0 == ztValue.longValue()) {
            return BigDecimal.ZERO;
        }
        // 300 over 1400 is 0.2142857…, which rounds half-up to 0.2143.
        return dqsdsfy.divide(ztValue, 4, 4);
    }

    /**
     * @description 当期所得税费用占比较上年变动（本年度值减上年同期值）
     */
    private BigDecimal getJsndqsdsfy(BigDecimal dqsdsfy, BigDecimal dqsdsfy_tb) {
        // Example: 0.2143 now against 0.2000 a year earlier gives 0.0143.
        return dqsdsfy.subtract(dqsdsfy_tb);
    }

    /**
     * @description 递延所得税费用占比
     */
    private BigDecimal getDysdsfy(Map<String, Object> resultData, String zt) {
        // Uses the same blank-to-zero and denominator rules as getYxsfl, but divides only the
        // deferred-tax amount.
        BigDecimal dysdsfy = new BigDecimal(resultData.get("sjjs_dysdsfy_bnyjfy#sjjs_je") != null
                && !"".equalsIgnoreCase(resultData.get("sjjs_dysdsfy_bnyjfy#sjjs_je").toString())
                ? resultData.get("sjjs_dysdsfy_bnyjfy#sjjs_je").toString() : "0");
        // 分母按账套类型取值(dqsds_sqlr_jt、dqsds_sqlr_bd)
        BigDecimal ztValue = BigDecimal.ZERO;
        if ("jtzt".equalsIgnoreCase(zt)) {
            ztValue = new BigDecimal(resultData.get("dqsds_sqlr_jt#dqsds_hj") != null
                    && !"".equalsIgnoreCase(resultData.get("dqsds_sqlr_jt#dqsds_hj").toString())
                    ? resultData.get("dqsds_sqlr_jt#dqsds_hj").toString() : "0");
        } else if ("bdzt".equalsIgnoreCase(zt)) {
            ztValue = new BigDecimal(resultData.get("dqsds_sqlr_bd#dqsds_hj") != null
                    && !"".equalsIgnoreCase(resultData.get("dqsds_sqlr_bd#dqsds_hj").toString())
                    ? resultData.get("dqsds_sqlr_bd#dqsds_hj").toString() : "0");
        }
        if (0 == ztValue.longValue()) {
            return BigDecimal.ZERO;
        }
        // 50 over 1400 is 0.0357142…, which rounds half-up to 0.0357.
        return dysdsfy.divide(ztValue, 4, 4);
    }

    /**
     * @description 递延所得税费用占比较上年变动（本年度值减上年同期值）
     */
    private BigDecimal getJsndysdsfy(BigDecimal dysdsfy, BigDecimal dysdsfy_tb) {
        // The result is negative when the share fell; for example, 0.0357 against 0.0400 gives
        // -0.0043.
        return dysdsfy.subtract(dysdsfy_tb);
    }


}
