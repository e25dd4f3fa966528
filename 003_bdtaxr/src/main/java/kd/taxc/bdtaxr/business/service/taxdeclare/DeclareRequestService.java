/*
 * Declares one method that turns a request JSON string into a DeclareRequestModel.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * 由页面传来的 JSON 构造申报表请求：检查参数，补上申报表 id、模板与模板用到的实体。
 */
public interface DeclareRequestService {
    DeclareRequestModel build(String requestJson);
}
