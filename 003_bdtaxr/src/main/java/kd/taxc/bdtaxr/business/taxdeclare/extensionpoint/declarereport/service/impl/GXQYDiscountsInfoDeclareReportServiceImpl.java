/*
 * Serves a report type on the TSD001 model. The main record is found by organization, template
 * type and exact period, and the template id is the matching MODEL_MAP key. Bill numbers come from
 * the code rule of rdesd_gxqyyhmxb_list, and no extra main-query filter is supplied.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Date;
import java.util.Map;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 	高新企业减免税明细表
 */
public class GXQYDiscountsInfoDeclareReportServiceImpl implements DeclareReportService {
	/**
	 * 根据组织、税款所属期起、止和扩展字段值获取申报表主表id
	 * @param map
	 * @return
	 */
	@Override
	public Long getSbbId(Map<String, String> map) {
		// orgid must parse as a long, and skssqq and skssqz are compared for exact equality after
		// DateUtils.stringToDate.
		Long orgId = Long.valueOf(map.get("orgid"));
		Date skssq = DateUtils.stringToDate(map.get("skssqq"));
		Date skssz = DateUtils.stringToDate(map.get("skssqz"));
		QFilter defaultQfilter = new QFilter("org", QCP.equals, orgId).and("templatetype", QCP.equals, map.get("templatetype")).and("skssqq", QCP.equals, skssq).and("skssqz", QCP.equals, skssz);

		MultiTableEnumBase modelNumber = MultiTableEnumBase.getMultiTableByModelNumber(getModelNumber());
		// When the model number is unknown or no record matches, the method falls through and
		// returns null.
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
			// The template id is the MODEL_MAP key whose value equals the model number, ignoring
			// case, or 0 when no entry matches.
			if(getModelNumber().equalsIgnoreCase(entry.getValue())){
				return Long.valueOf(entry.getKey());
			}
		}
		return 0L;
	}

	private String getModelNumber(){
		return MultiTableEnumBase.TSD001.getModel();
	}

	@Override
	public String getBillNumber(Date skssqq, Date skssqz, String org, Map<String, String> fmap) {
		ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);

		DynamicObject declareMain = BusinessDataServiceHelper.newDynamicObject("rdesd_gxqyyhmxb_list");
		declareMain.set("org",org);
		declareMain.set("skssqq",skssqq);
		declareMain.set("skssqz",skssqz);

		// If the number just read is already a billno of this entity, getNumber is called once and
		// the number is read again before it is returned.
		String number = codeRuleService.readNumber("rdesd_gxqyyhmxb_list", declareMain, null);

		boolean exists = QueryServiceHelper.exists("rdesd_gxqyyhmxb_list", new QFilter[]{new QFilter("billno",QCP.equals,number)});
		if(exists){
			codeRuleService.getNumber("rdesd_gxqyyhmxb_list", declareMain, null);
			number = codeRuleService.readNumber("rdesd_gxqyyhmxb_list", declareMain, null);
		}
		return number;
	}

	@Override
	public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> params) {
		// Returns null, so this report type supplies no extra filter.
		return null;
	}
	
	@Override
	public String getUniKey(Map<String, String> mainTableMap) {
		String orgId = mainTableMap.get("org");
		String skssq = mainTableMap.get("skssqq");
		String skssz = mainTableMap.get("skssqz");
		// For example, org "1", period "A" to "B" and template type "T" give "1_A_B_T"; the period
		// is read from the skssqq and skssqz keys rather than the default's skssq and skssz.
		return String.format("%s_%s_%s_%s", orgId,skssq,skssz,mainTableMap.get("templatetype"));
	}
}
