/*
 * Declares one contract: build a declaration report tree from a request, a selected node and a
 * source marker.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

public interface DeclareReportTreeService {
	
	/**
	 * 加载纳税申报表树
	 */
    Map<String, Object> loadTree(DeclareRequestModel requestModel,String selectNode, String sourceFrom);
}
