/*
 * Deletes selected multi-declaration list rows together with their dependent data inside the
 * delete operation's transaction. The concrete subclass supplies a model number, which
 * MultiTableEnumBase maps to a main and a detail table. beginOperationTransaction first clears
 * rule-fetch drill data built from the main-table rows, then deletes detail rows keyed by entryid,
 * then hands the same keys to the subclass's businessDelete. After the transaction, when the model
 * matches TSD001, one accrual MQ message is sent per deleted entity.
 */
package kd.taxc.bdtaxr.opplugin.multideclarelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.business.rulefetch.RuleFetchService;
import kd.taxc.bdtaxr.business.rulefetch.RuleFetchServiceImpl;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.mq.accrual.AccrualMQSender;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

/**
 * 多申报列表删除
 */
public abstract class DeclareListDeleteOp extends AbstractOperationServicePlugIn {

    private static Log logger = LogFactory.getLog(DeclareListDeleteOp.class);
    private static final String DELETE = "delete";
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Adds these fields to the set the platform loads for the operation's data entities, so
        // later steps can read them from the passed entities.
        e.getFieldKeys().addAll(Arrays.asList("org",
                "taxsystem",
                "taxtype",
                "taxareagroup",
                "accountsettype",
                "skssqq",
                "skssqz"));
    }
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operateKey = args.getOperationKey();
        // Only the operation key "delete" triggers the cleanup; any other key bound to this plugin
        // passes through untouched.
        if(DELETE.equals(operateKey)){
            DynamicObject[] dataEntities = args.getDataEntities();
            // Primary keys of the selected rows; they serve as main-table ids for the drill lookup
            // and as the entryid value of detail rows.
            List<Object> list = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            // With no selection there is nothing to clean up, so the model and table lookup below
            // is skipped.
            if(list == null || list.isEmpty()){
                return;
            }
            String modle = this.getModelNumber();
            MultiTableEnumBase tableEnum = MultiTableEnumBase.getMultiTableByModelNumber(modle);
            String mainTable = tableEnum.getDeclareMainTable();
            String detailTable = tableEnum.getDeclareDetailTabled();
            try {
                // Drill data goes first because it is rebuilt from main-table rows, which must
                // still be loadable when deleteDrillData queries them by id.
                deleteDrillData(list,mainTable);

                //删除从表
                DeleteServiceHelper.delete(detailTable, new QFilter[]{new QFilter("entryid","in",list)});
                //删除业务数据
                businessDelete(list);
            }catch (Exception e){
                // Any failure in the three steps marks the whole operation failed with a generic
                // message. The exception is logged and rethrown so the transaction rolls back.
                operationResult.setSuccess(false);
                operationResult.setMessage("delete error! please retry");
                logger.error("taxc-DeferPayRptPlugin pay fail:", e.getMessage());
                throw e;
            }
        }
    }

    /**
     * Model number of the concrete list. It selects the main and detail table pair and decides
     * whether accrual MQ is sent after the delete.
     */
    public abstract String getModelNumber();

    /**
     * Subclass hook that runs last inside the transaction, after drill and detail data are gone,
     * and receives the same primary-key list.
     */
    protected abstract void businessDelete(List<Object> keyList);

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // The comparison ignores case, so a subclass returning the TSD001 model in any casing
        // still triggers the messages.
        if(MultiTableEnumBase.TSD001.getModel().equalsIgnoreCase(getModelNumber())){
            DynamicObject[] dataEntities = e.getDataEntities();
            for (DynamicObject dataEntity: dataEntities) {
                try {
                    // Each send is wrapped separately, so one failing entity does not stop
                    // messages for the rest.
                    AccrualMQSender.sendMQ(dataEntity);
                }catch (Exception ex){
                    // 发送MQ失败不影响删除结果
                }
            }
        }
    }

    private void deleteDrillData(List<Object> list,String mainTable) {
        List<RuleFetchMainDto> ruleFetchMainDtos = new ArrayList<>(list.size());
        // Loads every field of the main rows whose id is in the key list; keys with no main row
        // simply produce no DTO.
        DynamicObject[] selectRowInfos = BusinessDataServiceHelper.load(mainTable, MetadataUtil.getAllFieldString(mainTable), new QFilter[]{new QFilter("id", "in", list)});
        for(DynamicObject selectRowInfo : selectRowInfos){
            RuleFetchMainDto ruleFetchMainDto = new RuleFetchMainDto();
            // Each DTO carries org, tax period start and end, and template id, which together
            // identify the drill data to remove.
            ruleFetchMainDto.setOrgId(selectRowInfo.getLong("org.id"));
            ruleFetchMainDto.setSkssqq(selectRowInfo.getDate("skssqq"));
            ruleFetchMainDto.setSkssqz(selectRowInfo.getDate("skssqz"));
            ruleFetchMainDto.setTemplateId(selectRowInfo.getLong("templateid.id"));
            ruleFetchMainDtos.add(ruleFetchMainDto);
        }
        // The rule-fetch service is only created and called when at least one main row was found.
        if(!CollectionUtils.isEmpty(ruleFetchMainDtos)){
            RuleFetchService ruleFetchService = new RuleFetchServiceImpl();
            ruleFetchService.delRuleFetchData(ruleFetchMainDtos);
        }
    }

}
