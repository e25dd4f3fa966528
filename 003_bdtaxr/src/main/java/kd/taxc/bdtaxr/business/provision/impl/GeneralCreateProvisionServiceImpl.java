/*
 * Turns a group of tax documents of one accrual category into provision requests. createProvision
 * looks up the category's enabled provision item once and has createParams build one map per
 * document from its organisations, period dates and bill number. It then sends all maps in a
 * single dispatch. Every map shares the item id, the category's entity type and the current user
 * id.
 */
package kd.taxc.bdtaxr.business.provision.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.provision.ICreateProvisionService;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;

/**
 * Marks each entity as having generated a business document, saves them, then sends one JSON batch
 * of provision parameters to the tctb service, in one transaction.
 */
public class GeneralCreateProvisionServiceImpl implements ICreateProvisionService {

    /**
     * Entity queried for the provision item; only its id is read.
     */
    private static final String ITP_PROVISTON_ITEM = "itp_proviston_item";

    @Override
    public void createProvision(AccrualListEnum accrualListEnum,List<DynamicObject> dataEntities) {
        ArrayList<Object> arrayList = new ArrayList<>();
        // The two filters select an enabled item whose taxtype equals the category's base tax id.
        // queryOne yields a single row, so one item id is used for every document in the batch.
        QFilter taxTypeFilter = new QFilter("taxtype", "=", accrualListEnum.getBaseTaxId());
        QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
        DynamicObject item = QueryServiceHelper.queryOne(ITP_PROVISTON_ITEM, "id", new QFilter[]{taxTypeFilter, enableFilter});
        for (DynamicObject dataEntity : dataEntities) {
            arrayList.add(createParams(accrualListEnum,dataEntity,item));
            // The flag is only set in memory here and is persisted by the save below.
            dataEntity.set("generatebusinessdoc",true);
        }
        // Saving comes before the remote call in one transaction, so the flag is rolled back if
        // the dispatch throws.
        try (TXHandle h = TX.required()) {
            try {
                SaveServiceHelper.save(dataEntities.toArray(new DynamicObject[0]));
                DispatchServiceHelper.invokeBizService("taxc","tctb","TaxprovisionService","createTaxprovision", new Object[]{SerializationUtils.toJsonString(arrayList)});
            } catch (Throwable e) {
                // Marking rollback undoes the save as well. Rethrowing lets the caller see the
                // original failure, and the try-with-resources then closes the handle.
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * The keys are the parameter names sent to the remote service; taxsystem and coins are fixed
     * at 1 for every document.
     */
    private Map<String, Object> createParams(AccrualListEnum accrualListEnum, DynamicObject dynamicObject, DynamicObject item) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("total",dynamicObject.get("jtynsesum"));
        DynamicObject org = (DynamicObject) dynamicObject.get("org");
        DynamicObject accountorg = (DynamicObject) dynamicObject.get("accountorg");
        String billno = (String) dynamicObject.get("billno");
        String userId = RequestContext.get().getUserId();
        map.put("taxtype",dynamicObject.getLong("taxtype.id"));
        map.put("taxsystem",1);
        map.put("coins",1);
        map.put("provistonitem",item.get("id"));
        map.put("taxorg",org.getLong("id"));
        // A missing accounting organisation is sent as 0 rather than null, while the tax
        // organisation is read without a check and so must be present.
        map.put("accountorg",accountorg !=null ? accountorg.getLong("id") : 0L);
        map.put("startdate",dynamicObject.get("skssqq"));
        map.put("enddate",dynamicObject.get("skssqz"));
        // The entity type comes from the category, and the bill number identifies the source
        // document.
        map.put("entitytype",accrualListEnum.getEntryentity());
        map.put("entitynumber",billno);
        map.put("creator",userId);
        map.put("modifier",userId);
        // The entry date reuses the period end date, so enddate and entrydate always carry the
        // same value.
        map.put("entrydate",dynamicObject.get("skssqz"));
        return map;
    }
}
