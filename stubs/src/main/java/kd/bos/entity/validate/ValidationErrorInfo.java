// Stand-in for the platform's validation message.
package kd.bos.entity.validate;

import kd.bos.entity.operate.result.IOperateInfo;

public class ValidationErrorInfo implements IOperateInfo {
    private final String entryKey;
    private final Object pkValue;
    private final int dataEntityIndex;
    private final int rowIndex;
    private final String errorCode;
    private final String title;
    private final String message;
    private final ErrorLevel level;

    public ValidationErrorInfo(String entryKey, Object pkValue, int dataEntityIndex, int rowIndex, String errorCode,
                               String title, String message, ErrorLevel level) {
        this.entryKey = entryKey;
        this.pkValue = pkValue;
        this.dataEntityIndex = dataEntityIndex;
        this.rowIndex = rowIndex;
        this.errorCode = errorCode;
        this.title = title;
        this.message = message;
        this.level = level;
    }

    public String getEntryKey() { return entryKey; }
    public Object getPkValue() { return pkValue; }
    public int getDataEntityIndex() { return dataEntityIndex; }
    public int getRowIndex() { return rowIndex; }
    public String getErrorCode() { return errorCode; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public ErrorLevel getErrorLevel() { return level; }
    public String getLevel() { return level.name(); }
}
