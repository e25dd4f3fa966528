/*
 * Recalculates, formats and restructures tax-declaration form data whose cell keys have the form
 * "table#row#column". changeData builds a formula context from business parameters, current values
 * and the edited cells, runs the shared formula service and merges the results back into the
 * caller's currentMap. changeToShow converts stored values to display strings using per-cell
 * rules. The template-row and data-row add/delete methods keep the template cell grid, the
 * DynamicRowModel row lists and currentMap in step by renumbering the row segment of keys. All of
 * them mutate the maps and models they are given instead of returning copies.
 */
package kd.taxc.bdtaxr.business.serviceImpl.taxdeclare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.bdtaxr.business.constant.TaxDeclareConstant;
import kd.taxc.bdtaxr.business.formula.FormulaService;
import kd.taxc.bdtaxr.business.formula.impl.FormulaServiceImpl;
import kd.taxc.bdtaxr.business.service.taxdeclare.ChangeDataService;
import kd.taxc.bdtaxr.common.declare.initparam.InitParamsService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.request.FormulaRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateUtilsOld;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class ChangeDataServiceImpl implements ChangeDataService {
    private static kd.bos.logging.Log logger = kd.bos.logging.LogFactory.getLog(ChangeDataServiceImpl.class);
    /**
     * One formula service instance is shared by every call and every instance of this class.
     */
    private static FormulaService formulaService = new FormulaServiceImpl();
    /** 二维表列序ewblxh **/
    public static final String EWBLXH = "ewblxh";
    /** 分隔符 **/
    public static final String SPLIT_STRING = "#";

    /**影响范围的单元格ID**/
    @Override
    public Map<String, String> changeData(DeclareResponseModel responseModel, DeclareRequestModel requestModel, String value,
                                          Map<String, String> changCellMap, Map<String, String> currentMap, List<Map<String, Object>> listKeyValue, String... cellId) {
        // Calling with no varargs gives an empty array, not null, so this only catches an
        // explicitly passed null array.
        if (cellId == null) {
            return  null;
        }
        // Stays empty unless the formula service runs below, so callers get an empty map rather
        // than null in that case.
        Map<String, String> resultData = new HashMap<>(currentMap.size());

        if (cellId != null) {
            FormulaRequestModel formulaRequestModel = new FormulaRequestModel();
            // Business parameters come from the InitParamsService chosen by the request's template
            // type.
            Map<String, String> businessMap = InitParamsService.getInitParams(requestModel.getTemplateType()).buildBizParam(requestModel);
            Map<String, Object> paramMap = new HashMap<>(currentMap.size());
            paramMap.putAll(businessMap);
            // Current cell values are added last, so a cell key that clashes with a business
            // parameter name keeps the cell value.
            paramMap.putAll(currentMap);

            long l = System.currentTimeMillis();
            FormulaCalVo formulaCalVo = new FormulaCalVo();
            formulaCalVo.setParamMap(paramMap);
            formulaCalVo.setBusinessParam(formulaRequestModel.getRuleParamMap());
            List<String> cellKeyList = new ArrayList<>(cellId.length);
            for (String id : cellId) {
                cellKeyList.add(id);
            }
            formulaCalVo.setCellKeyList(cellKeyList);
            formulaCalVo.setCellValue(value);
            formulaCalVo.setTemplateId(responseModel.getTemplateId());
            formulaCalVo.setMetadataMap(responseModel.getMetaDataMap());
            List<DynamicRowModel> list = responseModel.getDynRowList();
            Map<String, String> initDbMap = new HashMap<>();
            if (paramMap != null) {
                // String.valueOf turns a null value into the text "null" in the data map handed to
                // the formulas.
                paramMap.entrySet().stream().forEach(v -> initDbMap.put(v.getKey(), String.valueOf(v.getValue())));
            }
            // Each entry must carry non-null "cellKey" and "value", or toString throws; without a
            // list, the single value is written to every changed cell.
            if (listKeyValue != null) {
                for(Map<String, Object> el : listKeyValue) {
                    initDbMap.put(el.get("cellKey").toString(), el.get("value").toString());
                }
            } else {
                // With no list and a null value, the changed cells keep whatever currentMap
                // already held.
                if (value != null) {
                    for(String id : cellId) {
                        initDbMap.put(id, value);
                    }
                }
            }
            formulaCalVo.setDataMap(initDbMap);
            formulaCalVo.setDynRowList(list);
            Map<String, EntityField> typeMap = TaxDeclarePluginService.getAllFieldTypeToShow(responseModel.getMetaDataMap());
            Map<String, EntityField> addedMetaTypeMap = new HashMap<>();
            // 加入动态行cellKey
            for (Map.Entry entry : typeMap.entrySet()) {
                String key = entry.getKey().toString();
                DynamicRowModel dyn = DynamicRowService.matchDyn(list, key);
                if (dyn != null && dyn.getRowList() != null && dyn.getRowList().size() > 1) {
                    for (int i = 1; i < dyn.getRowList().size(); i++) {
                        String newKey = DynamicRowService.getNewKey(key, i+1);
                        addedMetaTypeMap.put(newKey, (EntityField)entry.getValue());
                    }
                }
            }
            if (!addedMetaTypeMap.isEmpty()) {
                typeMap.putAll(addedMetaTypeMap);
            }
            formulaCalVo.setMetaTypeMap(typeMap);
            resultData = formulaService.cal(formulaCalVo);
            logger.info("计算时间:" + (System.currentTimeMillis() - l));

            // Computed values overwrite the caller's currentMap entries, so later calls and
            // changeToShow see the recalculated figures.
            currentMap.putAll(resultData);
        }
        return resultData;
    }

    @Override
    public String parasValue(String cellId, String value, List<DynamicRowModel> dynRowList, Map<String,EntityField> typeMap) {
        // The type is found either by the exact key or by the first-row key of the dynamic section
        // covering this cell. For a numeric type, commas are stripped ("1,234.5" becomes "1234.5")
        // and blank becomes "0" before formatting. Any other value is returned unchanged.
        EntityField entityField = null;
        for (Map.Entry<String,EntityField> entry : typeMap.entrySet()) {
            if (cellId.equals(entry.getKey())) {
                entityField =  entry.getValue();
                break;
            } else if (getFirstDynRowCellId(cellId, dynRowList).equals(entry.getKey())){
                entityField =  entry.getValue();
                break;
            }
        }
        if (null != entityField
                && Arrays.asList(TaxDeclareConstant.NUMBER_TYPES).contains(entityField.getFieldType())) {
            if (StringUtils.isNotBlank(value)) {
                value = value.replaceAll(",", "");
            } else {
                value = "0";
            }
            value = TemplateUtils.dataFormatPreSave(value, entityField);
        }

        return value;
    }

    private String getFirstDynRowCellId(String cellId, List<DynamicRowModel> dynRowList) {
        // Maps a cell in any row of a dynamic section to the same column in the section's first
        // row. With dynRowNo "tbl#5" and startRow 5, "tbl#7#amt" gives "tbl#5#amt", while
        // "tbl#4#amt" matches nothing. An empty result makes the caller's key comparison fail.
        if (dynRowList == null) {
            return "";
        }
        // The row segment is checked with isDigits before parseInt, so a non-numeric row skips the
        // model instead of throwing. A matching key needs a third segment for the result.
        DynamicRowModel obj = dynRowList.stream()
                .filter(e -> e.getDynRowNo().split(SPLIT_STRING)[0].equals(cellId.split(SPLIT_STRING)[0]) && (NumberUtils.isDigits(cellId.split(SPLIT_STRING)[1]))
                        && (Integer.parseInt(cellId.split(SPLIT_STRING)[1]) >= e.getStartRow())
                ).findFirst().orElse(null);
        if (obj == null) {
            return "";
        }

        return obj.getDynRowNo() + SPLIT_STRING + cellId.split(SPLIT_STRING)[2];
    }
    /**
     * 静态处理-数字转文本
     */
    @SuppressWarnings("all")
    @Override
    public Map<String, String> changeToShow(Map<String, String> srcMap, DeclareResponseModel responseModel, Map<String, EntityField> typeMap) {
        // The branches are tried in order and only the first match formats the value. Keys without
        // "#" are copied through unchanged.
        long l = System.currentTimeMillis();
        // 已经转为动态行的动态行模板
        Map<String, String> dynRowMap = new HashMap<>();
        // Maps a table prefix to its dynRowNo. If two sections share a table, the later one wins.
        if (responseModel != null && responseModel.getDynRowList() != null) {
            for (DynamicRowModel dynRow : responseModel.getDynRowList()) {
                dynRowMap.put( dynRow.getDynRowNo().split(SPLIT_STRING)[0], dynRow.getDynRowNo());
            }
        }
        Map<String, String> dataMap = new HashMap<>(16);
        Set<Map.Entry<String, String>> entrySet = srcMap.entrySet();
        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
        Set<String> excludeFields = excludeField();
        Set<String> excludeFields2 = excludeField2();
        Set<String> excludeField3 = excludeField3();
        while (it.hasNext()) {
            Map.Entry<String, String> ent = it.next();
            String key = ent.getKey();
            EntityField entityField = typeMap.get(key);
            String result = ent.getValue();
            if (key.contains(SPLIT_STRING)) {
                String[] ary = key.split(SPLIT_STRING);
                // Points at the same table and row, column "taxtype", which holds the tax name for
                // that row.
                String taxTypeKey = ary[0] + SPLIT_STRING + ary[1] + SPLIT_STRING + "taxtype";
                if ("tcret_ccxws_zb_hb".equals(ary[0]) && "ybse".equals(ary[2]) && result.contains(".")
                        && ResManager.loadKDString("印花税", "TaxDecalarePlugin_1", "taxc-bdtaxr")
                        .equals(srcMap.get(taxTypeKey))){//印花税应纳税额含小数时按2位小数显示
                    entityField = new EntityField();
                    entityField.setScale(2);
                    entityField.setFieldType("Decimal");
                    result = TemplateUtils.dataFormat(result,entityField);
                } else if("tcetr_declare_main".equals(ary[0]) && "month".equals(ary[2])){//月份按日期格式显示
                    entityField = new EntityField();
                    entityField.setFieldType("Date");
                    entityField.setFieldName("tcetr_declare_main#month");
                    result = TemplateUtils.dataFormat(result, entityField);
                } else if(excludeFields.contains(ent.getKey())){
                    // toBigInteger truncates toward zero: "12.9" shows as "12" and "-3.7" as "-3".
                    // A non-numeric value throws NumberFormatException.
                    result = new BigDecimal(ent.getValue()).toBigInteger().toString();
                } else if(excludeFields2.contains(ent.getKey())){
                    BigDecimal value = new BigDecimal(ent.getValue());
                    // Stored as a ratio: "0.12345" times 100 is 12.34500, rounded half-up to
                    // "12.35%".
                    result = String.format("%s%%", value.multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP));
                } else if(zeroNoDisplay().contains(ent.getKey())){
                    // A null or "0" value is shown as blank. Anything else is formatted with the
                    // older formatter.
                    if(null != ent.getValue() && !StringUtils.equalsIgnoreCase("0", ent.getValue())) {
                        result = TemplateUtilsOld.dataFormat(ent.getValue(), entityField);
                    } else {
                        result = "";
                    }
                } else if(excludeField3.contains(ent.getKey())){
                    result = TemplateUtilsOld.defaultDataFormat(ent.getValue(), entityField);
                } else {
                    // Cells in added rows may have no entry of their own in typeMap, so the type
                    // is read from the first row of the dynamic row, same table and column.
                    if (entityField == null && StringUtils.isNotEmpty(dynRowMap.get(ary[0]))) {
                        // 已经新增了动态行 -> 取首行的类型
                        String ketTemp = getFirstDynRowCellId(key, responseModel.getDynRowList());
                        entityField = typeMap.get(ketTemp);
                    }
                    result = TemplateUtils.dataFormat(ent.getValue(), entityField);
                }

            }
            // Every source key appears in the result, formatted or not.
            dataMap.put(key, result);
        }
        long l1 = System.currentTimeMillis();
        logger.info("changeToShow cost:{}ms", (l1 -l));
        return dataMap;
    }

    /**
     * 删除动态模板中的行
     */
    @Override
    public Map<String, List<List<Cell>>> deleteTemplateRow(Map<String, List<List<Cell>>> dynamicRowMap,
                                                           String dynamicRowNo, String cellKey) {
        // Removes the first row containing cellKey, then renumbers the remaining rows so the row
        // at index k carries row number startRow + k. The list must exist for dynamicRowNo, or the
        // loop throws.
        List<List<Cell>> TempleteDynamicRowList = dynamicRowMap.get(dynamicRowNo);
        outerloop:
        for (List<Cell> listCell : TempleteDynamicRowList) {
            for (Cell c : listCell) {
                if (c.getCellKey().equals(cellKey)) {
                    TempleteDynamicRowList.remove(listCell);
                    // Leaving both loops right after remove keeps the for-each from iterating a
                    // list it has just changed.
                    break outerloop;
                }
            }
        }
        // dynRowNo has the form "table#startRow".
        int startRow = Integer.parseInt(dynamicRowNo.split(SPLIT_STRING)[1]);
        // Example: startRow 5 with rows 5, 6 and 7, deleting row 6, leaves [row 5, row 7]. At i=5
        // the cells already contain "#5#". At i=6, "tbl#7#x" becomes "tbl#6#x".
        for (int i = startRow; i <= TempleteDynamicRowList.size() + startRow - 1; i++) {
            for (Cell c : TempleteDynamicRowList.get(i - startRow)) {
                // The first cell that already carries the right number ends the work on that row.
                // This relies on all cells of a row sharing one row number.
                if (c.getCellKey().contains(SPLIT_STRING + i + SPLIT_STRING)) {
                    break;
                }
                int firstIndex = c.getCellKey().indexOf(SPLIT_STRING);
                int secondIndex = StringUtils.ordinalIndexOf(c.getCellKey(), SPLIT_STRING, 2);
                // Takes from the first "#" through the second, such as "#7#". replace changes
                // every occurrence in the key, the text and the formula key.
                String oldString = c.getCellKey().substring(firstIndex, secondIndex + 1);
                String newString = SPLIT_STRING + i + SPLIT_STRING;
                c.setCellKey(c.getCellKey().replace(oldString, newString));
                c.setText(c.getText().replace(oldString, newString));
                if (c.getFormulaVo() != null) {
                    c.getFormulaVo().setFormulaKey(c.getFormulaVo().getFormulaKey().replace(oldString, newString));
                }
            }
        }
        dynamicRowMap.put(dynamicRowNo, TempleteDynamicRowList);
        return dynamicRowMap;
    }

    /**
     * 删除数据实例中动态行
     *
     * @param startRow 行起始值
     */
    @Override
    public void deleteDataRow(DeclareResponseModel responseModel, Map<String, String> currentMap, int startRow, String cellKey, List<Map<String, String>> list) {
        // Removes one row from the matching section's row list, then moves the values of the
        // following rows in currentMap up by one row number. list holds the deleted row's column
        // cells under "cellKey" and optionally "formulaVo".
        List<DynamicRowModel> dynRowList = responseModel.getDynRowList();

        String[] cursorKeys = cellKey.split(SPLIT_STRING);
        int rowNo = Integer.parseInt(cursorKeys[1]);

        //删除当前行数据
        boolean delete = false;
        List<Map<String, String> > dynamicRowList = null;
        // Only sections of cellKey's table are touched. dynamicRowList ends as the row list of the
        // last such section.
        for(DynamicRowModel l : dynRowList) {
            if(l.getRowList() == null) {
                continue;
            } else if (!cellKey.split(SPLIT_STRING)[0].equals(l.getDynRowNo().split(SPLIT_STRING)[0])) {
                continue;
            }
            for(int j = 0; j < l.getRowList().size(); j ++) {
                Map<String, String> m = l.getRowList().get(j);
                if(m.containsKey(cellKey)){
                    delete = true;
                    l.getRowList().remove(m);
                    break;
                }
            }
            if(!delete) {
                // The fallback removes by position when rowNo is at most the last row number. With
                // startRow 5 and 3 rows, rowNo 6 removes index 1. A rowNo below startRow gives a
                // negative index and throws.
                if(l.getRowList().size() + startRow - 1 >= rowNo){
                    l.getRowList().remove(rowNo - startRow);
                }
            }
            dynamicRowList = l.getRowList();
        }
        if(dynamicRowList == null){
            return;
        }

        //重新排列行号
        for(int i  = 0; i < dynamicRowList.size(); i++) {
            if(delete) {
                Map<String, String> map = dynamicRowList.get(i);
                String nextkey = map.keySet().iterator().next();
                if(nextkey.split(SPLIT_STRING)[0].equals(cellKey.split(SPLIT_STRING)[0])) {
                    int nextNo = Integer.parseInt(nextkey.split(SPLIT_STRING)[1]);
                    if(nextNo > rowNo){
                        Map<String, String> moveMap = new HashMap<>(map.size());
                        for(Map.Entry entry: map.entrySet())
                        {
                            moveMap.put(entry.getKey().toString().replace(SPLIT_STRING + nextNo + SPLIT_STRING, SPLIT_STRING + (nextNo - 1) + SPLIT_STRING), entry.getValue().toString());
                        }
                        Collections.replaceAll(dynamicRowList, map, moveMap);
                    }
                }
            }
        }

        //删除末尾行
        int cursorNo = rowNo;
        // True when the deleted row was the last one: with startRow 5 and rows 5 to 7, deleting 7
        // leaves size 2, and 7 == 2 + 5, so that row's keys are dropped from currentMap.
        if(null != dynamicRowList && rowNo == dynamicRowList.size() + startRow){
            for (int j = 0; j < list.size(); j++) {
                currentMap.remove(list.get(j).get("cellKey"));
            }
        }

        // Shifts values up. With startRow 5, rows 5 to 8 and row 6 deleted, the size is 3. Row 6
        // takes row 7's values, row 7 takes row 8's values, and at the last index the row 8 keys
        // are removed.
        for(int i  = rowNo - startRow; i < dynamicRowList.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                String cusorKey = list.get(j).get("cellKey").replace(SPLIT_STRING + rowNo + SPLIT_STRING, SPLIT_STRING + cursorNo + SPLIT_STRING);
                String netxtKey = list.get(j).get("cellKey").replace(SPLIT_STRING + rowNo + SPLIT_STRING, SPLIT_STRING + (cursorNo + 1) + SPLIT_STRING);
                currentMap.put(cusorKey, currentMap.get(netxtKey));
                if (i == dynamicRowList.size() - 1) {
                    currentMap.remove(netxtKey);
                    if (list.get(j).get("formulaVo") != null) {
                        Object o2 = list.get(j).get("formulaVo");
                        // The JSON round trip turns whatever object is stored under "formulaVo"
                        // into a FormulaVo.
                        FormulaVo formulaVo = (FormulaVo) JSONObject.parseObject(JSONObject.toJSONString(o2), FormulaVo.class);
                        if (formulaVo != null && formulaVo.getCellType().equals("5")) {
                            // Cells of cell type "5" also have a companion "_text" key, which has
                            // to go with the vacated last row.
                            currentMap.remove(netxtKey + "_text");
                        }
                    }
                }
            }
            cursorNo ++;
        }
    }

    /**
     * Appends a copy of the section's first template row, renumbered to follow the last row. With
     * startRow 5 and 2 rows, "#5#" becomes "#7#". The section must already have at least one row.
     */
    @Override
    public TemplateVo addTemplateRow(TemplateVo templateMap, DynamicRowModel dynamicRow) {
        String dynamicRowNo = dynamicRow.getDynRowNo();
        int startRowNo = dynamicRow.getStartRow().intValue();
        Map<String, List<List<Cell>>> dynamicRowMap = templateMap.getDynamicRow();
        List<List<Cell>> TempleteDynamicRowList = dynamicRowMap.get(dynamicRowNo);
        List<Cell> cellListCopy = new ArrayList<>();
        // The JSON round trip followed by clone gives independent cells, so renumbering the copy
        // leaves row 0 untouched.
        TempleteDynamicRowList.get(0).forEach(c1 -> cellListCopy.add(SerializationUtils.clone(JSON.parseObject(JSON.toJSONString(c1),Cell.class) )));
        for(Cell c : cellListCopy) {
            c.setCellKey(c.getCellKey().replace("#" + startRowNo + "#", "#" + (startRowNo + TempleteDynamicRowList.size()) + "#"));
            c.setText(c.getText().replace("#" + startRowNo + "#", "#" + (startRowNo + TempleteDynamicRowList.size()) + "#"));
            if( c.getFormulaVo()!=null ) {
                c.getFormulaVo().setFormulaKey(c.getFormulaVo().getFormulaKey().replace("#" + startRowNo + "#", "#" + (startRowNo + TempleteDynamicRowList.size()) + "#"));
            }
        }
        TempleteDynamicRowList.add(cellListCopy);
        dynamicRowMap.put(dynamicRowNo, TempleteDynamicRowList);
        templateMap.setDynamicRow(dynamicRowMap);
        return templateMap;
    }

    /**
     * Writes the given cell values into currentMap, then appends one row map to the first section
     * of matchKey's table. If the section has rows and none contains the key one row above
     * matchKey, the new row gets the first row's keys with blank values. Otherwise it gets the
     * given cellKey/value pairs.
     */
    @Override
    public void addDataRow(DeclareResponseModel responseModel, Map<String, String> currentMap, List<Map<String, Object>> list, String matchKey) {
        Map<String, String> addMap = new HashMap<>(list.size());
        for(Map<String, Object> el : list) {
            currentMap.put(el.get("cellKey").toString(),el.get("value").toString());
        }

        for (DynamicRowModel m : responseModel.getDynRowList()) {
            if(!matchKey.split(SPLIT_STRING)[0].equals(m.getDynRowNo().split(SPLIT_STRING)[0])) {
                continue;
            }
            if(m.getRowList() == null){
                // A missing row list is created so the add below can succeed.
                m.setRowList(new ArrayList<>());
            }
            if( m.getRowList().size() != 0 && !(m.getRowList().size() > 0 && existKey(m.getRowList(), matchKey)) ) {
                for (String key : m.getRowList().get(0).keySet()) {
                    addMap.put(key, "");
                }
            } else {
                for (Map<String, Object> el : list) {
                    addMap.put(el.get("cellKey").toString(), el.get("value").toString());
                }
            }
            m.getRowList().add(addMap);
            // addMap is a single instance, and stopping after the first matching section keeps it
            // from being added to more than one list.
            break;
        }
    }

    //判断key中行号减1的行次是否存在
    private boolean existKey(List<Map<String, String>> list, String key) {
        String[] keys = key.split(SPLIT_STRING);
        // Example: "tbl#7#amt" is checked as "tbl#6#amt". A non-numeric row segment throws
        // NumberFormatException.
        key = keys[0] + SPLIT_STRING + (Integer.parseInt(keys[1]) - 1) + SPLIT_STRING + keys[2];

        for (Map<String, String> map: list) {
            if(map.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不用单行转文本的cell
     * @return
     */
    private Set<String> excludeField3(){
        String table = "tccit_qysds_a107041";
        String column = "hj";
        // range excludes its end, so this covers rows 4 to 32 minus 10, 13 and 30, the three rows
        // formatted as percentages.
        List<String> rows = IntStream.range(4, 33).boxed()
                .filter(s -> !Lists.newArrayList(10, 13, 30).contains(s))
                .map(String::valueOf)
                .collect(Collectors.toList());
        // Each row is emitted with both separators, e.g. "tccit_qysds_a107041#4#hj" and
        // "tccit_qysds_a107041_4_hj".
        Set<String> excludeFields = Lists.newArrayList(SPLIT_STRING, "_").stream()
                .flatMap(flag -> rows.stream().map(row -> table.concat(flag).concat(row).concat(flag).concat(column)))
                .collect(Collectors.toSet());
        String table2 = "tccit_qysds_a107042";
        String column2 = "je";
        List<String> rows2 = Lists.newArrayList("1", "2", "3", "6", "7", "10", "11", "22");
        Set<String> excludeFields2 = Lists.newArrayList(SPLIT_STRING, "_").stream()
                .flatMap(flag -> rows2.stream().map(row -> table2.concat(flag).concat(row).concat(flag).concat(column2)))
                .collect(Collectors.toSet());
        excludeFields.addAll(excludeFields2);
        return excludeFields;
    }

    private Set<String> zeroNoDisplay() {
        // These four cells show blank instead of "0" in changeToShow.
        Set<String> result = Sets.newHashSet(
                "tccit_qysds_a000000#1#sbssqnd",
                "tccit_qysds_a000000#1#ssqxynd",
                "tccit_qysds_a000000#1#zsbh1",
                "tccit_qysds_a000000#1#zsbh2"
        );
        return result;
    }

    /**
     * 按百分比显示的cell
     *
     * @return
     */
    private Set<String> excludeField2(){
        Set<String> result = Sets.newHashSet("tccit_qysds_a107041#10#hj","tccit_qysds_a107041#13#hj","tccit_qysds_a107041#30#hj");
        return result;
    }

    /**
     * 按整数显示的cell
     * @return
     */
    private Set<String> excludeField() {
        String table = "tccit_qysds_a105040";
        String column = "1";
        ArrayList<String> rows = Lists.newArrayList("qwnd", "qsind", "qsand", "qend", "qynd", "bn");
        // The keys have "1" as the second segment and the listed names as the third, e.g.
        // "tccit_qysds_a105040#1#qwnd".
        Set<String> excludeFields = Lists.newArrayList(SPLIT_STRING, "_").stream()
                .flatMap(flag -> rows.stream().map(row -> table.concat(flag).concat(column).concat(flag).concat(row)))
                .collect(Collectors.toSet());
        return excludeFields;
    }

}
