// Stand-in for the platform's ORM: aggregate sums over the stand-in store. A selector is
// "sum(path)"; the path may go through entries, and every matching value counts.
package kd.bos.orm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Values;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    /** One value per selector; a sum over no row is null. */
    public Object[] aggregate(String algoKey, String entityName, String[] selectors, QFilter[] filters) {
        Object[] out = new Object[selectors.length];
        for (int i = 0; i < selectors.length; i++) {
            String selector = selectors[i].trim();
            if (!selector.toLowerCase().startsWith("sum(") || !selector.endsWith(")")) {
                throw new KDBizException("aggregate " + selector + " is not offered by the stand-in ORM");
            }
            String path = selector.substring(4, selector.length() - 1).trim();
            BigDecimal sum = null;
            for (DynamicObject row : Query.load(entityName, filters, null)) {
                for (Object v : values(row, path)) {
                    BigDecimal d = Values.toDecimal(v);
                    if (d != null) {
                        sum = sum == null ? d : sum.add(d);
                    }
                }
            }
            out[i] = sum;
        }
        return out;
    }

    private static List<Object> values(Object current, String path) {
        List<Object> out = new ArrayList<>();
        if (current instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) current) {
                out.addAll(values(row, path));
            }
            return out;
        }
        DynamicObject obj = (DynamicObject) current;
        int dot = path.indexOf('.');
        Object head = obj.get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0 || !(head instanceof DynamicObjectCollection)) {
            out.add(dot < 0 ? head : obj.get(path));
        } else {
            out.addAll(values(head, path.substring(dot + 1)));
        }
        return out;
    }
}
