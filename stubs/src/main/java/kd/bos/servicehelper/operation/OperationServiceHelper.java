// Stand-in for the platform's operation helper: runs an operation through the stand-in engine.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Operations;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
                                                 OperateOption option) {
        return Operations.execute(entityNumber, operationKey, dataEntities, option);
    }

    /** The records of the given ids are loaded, then operated on. */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pkIds, OperateOption option) {
        DynamicObject[] dataEntities = BusinessDataServiceHelper.load(entityNumber, null, new QFilter[]{new QFilter("id", "in", pkIds)});
        return Operations.execute(entityNumber, operationKey, dataEntities, option);
    }
}
