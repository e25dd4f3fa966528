// Stand-in for the platform's filter on one list field: the values chosen for it.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class ControlFilter {
    private final List<Object> value = new ArrayList<>();

    public List<Object> getValue() {
        return value;
    }
}
