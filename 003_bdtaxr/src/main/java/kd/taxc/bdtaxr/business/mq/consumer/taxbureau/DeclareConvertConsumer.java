/*
 * Overwrites a local declaration with tax-bureau data held on a bdtaxr_taxbureau_sbb record whose
 * comparison found a difference. For such a record it first backs up the current local data to
 * bdtaxr_history_sbb. It then adjusts the incoming map so ids and fixed header fields point at the
 * existing declaration, recalculates it, and deletes the declaration's rows in every template
 * entity except tcvat_nsrxx. Finally it writes the new map back and sets convertstatus to
 * "converted". All of this runs in one transaction; on error it is rolled back, the message is
 * discarded and "fail" is saved afterwards.
 */
package kd.taxc.bdtaxr.business.mq.consumer.taxbureau;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.service.taxdeclare.TaxDeclareDataService;
import kd.taxc.bdtaxr.business.serviceImpl.taxdeclare.TaxDeclareDataServiceImpl;
import kd.taxc.bdtaxr.common.cal.eval.ImportReportCalService;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.helper.TaxBureauServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;

/**
 * 转换税务局申报表中数据
 */
public class DeclareConvertConsumer implements MessageConsumer {

    public static final Log logger = LogFactory.getLog(DeclareConvertConsumer.class);

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker acker) {
        String sbbid = (String) message;
        logger.info("DeclareConvertConsumer message:" + sbbid);
        DynamicObject taxBureauSbb = BusinessDataServiceHelper.loadSingle("bdtaxr_taxbureau_sbb",
                "templateid,org,type,skssqq,skssqz,comparestatus,convertstatus,declaredata_tag", new QFilter[]{new QFilter("id", QCP.equals, Long.parseLong(sbbid))});
        if (taxBureauSbb == null) {
            logger.info( String.format("申报表数据覆盖异常，未查询到申报表ID：%s", sbbid));
            acker.discard(messageId);
            return;
        }
        boolean fail = false;
        try (TXHandle h = TX.required()) {
            try {
                // Only records compared as "diff" are converted. Every other comparestatus skips
                // straight to the ack below with nothing changed.
                if ("diff".equals(taxBureauSbb.getString("comparestatus"))) {
                    String org = taxBureauSbb.getString("org.id");
                    String type = taxBureauSbb.getString("type");
                    Date skssqq = taxBureauSbb.getDate("skssqq");
                    Date skssqz = taxBureauSbb.getDate("skssqz");
                    DeclareRequestModel requestModel = getRequestModel(org, type, DateUtils.format(skssqq), DateUtils.format(skssqz));
                    DynamicObject nsrxx = YbnsrService.queryYbnsr(org, type, DateUtils.format(skssqq), DateUtils.format(skssqz), null);
                    // A missing local declaration resets comparestatus to "nodata"; the message
                    // is acked and nothing is converted.
                    if (nsrxx == null) {
                        taxBureauSbb.set("comparestatus", "nodata");
                        SaveServiceHelper.save(new DynamicObject[]{taxBureauSbb});
                        acker.ack(messageId);
                        return;
                    }
                    requestModel.setId(nsrxx.getLong("id"));
                    // 备份历史申报表中的数据
                    TaxDeclareDataService taxDeclareDataService = new TaxDeclareDataServiceImpl();
                    // Reads the declaration's current stored data. The backup must happen here,
                    // before the deletes below remove the rows it comes from.
                    DeclareResponseModel responseModel = taxDeclareDataService.queryData(requestModel);
                    Map<String, String> olddata = responseModel.getData();
                    String declaredata = JsonUtil.toJson(olddata);
                    TaxBureauServiceHelper.saveData(nsrxx, "bdtaxr_history_sbb", requestModel, declaredata);
                    // 获取新的申报数据
                    Map<String, String> newdata = JsonUtil.fromJson(taxBureauSbb.getString("declaredata_tag"), Map.class);
                    long templateid = taxBureauSbb.getLong("templateid");
                    // This must run before the recalculation and the write, so row ids and sbbid
                    // values refer to the existing local declaration rather than the tax bureau's.
                    overrideNsrxx(templateid, newdata, olddata);
                    //重新计算
                    ImportReportCalService.cal(templateid, type, org, DateUtils.format(skssqq), DateUtils.format(skssqz), newdata, new HashMap<>());
                    // 清除全部数据
                    Map<String, String> metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(Long.valueOf(taxBureauSbb.getString("templateid")));
                    for (Map.Entry<String, String> entry : metaMap.entrySet()) {
                        // The header row is not deleted, and newdata carries its id over from
                        // olddata.
                        if ("tcvat_nsrxx".equals(entry.getKey())){
                            continue;
                        }
                        QFilter qFilter;
                        // Entities listed in LONG_SBBID_ENTITIES are matched on sbbid as a number;
                        // all others are matched on its string form.
                        if (DeclareConstant.LONG_SBBID_ENTITIES.contains(entry.getKey())){
                            qFilter = new QFilter("sbbid", QCP.equals, nsrxx.getLong("id"));
                        }else{
                            qFilter = new QFilter("sbbid", QCP.equals, nsrxx.getString("id"));
                        }
                        DeleteServiceHelper.delete(entry.getKey(), new QFilter[]{qFilter});
                    }
                    DataSaveService.mapToTable("tcvat_nsrxx", newdata, new HashMap<>(), metaMap);
                    taxBureauSbb.set("convertstatus", "converted");
                    SaveServiceHelper.save(new DynamicObject[]{taxBureauSbb});
                }
                acker.ack(messageId);
            } catch (Throwable throwable) {
                // Rollback reverts the backup, the deletes and the rewrite together, leaving the
                // local declaration as it was.
                fail = true;
                h.markRollback();
                logger.error("DeclareConvertConsumer execute error", throwable);
                acker.discard(messageId);
            }
        }
        // This is saved after the handle has closed, so the "fail" status survives the rollback.
        if (fail) {
            taxBureauSbb.set("convertstatus", "fail");
            SaveServiceHelper.save(new DynamicObject[]{taxBureauSbb});
        }
    }

    /**
     * 主表id，申报id，录入人，申报状态，数据类型数据覆盖
     */
    private void overrideNsrxx(long templateId, Map<String, String> newdata, Map<String, String> olddata){
        // Mutates newdata in place, and sbbid holds the local header id. For example, a key
        // "tcvat_nsrxx#1#id" with old value "123" becomes "123", and any key ending "#sbbid" gets
        // the header id. A tcvat_nsrxx key absent from the template keys keeps its old value when
        // one exists. Each put inside the loop targets a key already present, so the entry-set
        // iteration is not disturbed.
        String sbbid = olddata.get("tcvat_nsrxx#1#id");
        Map<String, String> templateKeys = TemplateFormulaServiceHelper.getTemplateKeys(templateId);
        for (Map.Entry<String, String> entry : newdata.entrySet()) {
            String key = entry.getKey();
            // 模板中没有的数据，使用旧值覆盖
            if (key.startsWith("tcvat_nsrxx") && templateKeys.get(key) == null && olddata.get(key) != null){
                newdata.put(key, olddata.get(key));
            }
            if (key.endsWith("#sbbid")){
                newdata.put(key, sbbid);
            }else if (key.endsWith("#id") && EmptyCheckUtils.isNotEmpty(olddata.get(key))){
                newdata.put(key, olddata.get(key));
            }
        }
        // Fixed header values are set after the loop and replace whatever the tax-bureau data
        // held; creator becomes the current user.
        newdata.put("tcvat_nsrxx#1#datatype", "3");
        newdata.put("tcvat_nsrxx#1#billstatus", "C");
        newdata.put("tcvat_nsrxx#1#creator", RequestContext .get() .getUserId());
        newdata.put("tcvat_nsrxx#1#declarestatus", "declared");
    }

    private DeclareRequestModel getRequestModel(String orgId, String type, String skssqq, String skssqz){
        DeclareRequestModel requestModel = new DeclareRequestModel();
        requestModel.setOrgId(Long.parseLong(orgId));
        requestModel.setTemplateType(type);
        requestModel.setSkssqq(skssqq);
        requestModel.setSkssqz(skssqz);
        return requestModel;
    }

}
