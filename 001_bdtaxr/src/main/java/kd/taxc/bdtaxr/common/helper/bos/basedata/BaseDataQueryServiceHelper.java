package kd.taxc.bdtaxr.common.helper.bos.basedata;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 *
 * BaseDataServiceHelper的代理类
 *
 */
public class BaseDataQueryServiceHelper {

    /**
     * 查询基础资料， 可以用是银行、证件类型(基础类型),冻结原因(基础类型)
     *
     * @param entityId entityId
     * @param orgId orgId
     * @param filter filter
     * @param selectFields selectFields
     * @return kd.bos.dataentity.entity.DynamicObjectCollection
     */
    public static DynamicObjectCollection queryBaseData(String entityId, Long orgId, QFilter filter, String selectFields) {
        // Passes straight through to the platform helper, so its org and filter rules apply
        // unchanged; only the fields named in selectFields are returned.
        return BaseDataServiceHelper.queryBaseData(entityId, orgId, filter, selectFields);
    }

}
