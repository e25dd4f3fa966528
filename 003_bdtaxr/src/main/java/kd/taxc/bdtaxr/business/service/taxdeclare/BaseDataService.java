/*
 * Declares a Dubbo SPI that fills base-data display text into show data. It works for a whole
 * template, for several cells given an operation and preloaded cell-type formulas, or for one cell
 * id and value.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare;

import java.util.List;
import java.util.Map;

import com.alibaba.dubbo.common.extension.SPI;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 基础资料单元格的显示名称：单元格存基础资料 id，展示数据中另放 key_text 为按配置格式拼出的名称。
 * 按扩展名 baseDataService 加载。
 */
@SPI
public interface BaseDataService {

    void queryBaseData(Map<String, String> showData, List<DynamicRowModel> dynRowList, DeclareRequestModel requestModel);

    void queryBaseDataMulti(Map<String, String> showData, Map<String, String> data, List<DynamicRowModel> dynRowList,
                            String operation, Map<String, FormulaVo> celltypeFormulas);

    void queryBaseDataById(Map<String, FormulaVo> celltypeFormulas, String cellId, String value, Map<String, String> showData);
}
