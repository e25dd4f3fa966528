// Stand-in for the platform's close callback: which plug-in hears that a child form closed.
package kd.bos.form;

public class CloseCallBack {
    private final Object plugin;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public CloseCallBack(String className, String actionId) {
        this.plugin = className;
        this.actionId = actionId;
    }

    public Object getPlugin() { return plugin; }
    public String getActionId() { return actionId; }
    public String getControllerClassName() {
        return plugin instanceof String ? (String) plugin : plugin.getClass().getName();
    }
}
