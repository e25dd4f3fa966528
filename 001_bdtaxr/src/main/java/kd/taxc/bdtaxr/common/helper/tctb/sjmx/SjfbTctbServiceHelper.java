/*
 * Queries tax statistics from tctb_tjsjb through the remote TaxcSjfbTctbService, returning each
 * result as a DataSet inside a TaxResult. One query filters by an organisation id and the tax
 * period's start and end dates. The other takes prebuilt QFilter objects for date and tax type,
 * and it also selects yssr.
 */
package kd.taxc.bdtaxr.common.helper.tctb.sjmx;

import java.util.Date;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 数据分布：跨服务获取服务实现
 */
public class SjfbTctbServiceHelper {


    /***
     * 数据分布:按税款所属期查询数据
     */
    public static TaxResult<DataSet> querysjfb(Long orgIds,Date skssqq,Date skssqz) {
        // org.name and taxtype.name are read through references, so the rows carry display names
        // rather than ids.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObjDataset("tctb_tjsjb"
                , " id,org.name,  taxtype.name,  bqybtse,  skssqq,skssqz"
                , "TaxcSjfbTctbService", "querySjfb", orgIds,skssqq,skssqz);
    }

    /***
     * 数据分布:按日期和税种查询营业收入和预交税金
     */
    public static  TaxResult<DataSet> querysjfbByRate(Long orgIds, QFilter dateQf, QFilter taxtype) {
        String select = " id,taxtype, bqybtse,  yssr,  skssqq,skssqz";

        // The two QFilters go to the remote side unchanged, so the caller decides which date field
        // and tax types are matched.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObjDataset("tctb_tjsjb", select,
                "TaxcSjfbTctbService", "querysjfbByRate",
                orgIds, dateQf, taxtype);
    }

}
