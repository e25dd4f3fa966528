/*
 * Declares the entry points for reading custom-source business data as a row list, a DataSet or a
 * summed BigDecimal, each narrowed by an id or org list, an account, a tid and a where-filter
 * string; CustomSourceFactory hands out the single implementation.
 */
package kd.taxc.bdtaxr.business.customsource;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;

public interface CustomSourceDataService {

    List<Map<String, Object>> queryBizDataRetList(long tpId, String type, String columns, long accountId, String tid, String whereFilter);

    DataSet queryBizDataRetDoc(long tpId, String group, String columns, long accountId, String tid, String whereFilter);

    BigDecimal queryBizDataRetSum(List<Long> orgList, Date periodStart, Date periodEnd, long accountId, String group, String tid, String columns, String whereFilter);

    BigDecimal queryBizDataRetSum(Long orgId, Date periodStart, Date periodEnd, Long accountId, String group, String tid, String columns, String whereFilter,Long recursionId);
}
