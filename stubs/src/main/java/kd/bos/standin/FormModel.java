// Part of the stand-in platform: the data model of one open form. setValue converts by the field's
// type and fires propertyChanged to the form's plug-ins when the value changes.
package kd.bos.standin;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormModel implements IDataModel {
    private final FormView view;
    private final MainEntityType type;
    private DynamicObject data;
    private boolean changed;
    private boolean init;

    public kd.bos.dataentity.metadata.IDataEntityProperty getProperty(String key) {
        String entry = entryOf(key);
        return (entry == null ? type : type.getProperty(entry).getEntryType()).getProperty(key);
    }

    public void beginInit() {
        init = true;
    }

    public void endInit() {
        init = false;
    }

    public FormModel(FormView view, MainEntityType type) {
        this.view = view;
        this.type = type;
        this.data = new DynamicObject(type);
    }

    public void createNewData() {
        data = new DynamicObject(type);
        changed = false;
    }

    public void setData(DynamicObject data) {
        this.data = data;
        changed = false;
    }

    /** The entry that holds the field, or null for a header field. */
    public String entryOf(String key) {
        for (DynamicProperty p : type.getPropertyList()) {
            if ("entry".equals(p.getKind()) && p.getEntryType().getProperty(key) != null) {
                return p.getName();
            }
        }
        return null;
    }

    public DynamicProperty propertyOf(String key) {
        String entry = entryOf(key);
        DynamicObjectType t = entry == null ? type : type.getProperty(entry).getEntryType();
        DynamicProperty p = t.getProperty(key);
        return p != null ? p : new DynamicProperty(key, "text", null, null);
    }

    private int focusRow(String entry) {
        int row = ((EntryGrid) view.getControl(entry)).getEntryState().getFocusRow();
        return row < 0 ? 0 : row;
    }

    public Object getValue(String key) {
        String entry = entryOf(key);
        return entry == null ? data.get(key) : getValue(key, focusRow(entry));
    }

    public Object getValue(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entry);
        return row >= 0 && row < rows.size() ? rows.get(row).get(key) : null;
    }

    public void setValue(String key, Object value) {
        String entry = entryOf(key);
        setValue(key, value, entry == null ? -1 : focusRow(entry));
    }

    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        DynamicObject target = entry == null ? data : data.getDynamicObjectCollection(entry).get(row);
        Object old = target.get(key);
        target.set(key, value);
        Object now = target.get(key);
        changed = true;
        if (!init && !Objects.equals(Values.show(old), Values.show(now))) {
            PropertyChangedArgs args = new PropertyChangedArgs(propertyOf(key),
                    new ChangeData[]{new ChangeData(entry == null ? 0 : row, target, old, now)});
            for (AbstractFormPlugin p : view.getPlugins()) {
                p.propertyChanged(args);
            }
        }
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * The includeEntry flag is ignored in this stub, so both overloads give the same object with
     * its entry rows. On the platform, true asks for the entry rows to be loaded into the entity
     * as well.
     */
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    public DynamicObject[] getEntryEntity(String entryKey, int start, int end) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        return rows.subList(Math.max(start, 0), Math.min(end, rows.size())).toArray(new DynamicObject[0]);
    }

    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** The entry's current row: the row its grid has the focus on (the first when none has). */
    public int getEntryCurrentRowIndex(String entryKey) {
        return focusRow(entryKey);
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        DynamicObject row = rows.addNew();
        if (row.getDataEntityType().getProperty("seq") != null) {
            row.set("seq", rows.size());
        }
        changed = true;
        ((EntryGrid) view.getControl(entryKey)).selectRows(rows.size() - 1);
        return rows.size() - 1;
    }

    public void deleteEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        if (row >= 0 && row < rows.size()) {
            rows.remove(row);
            changed = true;
            EntryGrid.EntryState state = ((EntryGrid) view.getControl(entryKey)).getEntryState();
            state.setFocusRow(Math.min(state.getFocusRow(), rows.size() - 1));
        }
    }

    public void deleteEntryData(String entryKey) {
        data.getDynamicObjectCollection(entryKey).clear();
        changed = true;
    }

    public void setDataChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean getDataChanged() {
        return changed;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }
}
