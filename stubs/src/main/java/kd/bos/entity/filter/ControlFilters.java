// Stand-in for the platform's filters a list's filter panel holds, by field name.
package kd.bos.entity.filter;

import java.util.HashMap;
import java.util.Map;

public class ControlFilters {
    private final Map<String, ControlFilter> filters = new HashMap<>();

    public Map<String, ControlFilter> getFilters() {
        return filters;
    }
}
