/*
 * Before data is refetched, checks that an organisation's tax-number record carries a taxpayer
 * number, and throws a business exception with the organisation's name when it does not.
 */
package kd.taxc.bdtaxr.common.taxdeclare;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;

/**
 * 纳税人信息校验：重新取数前，组织的税号档案须已维护纳税人识别号。
 */
public class NsrxxValidatorUtils {

    /** 组织有税号档案而其中没有纳税人识别号时，提示先完善纳税人信息。 */
    public static void nsrxxReviewed(Long orgId) {
        if (orgId == null) {
            return;
        }
        // A null org id, a null result or a missing record all pass silently; only an existing
        // record is checked.
        TaxResult<DynamicObject> result = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgId(orgId);
        DynamicObject taxOrg = result == null ? null : result.getData();
        if (taxOrg == null) {
            return;
        }
        // One entry row with a non-blank entry_taxpayer is enough to pass.
        boolean marked = taxOrg.getDynamicObjectCollection("entryentity").stream()
                .anyMatch(row -> StringUtils.isNotBlank(row.getString("entry_taxpayer")));
        if (!marked) {
            DynamicObject org = taxOrg.getDynamicObject("org");
            // When the record has no linked organisation, the message shows the id instead of a
            // name.
            String orgName = org == null ? String.valueOf(orgId) : org.getString("name");
            throw new KDBizException(new ErrorCode("nsrxxReviewed", String.format(ResManager.loadKDString(
                    "【%s】纳税人信息未维护完整（缺少纳税人识别号），请先完善纳税人信息。", "NsrxxValidatorUtils_0", "taxc-bdtaxr"), orgName)));
        }
    }
}
