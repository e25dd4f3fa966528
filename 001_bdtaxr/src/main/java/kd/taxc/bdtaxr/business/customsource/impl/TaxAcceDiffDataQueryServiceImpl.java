/*
 * Narrows standard-element queries by accounting period instead of the inherited date filter; the
 * row query itself is inherited.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.util.Date;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

/**
 * @Title: TaxAcceDiffDataQueryServiceImpl
 * @Description 获取期间值数据：按会计期间过滤
 */
public class TaxAcceDiffDataQueryServiceImpl extends StandardDataQueryServiceImpl {
	/**
	 * Keeps rows whose accountingperiod lies between the first and second dates, both ends
	 * included; the value must be a Date array with at least two entries.
	 */
	@Override
	public QFilter handlerDateQfilter(CustomSource customSource) {
		QFilter skssqq = new QFilter("accountingperiod", QCP.large_equals, ((Date[]) customSource.getDatastate().getValue())[0]);
		QFilter skssqz = new QFilter("accountingperiod", QCP.less_equals, ((Date[]) customSource.getDatastate().getValue())[1]);
		return skssqq.and(skssqz);
	}
}
