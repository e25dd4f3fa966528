/*
 * Queries preferential detail records of tctsa_preferentdetail through the remote TaxcYhmxService
 * method queryYhmx, by org and tax period, with a sort order given by the caller. The two methods
 * differ only in the fields they select.
 */
package kd.taxc.bdtaxr.common.helper.tctsa.yhmx;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class YhmxServiceHelper {
    /**
     * 查询优惠明细
     */
    public static TaxResult<List<DynamicObject>> queryPreferentDetail(Long orgIds, Date skssqq, Date skssqz, String orderBy) {
        return ServiceInvokeUtils.invokeTaxcTctsaServiceWithObjQuery(
                "tctsa_preferentdetail",
                " org.name,  taxationsysid.name,  taxcategoryid.name, skssqq,skssqz,  actualdiscount,  entryentity.statisticprotid.name,  entryentity.preferenttype,  entryentity.amountincome,  entryentity.preferenttax",
                "TaxcYhmxService",
                "queryYhmx", orderBy, orgIds, skssqq, skssqz);
    }

    /**
     * 查询优惠明细合计
     */
    public static TaxResult<List<DynamicObject>> queryPreferentDetailsum(Long orgIds, Date skssqq, Date skssqz, String orderBy) {
        // This aggregates rather than listing rows: amount is the income sum times 0.25 plus the
        // tax sum. For example, an income of 100 and a tax of 10 give 100*0.25+10 = 35.
        return ServiceInvokeUtils.invokeTaxcTctsaServiceWithObjQuery(
                "tctsa_preferentdetail",
                "sum(entryentity.amountincome) as amountincome,sum(entryentity.preferenttax) as preferenttax,sum(entryentity.amountincome)*0.25 +sum(entryentity.preferenttax) as amount",
                "TaxcYhmxService",
                "queryYhmx", orderBy, orgIds, skssqq, skssqz);
    }
}
