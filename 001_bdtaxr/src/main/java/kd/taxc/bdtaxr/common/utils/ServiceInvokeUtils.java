/*
 * Calls remote business services through DispatchServiceHelper.invokeBizService, each chosen by a
 * cloud id and app id pair that is either fixed in the method or passed in, and wraps the reply in
 * a TaxResult. Most callers expect the reply to be a map with the keys success, code, message and
 * data. createTaxResult copies the first three keys and converts list data into instances of the
 * requested class. The trasformData family instead reads data as record ids, one Long or a list of
 * them, and loads entity objects or a DataSet through the Taxc*Business loaders. buildTaxResult
 * wraps any value as a success result, and the class holds no mutable state between calls.
 */
package kd.taxc.bdtaxr.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.business.TaxcDataDataSetBusiness;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.business.TaxcDataQueryBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

/**
 * 统一调用各业务服务，并将返回结果包装为 TaxResult
 */
public class ServiceInvokeUtils {

	private static Log logger = LogFactory.getLog(ServiceInvokeUtils.class);

	/**
	 * 调用Bamp Service服务
	 * 
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeBampService(Class<?> cls, final String serviceName, final String methodName, Object... params) {
		String dcSystemId = "bamp";
		String tpAppId = "bastax";
		// The remote reply is cast to a map whose code, message, success and data entries
		// createTaxResult reads, so a service returning a non-map value fails here with
		// ClassCastException.
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		return (TaxResult<T>) createTaxResult(cls, result);
	}
	
	
	/**
	 * 转换成动态实体
	 * @param entityName
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	 public static <T> TaxResult<T> invokeBampServiceWithObj (String entityName, final String serviceName, final String methodName, Object... params){
		 String dcSystemId = "bamp";
		 String tpAppId = "bastax";
		 Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		     // Unlike invokeBampService, the data entry is read as record ids: a List of Long ids
		     // becomes a list of entityName objects, and any other value is read as a single Long
		     // id, loaded with no field list.
		     return (TaxResult<T>) trasformData(result,entityName);
	 }
	
	 
	 
	/**
	 * 调用AppId = tctb服务
	 * 
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTctbService(Class<?> cls, final String serviceName, final String methodName, Object... params) {
		String dcSystemId = "taxc";
		String tpAppId = "tctb";
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		return (TaxResult<T>) createTaxResult(cls, result);
	}
	
	 
	public static <T> TaxResult<T> invokeTaxcTctbServiceWithObj(String entityName,String selectFields,final String serviceName, final String methodName, Object... params){
		 String dcSystemId = "taxc";
		 String tpAppId = "tctb";
		 Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		     // Same id-loading path as invokeBampServiceWithObj, but the trasformData overload
		     // taking selectFields limits which fields the loader fetches.
		     return (TaxResult<T>) trasformData(result,entityName,selectFields);
	 }
	
	public static <T> TaxResult<T> invokeTaxcTctbServiceWithData(Class<?> cls, final String serviceName, final String methodName, Object... params) {
		String dcSystemId = "taxc";
		String tpAppId = "tctb";
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		// buildTaxResult gets the whole reply map, not its data entry, so any non-null reply is
		// marked successful with the success code and carried as data; the remote success flag is
		// not read.
		return (TaxResult<T>) buildTaxResult(cls, result);
	}
	 
	 
	

	/**
	 * 调用 taxc tpo
	 * 
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTpoService(Class<?> cls, final String serviceName, final String methodName, Object... params) {
		String dcSystemId = "taxc";
		String tpAppId = "tpo";
		// The remote return value is cast straight to TaxResult instead of going through
		// createTaxResult, so the service must itself return a TaxResult; any other reply type
		// throws ClassCastException at this cast.
		return (TaxResult<T>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
	}
	
	
	
	/**
	 * 调用 taxc tpo 计算服务
	 * 
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTpoCalculateService(Class<?> cls, final String serviceName, final String methodName, Object... params) {
		String dcSystemId = "taxc";
		String tpAppId = "tpo";
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		// Same target app as invokeTaxcTpoService, but the reply is read as a map and wrapped by
		// createTaxResult.
		return (TaxResult<T>) createTaxResult(cls, result);
	}
	
	
	
	/**
	 * 按指定的云和应用调用计算服务
	 * @param cls
	 * @param cloud
	 * @param appId
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	 public static <T> TaxResult<T> invokeTtcCalculateService(Class<?> cls, final String cloud,final String appId, final String serviceName, final String methodName, Object... params){
			 // Cloud and app id come from the caller; for example "taxc" and "ttc" make this the
			 // same call as invokeTtcService.
			 Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(cloud, appId, serviceName, methodName, params);
			 return (TaxResult<T>)createTaxResult(cls, result);
	 }
	
	
	 
	 /**
		 * 调用ttc服务
		 * 
		 * @param cls
		 * @param serviceName
		 * @param methodName
		 * @param params
		 * @return
		 */
		public static <T> TaxResult<T> invokeTtcService(Class<?> cls, final String serviceName, final String methodName, Object... params) {
			String dcSystemId = "taxc";
			String tpAppId = "ttc";
			Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
			return (TaxResult<T>) createTaxResult(cls, result);
		}
	
	
		/**
		 * 调用 taxc tpo，返回动态实体
		 * @param entityName
		 * @param selectFields
		 * @param serviceName
		 * @param methodName
		 * @param params
		 * @return
		 */
	public static <T> TaxResult<T> invokeTaxcTpoServiceWithObj(String entityName,String selectFields,final String serviceName, final String methodName, Object... params){
		 String dcSystemId = "taxc";
		 String tpAppId = "tpo";
		 Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		 return (TaxResult<T>) trasformData(result,entityName,selectFields);
	 }
	
	
	/**
	 * 调用tctsa，返回动态实体
	 * @param entityName
	 * @param selectFields
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @param orderBy
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTctsaServiceWithObjQuery(String entityName,String selectFields,final String serviceName, final String methodName,String orderBy, Object... params){
		 String dcSystemId = "taxc";
		 String tpAppId = "tctsa";
		 Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		 // orderBy reaches only the list branch of trasformDataQuery; a single id is loaded
		 // without ordering.
		 return (TaxResult<T>) trasformDataQuery(result,entityName,selectFields,orderBy);
	 }

	
	
	/**
	 * tctsa 返回DataSet
	 * @param entityName
	 * @param selectFields
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTctsaServiceWithObjDataset(String entityName, String selectFields,final String serviceName, final String methodName,Object... params) {
		String dcSystemId = "taxc";
		String tpAppId = "tctsa";
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		// The data entry must be a list of ids, and the result carries an algo DataSet over
		// entityName restricted to selectFields rather than entity objects.
		return (TaxResult<T>) trasformDataDataset(result,entityName,selectFields);
	}
	
	
	/**
	 * tctb DataSet
	 * @param entityName
	 * @param selectFields
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTctbServiceWithObjDataset(String entityName, String selectFields,final String serviceName, final String methodName,Object... params) {
		String dcSystemId = "taxc";
		String tpAppId = "tctb";
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		// Same DataSet path as invokeTaxcTctsaServiceWithObjDataset; only the app id differs.
		return (TaxResult<T>) trasformDataDataset(result,entityName,selectFields);
	}
	
	
	/**
	 * 调用 taxc tdm
	 * 
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTdmService(Class<?> cls, final String serviceName, final String methodName, Object... params) {
		String dcSystemId = "taxc";
		String tpAppId = "tdm";
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		return (TaxResult<T>) createTaxResult(cls, result);
	}
	

	
	private static <T> TaxResult<T> trasformDataQuery(Map<String, Object> data,String entityName,String selectFields,String orderBy ) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			// String.valueOf turns a missing or null entry into the four-letter text "null", not a
			// null reference; every converter below copies code and message the same way.
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			// The success entry must be a Boolean or absent; a value of another type, such as the
			// string "true", fails this cast.
			result.setSuccess((Boolean) data.get("success"));
			if (data.get("data") instanceof List) {
			    // List elements are taken as Long ids and loaded in the given order, with orderBy
			    // handed to TaxcDataQueryBusiness.load.
			    List<DynamicObject> objs=TaxcDataQueryBusiness.load(((List<Long>) data.get("data")),entityName,selectFields,orderBy);
				result.setData((T) objs);
			} else {
				// Any non-list value, null included, goes to loadSingle as one id; a number of
				// another boxed type such as Integer fails the Long cast.
				DynamicObject obj = TaxcDataQueryBusiness.loadSingle(((Long) data.get("data")),entityName, selectFields);
				result.setData((T) obj);
			}
		}
		// For a null reply the TaxResult is returned with none of its fields set, the same as in
		// the other converters and createTaxResult.
		return result;
	}
	
	
	private static <T> TaxResult<T> trasformDataDataset(Map<String, Object> data,String entityName,String selectFields) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean) data.get("success"));
			// There is no instanceof check here: the data entry is cast to List directly, so a
			// single id or any non-list value throws ClassCastException.
			DataSet objs=TaxcDataDataSetBusiness.load(((List<Long>) data.get("data")),entityName,selectFields);
			result.setData((T) objs);
		}
		return result;
	}
	
	
	
	/**
	 * Loads whole entities through TaxcDataLoadBusiness with no field list; the overload taking
	 * selectFields is the restricted variant.
	 */
	private static <T> TaxResult<T> trasformData(Map<String, Object> data,String entityName) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean) data.get("success"));
			if (data.get("data") instanceof List) {
			    List<DynamicObject> objs=TaxcDataLoadBusiness.load(((List<Long>) data.get("data")),entityName);
				result.setData((T) objs);
			} else {
				DynamicObject obj = TaxcDataLoadBusiness.loadSingle(((Long) data.get("data")),entityName);
				result.setData((T) obj);
			}
		}
		return result;
	}
	
	private static <T> TaxResult<T> trasformData(Map<String, Object> data,String entityName,String selectFields) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean) data.get("success"));
			if (data.get("data") instanceof List) {
			    List<DynamicObject> objs=TaxcDataLoadBusiness.load(((List<Long>) data.get("data")),entityName,selectFields);
				result.setData((T) objs);
			} else {
				DynamicObject obj = TaxcDataLoadBusiness.loadSingle(((Long) data.get("data")),entityName,selectFields);
				result.setData((T) obj);
			}
		}
		return result;
	}
	
	

	public static <T> TaxResult<T> createTaxResult(Class<?> cls, Map<String, Object> data) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean) data.get("success"));
			if (data.get("data") instanceof List) {
				// A List is written to JSON text by fastjson and parsed back as instances of cls,
				// so a list of maps such as [{"name":"a"}] with a bean class that has a name
				// property becomes a one-element list of that bean.
				JSONArray jsonArray = JSONObject.parseArray(JSONObject.toJSONString(data.get("data")));
				List<?> list = jsonArray.toJavaList(cls);
				result.setData((T) list);
			} else {
				// Non-list data, null included, is stored unchanged with no conversion to cls.
				result.setData((T) data.get("data"));
			}
		}
		return result;
	}

	/**
	 * 创建一个默认的处理结果，默认成功，code和message取成功码
	 * 
	 * @param cls
	 * @param data
	 * @return
	 */
	public static <T> TaxResult<T> buildTaxResult(Class<?> cls, Object data) {
		TaxResult<T> result = new TaxResult<T>();
		// A null data gives an empty TaxResult with no code or success flag set rather than a
		// failure result; non-null data is always marked successful with the success code from
		// TaxcErrorCode.
		if (data != null) {
			result.setCode(TaxcErrorCode.TAXC_SUCCESS_CODE.getCode());
			result.setMessage(TaxcErrorCode.TAXC_SUCCESS_CODE.getMessage());
			result.setSuccess(Boolean.TRUE);
			result.setData((T) data);
		}
		return result;
	}

	/**
	 * 设置错误的处理结果
	 * 
	 * @param cls
	 * @param success
	 * @param message
	 * @param code
	 * @param data
	 * @return
	 */
	public static <T> TaxResult<T> buildTaxResult(Class<?> cls, Boolean success, String code, String message, Object data) {
		// All four fields are copied exactly as given, nulls included, and nothing checks that
		// success agrees with code.
		TaxResult<T> result = new TaxResult<T>();
		result.setCode(code);
		result.setMessage(message);
		result.setSuccess(success);
		result.setData((T) data);
		return result;
	}

	
	/**
	 * 按指定的云和应用调用服务
	 * @param cls
	 * @param cloud
	 * @param appId
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTcvvtTrasStaffDeclareService(Class<?> cls, final String cloud, final String appId, final String serviceName, final String methodName, Object... params) {
		 // Behaves the same as invokeTtcCalculateService: the caller chooses cloud and app id, and
		 // createTaxResult wraps the map reply.
		 Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(cloud, appId, serviceName, methodName, params);
		return (TaxResult<T>) createTaxResult(cls, result);
	}

	/**
	 * 调用 taxc tsate
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTsateService(Class<?> cls, final String serviceName, final String methodName, Object... params) {
		String dcSystemId = "taxc";
		String tpAppId = "tsate";

		// The reply is kept as an untyped Object and wrapped by buildTaxResult, so any non-null
		// return is reported as success with the reply itself as data, and success, code or
		// message inside a map reply are not read.
		Object data = DispatchServiceHelper.invokeBizService(dcSystemId, tpAppId, serviceName, methodName, params);
		return (TaxResult<T>) buildTaxResult(null, data);
	}


}
