// Stand-in for the platform's property metadata: a named field of an entity.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
