/*
 * Runs a scheduled tax-calculation job that can generate a draft and then a declaration. Each runs
 * under its own conditions, and the two results are merged into one task-monitor update. The draft
 * step runs only for a known draft category whose draftstatus is "nodata". The declaration step
 * runs whenever a declaration category is given and then calls invokeTaskMonistor with both
 * responses. With no declaration category, no monitor update is sent even if a draft was
 * generated. Any error is reported to the monitor as a failure and rethrown.
 */
package kd.taxc.bdtaxr.business.task;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.enums.DeclareCateGory;
import kd.taxc.bdtaxr.common.enums.DraftCateGory;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.DeclareRequest;
import kd.taxc.bdtaxr.common.vo.DraftRequest;
import kd.taxc.bdtaxr.common.vo.EngineResponse;

public class SingleSjjsTask extends AbstractTask{

	public static final String DRAFT_SERVICE_NAME="DraftService";//生成底稿服务
	public static final String DRAFT_METHOD_NAME = "generate";
	public static final String DECLARE_SERVICE_NAME="DeclareService";//生成申报表服务
	public static final String DECLARE_METHOD_NAME = "generate";//生成申报表服务
	
	private static final Log logger = LogFactory.getLog(SingleSjjsTask.class);
	/**
	 * Keyed by Boolean.toString output ("true" or "false"), it supplies the localized success or
	 * failure phrase appended after each step's label.
	 */
	private static final HashMap<String, String> tipMap = new HashMap<String, String>();
	static {
		tipMap.put("true", ResManager.loadKDString("生成成功，", "SingleSjjsTask_0", "taxc-bdtaxr", new Object[0]));
		tipMap.put("false", ResManager.loadKDString("生成失败，", "SingleSjjsTask_1", "taxc-bdtaxr", new Object[0]));
	}
	
	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
		try {
			//获取服务参数
			String dgcategory= (String)map.get("dgcategory");
			String sbbcategory= (String)map.get("sbbcategory");
			DraftCateGory dgcateGory = DraftCateGory.valueOfCode(dgcategory);
			// These start as empty responses with no success flag; invokeTaskMonistor uses that
			// missing flag to tell that the draft step did not run.
			EngineResponse draftResponse = new EngineResponse();
			EngineResponse declareResponse = new EngineResponse();
			// Precondition: draftstatus must be present whenever dgcategory resolves, because
			// equals is called on it; an absent value throws NullPointerException, which the catch
			// block reports as a failure.
			if(dgcateGory!=null && map.get("draftstatus").equals("nodata")){
				//构建参数
				DraftRequest draftRequest = new DraftRequest();
				draftRequest.setCategory(dgcategory);
				draftRequest.setDataType("schedule");
				draftRequest.setOrgId((String) map.get("orgid"));
				// Dates are parsed only from String values; anything else leaves them null.
				draftRequest.setStartDate(map.get("startdate") instanceof String ? DateUtils.stringToDate((String) map.get("startdate")) : null);
				draftRequest.setEndDate(map.get("enddate") instanceof String ? DateUtils.stringToDate((String) map.get("enddate")) : null);
				draftRequest.setExecuteTime(DateUtils.stringToDate((String)map.get("executetime")));
				//服务调用
				String result=(String) DispatchServiceHelper.invokeBizService("taxc", dgcateGory.getAppId(), DRAFT_SERVICE_NAME, DRAFT_METHOD_NAME, new Object[]{SerializationUtils.toJsonString(draftRequest)});
				draftResponse = (EngineResponse)SerializationUtils.fromJsonString(result,EngineResponse.class);
			}
			// Declaration generation does not depend on the draft step's outcome; it runs whenever
			// sbbcategory is non-empty.
			if(StringUtils.isNotEmpty(sbbcategory)){
				DeclareCateGory sbbcateGory = DeclareCateGory.valueOfCode(sbbcategory);
				//构建参数
				DeclareRequest declareRequest = new DeclareRequest();
				declareRequest.setCategory(sbbcategory);
				declareRequest.setDataType("schedule");
				declareRequest.setOrgId((String) map.get("orgid"));
				declareRequest.setTaxcatetory((String) map.get("taxcatetory"));
				declareRequest.setExecuteTime(DateUtils.stringToDate((String)map.get("executetime")));
				declareRequest.setStartDate(map.get("startdate") instanceof String ? DateUtils.stringToDate((String) map.get("startdate")) : null);
				declareRequest.setEndDate(map.get("enddate") instanceof String ? DateUtils.stringToDate((String) map.get("enddate")) : null);
				declareRequest.setCombineDeclare(Boolean.parseBoolean((String) map.get("combinedeclare")));
				// Here taxauthority is cast straight to Long, so it must be a Long or absent; a
				// String value throws ClassCastException.
				declareRequest.setTaxauthority((Long)map.get("taxauthority"));
				//服务调用
				String result=(String) DispatchServiceHelper.invokeBizService("taxc", sbbcateGory.getAppId(), DECLARE_SERVICE_NAME, DECLARE_METHOD_NAME, new Object[]{SerializationUtils.toJsonString(declareRequest)});
				declareResponse = (EngineResponse)SerializationUtils.fromJsonString(result,EngineResponse.class);
				// The monitor update happens only inside this branch, after both possible calls
				// have finished, so it can merge the two results.
				invokeTaskMonistor(dgcateGory,draftResponse,declareResponse,map);
			}
		}catch (Throwable e) {
			// Catching Throwable reports any failure from either step, with the exception message
			// as the detail, before rethrowing. A failure in either step therefore stops the job
			// without a merged report.
			logger.error("SingleSjjsTask error",e);
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("success", Boolean.FALSE.toString());
			params.put("taskId",taskId);
			params.put("taskSerialNumber", map.get("taskSerialNumber"));
			params.put("executeDetail", e.getMessage());
			DispatchServiceHelper.invokeBizService("taxc","tctb","TaskMonistorService","updateTaskInfo",new Object[]{params});
			throw e ;
		}
		
	}

	/**
	 * 更新任务监控数据
	 * @param dgcateGory
	 * @param draftResponse
	 * @param declareResponse
	 * @param map
	 */
	private void invokeTaskMonistor(DraftCateGory dgcateGory,EngineResponse draftResponse, EngineResponse declareResponse, Map<String, Object> map) {
		// This builder collects the detail text sent as executeDetail.
		StringBuilder stringBuilder = new StringBuilder();
		Boolean declareSuccess = declareResponse.getSuccess();
		String declareMessage = declareResponse.getMessage();
		// The overall result defaults to the declaration's result and is replaced by the combined
		// result only when a draft actually ran.
		Boolean success = declareSuccess;
		// The draft's result is reported only when a draft actually ran: when it was skipped
		// because draftstatus was not "nodata", draftResponse is still the empty object with no
		// success flag, and the declaration's result alone is reported.
		if(dgcateGory != null && draftResponse.getSuccess() != null) {
			Boolean draftSuccess = draftResponse.getSuccess();
			String draftMessage = draftResponse.getMessage();
			// The detail text reads as draft label, draft outcome phrase, declaration label,
			// declaration outcome phrase.
			stringBuilder.append(ResManager.loadKDString("底稿", "SingleSjjsTask_2", "taxc-bdtaxr", new Object[0])).append(tipMap.get(draftSuccess.toString()))
					.append(ResManager.loadKDString("申报表", "SingleSjjsTask_3", "taxc-bdtaxr", new Object[0])).append(tipMap.get(declareSuccess.toString()));
			// Both steps must succeed. For example, draft true and declaration false gives false,
			// and only the declaration message is appended after the failure-reason label.
			success = draftSuccess && declareSuccess;
			if(!success) {
				stringBuilder.append(ResManager.loadKDString("失败原因：", "SingleSjjsTask_4", "taxc-bdtaxr", new Object[0]));
				if(!draftSuccess)
					stringBuilder.append(draftMessage);
				if(!declareSuccess)
					stringBuilder.append(declareMessage);
			}
		}else {
			// With no draft category or no draft run, the declaration message alone becomes the detail text.
			stringBuilder.append(declareMessage);
		}
		@SuppressWarnings("unchecked")
		Map<String,Object> responseData = (Map<String, Object>) declareResponse.getData();
		Map<String,Object> params=new HashMap<String,Object>();
		if(Objects.nonNull(responseData)) {
			if(Objects.nonNull(responseData.get("skssqq"))) {
				params.put("skssqq",DateUtils.stringToDate((String) responseData.get("skssqq")));
			}
			if(Objects.nonNull(responseData.get("skssqz"))) {
				params.put("skssqz",DateUtils.stringToDate((String) responseData.get("skssqz")));
			}
		}
		// The merged flag is reported, not the declaration flag alone, whenever a draft ran.
		params.put("success", Boolean.toString(success));
		params.put("taskId", taskId);
		params.put("taskSerialNumber", map.get("taskSerialNumber"));
		params.put("executeDetail", stringBuilder.toString());
		logger.info("税务工作台税金计算更新日志参数taskId：{}；结果：{}；执行详情：{}",taskId,Boolean.toString(success),stringBuilder.toString());
		// This is the single monitor update for a successful run; failures are reported separately
		// by the catch block in execute.
		DispatchServiceHelper.invokeBizService("taxc","tctb","TaskMonistorService", "updateTaskInfo",new Object[]{params});
	}

}
