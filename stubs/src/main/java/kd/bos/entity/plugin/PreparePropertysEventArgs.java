// Stand-in for the platform's prepare-properties event: the fields the operation must load.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class PreparePropertysEventArgs {
    private final List<String> fieldKeys = new ArrayList<>();

    public List<String> getFieldKeys() { return fieldKeys; }
}
