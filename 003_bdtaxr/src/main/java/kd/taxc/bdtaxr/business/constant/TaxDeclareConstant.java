/*
 * Shared constants for the tax declaration pages: page cache keys, names of front-end events and
 * functions, entity names, field-type names, separator characters, and a set of base field names.
 * The strings are only compared or used as map keys, so changing a value also changes which cached
 * entry or front-end handler it matches. BASE_FIELD_LAST is a mutable set that the static block
 * fills once, when the class is first loaded.
 */
package kd.taxc.bdtaxr.business.constant;

import java.util.HashSet;
import java.util.Set;

public class TaxDeclareConstant {

    /**
     * 自定义控件
     */
    public static String CUSTOM_CONTROL = "customcontrolap";
    /**
     * Keys under which page data is cached. Readers and writers must use the same constant for an
     * entry to be found.
     */
    public static final String CACHE_CURRENT_DATA = "current_data";
    public static final String CACHE_UPDATA_CELLID = "updata_cellid";
    public static final String CACHE_UPDATA_FOCUS = "focus";
    public static final String CACHE_UPDATA_REMARK = "remark_data";
    public static final String CACHE_CELLTYPE_FORMULA_LIST = "CACHE_CELLTYPE_FORMULA_LIST";
    public static final String CACHE_UPDATA_CELLID_SAVE = "updata_cellid_save";

    public static final String CACHE_DELETE_CELLIDS = "delete_cellids";
    //页面传过来的参数请求对象
    public static final String CACHE_DECLARE_REQUEST = "declareRequest";
    //第一次取到数据，缓存数据对象
    public static final String CACHE_DECLARE_DATA = "declareData";

    /**
     * js function
     */
    public static final String SHOW_DATA = "showData";
    /**
     * Event names that the front end raises and the plugin matches by exact string, so the
     * spelling must match the script side.
     */
    public static final String EVENT_SHOW_BASE_DATA = "showBaseData";
    public static final String EVENT_SELECT_SHEET = "selectSheet";
    public static final String EVENT_DETAIL = "detail";
    public static final String EVENT_SHOW_ADD_REMARK = "showAddRemark";
    public static final String EVENT_CHANGE_DATA = "changeData";
    public static final String CHANGE_DATA_PARAMS = "changeDataParams";
    public static final String CHANGE_DATA_FUNC = "changeDataFunc";
    public static final String CREATE_NEW_DATA_FUNC = "createNewDataFunc";
    public static final String EVENT_HREF = "datahref";
    public static final String EVENT_ADD_ROW = "addRow";
    public static final String EVENT_DELETE_ROW = "delRow";
    public static final String BASEDATA_ENTITY_ID = "baseEntityId";

    /**
     * Char separators. The String form of '#' is SPLIT_STRING below, so code that splits with the
     * char and code that splits with the String use the same character.
     */
    public static final char SPLIT_STRING_SAVE = '#';
    public static final char SPLIT_STRING_SHOW = '_';
    public static final String HTML_TEMPLATE = "htmlTemplate";//获取报表
    public static final String CELL_CLICK_POPUP = "cell_click_popup";//单元格点击弹窗
    public static final String CELL_KEY = "cellKey";//单元格key
    public static final String JUMP_TCTRC_RISK = "jumptotctrcrisk";//跳转风险管控

    public static final String ID = "id";
    public static final String SBBID = "sbbid";

    /**
     * Entity names for the declaration main table and its detail table.
     */
    public static final String MAIN_DECLARE = "tpo_declare_main_tsc";
    public static final String DATA_DECLARE = "tpo_declare_detail_tsc";

    /**
     * Field-type names. Basedata sits beside the numeric types, so a check against this array
     * treats basedata fields the same as numbers.
     */
    public static final String[] NUMBER_TYPES = new String[]{"Decimal", "Integer", "Long", "Double", "Basedata"};
    public static final String EWBLXH = "ewblxh";

    // 分割的字符串
    public static final String SPLIT_STRING = "#";

    // 最后一列字段
    public static final Set<String> BASE_FIELD_LAST = new HashSet<>();

    public static final String ENTITY_FIELD_MAP = "entity_field_map";
    public static final String FORMULA_COLLECTION = "formula_collection";
    static {
        BASE_FIELD_LAST.add(ID);
        BASE_FIELD_LAST.add(EWBLXH);
        BASE_FIELD_LAST.add("ewblname");
        BASE_FIELD_LAST.add(SBBID);
    }
}
