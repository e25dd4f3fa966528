/*
 * Runs one scheduled accrual-generation job from the task parameter map. When the category
 * resolves, it builds an AccrualRequest, sends it as JSON to the accrual service's generate method
 * in the app tied to that category, and decodes the reply as an EngineResponse. It then reports
 * the outcome, message and any returned period dates to the task monitor service. Any error is
 * reported to the monitor as a failure and then rethrown.
 */
package kd.taxc.bdtaxr.business.task;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.AccrualRequest;
import kd.taxc.bdtaxr.common.vo.EngineResponse;

/**
 * 计提底稿任务
 */
public class SingleAccrualTask extends AbstractTask {
	
	private static final String SERVICE_NAME="AccrualService";//生成计提底稿服务
	private static final String METHOD_NAME="generate";//生成计提底稿服务
	
	private static final Log logger = LogFactory.getLog(SingleAccrualTask.class);
	
	@Override
	public void execute(RequestContext context, Map<String, Object> map) throws KDException {
		try {
			//获取服务参数
			String category=(String) map.get("category");
			// Only a category that AccrualListEnum resolves does any work; otherwise the method
			// returns without calling a service or updating the task monitor.
			AccrualListEnum cateGory = AccrualListEnum.valueOfCateGory(category);
			if(cateGory!=null){
				//构建参数
				AccrualRequest accrualRequest = new AccrualRequest();
				// String.valueOf turns an absent orgid into the text "null", not a null reference.
				accrualRequest.setOrgId(String.valueOf(map.get("orgid")));
				accrualRequest.setSkssqq(DateUtils.stringToDate((String)map.get("startdate")));
				accrualRequest.setSkssqz(DateUtils.stringToDate((String)map.get("enddate")));

				Object taxsystem = map.get("taxsystem");
				// taxsystem may arrive as a number or a string; it is parsed from its string form,
				// so 5 and "5" both give 5L, and non-numeric text throws NumberFormatException,
				// which the catch block reports.
				if (EmptyCheckUtils.isNotEmpty(taxsystem)) {
					accrualRequest.setTaxsystem(Long.parseLong(String.valueOf(taxsystem)));
				}

				Object taxareagroup = map.get("taxareagroup");
				if (EmptyCheckUtils.isNotEmpty(taxareagroup)) {
					accrualRequest.setTaxareagroup(Long.parseLong(String.valueOf(taxareagroup)));
				}

				accrualRequest.setCategory(category);
				accrualRequest.setAccrualDate(DateUtils.stringToDate((String)map.get("executetime")));
				//服务调用
				String result=(String) DispatchServiceHelper.invokeBizService("taxc", cateGory.getAppId(), SERVICE_NAME, METHOD_NAME, new Object[]{SerializationUtils.toJsonString(accrualRequest)});
				// The service replies with a JSON string, which is decoded here into an
				// EngineResponse.
				EngineResponse response = (EngineResponse)SerializationUtils.fromJsonString(result,EngineResponse.class);
				Boolean success = response.getSuccess();
				@SuppressWarnings("unchecked")
				Map<String,Object> responseData = (Map<String, Object>) response.getData();
				Map<String,Object> params=new HashMap<String,Object>();
				// Period start and end dates are sent only when the response data carries them,
				// converted from strings to dates; missing keys are simply omitted.
				if(Objects.nonNull(responseData)) {
					if(Objects.nonNull(responseData.get("skssqq"))) {
						params.put("skssqq",DateUtils.stringToDate((String) responseData.get("skssqq")));
					}
					if(Objects.nonNull(responseData.get("skssqz"))) {
						params.put("skssqz",DateUtils.stringToDate((String) responseData.get("skssqz")));
					}
				}
				params.put("success", success.toString());
				// taskId is not declared in this class, so it comes from the AbstractTask
				// superclass.
				params.put("taskId", taskId);
				params.put("taskSerialNumber", map.get("taskSerialNumber"));
				params.put("executeDetail", response.getMessage());
				logger.info("税务工作台生成计提底稿更新日志参数taskId：{}；结果：{}；执行详情：{}",taskId,success.toString(),response.getMessage());
				DispatchServiceHelper.invokeBizService("taxc","tctb","TaskMonistorService", "updateTaskInfo",new Object[]{params});
			}
		}catch (Throwable e) {
			logger.error("SingleAccrualTask error",e);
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
