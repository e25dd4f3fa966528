/*
 * For each draft, queries the enabled itp_proviston_item records of the category's base tax, picks
 * one, and builds a parameter map through ProvisionParams.of with jtynsesum and the draft's org,
 * adding taxsystem and accountsettype. All the maps then go, together with the drafts, to
 * ProvisionParams.create in a single call.
 */
package kd.taxc.bdtaxr.business.provision.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.provision.ICreateProvisionService;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;

/**
 * 所得税计提底稿（集团账套 jt、本地账套 bd）生成计提单：计提事项取税种下该账套类型的，没有时取税种的第一个启用事项，
 * 计提单带底稿的税制与账套类型
 */
public class ItpCreateProvisionServiceImpl implements ICreateProvisionService {

    private static final String ITP_PROVISTON_ITEM = "itp_proviston_item";

    @Override
    public void createProvision(AccrualListEnum accrualListEnum, List<DynamicObject> dataEntities) {
        List<Map<String, Object>> params = new ArrayList<>();
        for (DynamicObject draft : dataEntities) {
            String accountsettype = draft.getString("accountsettype");
            DynamicObject item = null;
            // The item query runs again for every draft, with the same filters each time.
            for (DynamicObject candidate : QueryServiceHelper.query(ITP_PROVISTON_ITEM, "id,accountsettype", new QFilter[]{
                    new QFilter("taxtype", "=", accrualListEnum.getBaseTaxId()), new QFilter("enable", "=", Boolean.TRUE)})) {
                // Picks the first candidate whose accountsettype equals the draft's (two nulls
                // also match); until then, the first candidate seen is kept as the fallback.
                // Example: candidates (bd), (jt) give the second for a jt draft, and the first for
                // any other type.
                if (Objects.equals(accountsettype, candidate.getString("accountsettype"))) {
                    item = candidate;
                    break;
                }
                item = item == null ? candidate : item;
            }
            Map<String, Object> map = ProvisionParams.of(accrualListEnum, draft, item.get("id"), draft.get("jtynsesum"), draft.getLong("org.id"));
            map.put("taxsystem", draft.getLong("taxsystem.id"));
            map.put("accountsettype", accountsettype);
            params.add(map);
        }
        ProvisionParams.create(dataEntities, params);
    }
}
