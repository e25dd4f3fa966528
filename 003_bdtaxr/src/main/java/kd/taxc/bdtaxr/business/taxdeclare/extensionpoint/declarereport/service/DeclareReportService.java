/*
 * Defines one declaration report type: finding the main declaration record id, the template id and
 * a new bill number, with defaults for formula parameters, an extra main-query filter and a key
 * built from organization and period.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public interface DeclareReportService {
	/**
	 * 获取申报表主单id
	 * @param fmap
	 * @return
	 */
	Long getSbbId(Map<String, String> fmap);
	
	/**
	 * 返回申报表模板id
	 * @return
	 */
	Long getModleId();
	
	String getBillNumber(Date skssqq, Date skssqz, String org, Map<String, String> fmap);

	default Map<String, String> getFormmulaParams(){
		return new HashMap<String, String>(0);
	}
	
	default QFilter getDeclareMainQueryExtendFilter(Map<String, Object> params) {
		return null;
	}
	
	/**
	 * Missing map entries show up as "null": for example, org "1" with no period gives
	 * "1_null_null".
	 */
	default String getUniKey(Map<String, String> mainTableMap) {
		String orgId = mainTableMap.get("org");
		String skssq = mainTableMap.get("skssq");
		String skssz = mainTableMap.get("skssz");
		return String.format("%s_%s_%s", orgId,skssq,skssz);
	}
}
