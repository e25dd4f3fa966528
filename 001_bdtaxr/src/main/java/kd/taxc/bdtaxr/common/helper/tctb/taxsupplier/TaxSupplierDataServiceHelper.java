/*
 * Reads tax treaty records of the tctb_supplier entity from the remote TaxSupplierMService through
 * ServiceInvokeUtils, either for many suppliers at once or for one supplier. Both methods request
 * the same header fields plus the treaty rows of entry_treaty: name, agreement, start date and end
 * date. Because of that, the objects they return have the same fields.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxsupplier;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @description：税收协定
 */
public class TaxSupplierDataServiceHelper {

    /**
     * 根据供应商主键集合，获取税收协定
     *
     * @param supplierIdCollection 供应商主键集合
     * @return 税收协定集合
     */
    public static TaxResult<List<DynamicObject>> queryTaxSupplierBySupplierIds(List<Long> supplierIdCollection) {
        // entryTreaty holds the entry name entry_treaty. It is used on its own and as the prefix
        // of each row field.
        String id = "id";
        String number = "number";
        String name = "name";
        String status = "status";
        String creator = "creator";
        String modifier = "modifier";
        String enable = "enable";
        String createtime = "createtime";
        String modifytime = "modifytime";
        String masterid = "masterid";
        String supplier = "supplier";
        String entryTreaty = "entry_treaty";
        String seq = "seq";
        String treatyname = "treatyname";
        String treatyagreement = "treatyagreement";
        String startdate = "startdate";
        String enddate = "enddate";
        // For example, entryTreaty + "." + enddate gives entry_treaty.enddate. This list must
        // match the one in queryTaxSupplierBySupplierId for both methods to return the same
        // fields.
        String selectProperties =
                id + "," +
                        number + "," +
                        name + "," +
                        status + "," +
                        creator + "," +
                        modifier + "," +
                        enable + "," +
                        createtime + "," +
                        modifytime + "," +
                        masterid + "," +
                        supplier + "," +
                        entryTreaty + "," +
                        entryTreaty + "." + seq + "," +
                        entryTreaty + "." + treatyname + "," +
                        entryTreaty + "." + treatyagreement + "," +
                        entryTreaty + "." + startdate + "," +
                        entryTreaty + "." + enddate;
        // The supplier key list is the only argument passed on, and the result is a list of
        // DynamicObjects.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_supplier", selectProperties, "TaxSupplierMService", "queryTaxSupplierBySupplierIds", supplierIdCollection);
    }

    /**
     * 根据供应商，获取税收协定
     *
     * @param supplierId 供应商主键
     * @return 税收协定
     */
    public static TaxResult<DynamicObject> queryTaxSupplierBySupplierId(Long supplierId) {
        // These are the same field names as in the list query, declared again for this method.
        String id = "id";
        String number = "number";
        String name = "name";
        String status = "status";
        String creator = "creator";
        String modifier = "modifier";
        String enable = "enable";
        String createtime = "createtime";
        String modifytime = "modifytime";
        String masterid = "masterid";
        String supplier = "supplier";
        String entryTreaty = "entry_treaty";
        String seq = "seq";
        String treatyname = "treatyname";
        String treatyagreement = "treatyagreement";
        String startdate = "startdate";
        String enddate = "enddate";
        // This is identical to the list built in queryTaxSupplierBySupplierIds, so a change to one
        // should be made to both.
        String selectProperties =
                id + "," +
                        number + "," +
                        name + "," +
                        status + "," +
                        creator + "," +
                        modifier + "," +
                        enable + "," +
                        createtime + "," +
                        modifytime + "," +
                        masterid + "," +
                        supplier + "," +
                        entryTreaty + "," +
                        entryTreaty + "." + seq + "," +
                        entryTreaty + "." + treatyname + "," +
                        entryTreaty + "." + treatyagreement + "," +
                        entryTreaty + "." + startdate + "," +
                        entryTreaty + "." + enddate;
        // This calls the single-supplier service method, whose result is one DynamicObject rather
        // than a list.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_supplier", selectProperties, "TaxSupplierMService", "queryTaxSupplierBySupplierId", supplierId);
    }
}
