/*
 * Declares operations on rule-fetch results. It saves a RuleFetchMainDto and returns a long, with
 * one overload that adds an isRecal flag. It also adds cell data, reads a detail record by
 * QueryRuleFetchParam, saves adjustments from a data map, and deletes by id, by dto, or by a list
 * of dtos.
 */
package kd.taxc.bdtaxr.business.rulefetch;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.rulefetch.QueryRuleFetchParam;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;

/**
 * 取数规则结果：保存取数结果、追加单元格数据、查询取数明细、保存调整、删除
 */
public interface RuleFetchService {

    long saveFetchResult(RuleFetchMainDto ruleFetchMainDto, boolean isRecal);

    long saveFetchResult(RuleFetchMainDto ruleFetchMainDto);

    long addCellData(RuleFetchMainDto ruleFetchMainDto);

    DynamicObject getFetchDetail(QueryRuleFetchParam param);

    void saveRuleFetchAdjustData(Map<String, String> data, DeclareRequestModel requestModel);

    void delRuleFetchData(Long ruleFetchMainId);

    void delRuleFetchData(RuleFetchMainDto ruleFetchMainDto);

    void delRuleFetchData(List<RuleFetchMainDto> ruleFetchMainDtoList);
}
