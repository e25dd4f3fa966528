// Stand-in for the platform's extension-point proxy: no extension plug-ins are deployed, so a call
// reaches the default plug-in the caller gives.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class PluginProxy<T> {
    private final T defaultPlugin;

    private PluginProxy(T defaultPlugin) {
        this.defaultPlugin = defaultPlugin;
    }

    /**
     * This stub ignores type, extPointName and filter; the platform finds the extension plug-ins
     * by them.
     */
    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extPointName, Object filter) {
        return new PluginProxy<>(defaultPlugin);
    }

    /** Calls the extension plug-ins, or the default one when there are none; their answers in order. */
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<R> out = new ArrayList<>();
        out.add(call.apply(defaultPlugin));
        return out;
    }
}
