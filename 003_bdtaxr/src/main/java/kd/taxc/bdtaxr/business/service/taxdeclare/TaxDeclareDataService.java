/*
 * Declares a Dubbo SPI whose methods each take a DeclareRequestModel. Four return a
 * DeclareResponseModel: saved data, a refresh using an EntityField type map, and history or tax
 * bureau data with custom parameters. The fifth returns the dynamic row list.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare;

import java.util.List;
import java.util.Map;

import com.alibaba.dubbo.common.extension.SPI;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 申报表数据：读已保存的申报表、按公式与业务参数重新取数计算、读历史与税局申报表、取动态行。
 * 按扩展名 taxDeclareDataService 加载。
 */
@SPI
public interface TaxDeclareDataService {

    DeclareResponseModel queryData(DeclareRequestModel declareModel);

    DeclareResponseModel refreshData(DeclareRequestModel declareModel, Map<String, EntityField> metaTypeMap);

    DeclareResponseModel queryHistoryData(DeclareRequestModel declareModel, Map<String, Object> customParams);

    DeclareResponseModel queryTaxBureauData(DeclareRequestModel declareModel, Map<String, Object> customParams);

    List<DynamicRowModel> getDynRowList(DeclareRequestModel declareModel);
}
