// Stand-in for the platform's plug-in proxy of a list view: it can fire the column creation again,
// after which the list shows the columns the plug-ins left.
package kd.bos.list.plugin;

import java.util.List;
import java.util.function.Consumer;

import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.IListColumn;

public class ListViewPluginProxy extends FormViewPluginProxy {
    private final Consumer<List<IListColumn>> columnsCreated;

    public ListViewPluginProxy(List<? extends IFormPlugin> plugIns, Consumer<List<IListColumn>> columnsCreated) {
        super(plugIns);
        this.columnsCreated = columnsCreated;
    }

    public void fireBeforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        for (IFormPlugin p : getPlugIns()) {
            if (p instanceof AbstractListPlugin) {
                ((AbstractListPlugin) p).beforeCreateListColumns(args);
            }
        }
        columnsCreated.accept(args.getListColumns());
    }
}
