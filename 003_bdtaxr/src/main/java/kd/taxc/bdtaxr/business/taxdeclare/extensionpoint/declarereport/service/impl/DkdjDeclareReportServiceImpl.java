/*
 * Serves a report type on the TSCOO1 model. Its main record is found by organization, template
 * type and exact period unless the data type is "2". Bill numbers come from DeclareServiceHelper,
 * and the main query is pinned to one record id.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 	委托代开综合信息表
 */
public class DkdjDeclareReportServiceImpl implements DeclareReportService {
	/**
	 * 根据组织、税款所属期起、止和扩展字段值获取申报表主表id
	 * @param map
	 * @return
	 */
	@Override
	public Long getSbbId(Map<String, String> map) {
		String datatype = map.get("datatype");
		// Data type "2" skips the lookup, so callers get null just as when no record is found.
		if("2".equals(datatype)){
			return null;
		}
		Long orgId = Long.valueOf(map.get("orgid"));
		Date skssq = DateUtils.stringToDate(map.get("skssqq"));
		Date skssz = DateUtils.stringToDate(map.get("skssqz"));
		QFilter defaultQfilter = new QFilter("org", QCP.equals, orgId).and("templatetype", QCP.equals, map.get("templatetype")).and("skssqq", QCP.equals, skssq).and("skssqz", QCP.equals, skssz);

		MultiTableEnumBase modelNumber = MultiTableEnumBase.getMultiTableByModelNumber(getModelNumber());
		if(modelNumber!=null){
			DynamicObject dynamicObject = QueryServiceHelper.queryOne(modelNumber.getDeclareMainTable(), "id", new QFilter[]{defaultQfilter});
			if(dynamicObject!=null){
				return dynamicObject.getLong("id");
			}
		}

		return null;
	}
	/**
	 * 返回申报表模板id
	 * @return
	 */
	@Override
	public Long getModleId() {
		Map<String, String> modelMap = MultiTableEnumBase.MODEL_MAP;
		for (Map.Entry<String, String> entry : modelMap.entrySet()) {
			if(getModelNumber().equalsIgnoreCase(entry.getValue())){
				return Long.valueOf(entry.getKey());
			}
		}
		return 0L;
	}

	private String getModelNumber(){
		return MultiTableEnumBase.TSCOO1.getModel();
	}

	@Override
	public String getBillNumber(Date skssqq, Date skssqz, String org, Map<String, String> fmap) {
		// Numbering is handed to DeclareServiceHelper with the main entity name; the dates, org
		// and map are not used.
		String sbbbillno = DeclareServiceHelper.generateSBBNo("tcnfep_dkdj_declare_main");
		return sbbbillno;
	}

	@Override
	public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> params) {
		// Filters on one main record id; params must not be null, a missing sbbid gives id 0, and
		// a non-numeric one throws NumberFormatException.
		return new QFilter("id", QCP.equals,params.get("sbbid") != null?Long.parseLong(params.get("sbbid").toString()):0L);
	}

	@Override
	public String getUniKey(Map<String, String> mainTableMap) {
		String orgId = mainTableMap.get("org");
		String skssq = mainTableMap.get("skssqq");
		String skssz = mainTableMap.get("skssqz");
		// For example, org "1", period "A" to "B" and template type "T" give "1_A_B_T".
		return String.format("%s_%s_%s_%s", orgId,skssq,skssz,mainTableMap.get("templatetype"));
	}
}
