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
    /** The entry's rows from start (inclusive) to end (exclusive). */
    DynamicObject[] getEntryEntity(String entryKey, int start, int end);
    DynamicObject getEntryRowEntity(String entryKey, int row);
    int getEntryCurrentRowIndex(String entryKey);
    int createNewEntryRow(String entryKey);
    void deleteEntryRow(String entryKey, int row);
    void deleteEntryData(String entryKey);
    void setDataChanged(boolean changed);
    boolean getDataChanged();
    MainEntityType getDataEntityType();
    /** Between beginInit and endInit values are set without propertyChanged (as while new data is created). */
    void beginInit();
    /** The field of that key (a header or entry field), or null when the form has none. */
    kd.bos.dataentity.metadata.IDataEntityProperty getProperty(String key);
    void endInit();
}
