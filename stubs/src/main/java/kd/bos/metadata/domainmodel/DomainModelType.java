// Stand-in for the platform's form model type. The stand-in serializer writes plain beans, so no
// model type changes what it writes.
package kd.bos.metadata.domainmodel;

public class DomainModelType {
    public static DomainModelType getDomainModelType(String name, boolean create) {
        return new DomainModelType();
    }
}
