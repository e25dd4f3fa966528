/*
 * Serves one report type on the TSD001 model. The main record is found by organization, template
 * type and exact period, and the template id is the MODEL_MAP key for that model. Bill numbers
 * come from the code rule of rdesd_yhmxb_query_list, and both the main-query filter and the unique
 * key include the account set type.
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
 * 	小微企业减免税明细表
 */
public class DiscountsInfoDeclareReportServiceImpl implements DeclareReportService {
	/**
	 * 根据组织、税款所属期起、止和扩展字段值获取申报表主表id
	 * @param map
	 * @return
	 */
	@Override
	public Long getSbbId(Map<String, String> map) {
		// orgid must parse as a long, and skssqq and skssqz are converted with
		// DateUtils.stringToDate and compared for equality, so the stored period must match
		// exactly.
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
			// Returns the MODEL_MAP key whose value equals the model number, ignoring case, or 0
			// when there is none.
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

		DynamicObject declareMain = BusinessDataServiceHelper.newDynamicObject("rdesd_yhmxb_query_list");
		declareMain.set("org",org);
		declareMain.set("skssqq",skssqq);
		declareMain.set("skssqz",skssqz);

		// If the number just read already exists as a billno, getNumber is called once and the
		// number is read again before it is returned.
		String number = codeRuleService.readNumber("rdesd_yhmxb_query_list", declareMain, null);

		boolean exists = QueryServiceHelper.exists("rdesd_yhmxb_query_list", new QFilter[]{new QFilter("billno",QCP.equals,number)});
		if(exists){
			codeRuleService.getNumber("rdesd_yhmxb_query_list", declareMain, null);
			number = codeRuleService.readNumber("rdesd_yhmxb_query_list", declareMain, null);
		}
		return number;
	}

	@Override
	public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> params) {
		if(params==null){
			return null;
		}
		// A missing account set type is replaced with "" and still produces a filter; only a null
		// map yields none, and a non-String value makes the cast throw.
		String zt = params.get("accountsettype")==null?"":(String) params.get("accountsettype");
		return new QFilter("accountsettype", QCP.equals,zt);
	}

	@Override
	public String getUniKey(Map<String, String> mainTableMap) {
		String orgId = mainTableMap.get("org");
		String skssq = mainTableMap.get("skssqq");
		String skssz = mainTableMap.get("skssqz");
		String zt = mainTableMap.get("accountsettype");
		// For example, org "1", period "A" to "B", account set "Z" and template type "T" give
		// "1_A_B_Z_T".
		return String.format("%s_%s_%s_%s_%s", orgId,skssq,skssz,zt,mainTableMap.get("templatetype"));
	}
}
