// Stand-in for the platform's show-form helper: the list show parameter of an F7 list.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    /** A list F7 of the entity (multi-select or not; lookup mode 2 = the entity's own list). */
    /** The entity's list (not an F7 list: no selection, opened in a new tab). */
    public static ListShowParameter createShowListForm(String entityId, boolean isMultiSelect, int f7Style, boolean isLookUp) {
        ListShowParameter p = createShowListForm(entityId, isMultiSelect, f7Style);
        if (!isLookUp) {
            p.setFormId("bos_list");
            p.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        }
        return p;
    }

    public static ListShowParameter createShowListForm(String entityId, boolean isMultiSelect, int f7Style) {
        // Ignores isMultiSelect and f7Style, which the platform's helper sets on the list.
        ListShowParameter p = new ListShowParameter();
        p.setFormId("bos_listf7");
        p.setBillFormId(entityId);
        p.getOpenStyle().setShowType(ShowType.Modal);
        return p;
    }
}
