package kd.taxc.bdtaxr.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

/**
 * 服务返回结果
 */
public class ServiceResultUtils {


	/**
	 * 通用返回结果处理
	 * 
	 * @param success
	 *            执行结果
	 * @param code
	 *            提示码
	 * @param message
	 *            提示信息
	 * @param data
	 *            返回数据
	 * @return
	 */
	public static Map<String, Object> returnResultHandler(boolean success, String code, String message, Object data) {
		return createReturnResultObject(success, code, message, data);
	}

	/**
	 * 返回数据结果处理（默认成功）
	 * 
	 * @param data
	 *            返回数据
	 * @return
	 */
	public static Map<String, Object> returnResultHandler(Object data) {
		return createReturnResultObject(data);
	}

	/**
	 * 组织返回数据
	 * 
	 * @param success
	 *            执行结果
	 * @param code
	 *            提示码
	 * @param message
	 *            提示信息
	 * @param data
	 *            返回数据
	 */
	private static Map<String, Object> createReturnResultObject(Boolean success, String code, String message, Object data) {
		// A HashMap permits null values, so a null code, message or data is stored under its key
		// rather than left out.
		Map<String, Object> returnResult = new HashMap<>();
		returnResult.put("success", success);
		returnResult.put("code", code);
		returnResult.put("message", message);
		returnResult.put("data", data);
		return returnResult;
	}

	/**
	 * 组织返回数据
	 * 
	 * @param data
	 *            返回数据
	 */
	private static Map<String, Object> createReturnResultObject(Object data) {
		return createReturnResultObject(Boolean.TRUE, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), TaxcErrorCode.TAXC_SUCCESS_CODE.getMessage(), data);
	}

}
