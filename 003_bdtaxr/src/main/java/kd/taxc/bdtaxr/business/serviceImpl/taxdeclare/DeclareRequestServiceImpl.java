/*
 * Parses the JSON declaration request into a DeclareRequestModel and completes it before use. It
 * validates the parameters, generates a declaration id when none is given and resolves the
 * template id. The zero-declaration template is used when business flag "zerodeclare" is "1".
 * Finally it attaches the template's metadata. Each failure is raised as a KDBizException with a
 * localized message.
 */
package kd.taxc.bdtaxr.business.serviceImpl.taxdeclare;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.business.service.taxdeclare.DeclareRequestService;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;

public class DeclareRequestServiceImpl implements DeclareRequestService {
    @Override
    public DeclareRequestModel build(String requestJson) {
        DeclareRequestModel requestModel = (DeclareRequestModel) SerializationUtils.fromJsonString(requestJson, DeclareRequestModel.class);
        if (requestModel == null) {
            throw new KDBizException(ResManager.loadKDString("申报表请求参数为空", "DeclareRequestServiceImpl_0", "taxc-bdtaxr"));
        }
        // 检查入参
        TaxDeclarePluginService.checkParams(requestModel);
        // 获取申报表id
        Long sbbid = requestModel.getId();
        if (sbbid == null) {
            // 生成申报表id
            sbbid = TaxDeclarePluginService.generateSBBId(null);
            if (sbbid == null) {
                throw new KDBizException(ResManager.loadKDString("申报表id为空", "DeclareRequestServiceImpl_1", "taxc-bdtaxr-common"));
            }
            requestModel.setId(sbbid);
        }
        // 获取模板id
        String zerodeclare=(String) requestModel.getBusinessMap().get("zerodeclare");
        Long templateId = requestModel.getTemplateId();
        // A template id of 0 is treated the same as a missing one.
        if (templateId == null || templateId == 0) {
            if("1".equals(zerodeclare)){
                // The tax period start and end are parsed as yyyy-MM-dd.
                templateId = TaxDeclarePluginService.getZeroTemplateId(requestModel.getTemplateType(), String.valueOf(requestModel.getOrgId()), DateUtils.stringToDate(requestModel.getSkssqq(), "yyyy-MM-dd"), DateUtils.stringToDate(requestModel.getSkssqz(), "yyyy-MM-dd"));
            }else{
                templateId = TaxDeclarePluginService.getTemplateId(requestModel);
            }
            if (templateId == null) {
                throw new KDBizException(ResManager.loadKDString("当前所属税期申报表模板尚未维护，暂不支持申报", "DeclareRequestServiceImpl_2", "taxc-bdtaxr-common"));
            }
            requestModel.setTemplateId(templateId);
        }
        // 获取元数据模型
        Map<String, String> metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
        requestModel.setMetaDataMap(metaMap);

        return requestModel;
    }
}
