// Stand-in for the platform's simple (single value) property, such as a primary key.
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {
}
