// Stand-in for another app's link handler of declaration cells: a template cell's link names this
// class and method; the sheet calls it with the cell, the link's parameters (cell keys in them
// replaced by the cells' values) and its view. showSource opens the list of the source records.
package kd.bos.standin.example;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class DeclareCellLinks {
    /** The source entity's records of the org (param "entity", "org"), as a list. */
    public void showSource(String cellId, JSONObject param, IFormView view, IFormPlugin plugin) {
        ListShowParameter list = new ListShowParameter();
        list.setFormId("bos_list");
        list.setBillFormId(param.getString("entity"));
        list.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        list.getListFilterParameter().getQFilters().add(new QFilter("org", "=", param.getLong("org")));
        list.setCustomParam("cellid", cellId);
        list.setCustomParam("cellvalue", param.getString("cellvalue"));
        view.showForm(list);
    }
}
