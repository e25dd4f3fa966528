// Stand-in for the platform's data set: flat query rows read once; copy() gives a fresh reader
// over the same rows. It holds no connection, so close() has nothing to free.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row> {
    private final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    public DataSet copy() {
        return new DataSet(rows);
    }

    public void close() {
    }

    @Override
    public Iterator<Row> iterator() {
        Iterator<DynamicObject> it = rows.iterator();
        return new Iterator<Row>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public Row next() {
                return it.next()::get;
            }
        };
    }

    @Override
    public String toString() {
        return rows.toString();
    }
}
