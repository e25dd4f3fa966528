/*
 * Loads entity metadata records from bos_entityobject with a fixed list of twenty fields, either
 * by a list of ids or by an exact name and number. The loaded array is returned wrapped in a
 * TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bos.entityobject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 *
 * 元数据辅助类
 *
 */
public class EntityObjectDataServiceHelper {

    /**
     * 根据 id列表查询元数据列表
     *
     * @param ids ids
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static TaxResult<List<DynamicObject>> queryEntityObjectById(List<Long> ids) {
        // Only the listed fields are loaded. A caller that needs another property must add it to
        // this string, and the same list is repeated in the name-and-number query below.
        DynamicObject[] docs = BusinessDataServiceHelper.load("bos_entityobject",
                "id,number,name,modeltype,bizappid,dentityid,model,istemplate,codenumber,billtype,workflow,botp,isqinganalysis,voucher,enableimport,isprint,tablename,pkfieldname,pkfieldtype,enablenameversion",
                new QFilter[]{new QFilter("id", "in", ids)});
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, docs);
    }

    /**
     * 根据单据名称和单据编码查询
     *
     * @param name name
     * @param number number
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static TaxResult<DynamicObject> queryEntityObjectByNameAndNumber(String name, String number) {
        // Both filters go into the array and must both hold, so a record needs the exact name and
        // the exact number.
        QFilter basicName = new QFilter("name", "=", name);
        QFilter basicNumber = new QFilter("number", "=", number);
        DynamicObject[] entityObjects = BusinessDataServiceHelper.load("bos_entityobject",
                "id,number,name,modeltype,bizappid,dentityid,model,istemplate,codenumber,billtype,workflow,botp,isqinganalysis,voucher,enableimport,isprint,tablename,pkfieldname,pkfieldtype,enablenameversion",
                new QFilter[]{basicName, basicNumber});
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, entityObjects);
    }

}
