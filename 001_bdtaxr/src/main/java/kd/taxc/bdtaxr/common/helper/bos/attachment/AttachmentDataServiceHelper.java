/*
 * Looks up attachment rows in bos_attachment by the ids of the bills they belong to, and returns
 * the matching ids in a TaxResult. One overload returns attachment ids; the other also filters by
 * form and attachment panel and returns file ids.
 */
package kd.taxc.bdtaxr.common.helper.bos.attachment;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.DyoToDtoUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 *
 * 附件辅助类
 *
 */
public class AttachmentDataServiceHelper {

    /**
     * 根据finterid查询附件id 一般针对有附件属性的单据
     *
     * @param pkIds pkIds
     * @return 附件id列表
     */
    public static TaxResult<List<Long>> queryAttachmentByFinterId(List<Long> pkIds) {
        // Loads only the id field of each attachment whose finterid is in pkIds, then turns those
        // objects into a list of Long ids.
        return ServiceInvokeUtils.buildTaxResult(Long.class,
                DyoToDtoUtils.dyoToLong(BusinessDataServiceHelper.load("bos_attachment", "id",
                        new QFilter[]{new QFilter("finterid", "in", pkIds)})));
    }

    /**
     * 根据finterid以及formid以及attachkey查询附件的文件id 一般针对有附件属性的单据
     *
     * @param pkIds pkIds
     * @param formId formId
     * @param attachKey attachKey
     * @return 文件id列表
     */
    public static TaxResult<List<Long>> queryAttachmentByFinterId(List<Long> pkIds, String formId, String attachKey) {
        // The three conditions are joined with and, so a row must match one of the bill ids, the
        // form id and the attachment panel key.
        DynamicObject[] dyns =
                BusinessDataServiceHelper.load("bos_attachment", "ffileid",
                        new QFilter[]{
                                new QFilter("finterid", "in", pkIds)
                                        .and(new QFilter("fbilltype", "=", formId)
                                        .and("fattachmentpanel", "=", attachKey))
                        });
        // Passing ffileid as the field name makes the list hold file ids, not attachment ids.
        return ServiceInvokeUtils.buildTaxResult(Long.class, DyoToDtoUtils.dyoToLong(dyns, "ffileid"));
    }
}
