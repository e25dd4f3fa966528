/*
 * Declares a Dubbo SPI for edits on a declare sheet. changeData takes the response and request
 * models, the new value, cell maps and one or more cell ids, and returns a string map. parasValue
 * and changeToShow convert values using an EntityField type map. deleteTemplateRow and
 * addTemplateRow change template rows, while deleteDataRow and addDataRow take the response model
 * and the current data map.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare;

import java.util.List;
import java.util.Map;

import com.alibaba.dubbo.common.extension.SPI;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

/**
 * 申报表页面上的修改：改单元格后重算、值的存储与展示格式、动态行的增删。按扩展名 changeDataService 加载。
 */
@SPI
public interface ChangeDataService {

    Map<String, String> changeData(DeclareResponseModel responseModel, DeclareRequestModel requestModel, String value,
                                   Map<String, String> changCellMap, Map<String, String> currentMap,
                                   List<Map<String, Object>> listKeyValue, String... cellId);

    String parasValue(String cellId, String value, List<DynamicRowModel> dynRowList, Map<String, EntityField> typeMap);

    Map<String, String> changeToShow(Map<String, String> srcMap, DeclareResponseModel responseModel, Map<String, EntityField> typeMap);

    Map<String, List<List<Cell>>> deleteTemplateRow(Map<String, List<List<Cell>>> dynamicRowMap, String dynamicRowNo, String cellKey);

    void deleteDataRow(DeclareResponseModel responseModel, Map<String, String> currentMap, int startRow, String cellKey,
                       List<Map<String, String>> list);

    TemplateVo addTemplateRow(TemplateVo templateMap, DynamicRowModel dynamicRow);

    void addDataRow(DeclareResponseModel responseModel, Map<String, String> currentMap, List<Map<String, Object>> list, String matchKey);
}
