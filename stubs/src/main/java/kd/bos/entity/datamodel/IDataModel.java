// Stand-in for the platform's form data model.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
    Object getValue(String key);
    Object getValue(String key, int row);
    void setValue(String key, Object value);
    void setValue(String key, Object value, int row);
    DynamicObject getDataEntity();
    DynamicObject getDataEntity(boolean includeEntry);
    DynamicObjectCollection getEntryEntity(String entryKey);
    DynamicObject getEntryRowEntity(String entryKey, int row);
    int getEntryCurrentRowIndex(String entryKey);
    int createNewEntryRow(String entryKey);
    void deleteEntryRow(String entryKey, int row);
    void deleteEntryData(String entryKey);
    void setDataChanged(boolean changed);
    boolean getDataChanged();
    MainEntityType getDataEntityType();
}
