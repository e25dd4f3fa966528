/*
 * Computes the counts shown on a skill card for one tax area over the start and end times in the
 * run context. The draft count adds up the rows of nine source-data entities created in that
 * window. The declare count covers tcvat_nsrxx rows of type "ccxws". The risk count adds flagged
 * declare rows to the risk results that the shared RiskDataService returns for "ccxws". Each count
 * runs its own queries, so calling two counts queries tcvat_nsrxx twice.
 */
package kd.taxc.bdtaxr.mservice.fi.handler;

import com.alibaba.dubbo.common.extension.ExtensionLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.service.taxdeclare.RiskDataService;

public class TcretSkillHandler extends AbstractSkillHandler{
	
	/**
	 * Loaded once per class through the Dubbo ExtensionLoader under the extension name
	 * "riskDataService", and shared by every instance.
	 */
	private static RiskDataService riskDataService = ExtensionLoader.getExtensionLoader(RiskDataService.class).getExtension("riskDataService");
	@Override
	protected void getParamMap1(List<Map<String, String>> data, SkillRunContext skillRunContext) {
		Map<String, String> param1Map = new HashMap<String, String>();
		param1Map.put("name", ResManager.loadKDString("生成税源数据", "AbstractSkillHandler_5", "taxc-bdtaxr-mservice", new Object[0]));
		param1Map.put("value", doCountDraft(skillRunContext));
		param1Map.put("valueType", "0");
		param1Map.put("number", "scsysj");
		data.add(param1Map);
	}
	@Override
	protected String doCountDraft(SkillRunContext skillRunContext) {
		int fcsBasic = doCountFcsBasic(skillRunContext);//房土基础信息表
		int fcsRent = doCountFcsRent(skillRunContext);//房土租金收入
		int tds = doCountTds(skillRunContext);//土地增值税基础信息表
		int yhs = doCountYhs(skillRunContext);//印花税基础信息
		int carCount = doCountCar(skillRunContext);//车船税
		int shipCount = doCountShip(skillRunContext);//船舶
		int air = doCountAir(skillRunContext);//水/大气
		int solid = doCountSolid(skillRunContext);//固体
		int qs = doCountQs(skillRunContext);//契税
		int count = fcsBasic + fcsRent + tds + yhs + carCount + shipCount + air + solid + qs;
		return String.valueOf(count);
	}
	@Override
	protected String doCountDeclare(SkillRunContext skillRunContext) {
		// An empty result yields "0"; otherwise the result is the number of matching declare rows.
		DynamicObjectCollection declareList = doQueryDeclareList(skillRunContext);
		if(CollectionUtils.isEmpty(declareList)){
			return "0";
		}
		return String.valueOf(declareList.size());
	}
	@Override
	protected String doCountDeclareRisk(SkillRunContext skillRunContext) {
		DynamicObjectCollection declareList = doQueryDeclareList(skillRunContext);
		//申报异常数量
		long declareCount = CollectionUtils.isEmpty(declareList) ? 0 : declareList.stream().filter(d -> "1".equals(d.getString("riskstatus"))).count();
		//风险数量
		List<Map<String, String>> maps = riskDataService.queryTctrcResultByTax("ccxws", skillRunContext.getStartTime(),skillRunContext.getEndTime());
		int riskCount = maps.size();
		return String.valueOf(declareCount + riskCount);
	}
	private DynamicObjectCollection doQueryDeclareList(SkillRunContext skillRunContext) {
		//开始日期
		Date startTime = skillRunContext.getStartTime();
		//结束日期
		Date endTime = skillRunContext.getEndTime();
		// Both bounds are inclusive, so a row created exactly at the end time is counted. The type
		// must equal "ccxws" exactly.
		QFilter createTimeFilter = new QFilter("createtime", ">=", startTime).and(new QFilter("createtime", "<=", endTime));
		QFilter typeFilter = new QFilter("type","=","ccxws");
		DynamicObjectCollection declareList = QueryServiceHelper.query("tcvat_nsrxx", "", new QFilter[] {createTimeFilter,typeFilter});
		return declareList;
		
	}
	/**
	 * Each private counter passes one entity name to doCountByCreateTime. Adding a source needs
	 * both a new counter and a new term in doCountDraft.
	 */
	private int doCountQs(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tdm_qishui_dj");
		
	}
	private int doCountSolid(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tdm_solid_waste_info");
	}
	private int doCountAir(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tdm_pollution_air_water");
	}
	private int doCountShip(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tdm_ship_tax_fund_info");
	}
	
	private int doCountCar(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tdm_car_tax_fund_info");
	}

	private int doCountYhs(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tcret_yhs_tax_source_info");
	}

	private int doCountTds(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tdm_tds_basic_info");
		
	}

	private int doCountFcsRent(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tdm_house_rental_info");
		
	}

	private int doCountFcsBasic(SkillRunContext skillRunContext) {
		return doCountByCreateTime(skillRunContext,"tdm_fcs_basic_info");
		
	}
	/*
	 条数统计，根据创建时间范围
	*/
	private int doCountByCreateTime(SkillRunContext skillRunContext,String meta){
		//开始日期
		Date startTime = skillRunContext.getStartTime();
		//结束日期
		Date endTime = skillRunContext.getEndTime();
		// Same inclusive createtime window as the declare query, with no other filter, so every
		// row of the entity in that window counts.
		QFilter createTimeFilter = new QFilter("createtime", ">=", startTime).and(new QFilter("createtime", "<=", endTime));
		// The count is taken by loading the matching rows and reading the collection size, with an
		// empty result mapped to 0.
		DynamicObjectCollection result = QueryServiceHelper.query(meta, "", new QFilter[]{createTimeFilter});
		if(CollectionUtils.isEmpty(result)){
			return 0;
		}else{
			return result.size();
		}
		
		
	}
	
	
}
