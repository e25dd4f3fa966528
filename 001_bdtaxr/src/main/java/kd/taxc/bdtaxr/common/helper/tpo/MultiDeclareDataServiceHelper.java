/*
 * Creates declaration fill-in data through the remote MultiDeclareDataMService. The request's
 * model id picks the main table entity, and the service receives that entity's full field list
 * along with the request serialized to JSON.
 */
package kd.taxc.bdtaxr.common.helper.tpo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.dto.MultiCreateRequest;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class MultiDeclareDataServiceHelper {
    /**
     * 新增填报数据
     */
    public static TaxResult<DynamicObject> create(MultiCreateRequest multiCreateRequest) {
        // The model id must map to a declare table, because pair is used directly and its main
        // table names the entity to create.
        DeclareTable pair = MultiTableEnumBase.getDeclareTable(multiCreateRequest.getModelId());
        String entityName = pair.getMainTable();
        String allFieldString = MetadataUtil.getAllFieldString(entityName);

        String request = SerializationUtils.toJsonString(multiCreateRequest);
        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(entityName, allFieldString, "MultiDeclareDataMService", "create", request);
    }
}
