// Stand-in for the platform's base of data objects: what every data object answers, its primary key.
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {
    public abstract Object getPkValue();
}
