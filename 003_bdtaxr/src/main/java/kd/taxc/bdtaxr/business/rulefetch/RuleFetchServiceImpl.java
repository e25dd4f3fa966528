/*
 * Stores rule-fetch results as a main row in bdtaxr_rule_fetch_main and summary rows in
 * bdtaxr_rule_fetch_summary. Each summary holds card entries with their own detail entries, a
 * manual-adjustment card at the end and an edit-history entry. A main row is keyed by template,
 * org, period start and end, purpose and a data status: "0" is written on recalculation or when
 * addCellData gets a blank status, "1" otherwise, and a status-0 row is later promoted to "1".
 * Saves build the main object with doPackageMainDto and the summaries with doConvertSummaryList,
 * doConvertCardList and doConvertDetailList. saveRuleFetchAdjustData writes popup adjustments into
 * stored cards, records differing adjustments and performs the promotion.
 */
package kd.taxc.bdtaxr.business.rulefetch;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.RuleFetchConstant;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.rulefetch.QueryRuleFetchParam;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.util.db.DBUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * @Description 取数规则保存处理实现
 **/
public class RuleFetchServiceImpl implements RuleFetchService,RuleFetchConstant {
    private  static Log LOGGER = LogFactory.getLog(RuleFetchServiceImpl.class);

    /**
     * Saves the main row and replaces its summaries in a new transaction, then returns the main
     * id. A null DTO returns 0, and so does any failure, because exceptions are caught and turned
     * into a rollback rather than thrown.
     */
    @Override
    public long saveFetchResult(RuleFetchMainDto ruleFetchMainDto, boolean isRecal) {
        if (ruleFetchMainDto == null) {
            return 0L;
        }
        try(TXHandle txHandle = TX.requiresNew()) {
            try {
                // On recalculation the lookup runs after the status is set to "0", so only an
                // existing status-0 main and its summaries are deleted. The status-1 version stays
                // until saveRuleFetchAdjustData promotes the new row.
                if (isRecal) {
                    //重算时数据状态设置为0
                    ruleFetchMainDto.setDatastatus("0");
                    //此时删除旧数据
                    delRuleFetchData(existedMainId(ruleFetchMainDto));
                } else {
                    //非重算时数据状态为1
                    ruleFetchMainDto.setDatastatus("1");
                }
                // doPackageMainDto reuses a main row that matches the DTO's key and status, or
                // creates one with a fresh id.
                DynamicObject mainObj = doPackageMainDto(ruleFetchMainDto, 0L);
                long mainId = mainObj.getLong("id");
                // Existing summaries of this main are deleted before the new ones are saved, so a
                // repeat save replaces summary rows rather than adding to them, unlike
                // addCellData.
                DeleteServiceHelper.delete("bdtaxr_rule_fetch_summary", new QFilter[]{new QFilter("rulefetchmainid", "=", mainId)});
                SaveServiceHelper.save(new DynamicObject[]{mainObj});
                SaveServiceHelper.save(doConvertSummaryList(ruleFetchMainDto, mainId).toArray(new DynamicObject[0]));
                return mainId;
            } catch (Exception e) {
                // The exception is not rethrown; callers learn of the failure only from the
                // returned 0.
                txHandle.markRollback();
                LOGGER.error("RuleFetchService save error:{}", e.getMessage());
                return 0L;
            }
        }
    }

    /**
     * Adds summaries built from the DTO to an existing main row, keeps the summaries already
     * there, and returns that main id. RuleFetchServiceHandler must find the main using the DTO's
     * status, which defaults to "0" when blank; if it finds none, a localized business exception
     * is thrown. No transaction is opened here.
     */
    @Override
    public long addCellData(RuleFetchMainDto ruleFetchMainDto) {
        LOGGER.info("下钻卡片数据 --- 组织id：{}，所属期起：{}，所属期止：{}，底稿用途：{}，数据状态：{}",
                ruleFetchMainDto.getOrgId(), ruleFetchMainDto.getSkssqq(), ruleFetchMainDto.getSkssqz(), ruleFetchMainDto.getPurpose(), ruleFetchMainDto.getDatastatus());
        //数据状态为空时默认设置0
        if (StringUtil.isEmpty(ruleFetchMainDto.getDatastatus())){
            ruleFetchMainDto.setDatastatus("0");
        }
        long mainId = RuleFetchServiceHandler.getRuleFetchMainId(ruleFetchMainDto);
        if (mainId != 0L) {
            SaveServiceHelper.save(doConvertSummaryList(ruleFetchMainDto, mainId).toArray(new DynamicObject[0]));
            return mainId;
        } else {
            throw new KDBizException(ResManager.loadKDString("数据异常，请删除后重新生成", "RuleFetchServiceImpl_0", "taxc-bdtaxr", new Object[0]));
        }
    }

    /**
     * 保存取数规则计算结果明细
     *
     * @param ruleFetchMainDto 取数结果主表对象
     * @return 主表id，保存失败时为0
     */
    @Override
    public long saveFetchResult(RuleFetchMainDto ruleFetchMainDto) {
        // A non-recalculation save: status "1", and no status-0 row is deleted first.
        return saveFetchResult(ruleFetchMainDto, false);
    }

    /**
     * Returns the fully loaded summary only when the handler's filters match exactly one summary
     * row. A null param, no filters, no match or several matches all return null. Ids are loaded
     * first, and only the single hit is then reloaded with all its fields.
     */
    @Override
    public DynamicObject getFetchDetail(QueryRuleFetchParam param) {
        if (param == null) {
            return null;
        }
        QFilter[] qFilters = RuleFetchServiceHandler.getQueryFilters(param);
        if (qFilters == null || qFilters.length == 0) {
            return null;
        }
        DynamicObject[] ids = BusinessDataServiceHelper.load("bdtaxr_rule_fetch_summary", "id", qFilters);
        if ((CollectionUtils.isEmpty(Arrays.asList(ids)) || ids.length > 1)) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(ids[0].getLong("id"), "bdtaxr_rule_fetch_summary");
    }

    @Override
    public void saveRuleFetchAdjustData(Map<String, String> data, DeclareRequestModel requestModel) {
        LOGGER.info("弹窗数据大保存：data - {}，requestModel - {}", data, requestModel);
        // An empty map leads to writes only for a refresh request, which promotes a status-0 main.
        // Otherwise each map value is a JSON summary DTO whose adjustments are copied into the
        // matching stored summary and its cards.
        if (CollectionUtils.isEmpty(data)) {
            if (requestModel != null && requestModel.getRefresh()) {
                //0.定位mainDto
                RuleFetchMainDto ruleFetchMainDto = new RuleFetchMainDto();
                ruleFetchMainDto.setTemplateId(requestModel.getTemplateId());
                ruleFetchMainDto.setOrgId(requestModel.getOrgId());
                ruleFetchMainDto.setSkssqq(DateUtils.stringToDate(requestModel.getSkssqq()));
                ruleFetchMainDto.setSkssqz(DateUtils.stringToDate(requestModel.getSkssqz()));
                ruleFetchMainDto.setPurpose((String) requestModel.getBusinessMap().get("draftpurpose"));
                ruleFetchMainDto.setDatastatus("1");
                // The status-1 id is read before the DTO is switched to status 0, because the same
                // DTO then finds the status-0 row. The id is 0 when no kept version exists.
                long id = this.existedMainId(ruleFetchMainDto);
                ruleFetchMainDto.setDatastatus("0");
                DynamicObject mainData = this.getmainData(ruleFetchMainDto);
                // Without a status-0 row there is nothing to promote, so the refresh ends with no
                // writes.
                if (mainData == null) {
                    return;
                }
                //1.删除状态为1的旧主数据，并将状态为0的主数据改为1后保存
                mainData.set("datastatus", "1");
                // Only the main row's status changes. Its summaries still point at its id, so they
                // become the kept version along with it, while delRuleFetchData also removes the
                // old status-1 row's summaries.
                try (TXHandle txHandle = TX.requiresNew()) {
                    try {
                        // Delete and save share this transaction. A failure rolls both back, is
                        // logged and is thrown to the caller.
                        delRuleFetchData(id);
                        SaveServiceHelper.save(new DynamicObject[]{mainData});
                    } catch (Exception e) {
                        txHandle.markRollback();
                        LOGGER.error("RuleFetchService refresh save error", e);
                        throw new KDBizException(e.getMessage());
                    }
                }
                return;
            }
            LOGGER.info("弹窗数据大保存：数据为空，且请求参数为空或者当前请求为查看态，不再进行数据更新！");
            return;
        }
        // summaryList gets one updated summary per map entry; mainDataObj and mainData get the
        // main rows and DTOs filled in by geMainDataById.
        List<DynamicObject> summaryList = new ArrayList<>(data.size());
        List<DynamicObject> mainDataObj  = new ArrayList<>(16);
        List<RuleFetchMainDto> mainData  = new ArrayList<>(16);
        data.forEach((key, value) -> {
            // The parsed DTO's main id decides which main row is loaded, and the DTO itself builds
            // the query for the stored summary.
            RuleFetchCellSummaryDto dto = JSONObject.parseObject(value, RuleFetchCellSummaryDto.class);
            mainData.add(geMainDataById(dto.getRuleFetchMainId(),mainDataObj,mainData));
            // 拿出来对应summary数据
            DynamicObject summary = this.getFetchDetail(new QueryRuleFetchParam(dto));
            summary.set("adjustamount", dto.getAdjustAmount());
            summary.set("lastamount", dto.getLastAmount());
            // editentryentity on the summary holds the adjustment history that addEditRecord
            // appends to.
            DynamicObjectCollection cardEntry = summary.getDynamicObjectCollection("cardentryentity");
            DynamicObjectCollection editEntry = summary.getDynamicObjectCollection("editentryentity");
            // A stored card is matched by comparing its cardruleid, as a string, with each DTO
            // card's rule id, and only the first match is used. Stored cards with no match are
            // left unchanged.
            cardEntry.forEach(card -> {
                Optional<RuleFetchCardDto> cardOp = dto.getRuleFetchCardList().stream()
                        .filter(item -> item.getRuleId().equals(String.valueOf(card.getLong("cardruleid")))).findFirst();
                if (cardOp.isPresent()) {
                    RuleFetchCardDto ruleFetchCardDto = cardOp.get();
                    //调整金额不一致时增加调整记录
                    if (card.getBigDecimal("cardadjustamount").compareTo(ruleFetchCardDto.getAdjustAmount()) != 0) {
                        // compareTo ignores scale, so 5.0 against 5.00 adds no record.
                        // addEditRecord must run before modifyCard, because it reads the stored
                        // cardtotalamount as the pre-adjust value, which modifyCard then
                        // overwrites.
                        addEditRecord(editEntry, card, ruleFetchCardDto);
                    }
                    modifyCard(card, ruleFetchCardDto);
                }
            });
            summaryList.add(summary);
        });
        // Only the main taken from the first entry processed decides whether promotion happens;
        // the summaries of every entry are saved either way.
        RuleFetchMainDto ruleFetchMainDto = mainData.get(0);
        String dataStatus = ruleFetchMainDto.getDatastatus();
        //主表数据状态为0时，删除状态为1的旧主数据，并将当前主表状态改为1
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                // For a status-0 main, the DTO is switched to "1" to find the kept version. That
                // version is deleted with its summaries, then the loaded row is saved as status 1,
                // in the same transaction as the summary save.
                if ("0".equals(dataStatus)) {
                    ruleFetchMainDto.setDatastatus("1");
                    long mainID = this.existedMainId(ruleFetchMainDto);
                    delRuleFetchData(mainID);
                    DynamicObject mainObject = mainDataObj.get(0);
                    mainObject.set("datastatus", "1");
                    SaveServiceHelper.save(new DynamicObject[]{mainObject});
                }
                //保存项目明细表
                SaveServiceHelper.save(summaryList.toArray(new DynamicObject[0]));
            } catch (Exception e) {
                // A failure rolls back the promotion and the summary saves together, and is
                // rethrown as a business exception with the original message.
                txHandle.markRollback();
                LOGGER.error("RuleFetchService adjust save error", e);
                throw new KDBizException(e.getMessage());
            }
        }
    }

    @Override
    public void delRuleFetchData(Long ruleFetchMainId) {
        delRuleFetchDataByIds(Collections.singletonList(ruleFetchMainId));
    }

    /**
     * Removes every main row whose id is in the list and every summary whose rulefetchmainid is in
     * it, using two IN deletes, the main rows first.
     */
    public void delRuleFetchDataByIds(List<Long> ruleFetchMainIds) {
        // Deletion joins the caller's transaction when there is one, so it commits or rolls
        // back together with the caller.
        try (TXHandle txHandle = TX.required()) {
            try {
                QFilter idFilter = new QFilter("id", "in", ruleFetchMainIds);
                DeleteServiceHelper.delete("bdtaxr_rule_fetch_main", new QFilter[]{idFilter});
                QFilter mainIdFilter = new QFilter("rulefetchmainid", "in", ruleFetchMainIds);
                DeleteServiceHelper.delete("bdtaxr_rule_fetch_summary", new QFilter[]{mainIdFilter});
            } catch (Exception e) {
                txHandle.markRollback();
                LOGGER.error("RuleFetchService delete error", e);
                throw new KDBizException(e.getMessage());
            }
        }

    }

    /**
     * Finds the main id through RuleFetchServiceHandler from the DTO's fields, then deletes that
     * main row and its summaries.
     */
    @Override
    public void delRuleFetchData(RuleFetchMainDto ruleFetchMainDto) {
        delRuleFetchData(RuleFetchServiceHandler.getRuleFetchMainId(ruleFetchMainDto));
    }

    @Override
    public void delRuleFetchData(List<RuleFetchMainDto> ruleFetchMainDtoList) {
        if (CollectionUtils.isEmpty(ruleFetchMainDtoList)) {
            return;
        }
        // All resolved ids go into one pair of IN deletes instead of one delete call per DTO.
        delRuleFetchDataByIds(ruleFetchMainDtoList.stream().map(RuleFetchServiceHandler::getRuleFetchMainId).collect(Collectors.toList()));
    }

    /**
     * Builds a main DTO from the stored row with the given id and appends both the row and the DTO
     * to the two lists passed in. When no row exists, an empty DTO is returned and neither list is
     * changed here.
     */
    private RuleFetchMainDto geMainDataById(long ruleFetchMainId,List<DynamicObject> mainDataObjs, List<RuleFetchMainDto> mainDatas) {
        RuleFetchMainDto ruleFetchMainDto = new RuleFetchMainDto();
        QFilter mainIdFilter = new QFilter("id", "=", ruleFetchMainId);
        // Only the fields copied below are loaded. Purpose is copied too, so the promotion in
        // saveRuleFetchAdjustData finds the status-1 row of the same purpose.
        DynamicObject[] mainDataObj = BusinessDataServiceHelper.load("bdtaxr_rule_fetch_main", "templateid,org,skssqq,skssqz,purpose,datastatus", new QFilter[]{mainIdFilter});
        if (mainDataObj.length == 0){
            return ruleFetchMainDto;
        }
        DynamicObject mainData = mainDataObj[0];
        mainDataObjs.add(mainData);
        long templateId = mainData.getLong("templateid");
        // org is a reference field, so its id is read through the org.id path.
        long org = mainData.getLong("org.id");
        Date skssqq = mainData.getDate("skssqq");
        Date skssqz = mainData.getDate("skssqz");
        String dataStatus = mainData.getString("datastatus");

        ruleFetchMainDto.setOrgId(org);
        ruleFetchMainDto.setSkssqq(skssqq);
        ruleFetchMainDto.setSkssqz(skssqz);
        ruleFetchMainDto.setTemplateId(templateId);
        ruleFetchMainDto.setPurpose(mainData.getString("purpose"));
        ruleFetchMainDto.setDatastatus(dataStatus);
        mainDatas.add(ruleFetchMainDto);
        return ruleFetchMainDto;
    }

    /**
     * Finds a main row by exact match on all six key fields, status included, and loads every
     * field of the entity. It returns null when none match and the first loaded row when several
     * do.
     */
    private DynamicObject getmainData(RuleFetchMainDto ruleFetchMainDto){
        QFilter templateIdFilter = new QFilter("templateid", "=", ruleFetchMainDto.getTemplateId());
        QFilter orgFilter = new QFilter("org", "=", ruleFetchMainDto.getOrgId());
        QFilter skssqqFilter = new QFilter("skssqq", "=", ruleFetchMainDto.getSkssqq());
        QFilter skssqzFilter = new QFilter("skssqz", "=", ruleFetchMainDto.getSkssqz());
        QFilter purposeFilter = new QFilter("purpose", "=", ruleFetchMainDto.getPurpose());
        QFilter dataStatusFilter = new QFilter("datastatus", "=", ruleFetchMainDto.getDatastatus());
        DynamicObject[] mainIds = BusinessDataServiceHelper.load("bdtaxr_rule_fetch_main",
                MetadataUtil.getAllFieldString("bdtaxr_rule_fetch_main"),
                new QFilter[]{templateIdFilter, orgFilter, skssqqFilter, skssqzFilter, purposeFilter, dataStatusFilter});
        return mainIds.length == 0 ? null:mainIds[0];
    }

    /**
     * 0 means no main row with this key and status exists.
     */
    public long existedMainId(RuleFetchMainDto ruleFetchMainDto){

        DynamicObject mainObj = this.getmainData(ruleFetchMainDto);
        return mainObj==null ? 0L : mainObj.getLong("id");
    }

    /**
     * Looks up the row by the DTO's key and status and creates a new object, with an id from
     * DBUtils, only when none is found. A repeat save therefore updates the same row.
     */
    private DynamicObject doPackageMainDto(RuleFetchMainDto ruleFetchMainDto, long mainId) {
        DynamicObject main = getmainData(ruleFetchMainDto);
        if (main == null || ObjectUtils.isEmpty(main)) {
            main = BusinessDataServiceHelper.newDynamicObject("bdtaxr_rule_fetch_main");
            long mainIds = DBUtils.getLongId("bdtaxr_rule_fetch_main");
            main.set("id",mainIds);
        }
        main.set("org", ruleFetchMainDto.getOrgId());
        main.set("skssqq", ruleFetchMainDto.getSkssqq());
        main.set("skssqz", ruleFetchMainDto.getSkssqz());
        main.set("templateid", ruleFetchMainDto.getTemplateId());
        main.set("purpose", ruleFetchMainDto.getPurpose());
        // Creator and creation time are overwritten on every save, including for reused rows.
        main.set("creater", RequestContext.get().getUserId());
        main.set("createtime", new Date());
        main.set("datastatus", ruleFetchMainDto.getDatastatus());
        return main;
    }

    /**
     * Turns each cell summary DTO into a new summary object linked by rulefetchmainid. A null list
     * gives no summaries, so the main row is saved without any.
     */
    private List<DynamicObject> doConvertSummaryList(RuleFetchMainDto ruleFetchMainDto, long mainId) {
        List<RuleFetchCellSummaryDto> ruleFetchCellSummaryList = ruleFetchMainDto.getRuleFetchCellSummaryList();
        if (ruleFetchCellSummaryList == null) {
            return new ArrayList<>();
        }
        List<DynamicObject> list = new ArrayList<>(ruleFetchCellSummaryList.size());
        for (RuleFetchCellSummaryDto ruleFetchCellSummaryDto : ruleFetchCellSummaryList) {
            DynamicObject summary = BusinessDataServiceHelper.newDynamicObject("bdtaxr_rule_fetch_summary");
            summary.set("rulefetchmainid", mainId);
            summary.set("org", ruleFetchMainDto.getOrgId());
            summary.set("skssqq", ruleFetchMainDto.getSkssqq());
            summary.set("skssqz", ruleFetchMainDto.getSkssqz());
            summary.set("ruletable", ruleFetchCellSummaryDto.getRuleTable());
            summary.set("ruleid", ruleFetchCellSummaryDto.getRuleId());
            summary.set("ruleitem", ruleFetchCellSummaryDto.getRuleItem());
            summary.set("reportitem", ruleFetchCellSummaryDto.getReportItem());
            // amount, originamount and lastamount all start at the fetched amount. For example, an
            // amount of 250 puts 250 in all three until saveRuleFetchAdjustData sets lastamount.
            summary.set("amount", ruleFetchCellSummaryDto.getAmount());
            summary.set("originamount", ruleFetchCellSummaryDto.getAmount());
            summary.set("lastamount", ruleFetchCellSummaryDto.getAmount());

            doConvertCardList(ruleFetchCellSummaryDto, summary);
            list.add(summary);
        }
        return list;
    }

    /**
     * Adds one card per DTO card and then always a manual-adjustment card at the end, so every
     * summary has at least one card even when the DTO lists none.
     */
    private void doConvertCardList(RuleFetchCellSummaryDto ruleFetchCellSummaryDto, DynamicObject summary) {
        DynamicObjectCollection cardEntry = summary.getDynamicObjectCollection("cardentryentity");
        List<RuleFetchCardDto> ruleFetchCardList = ruleFetchCellSummaryDto.getRuleFetchCardList();
        if (!CollectionUtils.isEmpty(ruleFetchCardList)) {
            for (RuleFetchCardDto ruleFetchCardDto : ruleFetchCardList) {
                DynamicObject card = cardEntry.addNew();
                card.set("cardname", ruleFetchCardDto.getCardName());
                card.set("fetchorg", ruleFetchCardDto.getFetchOrg());
                card.set("cardruleid", ruleFetchCardDto.getRuleId());
                card.set("cardrulename", ruleFetchCardDto.getRuleName());
                // cardamount keeps the fetched value; cardtotalamount starts equal to it and is
                // later replaced by modifyCard.
                card.set("cardamount", ruleFetchCardDto.getAmount());
                card.set("cardtotalamount", ruleFetchCardDto.getAmount());
                doConvertDetailList(ruleFetchCardDto, card);
            }
        }
        doCreateManualCard(cardEntry.addNew());
    }

    /**
     * 创建手工录入调整金额卡片
     *
     * @param manualCard
     */
    private void doCreateManualCard(DynamicObject manualCard) {
        // The card is later recognized only by this localized name. addEditRecord loads the same
        // resource key, so the two must stay in step.
        manualCard.set("cardname", ResManager.loadKDString("手工录入调整金额", "RuleFetchServiceImpl_1", "taxc-bdtaxr", new Object[0]));
    }

    /**
     * 将取数明细转换为取数卡片下的明细分录
     *
     * @param ruleFetchCardDto 取数卡片数据对象
     * @param card             单据体-取数卡片对象
     */
    private void doConvertDetailList(RuleFetchCardDto ruleFetchCardDto, DynamicObject card) {
        DynamicObjectCollection detailEntry = card.getDynamicObjectCollection("detailentryentity");
        List<RuleFetchDetailDto> ruleFetchDetailList = ruleFetchCardDto.getRuleFetchDetailList();
        // Each detail DTO becomes a detail entry under the card, with its own period start and end
        // rather than the summary's.
        for (RuleFetchDetailDto ruleFetchDetailDto : ruleFetchDetailList) {
            DynamicObject detail = detailEntry.addNew();
            detail.set("startdate", ruleFetchDetailDto.getSkssqq());
            detail.set("enddate", ruleFetchDetailDto.getSkssqz());
            detail.set("bizname", ruleFetchDetailDto.getBizName());
            detail.set("datasource", ruleFetchDetailDto.getDataSource());
            detail.set("amountfield", ruleFetchDetailDto.getAmountField());
            detail.set("fetchtype", ruleFetchDetailDto.getFetchType());
            detail.set("fetchdirection", ruleFetchDetailDto.getFetchDirection());
            detail.set("detailfetchamount", ruleFetchDetailDto.getFetchAmount());
            detail.set("detailoriginamount", ruleFetchDetailDto.getOriginAmount());
            detail.set("absolute", ruleFetchDetailDto.getAbsolute());
            detail.set("filtercondition", ruleFetchDetailDto.getFilterCondition());
            detail.set("amounttype", ruleFetchDetailDto.getAmountType());
        }

    }

    /**
     * 添加调整记录
     *
     * @param editEntry
     * @param cardObj
     * @param ruleFetchCardDto
     */
    private void addEditRecord(DynamicObjectCollection editEntry, DynamicObject cardObj, RuleFetchCardDto ruleFetchCardDto) {
        // A manual card is recognized by its name and gets adjust type 2, rule name "--", no fetch
        // org and no pre-adjust value; rule cards get type 1.
        DynamicObject editRecord = editEntry.addNew();
        String manualAdjust = ResManager.loadKDString("手工录入调整金额", "RuleFetchServiceImpl_1", "taxc-bdtaxr", new Object[0]);
        boolean isManualAdjust = manualAdjust.equals(ruleFetchCardDto.getCardName());
        editRecord.set("adjusttype", isManualAdjust ? 2 : 1);
        editRecord.set("rulename", isManualAdjust ? "--" : ruleFetchCardDto.getRuleName());
        if (!isManualAdjust) {
            editRecord.set("editfetchorg", ruleFetchCardDto.getFetchOrg());
            // preadjust is the stored total before modifyCard runs. For example, a stored total of
            // 100 with a DTO adjust amount of 20 and total of 120 records 100, 20 and 120.
            editRecord.set("preadjust", cardObj.get("cardtotalamount"));
        }
        editRecord.set("editadjustamount", ruleFetchCardDto.getAdjustAmount());
        // For the manual card the post-adjust value is the adjust amount itself; rule cards take
        // the DTO's total.
        editRecord.set("postadjust", isManualAdjust ? ruleFetchCardDto.getAdjustAmount() : ruleFetchCardDto.getTotalAmount());
        editRecord.set("editadjustexplain", ruleFetchCardDto.getAdjustExplain());
        editRecord.set("creator", RequestContext.get().getCurrUserId());
        editRecord.set("modifytime", new Date());
    }

    /**
     * 修改卡片
     *
     * @param card
     * @param ruleFetchCardDto
     */
    private void modifyCard(DynamicObject card, RuleFetchCardDto ruleFetchCardDto) {
        // cardamount is not changed, so the originally fetched amount stays next to the adjusted
        // total.
        card.set("cardadjustamount", ruleFetchCardDto.getAdjustAmount());
        card.set("cardtotalamount", ruleFetchCardDto.getTotalAmount());
        card.set("adjustexplain", ruleFetchCardDto.getAdjustExplain());
    }

}
