/*
 * Computes the value-added-tax skill-card counts over the run context's start and end times.
 * Drafts come from tctb_draft_main with drafttype "zzs". Declare rows come from tcvat_nsrxx whose
 * type starts with "zzs". The risk count adds declare rows flagged "1" to the RiskDataService
 * results for the same prefix.
 */
package kd.taxc.bdtaxr.mservice.fi.handler;

import com.alibaba.dubbo.common.extension.ExtensionLoader;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.service.taxdeclare.RiskDataService;

public class TcvatSkillHandler extends AbstractSkillHandler {
	
	/**
	 * Resolved once per class from the Dubbo extension loader and shared by every instance.
	 */
	private static RiskDataService riskDataService = ExtensionLoader.getExtensionLoader(RiskDataService.class).getExtension("riskDataService");

	@Override
	protected String doCountDraft(SkillRunContext skillRunContext) {
		skillRunContext.getSkillNum();
		// 开始日期
		Date startTime = skillRunContext.getStartTime();
		// 结束日期
		Date endTime = skillRunContext.getEndTime();
		// Despite its name, this filter bounds createtime inclusively at both ends.
		QFilter skssqqzFilter = new QFilter("createtime", ">=", startTime)
				.and(new QFilter("createtime", "<=", endTime));
		QFilter draftTypeFilter = new QFilter("drafttype", "=", "zzs");

		DynamicObjectCollection draftList = QueryServiceHelper.query("tctb_draft_main", "",
				new QFilter[] { skssqqzFilter,draftTypeFilter});
		// The count is the size of the returned collection.
		return String.valueOf(draftList.size());
	}

	@Override
	protected String doCountDeclare(SkillRunContext skillRunContext) {
		skillRunContext.getSkillNum();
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
		List<Map<String, String>> maps = riskDataService.queryTctrcResultByTax("zzs%", skillRunContext.getStartTime(),skillRunContext.getEndTime());
		int riskCount = maps.size();
		return String.valueOf(declareCount + riskCount);
	}
	private DynamicObjectCollection doQueryDeclareList(SkillRunContext skillRunContext) {
		//开始日期
		Date startTime = skillRunContext.getStartTime();
		//结束日期
		Date endTime = skillRunContext.getEndTime();
		QFilter createTimeFilter = new QFilter("createtime", ">=", startTime).and(new QFilter("createtime", "<=", endTime));
		// A like filter with "zzs%" matches every type beginning with "zzs", not only the exact
		// value.
		QFilter typeFilter = new QFilter("type","like","zzs%");
		DynamicObjectCollection declareList = QueryServiceHelper.query("tcvat_nsrxx", "", new QFilter[] {createTimeFilter,typeFilter });
		return declareList;
		
	}

}
