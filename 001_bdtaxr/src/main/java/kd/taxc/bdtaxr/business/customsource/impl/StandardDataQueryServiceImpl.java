/*
 * Queries standard-element data by running the configured entity through org, date and caller
 * filters; TaxAcceDiffDataQueryServiceImpl reuses it with its own date filter.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

/**
 * @title: StandardDataQueryServiceImpl
 * @projectName bdtaxr
 * @description: StandardDataQueryServiceImpl  获取标准要素数据
 */
public class StandardDataQueryServiceImpl extends AbstractDataQueryService {

	/**
	 * All three filters go into one array against the entity name, with no ordering.
	 */
	@Override
	public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereqfilter) {
		return QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getEntityname(), selectKey, new QFilter[]{orgQFilter, dateQFilter, whereqfilter}, null);
	}
}
