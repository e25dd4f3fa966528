// Stand-in for the platform's data-contract serializer: a map is read (with fastjson) as the
// class of the first type it was given; a bean is written as the map of its properties.
package kd.bos.dataentity.serialization;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.exception.KDException;
import kd.bos.metadata.domainmodel.DomainModelBinder;

public class DcJsonSerializer {
    private final List<IDataEntityType> types;

    public DcJsonSerializer(List<IDataEntityType> types) {
        this.types = types;
    }

    public DcJsonSerializer(DomainModelBinder binder) {
        this.types = null;
    }

    /** The bean's properties as a map, the form deserializeFromMap reads. */
    public Map<String, Object> serializeToMap(Object bean, Object option) {
        return JSON.parseObject(JSON.toJSONString(bean));
    }

    public Object deserializeFromMap(Map<String, Object> map, IDataEntityType type) {
        String cls = (type != null ? type : types.get(0)).getName();
        try {
            return JSON.parseObject(JSON.toJSONString(map), Class.forName(cls));
        } catch (ClassNotFoundException e) {
            throw new KDException("no class " + cls);
        }
    }
}
