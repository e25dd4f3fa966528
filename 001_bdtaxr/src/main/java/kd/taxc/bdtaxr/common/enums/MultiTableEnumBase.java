/*
 * Maps a declaration template number to its pair of main and detail declaration tables. A template
 * id is first turned into its number through `MODEL_MAP`. That map is loaded once from the
 * `tpo_model` entity when the enum class initializes. The lookups then scan the constants for the
 * matching number. An id that is not in the map, or a number with no constant, yields null.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 多申报表基类配置
 */
public enum MultiTableEnumBase {

    TSCOO1("TSC001","tpo_declare_main_tsc","tpo_declare_detail_tsc"),
    TSD001("TSD001","tpo_declare_main_tsd","tpo_declare_detail_tsd");

    //申报模板编码
    private String model;

    private String declareMainTable;

    private String declareDetailTabled;

    /**
     * key 模板id value 申报模板编码
     */
    public static Map<String,String> MODEL_MAP = new HashMap<>(10);
    static {
        // The query runs inside class initialization, so the first touch of any constant or method
        // depends on the query service being usable at that moment.
        DynamicObjectCollection coll = QueryServiceHelper.query("tpo_model","id,number",null);
        if(coll!=null){
            for(DynamicObject obj:coll){
                String fid = obj.getString("id");
                String fnumber = obj.getString("number");
                // Rows with an empty id or number are skipped, so they resolve to null later.
                if(StringUtil.isNotEmpty(fid)&&StringUtil.isNotEmpty(fnumber)){
                    MODEL_MAP.put(fid,fnumber);
                }
            }
        }
    }

    MultiTableEnumBase(String model,String declareMainTable,String declareDetailTabled){
        this.model = model;
        this.declareMainTable = declareMainTable;
        this.declareDetailTabled = declareDetailTabled;
    }

    /**
     * 按模板编码获取多申报表
     */
    public static MultiTableEnumBase getMultiTableByModelNumber(String number){
        MultiTableEnumBase[] values = values();
        for(MultiTableEnumBase tableEnum : values){
            // Unlike the id-based lookups below, this match ignores case. A null number matches
            // nothing, so the method returns null.
            if(tableEnum.getModel().equalsIgnoreCase(number)){
                return tableEnum;
            }
        }
        return null;
    }

    /**
     * 按模板ID获取 申报流程子表信息
     */
    public static DeclareTable getDeclareTable(Long modelId){
        if(modelId==null){
            return null;
        }
        String model = MODEL_MAP.get(modelId.toString());
        if(StringUtil.isEmpty(model)){
            return null;
        }
        for(MultiTableEnumBase value : MultiTableEnumBase.values()){
            if(value.getModel().equals(model)){
                return new DeclareTable(value.getDeclareMainTable(),value.getDeclareDetailTabled());
            }
        }
        return null;
    }

    /**
     * 按模板ID获取 明细表名称
     */
    public static String getDetailTable(Long modelId){
        if(modelId==null){
            return null;
        }
        String model = MODEL_MAP.get(modelId.toString());
        if(StringUtil.isEmpty(model)){
            return null;
        }
        for(MultiTableEnumBase value : MultiTableEnumBase.values()){
            if(value.getModel().equals(model)){
                return value.getDeclareDetailTabled();
            }
        }
        return null;
    }

    public String getDeclareMainTable() {
        return declareMainTable;
    }

    public String getDeclareDetailTabled() {
        return declareDetailTabled;
    }

    public String getModel() {
        return model;
    }

}
