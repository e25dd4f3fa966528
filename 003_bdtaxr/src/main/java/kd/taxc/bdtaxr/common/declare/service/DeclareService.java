/*
 * Builds the main-table cells of a declaration and filters cell keys against the template.
 * createYbnsr produces tcvat_nsrxx#1#field entries, either copied from the saved record or set to
 * new-declaration defaults, then overwrites them with the request's identity and period.
 * checkTable and isDelKey let callers drop keys of tables the template does not use and of dynamic
 * rows that no longer exist.
 */
package kd.taxc.bdtaxr.common.declare.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 申报表主表信息（tcvat_nsrxx#1#...）与取数结果的筛选。
 */
public class DeclareService {

    /**
     * The main table always sits on row 1, the same row MapToTableUtils gives rows that have no
     * ewblxh.
     */
    private static final String PREFIX = YbnsrService.MAIN_TABLE + "#1#";

    /**
     * 申报表主表的单元格值：申报表 id、组织、类型、所属期、模板与编号；keepSaved 为 true 时，
     * 已保存的主表记录的其余字段（编号、状态等）一并带出，请求中的值优先；新申报表未带编号时按编码规则取一个。
     */
    public Map<String, String> createYbnsr(DeclareRequestModel requestModel, boolean keepSaved) {
        Map<String, String> nsrxx = new HashMap<>();
        String billNo = requestModel.getBillNo();
        DynamicObject saved = requestModel.getId() == null ? null : YbnsrService.queryYbnsr(String.valueOf(requestModel.getId()));
        if (keepSaved && saved != null) {
            for (Map.Entry<String, Object> field : saved.getValues().entrySet()) {
                String text = MapToTableUtils.toText(field.getValue());
                if (text != null) {
                    nsrxx.put(PREFIX + field.getKey(), text);
                }
            }
        } else {
            // When no record is kept, the status cells start at A, editing and unpaid, even if a
            // saved record exists.
            nsrxx.put(PREFIX + "billstatus", "A");
            nsrxx.put(PREFIX + "declarestatus", "editing");
            nsrxx.put(PREFIX + "paystatus", "unpaid");
            // A bill number is generated only in this branch. In the kept branch, a null request
            // bill number leaves the saved billno cell in place.
            if (billNo == null) {
                billNo = DeclareUtils.getBillNo(String.valueOf(requestModel.getOrgId()), DateUtils.stringToDate(requestModel.getSkssqq()),
                        DateUtils.stringToDate(requestModel.getSkssqz()), requestModel.getTemplateType());
            }
        }
        if (requestModel.getId() != null) {
            nsrxx.put(PREFIX + "id", String.valueOf(requestModel.getId()));
        }
        // These request values are written after the copy, so they replace the saved ones. A null
        // orgId becomes the text "null".
        nsrxx.put(PREFIX + "org", String.valueOf(requestModel.getOrgId()));
        nsrxx.put(PREFIX + "type", requestModel.getTemplateType());
        nsrxx.put(PREFIX + "skssqq", requestModel.getSkssqq());
        nsrxx.put(PREFIX + "skssqz", requestModel.getSkssqz());
        nsrxx.put(PREFIX + "taxlimit", DateUtils.getTaxLimit(DateUtils.stringToDate(requestModel.getSkssqq()),
                DateUtils.stringToDate(requestModel.getSkssqz())));
        if (requestModel.getTemplateId() != null) {
            nsrxx.put(PREFIX + "templateid", String.valueOf(requestModel.getTemplateId()));
        }
        if (billNo != null) {
            nsrxx.put(PREFIX + "billno", billNo);
        }
        return nsrxx;
    }

    /** key 形如 实体#...，且实体是模板用到的。 */
    public boolean checkTable(Map<String, String> metaMap, String key) {
        // A key without # is taken whole as the entity; a null metaMap matches nothing.
        return metaMap != null && metaMap.containsKey(key.split("#")[0]);
    }

    /** key 落在动态行已没有的行上（动态行的实体、行次不小于起始行 + 行数）。 */
    public boolean isDelKey(List<DynamicRowModel> dynRowList, String key) {
        if (dynRowList == null) {
            return false;
        }
        String[] split = key.split("#");
        if (split.length < 3 || !split[1].matches("\\d+")) {
            return false;
        }
        int row = Integer.parseInt(split[1]);
        for (DynamicRowModel dyn : dynRowList) {
            // Only the first dynamic-row model for the entity whose start row is at or before the
            // key's row decides. For example, start 5 with three rows keeps rows 5 to 7, so row 8
            // counts as deleted. Row 4 falls through to the next model and, if none matches, gives
            // false.
            if (dyn.getDynRowNo().split("#")[0].equals(split[0]) && row >= dyn.getStartRow()) {
                int size = dyn.getRowList() == null ? 0 : dyn.getRowList().size();
                return row >= dyn.getStartRow() + size;
            }
        }
        return false;
    }
}
