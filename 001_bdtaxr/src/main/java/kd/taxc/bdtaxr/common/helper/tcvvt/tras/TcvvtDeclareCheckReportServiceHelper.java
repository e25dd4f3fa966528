/*
 * Asks TcvvtDeclareDataMservice, addressed by "taxc" and "tcvvt", for the declaration check report
 * status of a given sbbid, returned as a map.
 */
package kd.taxc.bdtaxr.common.helper.tcvvt.tras;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TcvvtDeclareCheckReportServiceHelper {

    public static TaxResult<Map<String, Object>> queryDeclareCheckReportStatusBySbbid(Long sbbid) {
        return ServiceInvokeUtils.invokeTaxcTcvvtTrasStaffDeclareService(Map.class, "taxc", "tcvvt", "TcvvtDeclareDataMservice", "getDeclareCheckReportStatusBySbbid", sbbid);
    }


}
