/*
 * Builds the task-monitor update for one scheduled draft-generation job. It resolves the draft
 * category, sends a DraftRequest as JSON to the draft service's generate method in that category's
 * app, and turns the EngineResponse into a parameter map. The map holds the success flag, message,
 * task identifiers and any returned period dates. The map is returned to the
 * AbstractTaskMonitorDetail superclass instead of being sent here, and no errors are caught, so
 * exceptions propagate to the caller.
 */
package kd.taxc.bdtaxr.business.task;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.business.taskmonitor.AbstractTaskMonitorDetail;
import kd.taxc.bdtaxr.common.enums.DraftCateGory;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.DraftRequest;
import kd.taxc.bdtaxr.common.vo.EngineResponse;

public class SingleDaftTask extends AbstractTaskMonitorDetail {

	public static final String SERVICE_NAME="DraftService";//生成底稿服务
	public static final String METHOD_NAME = "generate";
	
	private static final Log logger = LogFactory.getLog(SingleDaftTask.class);

	@Override
	public Map<String, Object> buildSubTaskParams(RequestContext requestContext, Map<String, Object> map) {
		//获取服务参数
		String category=(String) map.get("category");
		DraftCateGory cateGory = DraftCateGory.valueOfCode(category);
		// An unrecognised category returns null, so no service call is made and no update
		// parameters are produced.
		if(cateGory!=null){
			//构建参数
			DraftRequest draftRequest = new DraftRequest();
			draftRequest.setCategory(category);
			draftRequest.setDataType("schedule");
			draftRequest.setOrgId((String) map.get("orgid"));
			// A start or end date is parsed only when it arrives as a String; an absent value or
			// any other type leaves it null instead of failing a cast.
			draftRequest.setStartDate(map.get("startdate") instanceof String ? DateUtils.stringToDate((String) map.get("startdate")) : null);
			draftRequest.setEndDate(map.get("enddate") instanceof String ? DateUtils.stringToDate((String) map.get("enddate")) : null);
			// Unlike the period dates, executetime is cast to String directly, so a non-String
			// value throws ClassCastException.
			draftRequest.setExecuteTime(DateUtils.stringToDate((String)map.get("executetime")));
			//服务调用
			String result=(String) DispatchServiceHelper.invokeBizService("taxc", cateGory.getAppId(), SERVICE_NAME, METHOD_NAME, new Object[]{SerializationUtils.toJsonString(draftRequest)});
			EngineResponse response = (EngineResponse)SerializationUtils.fromJsonString(result,EngineResponse.class);
			Boolean success = response.getSuccess();
			@SuppressWarnings("unchecked")
			Map<String,Object> responseData = (Map<String, Object>) response.getData();
			Map<String,Object> params=new HashMap<String,Object>();
			if(Objects.nonNull(responseData)) {
				if(Objects.nonNull(responseData.get("skssqq"))) {
					params.put("skssqq",DateUtils.stringToDate((String) responseData.get("skssqq")));
				}
				if(Objects.nonNull(responseData.get("skssqz"))) {
					params.put("skssqz",DateUtils.stringToDate((String) responseData.get("skssqz")));
				}
			}
			params.put("success", success.toString());
			// taskId is inherited, since it is not declared in this class.
			params.put("taskId", taskId);
			params.put("taskSerialNumber", map.get("taskSerialNumber"));
			params.put("executeDetail", response.getMessage());
			logger.info("税务工作台生成底稿更新日志参数taskId：{}；结果：{}；执行详情：{}",taskId,success.toString(),response.getMessage());
			// The caller receives the same keys that the sibling tasks send to updateTaskInfo
			// themselves.
			return params;
		}
		return null;
	}

}
