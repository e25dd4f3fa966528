/*
 * Builds the parameter map for one tax provision from a working draft, then saves the drafts
 * flagged as generated and hands the whole batch of maps to the tctb provision service. Callers
 * build one map per draft with of and pass the drafts and maps together to create, where the save
 * and the service call run in one transaction.
 */
package kd.taxc.bdtaxr.business.provision.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;

/**
 * 计提单参数：与通用生成相同的字段（金额、税种、计提事项、组织、期间、来源底稿、创建人），
 * 以及标记底稿已生成并调用 tctb 的计提单服务
 */
final class ProvisionParams {

    private ProvisionParams() {
    }

    /**
     * Tax system and currency are fixed at 1. The period comes from the draft's skssqq and skssqz,
     * and the entry date reuses skssqz, so a January draft dated to 31 January is entered on that
     * day.
     */
    static Map<String, Object> of(AccrualListEnum accrualListEnum, DynamicObject draft, Object itemId, Object total, long taxOrgId) {
        Map<String, Object> map = new HashMap<>(16);
        DynamicObject accountorg = draft.getDynamicObject("accountorg");
        // Creator and modifier are both the user of the current request.
        String userId = RequestContext.get().getUserId();
        map.put("total", total);
        map.put("taxtype", draft.getLong("taxtype.id"));
        map.put("taxsystem", 1);
        map.put("coins", 1);
        map.put("provistonitem", itemId);
        map.put("taxorg", taxOrgId);
        // A draft without an accounting org sends 0 rather than null.
        map.put("accountorg", accountorg != null ? accountorg.getLong("id") : 0L);
        map.put("startdate", draft.get("skssqq"));
        map.put("enddate", draft.get("skssqz"));
        map.put("entitytype", accrualListEnum.getEntryentity());
        map.put("entitynumber", draft.getString("billno"));
        map.put("creator", userId);
        map.put("modifier", userId);
        map.put("entrydate", draft.get("skssqz"));
        return map;
    }

    /** 底稿标记为已生成计提单并保存，再把计提单参数交给 tctb，同一事务内，交给 tctb 失败时一并回滚 */
    static void create(List<DynamicObject> drafts, List<Map<String, Object>> params) {
        // The flag is set on the in-memory drafts before the transaction opens, so a rollback
        // undoes the stored rows but not these objects.
        drafts.forEach(d -> d.set("generatebusinessdoc", true));
        try (TXHandle h = TX.required()) {
            try {
                SaveServiceHelper.save(drafts.toArray(new DynamicObject[0]));
                DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaxprovisionService", "createTaxprovision",
                        new Object[]{SerializationUtils.toJsonString(params)});
            } catch (Throwable e) {
                // Catching Throwable rolls back on errors as well as exceptions, and the rethrow
                // hands the original failure to the caller.
                h.markRollback();
                throw e;
            }
        }
    }
}
