// Stand-in for the platform's operation message.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public interface IOperateInfo {
    Object getPkValue();
    String getMessage();
    String getTitle();
    String getErrorCode();
    String getLevel();
}
