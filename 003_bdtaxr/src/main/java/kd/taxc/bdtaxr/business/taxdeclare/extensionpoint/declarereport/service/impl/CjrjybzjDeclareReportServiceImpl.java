/*
 * Serves one report type on the TSCOO1 model. The main record is looked up by organization,
 * template type and exact period in that model's main table, and the template id comes from
 * MODEL_MAP. Bill numbers come from the code rule of the query entity below, and the main-query
 * filter and unique key add tax authority and template type.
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
 * 残疾人就业保障金申报表   TOTF_DECLARE
 */
public class CjrjybzjDeclareReportServiceImpl implements DeclareReportService {

	/**
	 * This entity is used both to build the sample object passed to the code rule and to check
	 * whether a generated bill number is already taken.
	 */
	private static final String TOTF_DECLARE ="totf_jybz_declare_query";

	/**
	 * 根据组织、税款所属期起、止和扩展字段值获取申报表主表id
	 * @param map
	 * @return
	 */
	@Override
	public Long getSbbId(Map<String, String> map) {
		// The map must contain orgid, skssqq and skssqz; a missing or non-numeric orgid throws
		// NumberFormatException.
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
			// The template id is the MODEL_MAP key whose value equals the model number, ignoring
			// case, or 0 when nothing matches.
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
		ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);

		DynamicObject declareMain = BusinessDataServiceHelper.newDynamicObject(TOTF_DECLARE);
		declareMain.set("org",org);
		declareMain.set("skssqq",skssqq);
		declareMain.set("skssqz",skssqz);

		// If the number just read already exists as a billno, getNumber is called once and the
		// number is read again; the value read the second time is returned as it is.
		String number = codeRuleService.readNumber(TOTF_DECLARE, declareMain, null);

		boolean exists = QueryServiceHelper.exists(TOTF_DECLARE, new QFilter[]{new QFilter("billno",QCP.equals,number)});
		if(exists){
			codeRuleService.getNumber(TOTF_DECLARE, declareMain, null);
			number = codeRuleService.readNumber(TOTF_DECLARE, declareMain, null);
		}
		return number;
	}

	@Override
	public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> params) {
		if(params==null){
			return null;
		}
		String taxauthority = params.get("taxauthority")==null?"":(String) params.get("taxauthority");
		// A missing or empty tax authority adds no filter; otherwise the value must be a numeric
		// String, or the cast or Long.valueOf throws.
		if(taxauthority.equals("")){
			return null;
		}
		return new QFilter("taxauthority", QCP.equals,Long.valueOf(taxauthority));
	}

	@Override
	public String getUniKey(Map<String, String> mainTableMap) {
		String orgId = mainTableMap.get("org");
		String skssq = mainTableMap.get("skssqq");
		String skssz = mainTableMap.get("skssqz");

		return String.format("%s_%s_%s_%s", orgId,skssq,skssz,mainTableMap.get("templatetype"));
	}
}
