/*
 * Builds the read-only request that a declared-form display page needs, and stores it as JSON in
 * the page's custom parameters.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 打开已申报申报表（只读）时的页面参数。
 */
public class DeclareCustomParamsHelper {
    private DeclareCustomParamsHelper() {
    }

    /** 以申报表（tcvat_nsrxx）的组织、类型、所属期与模板组成只读的申报请求，放入 declareRequestData。 */
    public static void setDeclareRequestData(DynamicObject declare, Map<String, Object> customParams) {
        if (declare == null) {
            return;
        }
        DeclareRequestModel request = new DeclareRequestModel();
        request.setId(declare.getLong("id"));
        request.setOrgId(declare.getLong("org.id"));
        request.setTemplateType(declare.getString("type"));
        request.setSkssqq(DateUtils.format(declare.getDate("skssqq")));
        request.setSkssqz(DateUtils.format(declare.getDate("skssqz")));
        request.setBillNo(declare.getString("billno"));
        String templateId = declare.getString("templateid");
        // An empty or "0" templateid counts as no template, so templateId stays null instead of
        // being parsed.
        if (templateId != null && !templateId.isEmpty() && !"0".equals(templateId)) {
            request.setTemplateId(Long.valueOf(templateId));
        }
        // The request is fixed to the read operation with refresh off. customParams must be
        // non-null, because the result is put into it directly.
        request.setOperation("read");
        request.setRefresh(Boolean.FALSE);
        customParams.put("declareRequestData", SerializationUtils.toJsonString(request));
    }
}
