/*
 * Runs one scheduled declaration-generation job from the task parameter map. It builds a
 * DeclareRequest from the map's organisation, dates, combine flag and tax authority, and sends it
 * as JSON to the declaration service's generate method in the app given by the category. The
 * EngineResponse is then reported to the task monitor with its success flag, message and any
 * returned period dates. Any error is reported to the monitor as a failure and then rethrown.
 */
package kd.taxc.bdtaxr.business.task;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.enums.DeclareCateGory;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.DeclareRequest;
import kd.taxc.bdtaxr.common.vo.EngineResponse;

public class SingleDeclareTask extends AbstractTask {

	public static final String SERVICE_NAME="DeclareService";//生成申报表服务
	public static final String METHOD_NAME = "generate";//生成申报表服务
	
	private static final Log logger = LogFactory.getLog(SingleDeclareTask.class);
	
	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
		try {
			//获取服务参数
			String category= (String)map.get("category");
			DeclareCateGory cateGory = DeclareCateGory.valueOfCode(category);
			// The guard tests the raw category code, not the lookup result; only a missing or
			// empty code skips the job, with no monitor update.
			if(StringUtils.isNotEmpty(category)){
				//构建参数
				DeclareRequest declareRequest = new DeclareRequest();
				declareRequest.setCategory(category);
				declareRequest.setDataType("schedule");
				declareRequest.setOrgId((String) map.get("orgid"));
				declareRequest.setExecuteTime(DateUtils.stringToDate((String)map.get("executetime")));
				// Start and end dates are parsed only when they are Strings; other values leave
				// them null.
				declareRequest.setStartDate(map.get("startdate") instanceof String ? DateUtils.stringToDate((String) map.get("startdate")) : null);
				declareRequest.setEndDate(map.get("enddate") instanceof String ? DateUtils.stringToDate((String) map.get("enddate")) : null);
				// Boolean.parseBoolean gives true only for "true" in any letter case; an absent or
				// other value means false.
				declareRequest.setCombineDeclare(Boolean.parseBoolean((String) map.get("combinedeclare")));
				// taxauthority must be a String when present, for example "1001" gives 1001L. An
				// absent value becomes 0, and a non-String value throws ClassCastException, which
				// the catch block reports.
				long taxauthority = map.get("taxauthority") != null ? Long.parseLong((String) map.get("taxauthority")) : 0;
				declareRequest.setTaxauthority(taxauthority);
				//服务调用
				String result=(String) DispatchServiceHelper.invokeBizService("taxc", cateGory.getAppId(), SERVICE_NAME, METHOD_NAME, new Object[]{SerializationUtils.toJsonString(declareRequest)});
				EngineResponse response = (EngineResponse)SerializationUtils.fromJsonString(result,EngineResponse.class);
				Boolean success = response.getSuccess();
				@SuppressWarnings("unchecked")
				Map<String,Object> responseData = (Map<String, Object>) response.getData();
				Map<String,Object> params=new HashMap<String,Object>();
				// Returned period dates are converted from strings and included only when present.
				if(Objects.nonNull(responseData)) {
					if(Objects.nonNull(responseData.get("skssqq"))) {
						params.put("skssqq",DateUtils.stringToDate((String) responseData.get("skssqq")));
					}
					if(Objects.nonNull(responseData.get("skssqz"))) {
						params.put("skssqz",DateUtils.stringToDate((String) responseData.get("skssqz")));
					}
				}
				params.put("success", success.toString());
				// taskId comes from the AbstractTask superclass.
				params.put("taskId", taskId);
				params.put("taskSerialNumber", map.get("taskSerialNumber"));
				params.put("executeDetail", response.getMessage());
				logger.info("税务工作台生成申报表更新日志参数taskId：{}；结果：{}；执行详情：{}",taskId,success.toString(),response.getMessage());
				DispatchServiceHelper.invokeBizService("taxc","tctb","TaskMonistorService", "updateTaskInfo",new Object[]{params});
			}
		}catch (Throwable e) {
			logger.error("SingleDeclareTask error",e);
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("success", Boolean.FALSE.toString());
			params.put("taskId",taskId);
			params.put("taskSerialNumber", map.get("taskSerialNumber"));
			params.put("executeDetail", e.getMessage());
			DispatchServiceHelper.invokeBizService("taxc","tctb","TaskMonistorService","updateTaskInfo",new Object[]{params});
			throw e ;
		}
		
	}

}
