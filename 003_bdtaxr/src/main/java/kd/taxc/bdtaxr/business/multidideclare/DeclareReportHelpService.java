/*
 * Holds static lookups with no shared state. Field types for a template's cells are obtained
 * through DeclareServiceEnum from the request's model and template ids. The current user's
 * permitted taxpayer organization ids come from TaxcCombineBusiness, and can be passed to
 * queryTaxcOrgByOrgIds to load the matching bastax_taxorg records.
 */
package kd.taxc.bdtaxr.business.multidideclare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.TaxcCombineBusiness;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 多表申报页与多表申报查询列表的辅助查询：模板单元格的字段类型，用户有权限的纳税主体组织。
 */
public class DeclareReportHelpService {

    /** 申报模板各单元格（按动态行扩展）的字段类型。 */
    public static Map<String, EntityField> getEntityFields(DeclareRequestModel requestModel, List<DynamicRowModel> dynRowList) {
        return DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_FIELDS_TYPE_SHOW, requestModel.getModelId(),
                requestModel.getTemplateId(), dynRowList);
    }

    /** 当前用户有权限且是纳税人的税务组织的组织 id。 */
    public static List<Long> queryTaxcOrgIdByIsTaxpayerWithPerm() {
        TaxResult<List<Long>> result = TaxcCombineBusiness.loadTaxcOrgIdsByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
        // A null result or null data gives a new empty list, and queryTaxcOrgByOrgIds returns
        // empty for that without running a query.
        return result == null || result.getData() == null ? new ArrayList<>() : result.getData();
    }

    /** 这些组织的税务组织档案：id 为组织 id，org.name 为组织名称。 */
    public static List<DynamicObject> queryTaxcOrgByOrgIds(List<Long> orgIds) {
        if (orgIds == null || orgIds.isEmpty()) {
            return new ArrayList<>();
        }
        // Ordered by org.number; the result is copied into an ArrayList so callers get a list they
        // can modify.
        return new ArrayList<>(QueryServiceHelper.query("bastax_taxorg", "org.id as id,org.name",
                new QFilter[]{new QFilter("org.id", "in", orgIds)}, "org.number"));
    }
}
