/*
 * Queries declaration data distribution rows of the tctb_tjsjb entity through the remote
 * TaxcSjfbService and returns them as a DataSet wrapped in TaxResult. One method filters by org
 * and tax period dates. The other takes the org plus date and tax type filters built by the
 * caller.
 */
package kd.taxc.bdtaxr.common.helper.tctsa.sjfb;

import java.util.Date;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class SjfbServiceHelper {
    /**
     * 根据组织查询申报数据分布
     * @param orgIds 组织Id
     * @param skssqq 起始日期
     * @param skssqz 结束日期
     * @return 申报数据分布
     */
    public static TaxResult<DataSet> querysjfb(Long orgIds, Date skssqq, Date skssqz) {
        return ServiceInvokeUtils.invokeTaxcTctsaServiceWithObjDataset(
                "tctb_tjsjb",
                " id,org.name,  taxtype.name,  bqybtse,  skssqq,skssqz",
                "TaxcSjfbService",
                "querySjfb", orgIds, skssqq, skssqz);
    }

    /**
     * Unlike querysjfb, this selects the tax type key and yssr instead of names, and passes
     * QFilter objects rather than dates.
     */
    public static TaxResult<DataSet> querysjfbByRate(Long orgIds, QFilter dateQf, QFilter taxtype) {
        return ServiceInvokeUtils.invokeTaxcTctsaServiceWithObjDataset(
                "tctb_tjsjb",
                " id,taxtype, bqybtse,  yssr,  skssqq,skssqz",
                "TaxcSjfbService",
                "querysjfbByRate", orgIds, dateQf, taxtype);
    }
}
