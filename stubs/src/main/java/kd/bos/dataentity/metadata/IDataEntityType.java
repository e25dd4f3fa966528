// Stand-in for the platform's data entity type: a named type inside its parent (an entry's parent
// is the bill), with its properties.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {
    String getName();

    IDataEntityType getParent();

    DataEntityPropertyCollection getProperties();
}
