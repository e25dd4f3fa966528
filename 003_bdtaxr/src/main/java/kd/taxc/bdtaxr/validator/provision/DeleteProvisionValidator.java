/*
 * Decides whether working papers may be deleted by looking at the provision bills linked to them
 * by bill number. One query fetches all provision bills whose entitynumber matches any selected
 * bill number. The results are grouped by that number so each entity is checked only against its
 * own bills. A paper with no linked bills, or with any linked bill whose status is not "A", gets a
 * fatal error.
 */
package kd.taxc.bdtaxr.validator.provision;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

public class DeleteProvisionValidator extends AbstractValidator {

    public void validate() {
        List<String> entityNumberList = Arrays.stream(getDataEntities()).map(ExtendedDataEntity::getBillNo).collect(Collectors.toList());
        QFilter billNoQ = new QFilter("entitynumber", "in", entityNumberList);
        DynamicObjectCollection jtdCollection = QueryServiceHelper.query("itp_proviston_taxes", "billno,billstatus,entitynumber", new QFilter[]{billNoQ});
        // Entities with no matching provision bill have no key in this map, so map.get returns
        // null for them.
        Map<String, List<DynamicObject>> map = jtdCollection.stream().collect(Collectors.groupingBy(d -> d.getString("entitynumber")));
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            String billno = dataEntity.getBillNo();
            // A missing key, or a list that EmptyCheckUtils reports as empty, leads to the "not
            // generated" error in the else branch.
            if (!EmptyCheckUtils.isEmpty(map.get(billno))) {
                //存在计提单据，校验该底稿对应的计提单据全部为暂存状态时，可以正常删除。
                List<DynamicObject> jtdList = map.get(billno);
                for (DynamicObject object : jtdList) {
                    if (!"A".equals(object.getString("billstatus"))) {
                        this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("只有暂存的全部计提单可以删除", "DeleteProvisionValidator_1", "taxc-bdtaxr", new Object[0]));
                        // Stopping at the first bill not in status "A" means the entity gets this
                        // message once, even when several bills fail; the status is compared
                        // case-sensitively here.
                        break;
                    }
                }
            } else {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前数据未生成计提单", "DeleteProvisionValidator_0", "taxc-bdtaxr", new Object[0]));
            }
        }

    }
}
