// Stand-in for the platform's model binder that tells the serializer how to write objects; the
// stand-in serializer writes plain beans, so there is nothing to bind.
package kd.bos.metadata.domainmodel;

public class DomainModelBinder {
    public DomainModelBinder(DomainModelType modelType) {
    }

    /** The stand-in writes no type marks: nothing to keep. */
    public void setWriteInheritFlag(boolean writeInheritFlag) {
    }
}
