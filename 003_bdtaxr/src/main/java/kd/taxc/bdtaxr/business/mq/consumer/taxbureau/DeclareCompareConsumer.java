/*
 * Compares tax-bureau declaration data stored on a bdtaxr_taxbureau_sbb record with the local
 * declaration for the same org, template type and period. The outcome goes into comparestatus as
 * "same", "diff", "nodata" or "fail". The message carries the record id, and the record's
 * declaredata_tag JSON supplies both the lookup keys and the values compared. The result is saved
 * and the message acked inside one transaction. On error that transaction is rolled back, the
 * message is discarded and "fail" is saved afterwards.
 */
package kd.taxc.bdtaxr.business.mq.consumer.taxbureau;

import java.util.Map;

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
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.service.taxdeclare.TaxDeclareDataService;
import kd.taxc.bdtaxr.business.serviceImpl.taxdeclare.TaxDeclareDataServiceImpl;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.util.CompareUtils;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;

/**
 * 比对税务局申报表中数据
 */
public class DeclareCompareConsumer implements MessageConsumer {

    public static final Log logger = LogFactory.getLog(DeclareCompareConsumer.class);

    /**
     * Keys in the declaredata_tag map take the form entity#row#field. These four read row 1 of
     * tcvat_nsrxx, which identifies the local declaration to compare against.
     */
    private static final String ORG_KEY = "tcvat_nsrxx#1#org";
    private static final String TYPE_KEY = "tcvat_nsrxx#1#type";
    private static final String SKSSQQ_KEY = "tcvat_nsrxx#1#skssqq";
    private static final String SKSSQZ_KEY = "tcvat_nsrxx#1#skssqz";


    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker acker) {
        String sbbid = (String) message;
        logger.info("DeclareCompareConsumer message:" + sbbid);
        DynamicObject taxBureauSbb = BusinessDataServiceHelper.loadSingle("bdtaxr_taxbureau_sbb",
                "org,type,skssqq,skssqz,comparestatus,declaredata_tag", new QFilter[]{new QFilter("id", QCP.equals, Long.parseLong(sbbid))});
        // An unknown id is discarded and not processed further.
        if (taxBureauSbb == null) {
            logger.info( String.format("申报表数据比对异常，未查询到申报表ID：%s", sbbid));
            acker.discard(messageId);
            return;
        }
        // This flag is set only in the catch below, so "fail" can be saved after the transaction
        // handle has closed rather than inside the rolled-back transaction.
        boolean fail = false;
        try (TXHandle h = TX.required()) {
            try {
                Map<String, String> data = JsonUtil.fromJson(taxBureauSbb.getString("declaredata_tag"), Map.class);
                // 判断申报数据是否有基准的申报信息
                if (data.containsKey(ORG_KEY) && data.containsKey(TYPE_KEY) && data.containsKey(SKSSQQ_KEY) && data.containsKey(SKSSQZ_KEY)) {
                    String org = data.get(ORG_KEY);
                    String type = data.get(TYPE_KEY);
                    String skssqq = data.get(SKSSQQ_KEY);
                    String skssqz = data.get(SKSSQZ_KEY);
                    // getRequestModel parses org as a long. A non-numeric org value therefore
                    // throws inside the try, and the record ends as "fail".
                    DeclareRequestModel requestModel = getRequestModel(org, type, skssqq, skssqz);
                    // 获取本地申报表中数据
                    DynamicObject nsrxx = YbnsrService.queryYbnsr(org, type, skssqq, skssqz, null);
                    // 不满足条件
                    if (nsrxx == null
                            || !"declared".equals(nsrxx.getString("declarestatus"))
                            || "paid".equals(nsrxx.getString("paystatus"))) {
                        taxBureauSbb.set("comparestatus", "nodata");
                        SaveServiceHelper.save(new DynamicObject[]{taxBureauSbb});
                        // The message is acked before this early return; the save stays in the
                        // surrounding transaction.
                        acker.ack(messageId);
                        return;
                    }
                    // The local declaration's id tells queryData which stored declaration to read.
                    requestModel.setId(nsrxx.getLong("id"));
                    TaxDeclareDataService taxDeclareDataService = new TaxDeclareDataServiceImpl();
                    DeclareResponseModel responseModel = taxDeclareDataService.queryData(requestModel);
                    // 申报表中数据为空
                    if (EmptyCheckUtils.isEmpty(responseModel.getData())) {
                        taxBureauSbb.set("comparestatus", "nodata");
                        SaveServiceHelper.save(new DynamicObject[]{taxBureauSbb});
                        acker.ack(messageId);
                        return;
                    }
                    // 比对
                    Map<String, String> data2 = responseModel.getData();
                    Long templateId = requestModel.getTemplateId();
                    // CompareUtils decides equality for this template, taking the tax-bureau map
                    // first and the local map second.
                    boolean isSame = CompareUtils.compare(templateId, data, data2);
                    taxBureauSbb.set("comparestatus", isSame ? "same" : "diff");
                }else{
                    // If any of the four identifying keys is missing, there is nothing to look up.
                    // The record is marked "nodata" and saved by the common path below.
                    taxBureauSbb.set("comparestatus", "nodata");
                }
                SaveServiceHelper.save(new DynamicObject[]{taxBureauSbb});
                acker.ack(messageId);
            } catch (Throwable throwable) {
                // Rollback undoes every save made in this transaction, including any comparestatus
                // already written.
                h.markRollback();
                logger.error("DeclareCompareConsumer execute error", throwable);
                acker.discard(messageId);
                fail = true;
            }
        }
        // This runs after try-with-resources has closed the handle, so the save of "fail" is not
        // part of the rolled-back transaction. The message has already been discarded by this
        // point.
        if (fail) {
            taxBureauSbb.set("comparestatus", "fail");
            SaveServiceHelper.save(new DynamicObject[]{taxBureauSbb});
        }
    }

    /**
     * Builds the query for the local declaration; the caller fills in the id once the local record
     * is found.
     */
    private DeclareRequestModel getRequestModel(String orgId, String type, String skssqq, String skssqz){
        DeclareRequestModel requestModel = new DeclareRequestModel();
        requestModel.setOrgId(Long.parseLong(orgId));
        requestModel.setTemplateType(type);
        requestModel.setSkssqq(skssqq);
        requestModel.setSkssqz(skssqz);
        return requestModel;
    }
}
