// Stand-in for the platform's property metadata: a named field of an entity, its column alias,
// display name and the type that declares it.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();

    String getAlias();

    LocaleString getDisplayName();

    IDataEntityType getParent();
}
