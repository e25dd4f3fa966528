/*
 * Looks up one enabled itp_proviston_item for the category's base tax, once for the whole batch.
 * Each draft then becomes one or more ProvisionParams maps, all sharing that item id, and all the
 * maps go with the drafts to ProvisionParams.create.
 */
package kd.taxc.bdtaxr.business.provision.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.provision.ICreateProvisionService;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;

/**
 * 增值税底稿生成计提单：汇总纳税的底稿（分录 ybhzentryentity 有各机构行：org、jtynse）按机构各生成一张，
 * 其余底稿按计提应纳税额合计（jtynsesum）生成一张
 */
public class ZssCreateProvisionServiceImpl implements ICreateProvisionService {

    private static final String ITP_PROVISTON_ITEM = "itp_proviston_item";
    private static final String SUMMARY_ENTRY = "ybhzentryentity";

    @Override
    public void createProvision(AccrualListEnum accrualListEnum, List<DynamicObject> dataEntities) {
        DynamicObject item = QueryServiceHelper.queryOne(ITP_PROVISTON_ITEM, "id", new QFilter[]{
                new QFilter("taxtype", "=", accrualListEnum.getBaseTaxId()), new QFilter("enable", "=", Boolean.TRUE)});
        List<Map<String, Object>> params = new ArrayList<>();
        for (DynamicObject draft : dataEntities) {
            DynamicObjectCollection orgRows = draft.getDynamicObjectCollection(SUMMARY_ENTRY);
            // A draft with no SUMMARY_ENTRY rows yields exactly one map, using jtynsesum and the
            // draft's own org.id.
            if (orgRows.isEmpty()) {
                params.add(ProvisionParams.of(accrualListEnum, draft, item.get("id"), draft.get("jtynsesum"), draft.getLong("org.id")));
                continue;
            }
            // In this case jtynsesum is ignored: each row yields its own map with its jtynse and
            // org.id, so three rows give three maps.
            for (DynamicObject row : orgRows) {
                params.add(ProvisionParams.of(accrualListEnum, draft, item.get("id"), row.get("jtynse"), row.getLong("org.id")));
            }
        }
        ProvisionParams.create(dataEntities, params);
    }
}
