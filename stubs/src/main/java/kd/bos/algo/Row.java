// Stand-in for the platform's data-set row: values by column name.
package kd.bos.algo;

public interface Row {
    Object get(String field);
}
