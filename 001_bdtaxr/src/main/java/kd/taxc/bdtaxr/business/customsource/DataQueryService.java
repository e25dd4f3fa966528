/*
 * Contract for entity-specific query services: fetch rows, a sum, or a sum also restricted by org
 * mapping, each driven by a CustomSource, a column expression and a filter string.
 */
package kd.taxc.bdtaxr.business.customsource;

import java.math.BigDecimal;

import kd.bos.algo.DataSet;

public interface DataQueryService {

    DataSet queryDynamicObjectBizData(CustomSource customSource, String columns, String whereFilter);

    BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String columns, String whereFilter);

    BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String columns, String whereFilter);
}
