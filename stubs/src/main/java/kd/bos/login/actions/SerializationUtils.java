// Stand-in for the platform login module's JSON serialisation: the same as the data-entity one.
package kd.bos.login.actions;

public class SerializationUtils extends kd.bos.dataentity.serialization.SerializationUtils {
}
