// Stand-in for the platform's data entity type: a named type inside its parent (an entry's parent
// is the bill).
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();

    IDataEntityType getParent();
}
