/*
 * Names the kinds of deployment file, each identified by a lowercase string. getEnum maps that
 * string back to its constant.
 */
package kd.taxc.bdtaxr.common.enums.prescripted;

/**
 * @ClassName: FileTypeEnum
 * @Description: 部署文件类型
 */
public enum FileTypeEnum {

    /**
     * sql
     */
    SQL("sql"),
    /**
     * excel
     */
    EXCEL("excel"),

    PLUGIN("plugin");


    private String value;

    FileTypeEnum(String value) {
        this.value = value;
    }

    /**
     * The match is case-sensitive: "sql" gives SQL, but "SQL" or null gives null.
     */
    public static FileTypeEnum getEnum(String value){
        for(FileTypeEnum obj : FileTypeEnum.values()){
            if(obj.getValue().equals(value)){
                return obj;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
