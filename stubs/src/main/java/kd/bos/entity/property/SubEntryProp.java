// Stand-in for the platform's sub-entry property: rows below an entry row.
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
    public SubEntryProp(String name) {
        super(name);
    }
}
