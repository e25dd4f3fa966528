// Stand-in for the platform's metadata cache: types come from the metadata files the stand-in reads
// (kd.bos.standin.FormMeta); an entity with no file is schemaless.
package kd.bos.entity;

import kd.bos.standin.FormMeta;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityId) {
        return FormMeta.get(entityId).getEntityType();
    }
}
