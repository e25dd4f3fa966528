// Stand-in for the platform's operation options: named string variables.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {
    private final Map<String, String> variables = new HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) { variables.put(name, value); }
    public Map<String, String> getVariables() { return variables; }
}
